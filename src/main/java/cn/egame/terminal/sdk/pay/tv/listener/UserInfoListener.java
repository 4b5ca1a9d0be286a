/*
 * Receives CheckUserTask's result: the loaded user bean, or failure without detail.
 */
package cn.egame.terminal.sdk.pay.tv.listener;

import cn.egame.terminal.sdk.pay.tv.model.UserInfoBean;

public interface UserInfoListener {
    void onUserInfoLoaded(UserInfoBean userInfoBean);

    void onUserInfoFailed();
}
