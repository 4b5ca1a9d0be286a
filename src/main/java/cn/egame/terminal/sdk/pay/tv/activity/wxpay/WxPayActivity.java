/*
 * Shows a WeChat QR code for the order and, when done is tapped, queries the pay result for
 * serialStr, closing the screen through resultCallback. The QR request runs at once in onCreate,
 * with serialStr + time passed to validateCode and the same time sent alongside.
 */
package cn.egame.terminal.sdk.pay.tv.activity.wxpay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.activity.BasePayActivity;
import cn.egame.terminal.sdk.pay.tv.http.HttpTask;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.ui.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.ui.NetHelper;

/**
 * 微信扫码支付：显示本次订单的二维码，用户支付后查询结果
 */
public class WxPayActivity extends BasePayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(res("egame_sdk_tv_qrcode_layout", 2));
        // Replaces the preference-based userId set by super.onCreate with the Intent's extra.
        userId = getIntent().getStringExtra("userId");
        ((TextView) findViewById(res("qr_title", 0))).setText("请用微信扫码支付 " + price + " 元（" + getIntent().getStringExtra("desc") + "）");
        findViewById(res("qr_done", 0)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same check as AlipayMainActivity's scan mode: only serialStr is passed to
                // validateCode.
                String url = ApiUrls.getCheckPayResultUrl(WxPayActivity.this, gameId, toolId, serialStr, FROMER, PayUtils.validateCode(serialStr));
                NetHelper.getRequest(WxPayActivity.this, url, new HttpTask(WxPayActivity.this, resultCallback(), HttpTask.PAY_RESULT, 0, false));
            }
        });
        String time = now();
        String url = ApiUrls.requestWxpay(this, gameId, toolId, FROMER, PayUtils.validateCode(serialStr + time),
                StroageManager.ShareInstance().getChannelTv(this), PayUtils.getUdid(this), serialStr, price, userId, time);
        NetHelper.getRequest(this, url, new HttpTask(this, qrCodeCallback(), HttpTask.QRCODE, 0, false));
    }
}
