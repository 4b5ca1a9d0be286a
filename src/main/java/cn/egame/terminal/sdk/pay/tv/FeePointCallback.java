/*
 * Completes the fee-point lookup before payment starts. On success the amount in args[0] becomes
 * the stored fee point's toolsMoney and startPay runs. On failure the progress dialog is closed,
 * the code and reason are shown in a toast and payFailed is reported with -106.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.ui.ToastUtils;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class FeePointCallback implements PayCallback {
  private Context context;

  FeePointCallback(Context context) {
    this.context = context;
  }

  @Override
  public final void onResponse(ArrayList list, int code, Object... args) {
    if (code == 0) {
      String money = (String) args[0];
      // Integer.valueOf throws NumberFormatException unless args[0] is a decimal integer; for
      // example "100" gives 100.
      EgameTvPayCore.storage.feePoint.toolsMoney = Integer.valueOf(money);
      EgameTvPayCore.startPay(context);
    } else {
      if (EgameTvPayCore.progressDialog != null) {
        EgameTvPayCore.progressDialog.dismiss();
      }
      String reason = (String) args[0];
      ToastUtils.show(context, code + " : " + reason);
      Logger.lazy("EgameTvpay pay error,reason:getFeePointByToolsMoneyFaild");
      EgameTvPayCore.storage.listener.payFailed(EgameTvPayCore.storage.payParams, -106);
    }
  }
}
