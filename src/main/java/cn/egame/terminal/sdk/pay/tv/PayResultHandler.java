/*
 * Interprets a pay result query. On success the status in args[0] decides the outcome: "120" means
 * success, and any other value gives failure -302. A nonzero code also gives failure -302, and
 * args[1] and args[2] are only logged.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class PayResultHandler implements PayCallback {
  private EgamePayViewCore core;

  PayResultHandler(EgamePayViewCore core) {
    this.core = core;
  }

  @Override
  public final void onResponse(ArrayList list, int code, Object... args) {
    Logger.d("EgamePayViewCore", "获取支付结果 " + code);
    if (code == 0) {
      String res = (String) args[0];
      Logger.d("EgamePayViewCore", "支付结果 " + (String) args[1] + " time=" + (String) args[2]);
      if (res.equals("120"))
        EgamePayViewCore.paySucceeded(core);
      else
        EgamePayViewCore.notifyPayFailed(core, -302);
    } else {
      Logger.d("EgamePayViewCore", "支付失败");
      EgamePayViewCore.notifyPayFailed(core, -302);
    }
    Logger.d("EgamePayViewCore", "支付结束");
  }
}
