/*
 * Tests pay method type 2, which opens EgameAidouPaidActivity. Backing out returns no result and
 * leaves the pay screen open. Confirming while the server is unpaid reports failed -302 and sends
 * cost 6. After setPaid(true), confirming reports success.
 */
package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.egame.terminal.sdk.pay.tv.activity.EgameAidouPaidActivity;

import org.junit.Test;

public class AidouPayTest extends PayTestBase {

    @Test
    public void aidouPayConfirmsThePriceWithTheStandIn() throws Exception {
        EgamePayViewCore core = methodList();
        clickMethod(core, 2);
        EgameAidouPaidActivity aidou = subScreen(core, EgameAidouPaidActivity.class);
        aidou.onBackPressed();
        returnResult(core, aidou);
        assertTrue(results.isEmpty());
        assertFalse(core.isFinishing());

        clickMethod(core, 2);
        aidou = subScreen(core, EgameAidouPaidActivity.class);
        aidou.findViewById(core.res("aidou_confirm", 0)).performClick();
        returnResult(core, aidou);
        assertEquals("[failed -302]", results.toString());
        assertEquals("6", server.last("aidou/consume/confirmPay").get("cost"));
        // The confirm call's order_id must be aidou- followed by the serial_no that the earlier
        // requestPay call sent.
        assertEquals(server.last("aidou/consume/confirmPay").get("order_id"), "aidou-" + server.last("aidou/consume/requestPay").get("serial_no"));

        results.clear();
        // Clears the one-second pay guard so that the second pay in this test is not refused.
        allowNextPay();
        server.setPaid(true);
        core = methodList();
        clickMethod(core, 2);
        aidou = subScreen(core, EgameAidouPaidActivity.class);
        aidou.findViewById(core.res("aidou_confirm", 0)).performClick();
        returnResult(core, aidou);
        assertEquals("[success]", results.toString());
    }
}
