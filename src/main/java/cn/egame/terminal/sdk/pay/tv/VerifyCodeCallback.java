/*
 * Delivers the reply to a phone payment code request. On success the phone and pwd strings in
 * args[0] and args[1] go to onPhoneCodeReceived; otherwise onPhoneCodeFailed is called with the
 * core's activity.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class VerifyCodeCallback implements PayCallback {
  private EgamePayViewCore core;

  VerifyCodeCallback(EgamePayViewCore core) {
    this.core = core;
  }

  @Override
  public final void onResponse(ArrayList list, int code, Object... args) {
    if (code == 0) {
      String phone = (String) args[0];
      String pwd = (String) args[1];
      core.onPhoneCodeReceived(phone, pwd);
    } else {
      Logger.lazy("获取电话验证码失败");
      core.onPhoneCodeFailed(EgamePayViewCore.getActivity(core));
    }
  }
}
