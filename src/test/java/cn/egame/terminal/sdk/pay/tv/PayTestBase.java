/*
 * Shared Robolectric base for the pay tests. Before each test it starts the local billing server,
 * points all three SDK hosts at it, clears the pay guard and builds a plain game Activity. The
 * listener records each callback as a string in results. Helpers build fee files and parameter
 * maps, run the main looper until a condition holds, and put the box in the TV client environment.
 * They also step from pay to the pay screen, its method list, a method's activity, and that
 * activity's result.
 */
package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import billing.standin.BillingStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** A game on a box, the billing stand-in on 127.0.0.1, and what the game's listener hears. */
@RunWith(RobolectricTestRunner.class)
public abstract class PayTestBase {
    protected BillingStandIn server;
    protected Activity game;
    /**
     * Callbacks in arrival order as success, failed <code> or cancel; tests compare its toString,
     * for example [failed -302].
     */
    protected final List<String> results = new ArrayList<String>();
    protected final EgameTvPayListener listener = new EgameTvPayListener() {
        public void paySuccess(Map params) {
            results.add("success");
        }

        public void payFailed(Map params, int code) {
            results.add("failed " + code);
        }

        public void payCancel(Map params) {
            results.add("cancel");
        }
    };

    @Before
    public void startStandIn() throws Exception {
        server = BillingStandIn.start(0);
        EgameTvPayCore.setClientUserFeeHost(server.host(), server.host(), server.host());
        // EgameTvPayCore's guard time is static and outlives each test, so every test starts with
        // it cleared.
        allowNextPay();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopStandIn() {
        server.stop(); 
    }

    /** pay refuses a second call within a second (-206): tests that pay again wait it out this way */
    protected static void allowNextPay() throws Exception {
        // lastPayTime is private and static; setting it to 0 makes the last pay look long past.
        Field last = EgameTvPayCore.class.getDeclaredField("lastPayTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    protected static void click(Dialog dialog, int button) {
        ((android.app.AlertDialog) dialog).getButton(button).performClick();
        // Runs pending main-looper work so the click's effects are visible when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fee file in PayUtils.parseFeeInfo's layout: points as {id, price in fen, tools code, name, alias}. */
    protected static byte[] feeFile(int gameType, Object[]... points) throws IOException {
        return feeFile("com.example.game", gameType, points);
    }

    protected static byte[] feeFile(String packageName, int gameType, Object[]... points) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Header: an int, three UTF strings, the game type and the point count. Each point then
        // writes its id and price, then name before tools code (p[3] before p[2]), then alias and
        // an int 1.
        out.writeInt(5001);
        out.writeUTF("勇者之塔");
        out.writeUTF("cp001");
        out.writeUTF("G5001");
        out.writeInt(gameType);
        out.writeInt(points.length);
        for (Object[] p : points) {
            out.writeLong((Long) p[0]);
            out.writeInt((Integer) p[1]);
            out.writeUTF((String) p[3]);
            out.writeUTF((String) p[2]);
            out.writeUTF((String) p[4]);
            out.writeInt(1);
        }
        // Trailer of fixed values: one package name, then fixed ints, then the string 12345, the
        // same value the tests pass to init.
        out.writeInt(1);
        out.writeUTF(packageName);
        out.writeInt(1);
        out.writeInt(355);
        out.writeInt(1);
        out.writeUTF("12345");
        return bytes.toByteArray();
    }

    protected static byte[] gameFeeFile() throws IOException {
        return feeFile(11, new Object[] {1L, 600, "9001", "金币礼包", "gold"}, new Object[] {2L, 1000, "9002", "钻石礼包", "diamond"});
    }

    protected static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<String, String>();
        // Pairs keys with the values that follow them; an odd trailing key is dropped, so (a, 1,
        // b) gives {a=1}.
        for (int i = 0; i + 1 < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    /** Runs the main looper until the condition holds (HTTP replies come back on it). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // A 15-second limit. Each round idles the main looper, checks the condition and sleeps 10
        // ms, so the condition is always checked after queued callbacks have run.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    protected void awaitResult(String expected) throws Exception {
        await(() -> !results.isEmpty());
        // Only the first result is compared; any later ones are ignored.
        assertEquals(expected, results.get(0));
    }

    /** Puts the box in the TV client's environment on the given channel. */
    protected static void tvClientOnChannel(String channel) {
        PackageInfo client = new PackageInfo();
        client.packageName = "com.egame.tv";
        // Installing the client package makes AppEnv.isTvClient return true.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(client);
        Bundle meta = new Bundle();
        // The channel is stored as egame_channel_id meta-data with a cid_ prefix, so 00000023
        // becomes cid_00000023.
        meta.putString("egame_channel_id", "cid_" + channel);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = meta;
    }

    /** init, pay, and the pay screen that pay starts, created. */
    protected ActivityController<EgamePayViewCore> payScreen(Map<String, String> payParams) throws Exception {
        EgameTvPayCore.init(game, gameFeeFile(), "12345");
        EgameTvPayCore.pay(game, payParams, listener);
        return startedScreen();
    }

    protected ActivityController<EgamePayViewCore> startedScreen() throws Exception {
        final Intent[] next = new Intent[1];
        // Also stops on a failure result, so a refused pay fails the next assertion with its
        // results instead of timing out.
        await(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null || !results.isEmpty());
        assertTrue("no pay screen: " + results, next[0] != null);
        assertEquals(EgamePayViewCore.class.getName(), next[0].getComponent().getClassName());
        // The screen is created from the intent that pay started, because Robolectric does not
        // launch it on its own.
        return Robolectric.buildActivity(EgamePayViewCore.class, next[0]).setup();
    }

    /** The pay screen with its method list loaded. */
    protected EgamePayViewCore methodList() throws Exception {
        // Alias gold and cpParams serial42 are the values tests later find in
        // query_supported_charge_type.
        final EgamePayViewCore core = payScreen(params("toolsAlias", "gold", "cpParams", "serial42")).get();
        await(() -> !core.payMethods.isEmpty() || !results.isEmpty());
        return core;
    }

    protected static void clickMethod(EgamePayViewCore core, int type) {
        ListView list = core.methodListView;
        for (int i = 0; i < core.payMethods.size(); i++) {
            if (((cn.egame.terminal.sdk.pay.tv.model.PayMethodItem) core.payMethods.get(i)).type == type) {
                // Clicks the row whose PayMethodItem type matches, passing its index as both
                // position and id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("method " + type + " not listed");
    }

    /** the pay-method activity that the pay screen started for its result, created */
    protected static <T extends Activity> T subScreen(EgamePayViewCore core, Class<T> type) {
        // Takes the next activity the pay screen started, which must be of the expected class.
        Intent intent = shadowOf(core).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** waits for the pay-method activity to finish and hands its result to the pay screen */
    protected static void returnResult(EgamePayViewCore core, final Activity sub) throws Exception {
        await(() -> sub.isFinishing());
        // Hands the sub-activity's result code and intent back to the pay screen as a returned
        // activity result would, then idles the looper.
        shadowOf(core).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** reads or sets a static field of the TV box's own classes (stubs/host, absent from one run) */
    protected static Object hostField(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getField(field);
        // A null value means read only, so this helper cannot set a field to null.
        if (value != null) f.set(null, value);
        return f.get(null);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** the last shown dialog of the SDK's own PayDialog kind */
    protected static Dialog payDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, so the most recent PayDialog is returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof cn.egame.terminal.sdk.pay.tv.ui.PayDialog) return shown.get(i);
        }
        throw new AssertionError("no PayDialog shown");
    }
}
