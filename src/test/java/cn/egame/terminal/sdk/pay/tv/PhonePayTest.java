/*
 * Drives phone pay from the method list through its dialog: first a pay that the server reports as
 * unpaid, then a paid one. A second test makes the check-code request fail once. It then checks
 * that the retry dialog leads back to the number dialog, and that the number dialog's negative
 * button ends the pay as a single cancel.
 */
package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;

public class PhonePayTest extends PayTestBase {

    private String awaitDialogMessage(final String part) throws Exception {
        // Polls until the latest dialog is a showing AlertDialog whose message contains part;
        // String.valueOf turns a null message into "null" instead of throwing.
        await(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing()
                && String.valueOf(shadowOf((AlertDialog) latestDialog()).getMessage()).contains(part));
        return String.valueOf(shadowOf((AlertDialog) latestDialog()).getMessage());
    }

    @Test
    public void phonePayShowsTheNumberAndPasswordThenChecksTheResult() throws Exception {
        EgamePayViewCore core = methodList();
        clickMethod(core, 5);
        String message = awaitDialogMessage("11888");
        assertEquals("6", server.last("voice/getCheckCode").get("cost"));
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitResult("failed -302");
        // The password shown in the dialog must be the check_code that the client later sends with
        // its get_pay_result request.
        assertTrue(message.contains(server.last("get_pay_result").get("check_code")));

        results.clear();
        allowNextPay();
        server.setPaid(true);
        clickMethod(methodList(), 5);
        awaitDialogMessage("11888");
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitResult("success");
    }

    @Test
    public void aFailedCodeRequestOffersRetryAndCancel() throws Exception {
        server.failNext("voice/getCheckCode");
        EgamePayViewCore core = methodList();
        clickMethod(core, 5);
        awaitDialogMessage("重试");
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitDialogMessage("11888");

        server.failNext("voice/getCheckCode");
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[cancel]", results.toString());
    }
}
