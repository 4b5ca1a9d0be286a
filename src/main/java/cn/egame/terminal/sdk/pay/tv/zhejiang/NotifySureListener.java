/*
 * OK button of the result dialog: it closes the dialog and unbinds the consume service connection.
 * It then reports success or the failure code to the outcome callback and sends the server
 * notification with result "1" for success or "0" for failure.
 */
package cn.egame.terminal.sdk.pay.tv.zhejiang;

import android.view.View;

final class NotifySureListener implements View.OnClickListener {
    private ZhejiangPay pay;
    private int resultCode;

    NotifySureListener(ZhejiangPay zhejiangPay, int resultCode) {
        this.pay = zhejiangPay;
        this.resultCode = resultCode;
    }

    public final void onClick(View view) {
        this.pay.notifyDialog.dismiss();
        if (this.pay.connection != null) {
            this.pay.context.unbindService(this.pay.connection);
        }
        if (this.resultCode == 0) {
            this.pay.payCallback.onPaySuccess();
            ZhejiangPay.notifyCallback(this.pay, this.pay.tradeCode, "1");
        } else {
            this.pay.payCallback.onPayFailed(this.resultCode);
            ZhejiangPay.notifyCallback(this.pay, this.pay.tradeCode, "0");
        }
    }
}
