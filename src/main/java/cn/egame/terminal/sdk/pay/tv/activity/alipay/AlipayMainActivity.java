/*
 * Shows an Alipay QR code and asks the server for the outcome when the done button is tapped.
 * onCreate requests the QR image at once through qrCodeCallback. mode picks both the title and the
 * biz type sent, qr_pay or auth_pay. In scan mode, done checks the pay result for serialStr. In
 * quick mode, done first asks whether the user has authorized and only then requests the charge,
 * whose reply closes the screen through resultCallback.
 */
package cn.egame.terminal.sdk.pay.tv.activity.alipay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.activity.BasePayActivity;
import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.http.HttpTask;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.ui.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.ui.NetHelper;
import cn.egame.terminal.sdk.pay.tv.ui.ToastUtils;

import java.util.ArrayList;

/**
 * 支付宝：扫码支付（mode 0），或快捷支付（QUICK_PAY_MODE：扫码授权后由服务器发起扣款）
 */
public class AlipayMainActivity extends BasePayActivity {
    public static final int QUICK_PAY_MODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(res("egame_sdk_tv_qrcode_layout", 2));
        boolean quick = mode == QUICK_PAY_MODE;
        ((TextView) findViewById(res("qr_title", 0))).setText((quick ? "请用支付宝扫码授权快捷支付 " : "请用支付宝扫码支付 ") + price + " 元");
        findViewById(res("qr_done", 0)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mode == QUICK_PAY_MODE) {
                    checkAuth();
                } else {
                    // The result check passes serialStr alone to validateCode, unlike the QR
                    // request, which passes serialStr + time.
                    String url = ApiUrls.getCheckPayResultUrl(AlipayMainActivity.this, gameId, toolId, serialStr, FROMER, PayUtils.validateCode(serialStr));
                    NetHelper.getRequest(AlipayMainActivity.this, url, new HttpTask(AlipayMainActivity.this, resultCallback(), HttpTask.PAY_RESULT, 0, false));
                }
            }
        });
        // One time value is used both inside the validateCode input and as the time parameter, so
        // the two always match.
        String time = now();
        // UA comes from the "log" preferences file and is an empty string when it was never
        // stored.
        String ua = getSharedPreferences("log", Context.MODE_PRIVATE).getString("UA", "");
        String url = ApiUrls.getAlipayQrcodeUrl(this, gameId, toolId, FROMER, PayUtils.validateCode(serialStr + time), cpCode, ua,
                StroageManager.ShareInstance().getChannelTv(this), PayUtils.getUdid(this), serialStr, price, userId, time, bizType());
        NetHelper.getRequest(this, url, new HttpTask(this, qrCodeCallback(), HttpTask.QRCODE, 0, false));
    }

    private String bizType() {
        return mode == QUICK_PAY_MODE ? "auth_pay" : "qr_pay";
    }

    /** 快捷支付：已授权则请求扣款 */
    private void checkAuth() {
        String time = now();
        String url = ApiUrls.getAlipayAuthStatusUrl(this, userId, PayUtils.getUdid(this), FROMER, time, PayUtils.validateCode(userId + time));
        NetHelper.getRequest(this, url, new HttpTask(this, new PayCallback() {
            public void onResponse(ArrayList list, int code, Object... args) {
                // The reply is parsed as PAY_RESULT, so args[0] is the status field. "1" counts as
                // authorized; any other status, or a failed request, leaves the screen open.
                if (code == 0 && "1".equals(args[0])) {
                    // A fresh time is taken for the charge request, separate from the one used for
                    // the auth check.
                    String time = now();
                    String url = ApiUrls.getAlipayRequestPayUrl(AlipayMainActivity.this, cpCode, gameId, toolId, FROMER,
                            PayUtils.validateCode(serialStr + time), serialStr, userId, PayUtils.getUdid(AlipayMainActivity.this), price,
                            StroageManager.ShareInstance().getChannelTv(AlipayMainActivity.this), bizType(), time);
                    NetHelper.getRequest(AlipayMainActivity.this, url, new HttpTask(AlipayMainActivity.this, resultCallback(), HttpTask.PAY_RESULT, 0, false));
                } else {
                    ToastUtils.show(AlipayMainActivity.this, "请先用支付宝扫码完成授权");
                }
            }
        }, HttpTask.PAY_RESULT, 0, false));
    }
}
