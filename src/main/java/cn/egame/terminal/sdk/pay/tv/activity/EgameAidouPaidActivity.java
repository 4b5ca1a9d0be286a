/*
 * Two chained POSTs make an Aidou payment. The confirm button sends the base order params as an
 * ORDER request. The order id from that reply is then posted with params("order_id", ...) to the
 * confirm URL, and the PAY_RESULT reply goes through resultCallback to close the screen.
 */
package cn.egame.terminal.sdk.pay.tv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.http.HttpTask;
import cn.egame.terminal.sdk.pay.tv.model.OrderInfo;
import cn.egame.terminal.sdk.pay.tv.ui.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.ui.NetHelper;
import cn.egame.terminal.sdk.pay.tv.ui.ToastUtils;

import java.util.ArrayList;

/**
 * 爱豆支付：用户确认后下单（requestPay），再确认扣除爱豆（confirmPay）
 */
public class EgameAidouPaidActivity extends BasePayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(res("egame_sdk_tv_aidou_layout", 2));
        ((TextView) findViewById(res("aidou_info", 0))).setText("使用爱豆支付 " + price + " 元");
        findViewById(res("aidou_confirm", 0)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requestPay();
            }
        });
    }

    private void requestPay() {
        NetHelper.postRequest(this, ApiUrls.getAidouRequestPayUrl(), new HttpTask(this, new PayCallback() {
            public void onResponse(ArrayList list, int code, Object... args) {
                // For ORDER replies, HttpTask puts one OrderInfo in list whenever code is 0, so
                // list.get(0) holds the order here. A failed order request keeps the screen open
                // for another tap.
                if (code == 0 && !list.isEmpty()) {
                    String orderId = ((OrderInfo) list.get(0)).orderId;
                    NetHelper.postRequest(EgameAidouPaidActivity.this, ApiUrls.getAidouConfirmPayUrl(),
                            new HttpTask(EgameAidouPaidActivity.this, resultCallback(), HttpTask.PAY_RESULT, 0, false),
                            params("order_id", orderId));
                } else {
                    ToastUtils.show(EgameAidouPaidActivity.this, "爱豆支付下单失败，请稍后再试。");
                }
            }
        }, HttpTask.ORDER, 0, false), params());
    }
}
