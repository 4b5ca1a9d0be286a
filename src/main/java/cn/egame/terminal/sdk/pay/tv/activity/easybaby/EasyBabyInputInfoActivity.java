/*
 * Collects a card number and phone, checks them locally, and runs a Yeepay payment as an
 * order-then-code exchange. The first code request creates the order and stores its id in orderId,
 * and later taps resend the code for that same order. confirmPay then posts the order id with the
 * entered code and closes the screen through resultCallback. Both code paths share one success
 * handler, which starts the button countdown. A separate unbind button posts the bound card from
 * the Intent and hides itself once the server accepts.
 */
package cn.egame.terminal.sdk.pay.tv.activity.easybaby;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.activity.BasePayActivity;
import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.http.HttpTask;
import cn.egame.terminal.sdk.pay.tv.model.OrderInfo;
import cn.egame.terminal.sdk.pay.tv.ui.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.ui.CountdownTimer;
import cn.egame.terminal.sdk.pay.tv.ui.InputFormatter;
import cn.egame.terminal.sdk.pay.tv.ui.NetHelper;
import cn.egame.terminal.sdk.pay.tv.ui.ToastUtils;

import java.util.ArrayList;

/**
 * 银行卡支付（易宝）：信用卡（mode 0）或快捷支付（QUICK_PAY_MODE）。输入卡号与手机号，获取验证码后确认支付；
 * 有已绑定的卡时可解除绑定。
 */
public class EasyBabyInputInfoActivity extends BasePayActivity {
    public static final int QUICK_PAY_MODE = 1;
    private EditText cardEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button codeButton;
    /**
     * Stays null until the first successful code request. It switches requestCode from creating an
     * order to resending a code, and it gates confirmPay.
     */
    private String orderId;
    /**
     * One timer per screen, reused by every code request.
     */
    private final CountdownTimer countdown = new CountdownTimer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(res("egame_sdk_tv_card_layout", 2));
        ((TextView) findViewById(res("card_title", 0))).setText((mode == QUICK_PAY_MODE ? "银行卡快捷支付 " : "信用卡支付 ") + price + " 元");
        cardEdit = (EditText) findViewById(res("card_number", 0));
        phoneEdit = (EditText) findViewById(res("card_phone", 0));
        codeEdit = (EditText) findViewById(res("card_code", 0));
        codeButton = (Button) findViewById(res("card_get_code", 0));
        InputFormatter.attach(cardEdit, InputFormatter.CARD_FORMAT);
        InputFormatter.attach(phoneEdit, InputFormatter.PHONE_FORMAT);
        codeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requestCode();
            }
        });
        findViewById(res("card_confirm", 0)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmPay();
            }
        });
        final View unbind = findViewById(res("card_unbind", 0));
        final String boundCard = getIntent().getStringExtra("bindCard");
        // Shown only when the Intent carries a non-empty bindCard. It is hidden after a code-0
        // reply; a failed reply leaves it visible so the user can try again.
        unbind.setVisibility(TextUtils.isEmpty(boundCard) ? View.GONE : View.VISIBLE);
        unbind.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NetHelper.postRequest(EasyBabyInputInfoActivity.this, ApiUrls.getYeepayCardUnbindUrl(), new HttpTask(EasyBabyInputInfoActivity.this, new PayCallback() {
                    public void onResponse(ArrayList list, int code, Object... args) {
                        ToastUtils.show(EasyBabyInputInfoActivity.this, code == 0 ? "已解除绑定" : "解除绑定失败，请稍后再试。");
                        if (code == 0) unbind.setVisibility(View.GONE);
                    }
                }, HttpTask.TEXT, 0, false), params("bind_card", boundCard));
            }
        });
    }

    private static String digits(EditText edit) {
        // Strips spaces, such as the groups CARD_FORMAT inserts, e.g. "1234 5678 9012 3456"
        // becomes 16 digits.
        return edit.getText().toString().replace(" ", "");
    }

    /** 卡号 16 到 19 位数字（CARD_FORMAT 按每 4 位分组），手机号 11 位数字 */
    private void requestCode() {
        String card = digits(cardEdit);
        String phone = digits(phoneEdit);
        // Checks run before any network call. The card is checked first, so when both inputs are
        // wrong only the card message appears.
        if (!card.matches("\\d{16,19}")) {
            ToastUtils.show(this, "请输入正确的银行卡号");
            return;
        }
        if (!phone.matches("\\d{11}")) {
            ToastUtils.show(this, "请输入正确的手机号码");
            return;
        }
        PayCallback onOrder = new PayCallback() {
            public void onResponse(ArrayList list, int code, Object... args) {
                if (code != 0 || list.isEmpty()) {
                    ToastUtils.show(EasyBabyInputInfoActivity.this, "验证码发送失败，请稍后再试。");
                    return;
                }
                // A resend reply also overwrites orderId with the id it returns.
                orderId = ((OrderInfo) list.get(0)).orderId;
                // The countdown starts only after the server accepts, so a failed request leaves
                // the button enabled.
                startCountdown(countdown, codeButton, "重新获取");
            }
        };
        if (orderId == null) {
            // pay_mode is sent as quick or credit according to mode; the card number is sent only
            // with this first request.
            NetHelper.postRequest(this, ApiUrls.getYeepayCreditPayUrl(), new HttpTask(this, onOrder, HttpTask.ORDER, 0, false),
                    params("card_no", card, "phone", phone, "pay_mode", mode == QUICK_PAY_MODE ? "quick" : "credit"));
        } else {
            // A resend carries only the existing order id and the phone.
            NetHelper.postRequest(this, ApiUrls.getYeepayCheckCodeSendUrl(), new HttpTask(this, onOrder, HttpTask.ORDER, 0, false),
                    params("order_id", orderId, "phone", phone));
        }
    }

    private void confirmPay() {
        String code = codeEdit.getText().toString().trim();
        // Needs both a prior successful code request and a non-blank trimmed code; otherwise
        // nothing is sent.
        if (orderId == null || TextUtils.isEmpty(code)) {
            ToastUtils.show(this, "请先获取并输入验证码");
            return;
        }
        NetHelper.postRequest(this, ApiUrls.getYeepayConfirmPayUrl(), new HttpTask(this, resultCallback(), HttpTask.PAY_RESULT, 0, false),
                params("order_id", orderId, "check_code", code));
    }
}
