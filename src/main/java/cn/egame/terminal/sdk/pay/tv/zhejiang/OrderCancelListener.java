/*
 * Cancel button of the first order dialog: it closes that dialog and reports a cancelled payment
 * through the ZhejiangPay's outcome callback.
 */
package cn.egame.terminal.sdk.pay.tv.zhejiang;

import android.view.View;

public final class OrderCancelListener implements View.OnClickListener {
    private ZhejiangPay pay;

    public OrderCancelListener(ZhejiangPay zhejiangPay) {
        this.pay = zhejiangPay;
    }

    public final void onClick(View view) {
        this.pay.orderDialog.dismiss();
        this.pay.payCallback.onPayCancel();
    }
}
