/*
 * Tests the Alipay and WeChat QR-code pay screens. Each pay picks a method type from the list,
 * waits for the QR image, presses done and returns the sub-screen's result. Each test first pays
 * while the server says unpaid and expects failed -302. It then clears the results, allows the
 * next pay and marks the server paid to expect success. The Alipay test ends by cancelling the
 * stored Alipay authorization from the method list.
 */
package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import cn.egame.terminal.sdk.pay.tv.activity.alipay.AlipayMainActivity;
import cn.egame.terminal.sdk.pay.tv.activity.wxpay.WxPayActivity;

import org.junit.Test;

public class QrCodePayTest extends PayTestBase {

    /** picks the method, waits for the QR code of this order, and says the user has paid */
    private <T extends Activity> void payByQrCode(EgamePayViewCore core, int type, Class<T> screen, String qrRequest) throws Exception {
        clickMethod(core, type);
        final T page = subScreen(core, screen);
        final ImageView qr = (ImageView) page.findViewById(core.res("qr_image", 0));
        // The QR image is filled in after a request, so the helper waits for a drawable before
        // pressing done.
        await(() -> qr.getDrawable() != null);
        assertEquals("6", server.last(qrRequest).get("cost"));
        page.findViewById(core.res("qr_done", 0)).performClick();
        returnResult(core, page);
    }

    @Test
    public void alipayQrAndQuickPayAndAuthCancel() throws Exception {
        EgamePayViewCore core = methodList();
        payByQrCode(core, 4, AlipayMainActivity.class, "auth_pay/get_qrcode");
        // Type 4 asks for its QR code with biz_type qr_pay; type 3, once an Alipay authorization
        // is set, pays through auth_pay/request_pay with biz_type auth_pay.
        assertEquals("qr_pay", server.last("auth_pay/get_qrcode").get("biz_type"));
        assertEquals("[failed -302]", results.toString());

        results.clear();
        allowNextPay();
        server.setPaid(true);
        server.setAlipayAuth("已授权支付宝账户");
        core = methodList();
        payByQrCode(core, 3, AlipayMainActivity.class, "auth_pay/get_qrcode");
        assertEquals("auth_pay", server.last("auth_pay/request_pay").get("biz_type"));
        assertEquals("[success]", results.toString());

        results.clear();
        allowNextPay();
        final EgamePayViewCore list = methodList();
        final View cancel = list.findViewById(list.res("cancle_alipay_auth", 0));
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // The cancel view goes to GONE asynchronously, so the test waits for that before checking
        // that auth_cancel reached the server.
        await(() -> cancel.getVisibility() == View.GONE);
        assertNotNull(server.last("auth_pay/auth_cancel"));
    }

    @Test
    public void weChatPayShowsTheQrCodeAndReportsTheResult() throws Exception {
        payByQrCode(methodList(), 7, WxPayActivity.class, "weixin/request2dc");
        assertEquals("[failed -302]", results.toString());

        results.clear();
        allowNextPay();
        server.setPaid(true);
        payByQrCode(methodList(), 7, WxPayActivity.class, "weixin/request2dc");
        assertEquals("[success]", results.toString());
    }
}
