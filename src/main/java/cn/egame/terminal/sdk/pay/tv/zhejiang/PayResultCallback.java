/*
 * Receives the server's answer to the order request and, on code 0, takes the trade code and
 * product code from args. It then binds the consume service with a PayOrderConnection, which
 * places the order. Missing data or a nonzero code ends in a toast and onPayFailed(-1).
 */
package cn.egame.terminal.sdk.pay.tv.zhejiang;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.ui.ToastUtils;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class PayResultCallback implements PayCallback {
    private ZhejiangPay pay;

    PayResultCallback(ZhejiangPay zhejiangPay) {
        this.pay = zhejiangPay;
    }

    @Override
    public final void onResponse(ArrayList list, int code, Object... args) {
        Logger.lazy("#reuslt code =" + code);
        if (code == 0) {
            // Stored on the ZhejiangPay, where NotifySureListener later reads it for the server
            // notification.
            this.pay.tradeCode = (String) args[0];
            String productCode = (String) args[1];
            if (TextUtils.isEmpty(this.pay.tradeCode) || TextUtils.isEmpty(productCode)) {
                ToastUtils.show(this.pay.context, "浙江支付数据获取失败，请稍后再试。");
                this.pay.payCallback.onPayFailed(-1);
                return;
            }
            Logger.lazy("#zhejiang sdk pay");
            // Kept on the ZhejiangPay so NotifySureListener can unbind it after the result dialog
            // closes.
            this.pay.connection = new PayOrderConnection(this.pay, productCode);
            boolean bound = false;
            try {
                bound = this.pay.context.bindService(new Intent("itv.service.consume"), this.pay.connection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                Logger.lazy(e);
            } finally {
                // any failure to bind the consume service shows the error dialog
                if (!bound) {
                    this.pay.showResultDialog(-1, "服务异常");
                }
            }
            return;
        }
        ToastUtils.show(this.pay.context, "浙江支付失败，请稍后再试。");
        this.pay.payCallback.onPayFailed(-1);
    }
}
