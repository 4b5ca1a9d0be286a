/*
 * Resumes starting a payment once user info arrives. A loaded bean is stored together with its
 * access token, then continuePay runs with the context, params and listener captured at
 * construction. On failure the result code becomes -17, failure is reported and the progress
 * dialog is closed if one exists.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.listener.UserInfoListener;
import cn.egame.terminal.sdk.pay.tv.model.UserInfoBean;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.Map;

final class UserInfoCallback implements UserInfoListener {
  private Context context;
  private Map params;
  private EgameTvPayListener listener;

  UserInfoCallback(Context context, Map params, EgameTvPayListener listener) {
    this.context = context;
    this.params = params;
    this.listener = listener;
  }

  @Override
  public final void onUserInfoFailed() {
    Logger.lazy("EgamePayImpl initSDK error,reason:userInfo failed");
    EgameTvPayCore.resultCode = -17;
    EgameTvPayCore.notifyPayFailed();
    if (EgameTvPayCore.progressDialog != null)
      EgameTvPayCore.progressDialog.dismiss();
  }

  @Override
  public final void onUserInfoLoaded(UserInfoBean userInfoBean) {
    // Other steps read storage.userInfoBean later, such as the WeChat branch that takes the phone
    // number from it.
    EgameTvPayCore.storage.userInfoBean = userInfoBean;
    EgameTvPayCore.storage.accessToken = userInfoBean.getAccess_token();
    Logger.lazy("************ getUserInfo success");
    EgameTvPayCore.continuePay(context, params, listener);
  }
}
