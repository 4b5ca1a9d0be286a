/*
 * Tests the bank-card flows of EasyBabyInputInfoActivity against the local billing server: credit
 * pay (type 6), quick pay (type 1), paying with a bound card straight from the pay screen, and
 * refusing a card number that is too short. Each flow fills the form, asks for a check code, types
 * back the code the server issued, and confirms.
 */
package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import cn.egame.terminal.sdk.pay.tv.activity.easybaby.EasyBabyInputInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CardPayTest extends PayTestBase {

    /**
     * Opens the method's form, types the card number and a fixed phone, and asks for a check code;
     * the caller must wait for the code before confirming.
     */
    private static EasyBabyInputInfoActivity fill(EgamePayViewCore core, int type, String card) {
        clickMethod(core, type);
        EasyBabyInputInfoActivity form = subScreen(core, EasyBabyInputInfoActivity.class);
        ((EditText) form.findViewById(core.res("card_number", 0))).setText(card);
        ((EditText) form.findViewById(core.res("card_phone", 0))).setText("13900001111");
        form.findViewById(core.res("card_get_code", 0)).performClick();
        return form;
    }

    private void confirmWithCode(EasyBabyInputInfoActivity form) throws Exception {
        // Waits until the server has issued a code and the get-code button has become disabled, so
        // the code typed next is the one just issued.
        await(() -> server.lastCheckCode() != null && !form.findViewById(form.getResources().getIdentifier("card_get_code", "id", form.getPackageName())).isEnabled());
        ((EditText) form.findViewById(PayUtils.getResourceId(form, "card_code", 0))).setText(server.lastCheckCode());
        form.findViewById(PayUtils.getResourceId(form, "card_confirm", 0)).performClick();
    }

    @Test
    public void creditQuickAndBoundCardPayReachTheStandIn() throws Exception {
        EgamePayViewCore core = methodList();
        EasyBabyInputInfoActivity form = fill(core, 6, "6222021234567890123");
        confirmWithCode(form);
        returnResult(core, form);
        assertEquals("[failed -302]", results.toString());
        assertEquals("6222021234567890123", server.last("credit/pay/request").get("card_no"));
        assertEquals("credit", server.last("credit/pay/request").get("pay_mode"));

        results.clear();
        allowNextPay();
        server.setPaid(true);
        server.setBoundCard("6222****0123");
        core = methodList();
        // The card number is typed with spaces, and the field keeps them exactly as typed.
        form = fill(core, 1, "6222 0212 3456 7890");
        assertEquals("6222 0212 3456 7890", ((EditText) form.findViewById(core.res("card_number", 0))).getText().toString());
        confirmWithCode(form);
        returnResult(core, form);
        assertEquals("[success]", results.toString());
        assertEquals("quick", server.last("credit/pay/request").get("pay_mode"));

        results.clear();
        allowNextPay();
        core = methodList();
        // With a bound card set on the server, the pay screen shows the bound-card button.
        // Clicking it pays directly and sends the masked number as bind_card.
        View bound = core.findViewById(core.res("yeepay_bind_pay", 0));
        assertEquals(View.VISIBLE, bound.getVisibility());
        bound.performClick();
        awaitResult("success");
        assertEquals("6222****0123", server.last("card/bind/pay").get("bind_card"));
    }

    @Test
    public void theFormRefusesACardNumberOfFewerThan16Digits() throws Exception {
        EgamePayViewCore core = methodList();
        // Fifteen digits, one fewer than the 16 the test name requires.
        fill(core, 6, "622202123456789");
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        // Gives any request the form might have started time to reach the server before asserting
        // that none did.
        Thread.sleep(200);
        await(() -> true);
        assertNull(server.last("credit/pay/request"));
        assertTrue(results.isEmpty());
    }
}
