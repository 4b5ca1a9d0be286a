/*
 * Click handler for the Zhejiang order confirmation. It dismisses the confirm dialog and builds
 * the monthly-order URL from the ZhejiangPay instance's fields and a fresh timestamp. It then
 * sends the URL through NetHelper with an HttpTask whose reply goes to a PayResultCallback bound
 * to the same ZhejiangPay.
 */
package cn.egame.terminal.sdk.pay.tv.zhejiang;

import android.preference.PreferenceManager;
import android.view.View;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.activity.BasePayActivity;
import cn.egame.terminal.sdk.pay.tv.http.HttpTask;
import cn.egame.terminal.sdk.pay.tv.ui.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.ui.NetHelper;

/**
 * 用户确认订购：向服务器请求浙江包月订单
 */
final class ConfirmSureListener implements View.OnClickListener {
    private ZhejiangPay pay;

    ConfirmSureListener(ZhejiangPay zhejiangPay) {
        this.pay = zhejiangPay;
    }

    public final void onClick(View view) {
        this.pay.confirmDialog.dismiss();
        // The same time string goes into the validation code (orderNo + time) and into the URL, so
        // both have to come from this one read.
        String time = BasePayActivity.now();
        String userId = PreferenceManager.getDefaultSharedPreferences(pay.context).getString("userId", "");
        String url = ApiUrls.getZhejiangMonthOrderUrl(pay.context, pay.appId, String.valueOf(pay.storageManager.feePoint.toolsFlag),
                "10000001", PayUtils.validateCode(pay.orderNo + time), pay.storageManager.correlator, userId, pay.channelCode,
                pay.price, time, pay.orderNo, pay.productName);
        NetHelper.getRequest(pay.context, url, new HttpTask(pay.context, new PayResultCallback(pay), HttpTask.ZHEJIANG_ORDER, 0, false));
    }
}
