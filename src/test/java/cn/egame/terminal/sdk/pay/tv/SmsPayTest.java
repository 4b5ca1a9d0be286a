/*
 * Tests SMS pay (method type 8) through its dialog: the phone shown, the code request, and
 * confirming with the code the server last sent, for both unpaid and paid results. It also checks
 * that a code typed before any was requested sends nothing. A wrong code ends the pay only when
 * the server offers SMS as its sole method.
 */
package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SmsPayTest extends PayTestBase {
    /**
     * The pay dialog from the last openSms call; requestCode and confirm read their views from it,
     * so they must follow openSms.
     */
    private Dialog dialog;

    private EgamePayViewCore openSms() throws Exception {
        EgamePayViewCore core = methodList();
        clickMethod(core, 8);
        dialog = payDialog();
        final TextView notice = (TextView) dialog.findViewById(core.res("sms_notice", 0));
        await(() -> notice.getText().length() > 0);
        return core;
    }

    private void requestCode(final EgamePayViewCore core) throws Exception {
        dialog.findViewById(core.res("sms_get_code", 0)).performClick();
        // The code request counts as done once the core holds a verify session, which the paid run
        // later expects back as the confirm request's correlator.
        await(() -> core.verifySession != null);
    }

    private void confirm(EgamePayViewCore core, String code) {
        ((EditText) dialog.findViewById(core.res("sms_code", 0))).setText(code);
        dialog.findViewById(core.res("sms_confirm", 0)).performClick();
    }

    @Test
    public void smsPaySendsTheCodeAndReportsTheResult() throws Exception {
        EgamePayViewCore core = openSms();
        String phone = ((EditText) dialog.findViewById(core.res("sms_phone", 0))).getText().toString();
        assertTrue(phone, phone.matches("138 \\d{4} \\d{4}"));
        requestCode(core);
        // The dialog shows the phone grouped as 138 dddd dddd, but the request carries it without
        // spaces.
        assertEquals(phone.replace(" ", ""), server.last("request_check_code").get("phone"));
        confirm(core, server.lastCheckCode());
        awaitResult("failed -302");

        results.clear();
        allowNextPay();
        server.setPaid(true);
        core = openSms();
        requestCode(core);
        confirm(core, server.lastCheckCode());
        awaitResult("success");
        assertEquals(core.verifySession, server.last("ip_pay/confirm_pay").get("correlator"));
    }

    @Test
    public void aCodeBeforeAnyIsSentIsDropped() throws Exception {
        EgamePayViewCore core = openSms();
        confirm(core, "123456");
        // The sleep gives a stray confirm time to reach the server, so the null below means none
        // was sent.
        Thread.sleep(300);
        await(() -> true);
        assertNull(server.last("ip_pay/confirm_pay"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void aFailedConfirmEndsThePayOnlyWhenSmsIsTheOnlyMethod() throws Exception {
        final EgamePayViewCore core = openSms();
        requestCode(core);
        confirm(core, "000000x");
        await(() -> "支付失败,请再次尝试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty());
        assertFalse(core.isFinishing());
        confirm(core, server.lastCheckCode());
        awaitResult("failed -302");

        results.clear();
        allowNextPay();
        // With type 8 as the only method offered, the same wrong code ends the pay as failed -1
        // instead of a toast.
        server.setMethods(8);
        final EgamePayViewCore only = openSms();
        requestCode(only);
        confirm(only, "000000x");
        awaitResult("failed -1");
    }
}
