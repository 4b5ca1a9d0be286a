/*
 * Shows the user's balance after a balance query succeeds. The string in args[0] is placed into an
 * HTML snippet that colours the amount, and the core's balance text view is made visible. A
 * nonzero code leaves the view untouched.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.text.Html;
import android.view.View;

import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class BalanceCallback implements PayCallback {
  private EgamePayViewCore core;

  BalanceCallback(EgamePayViewCore core) {
    this.core = core;
  }

  @Override
  public final void onResponse(ArrayList list, int code, Object... args) {
    if (code == 0) {
      String balance = (String) args[0];
      Logger.lazy("balance =" + balance);
      core.balanceText.setVisibility(View.VISIBLE);
      String b = "爱豆余额：<font color=#ff642e>" + balance + "</font>";
      core.balanceText.setText(Html.fromHtml(b));
    }
  }
}
