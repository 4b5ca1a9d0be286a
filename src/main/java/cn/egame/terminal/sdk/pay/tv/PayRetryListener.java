/*
 * Pay state listener used while the user can still retry. Success goes to paySucceeded, and an
 * entered code is submitted only when a verify session exists. On failure, payment ends with -1 if
 * exitOnFailure is set; otherwise the screen stays open.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.text.TextUtils;
import android.view.View;

import cn.egame.terminal.sdk.pay.tv.listener.PayStateListener;
import cn.egame.terminal.sdk.pay.tv.ui.ToastUtils;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

final class PayRetryListener implements PayStateListener {
  private EgamePayViewCore core;

  PayRetryListener(EgamePayViewCore core) {
    this.core = core;
  }

  @Override
  public final void onPaySuccess() {
    EgamePayViewCore.paySucceeded(core);
  }

  @Override
  public final void onCodeInput(String code) {
    // With no session, whether null or empty, the entered code is silently dropped.
    if (!TextUtils.isEmpty(core.verifySession))
      EgamePayViewCore.submitCode(core, code);
  }

  @Override
  public final void onPayFailed() {
    Logger.lazy("支付失败,请再次尝试");
    if (core.exitOnFailure)
      EgamePayViewCore.notifyPayFailed(core, -1);
    else {
      // Hides the loading view and stays on screen with a toast.
      if (core.loadingView != null) {
        core.loadingView.setViewVisibility(View.GONE);
      }
      ToastUtils.show(EgamePayViewCore.getActivity(core), "支付失败,请再次尝试");
    }
  }
}
