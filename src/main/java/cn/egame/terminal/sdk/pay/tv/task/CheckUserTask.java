/*
 * Chains two GET requests and reports the result to the UserInfoListener. execute chooses between
 * the saved token and a new one, requestToken saves a new token before using it, and
 * requestUserInfo parses the reply into a UserInfoBean. Each path ends in one call to
 * onUserInfoLoaded or onUserInfoFailed. The savedToken flag bounds the retry: only a saved token
 * that fails leads back to requestToken, whose own user-info call passes false, so at most one new
 * token is fetched per execute.
 */
package cn.egame.terminal.sdk.pay.tv.task;

import android.content.Context;
import android.text.TextUtils;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.http.HttpTask;
import cn.egame.terminal.sdk.pay.tv.listener.UserInfoListener;
import cn.egame.terminal.sdk.pay.tv.model.UserInfoBean;
import cn.egame.terminal.sdk.pay.tv.ui.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.ui.NetHelper;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

/**
 * 用户校验：先取 access token（已保存的优先），再取用户信息；保存的 token 失效时清除并重新获取一次。
 */
public class CheckUserTask {
    private final Context context;
    private final boolean isClient;
    private final UserInfoListener listener;

    public CheckUserTask(Context context, boolean isClient, UserInfoListener listener) {
        this.context = context;
        this.isClient = isClient;
        this.listener = listener;
    }

    public void execute() {
        String token = PayUtils.getToken(context, isClient);
        // An empty or missing saved token skips straight to fetching a new one.
        if (TextUtils.isEmpty(token)) {
            requestToken();
        } else {
            requestUserInfo(token, true);
        }
    }

    private void requestToken() {
        NetHelper.getRequest(context, ApiUrls.getAccessTokenUrl(context), new HttpTask(context, new PayCallback() {
            @Override
            public void onResponse(ArrayList list, int code, Object... args) {
                // Success also needs a non-empty token, so code 0 with an empty access_token still
                // reports failure.
                if (code == 0 && !TextUtils.isEmpty((String) args[0])) {
                    PayUtils.saveToken(context, (String) args[0]);
                    requestUserInfo((String) args[0], false);
                } else {
                    Logger.lazy("#access token failed " + code);
                    listener.onUserInfoFailed();
                }
            }
        }, HttpTask.ACCESS_TOKEN, 0, false));
    }

    private void requestUserInfo(final String token, final boolean savedToken) {
        NetHelper.getRequest(context, ApiUrls.getUserInfoUrl(token, context), new HttpTask(context, new PayCallback() {
            @Override
            public void onResponse(ArrayList list, int code, Object... args) {
                UserInfoBean bean = null;
                if (code == 0) {
                    try {
                        bean = new UserInfoBean();
                        // args follow USER_INFO's key order: id, name, nick_name, phone,
                        // password_status. A non-numeric id throws and is handled like a failed
                        // reply.
                        bean.setId(Integer.parseInt((String) args[0]));
                        bean.setPhone((String) args[3]);
                        bean.setAccess_token(token);
                        // An empty password_status counts as 0; a non-numeric one throws like a
                        // bad id.
                        int passwordStatus = TextUtils.isEmpty((String) args[4]) ? 0 : Integer.parseInt((String) args[4]);
                        PayUtils.saveUserInfo(context, (String) args[0], (String) args[1], (String) args[2], (String) args[3], passwordStatus);
                    } catch (NumberFormatException e) {
                        Logger.erro(e);
                        bean = null;
                    }
                }
                if (bean != null) {
                    listener.onUserInfoLoaded(bean);
                } else if (savedToken) {
                    PayUtils.clearToken(context, isClient);
                    requestToken();
                } else {
                    listener.onUserInfoFailed();
                }
            }
        }, HttpTask.USER_INFO, 0, false));
    }
}
