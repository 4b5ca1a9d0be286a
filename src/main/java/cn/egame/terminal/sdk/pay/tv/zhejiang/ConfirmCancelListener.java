/*
 * Cancel button of the confirmation dialog: it closes that dialog and reports a cancelled payment
 * through the ZhejiangPay's outcome callback.
 */
package cn.egame.terminal.sdk.pay.tv.zhejiang;

import android.view.View;

final class ConfirmCancelListener implements View.OnClickListener {
    private ZhejiangPay pay;

    ConfirmCancelListener(ZhejiangPay zhejiangPay) {
        this.pay = zhejiangPay;
    }

    public final void onClick(View view) {
        this.pay.confirmDialog.dismiss();
        this.pay.payCallback.onPayCancel();
    }
}
