/*
 * Handles one result of a payment status check. A reply of "1" cancels and clears the pending
 * payTask, then marks the payment as successful. Any other reply, or a nonzero code, is only
 * logged and leaves the task in place.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class GuangdongCheckCallback implements PayCallback {
  private EgamePayViewCore core;

  GuangdongCheckCallback(EgamePayViewCore core) {
    this.core = core;
  }

  @Override
  public final void onResponse(ArrayList list, int code, Object... args) {
    if (code == 0) {
      String res = (String) args[0];
      Logger.d("EgamePayViewCore", "广东单次检测结果 = " + res);
      if (res.equals("1")) {
        Logger.d("EgamePayViewCore", "广东支付成功");
        // The task is cancelled and cleared before paySucceeded, so the core no longer holds it
        // when success is handled.
        if (core.payTask != null) {
          core.payTask.cancel(true);
          EgamePayViewCore.setPayTask(core, null);
        }
        EgamePayViewCore.paySucceeded(core);
      } else {
        Logger.d("EgamePayViewCore", "广东支付失败");
      }
    } else {
      Logger.d("EgamePayViewCore", "支付失败");
    }
  }
}
