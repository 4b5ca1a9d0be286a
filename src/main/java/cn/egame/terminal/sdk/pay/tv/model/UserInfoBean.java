/*
 * Holds the user id, phone and access token that CheckUserTask fills in from the user-info reply
 * and the token used to fetch it.
 */
package cn.egame.terminal.sdk.pay.tv.model;

public class UserInfoBean {
    private int id;
    private String phone;
    private String access_token;

    public void setId(int id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setAccess_token(String accessToken) {
        this.access_token = accessToken;
    }

    public String getAccess_token() {
        return access_token;
    }
}
