/*
 * Runs a whole purchase on the JVM. A local BillingStandIn server becomes all three SDK hosts, the
 * game starts a buy, and the pay screen it opens is built from the captured intent. The
 * example.method property decides between clicking a row and pressing back. Either way the next
 * AlertDialog's positive button is pressed, and the run waits for the game's lastResult before
 * stopping the server.
 */
package game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import billing.standin.BillingStandIn;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayCore;
import cn.egame.terminal.sdk.pay.tv.model.PayMethodItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part (Android, here Robolectric) and the user's: starts the billing stand-in, runs the
 * example game, prints the pay screen's methods, then backs out (example.method=back) or picks the
 * method of that type (5 phone pay: the user calls and says done).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    /**
     * Polls done and idles the main looper between checks so posted callbacks run. It gives up
     * after at most 1500 rounds of 10 ms sleep, about 15 seconds, and returns silently, so later
     * steps see whatever state exists then.
     */
    private static void runUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        BillingStandIn server = BillingStandIn.start(0);
        EgameTvPayCore.setClientUserFeeHost(server.host(), server.host(), server.host());
        final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.buyGold();
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found. The wait also ends if
        // the game already has a result without any pay screen, and then the run stops at the next
        // line.
        runUntil(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null || game.lastResult != null);
        if (next[0] == null) return;
        final Activity screen = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        // The list is found by resource name, the same way the pay screen resolves its own views.
        final ListView list = (ListView) screen.findViewById(screen.getResources().getIdentifier("pay_method_list", "id", screen.getPackageName()));
        runUntil(() -> list.getCount() > 0 || game.lastResult != null);
        StringBuilder methods = new StringBuilder("pay methods:");
        String method = System.getProperty("example.method", "back");
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is rendered through the adapter to read its label. The item's type is
            // compared as text with the property, so example.method=5 picks the type 5 row, and
            // the default "back" matches no row.
            View row = list.getAdapter().getView(i, null, list);
            methods.append(' ').append(((TextView) row).getText());
            if (method.equals(String.valueOf(((PayMethodItem) list.getAdapter().getItem(i)).type))) position = i;
        }
        System.out.println(methods);
        if (position >= 0) {
            list.performItemClick(null, position, position);
        } else {
            screen.onBackPressed();
        }
        // Both branches end in an AlertDialog: back asks whether to give up, and phone pay shows
        // the number and password with a done button. Pressing positive confirms whichever one is
        // showing.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("pay screen asks: " + shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> game.lastResult != null);
        server.stop();
    }
}
