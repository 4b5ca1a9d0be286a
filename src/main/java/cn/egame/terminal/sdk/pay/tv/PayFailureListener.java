/*
 * Pay state listener that clears the retrying flag on both outcomes. Success goes on to
 * paySucceeded. Failure hides the loading view and shows a retry toast while staying on screen.
 * Code input is ignored.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.view.View;

import cn.egame.terminal.sdk.pay.tv.listener.PayStateListener;
import cn.egame.terminal.sdk.pay.tv.ui.ToastUtils;

final class PayFailureListener implements PayStateListener {
  private EgamePayViewCore core;

  PayFailureListener(EgamePayViewCore core) {
    this.core = core;
  }

  @Override
  public final void onPaySuccess() {
    EgamePayViewCore.setRetrying(core, false);
    EgamePayViewCore.paySucceeded(core);
  }

  @Override
  public final void onCodeInput(String code) {
  }

  @Override
  public final void onPayFailed() {
    EgamePayViewCore.setRetrying(core, false);
    core.loadingView.setViewVisibility(View.GONE);
    ToastUtils.show(EgamePayViewCore.getActivity(core), "支付失败,请再次尝试");
  }
}
