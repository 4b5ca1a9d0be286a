/*
 * Holds the url that HttpTask reads from ANHUI_MONTH_ORDER and ANHUI_TIME_ORDER replies.
 */
package cn.egame.terminal.sdk.pay.tv.model;

public class AuthInfo {
    public String url;

    public AuthInfo(String url) {
        this.url = url;
    }
}
