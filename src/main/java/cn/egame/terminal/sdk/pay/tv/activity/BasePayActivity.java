/*
 * Base for the payment-method screens. onCreate copies the order's game, tool, price, cp code,
 * serial and mode from the launching Intent, and the user id from default preferences, into
 * protected fields. Subclasses then pass these fields to params() or to the ApiUrls builders, so
 * they must call super.onCreate before reading any of them. The two callback factories turn a
 * server reply into the screen's exit: resultCallback after a pay or check request, and
 * qrCodeCallback after a QR request.
 */
package cn.egame.terminal.sdk.pay.tv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.ui.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.ui.CountdownListener;
import cn.egame.terminal.sdk.pay.tv.ui.CountdownTimer;
import cn.egame.terminal.sdk.pay.tv.ui.ToastUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.http.message.BasicNameValuePair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 支付界面打开的各支付方式页面：读取本次支付的参数，把结果（RESULT_OK，或带 code 的失败）交回支付界面。
 * 用户直接返回时不带 code，回到支付界面。
 */
public abstract class BasePayActivity extends Activity {
    /**
     * Passed as-is to the ApiUrls builders in the Alipay and WeChat screens.
     */
    protected static final String FROMER = "10000001";
    protected String gameId;
    protected String toolId;
    protected String price;
    protected String cpCode;
    protected String serialStr;
    protected String userId;
    /**
     * Defaults to 0 when the Intent lacks it; subclasses compare it with their own QUICK_PAY_MODE.
     */
    protected int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        gameId = intent.getStringExtra("gameId");
        toolId = intent.getStringExtra("toolId");
        price = intent.getStringExtra("price");
        cpCode = intent.getStringExtra("cpCode");
        serialStr = intent.getStringExtra("serialStr");
        mode = intent.getIntExtra("mode", 0);
        // A missing userId gives an empty string, not null; WxPayActivity later replaces this
        // value with its own Intent extra.
        userId = PreferenceManager.getDefaultSharedPreferences(this).getString("userId", "");
    }

    /** 公共参数加上本次支付的游戏、道具、金额、流水号与 token，再加上 extra 中的键值对 */
    public static List orderParams(Context context, String gameId, String toolId, String price, String cpCode, String serialStr,
                                   String... extra) {
        // The access token is read from the StroageManager singleton at each call, so it reflects
        // whatever that instance holds at that moment.
        List list = ApiUrls.buildCommonParams(context);
        String[] pairs = {"game_id", gameId, "props_id", toolId, "cost", price, "cp_code", cpCode,
                "serial_no", serialStr, "access_token", StroageManager.ShareInstance().accessToken};
        // pairs alternates key and value, so stepping by 2 keeps each key next to its value.
        for (int i = 0; i < pairs.length; i += 2) list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        // Extras are read the same way, and the i + 1 bound drops a trailing key with no value,
        // e.g. ("order_id", "A1", "x") adds only order_id=A1.
        for (int i = 0; i + 1 < extra.length; i += 2) list.add(new BasicNameValuePair(extra[i], extra[i + 1]));
        return list;
    }

    /**
     * Binds this screen's own order fields, so subclasses pass only the extra pairs, e.g.
     * params("order_id", id).
     */
    protected List params(String... extra) {
        return orderParams(this, gameId, toolId, price, cpCode, serialStr, extra);
    }

    protected int res(String name, int type) {
        return PayUtils.getResourceId(this, name, type);
    }

    /**
     * Creating the formatter per call means no SimpleDateFormat instance is shared across threads.
     * The output is 14 digits, from the year down to the seconds.
     */
    public static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** 验证码按钮的 60 秒重发倒计时 */
    public static void startCountdown(CountdownTimer timer, final Button button, final String againText) {
        // Disabled first so another code cannot be requested until the countdown's onFinish
        // enables it again.
        button.setEnabled(false);
        timer.start(new CountdownListener() {
            public void onTick(int remaining) {
                button.setText(remaining + "秒后重发");
            }

            public void onFinish() {
                button.setText(againText);
                button.setEnabled(true);
            }
        }, 60);
    }

    /** 支付结果应答：状态 120 为已支付，其余为失败（-302）；请求被拒时提示原因，留在本页 */
    protected PayCallback resultCallback() {
        return new PayCallback() {
            public void onResponse(ArrayList list, int code, Object... args) {
                // args[0] is the server msg or the exception message; null or empty falls back to
                // the generic text.
                if (code != 0) {
                    ToastUtils.show(BasePayActivity.this, TextUtils.isEmpty((String) args[0]) ? "支付失败，请稍后再试。" : (String) args[0]);
                    return;
                }
                // args[0] is the status field of the PAY_RESULT reply, or "" when it is absent,
                // and "" lands in the -302 branch.
                if ("120".equals(args[0])) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED, new Intent().putExtra("code", -302));
                }
                finish();
            }
        };
    }

    /** 二维码应答（Alipay、微信页面）：画到 qr_image；取不到二维码时以 code 失败返回 */
    protected PayCallback qrCodeCallback() {
        return new PayCallback() {
            public void onResponse(ArrayList list, int code, Object... args) {
                try {
                    // An empty qrcode on a successful reply is sent through the catch as well, so
                    // it ends the screen the same way an encoding error does.
                    if (code != 0 || TextUtils.isEmpty((String) args[0])) throw new IllegalStateException("no qrcode: " + code);
                    ((ImageView) findViewById(res("qr_image", 0))).setImageBitmap(qrCode((String) args[0], 240));
                } catch (Exception e) {
                    ToastUtils.show(BasePayActivity.this, "获取二维码失败，请稍后再试。");
                    // A server or network code is passed through unchanged, e.g. code 5 returns 5;
                    // a successful reply with no usable QR code returns -1.
                    setResult(RESULT_CANCELED, new Intent().putExtra("code", code == 0 ? -1 : code));
                    finish();
                }
            }
        };
    }

    /** 二维码图片 */
    protected static Bitmap qrCode(String text, int size) throws Exception {
        // QRCodeWriter fills a size-by-size matrix; with 240 that is 57600 cells, one per pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Row-major index, so cell (x, y) lands at y * size + x; set cells become opaque
                // black and the rest opaque white.
                pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
