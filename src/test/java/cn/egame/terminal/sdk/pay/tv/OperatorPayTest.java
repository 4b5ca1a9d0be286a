/*
 * Tests the operator flows per channel under the TV client environment. Guangdong launches an
 * operator page and then checks the time with the server. Anhui orders after a dialog
 * confirmation. Zhejiang orders through a bound consume service and reports back to the server.
 * The Skyworth channel pays through CcApi. Anhui and Zhejiang monthly checks report to an
 * EgameTvAuthListener.
 */
package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The IPTV operators' and Skyworth's own ways to pay, chosen by the box's channel. */
public class OperatorPayTest extends PayTestBase {
    /**
     * The consume service stub class. It is loaded by name so that its static fields can be set
     * and read through hostField.
     */
    private static final String STUB = "com.toltech.appstore.service.ConsumeService$Stub";
    private final List<String> auth = new ArrayList<String>();
    /**
     * Records each auth callback as result and message, so a test's outcomes read as one list.
     */
    private final EgameTvAuthListener authListener = (result, message) -> auth.add(result + " " + message);

    private ActivityController<EgamePayViewCore> operatorScreen(String channel, String... payParams) throws Exception {
        tvClientOnChannel(channel);
        return payScreen(params(payParams));
    }

    @Test
    public void guangdongPaysOnTheOperatorsPageThenChecksTheTime() throws Exception {
        // guangdongUID is expected in the order request, and guangdongUserToken at the end of the
        // launched URI.
        ActivityController<EgamePayViewCore> screen = operatorScreen("00000023", "toolsAlias", "gold", "guangdongUID", "gd-user", "guangdongUserToken", "gdtok");
        final EgamePayViewCore core = screen.get();
        final Intent[] launched = new Intent[1];
        // Polls for the activity the screen starts; the intent is kept in an array because the
        // lambda can only assign through it.
        await(() -> (launched[0] = shadowOf(core).getNextStartedActivity()) != null);
        assertTrue(launched[0].getDataString(), launched[0].getDataString().startsWith("iptvpay://guangdong/pay?serial="));
        assertTrue(launched[0].getDataString().endsWith("&UserToken=gdtok"));
        assertEquals("gd-user", server.last("guangdong/egame/order_request").get("iptv_user_id"));
        server.setPaid(true);
        // Pausing and then resuming imitates coming back from the operator's page. The resume
        // leads to the time_check_request, which reports success because the server is now paid.
        screen.pause().resume();
        awaitResult("success");
        assertEquals("gd-user", server.last("time_check_request").get("iptv_user_id"));
    }

    @Test
    public void aShortReplyOfTheGuangdongPageIsTheOperatorsErrorCode() throws Exception {
        // The operator page's reply is set to -1009, and the screen is expected to report it as
        // the failure code.
        server.setOperatorReply("-1009");
        operatorScreen("00000100", "toolsAlias", "gold", "guangdongUID", "gd-user");
        awaitResult("failed -1009");
    }

    @Test
    public void anhuiOrdersThroughTheReturnedAuthUrlOnceTheUserConfirms() throws Exception {
        operatorScreen("00000010", "toolsAlias", "gold", "anhuiUID", "ah-user");
        await(() -> latestDialog() != null && latestDialog().isShowing());
        // Confirms the order dialog; with the server unpaid, the order ends in failed -302.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitResult("failed -302");
        assertEquals("ah-user", server.last("anhui/time_order_request").get("stb_code"));

        results.clear();
        allowNextPay();
        server.setPaid(true);
        // The second run adds anhuiMon=1 and a paid server, and expects success and a request to
        // iptv/anhui/confirm.
        operatorScreen("00000010", "toolsAlias", "gold", "anhuiUID", "ah-user", "anhuiMon", "1");
        await(() -> latestDialog() != null && latestDialog().isShowing());
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitResult("success");
        assertTrue(server.last("iptv/anhui/confirm") != null);
    }

    @Test
    public void anhuiMonthAuthQueriesTheReturnedUrl() throws Exception {
        EgameTvPayCore.anhuiMonthAuth(game, "ah-user", "month1", authListener);
        await(() -> auth.size() == 1);
        server.setPaid(true);
        EgameTvPayCore.anhuiMonthAuth(game, "ah-user", "month1", authListener);
        await(() -> auth.size() == 2);
        // Makes the next month_order_request fail, which is expected to give result -1 with
        // message 查询失败.
        server.failNext("anhui/month_order_request");
        EgameTvPayCore.anhuiMonthAuth(game, "ah-user", "month1", authListener);
        await(() -> auth.size() == 3);
        assertEquals("[1 ah-user, 0 ah-user, -1 查询失败]", auth.toString());
        assertEquals("month1", server.last("iptv/anhui/month_query").get("product"));
    }

    private static void consumeServiceOnTheBox() throws Exception {
        // Registers a new instance of the stub class as the service bound for the
        // itv.service.consume action.
        consumeServiceOnTheBox((IBinder) Class.forName(STUB).newInstance());
    }

    private static void consumeServiceOnTheBox(IBinder service) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent("itv.service.consume"),
                new ComponentName("com.toltech.appstore", "ConsumeService"), service);
    }

    /**
     * Channel 00000056 with zhejiangUID: clicks order, then confirm, then the notify button, each
     * in the latest PayDialog.
     */
    private void zhejiangOrder() throws Exception {
        EgamePayViewCore core = operatorScreen("00000056", "toolsAlias", "gold", "zhejiangUID", "zj-stb").get();
        payDialog().findViewById(core.res("zjOrderBtnSure", 0)).performClick();
        payDialog().findViewById(core.res("zjConfirmBtnSure", 0)).performClick();
        await(() -> payDialog().findViewById(core.res("btnNotifySure", 0)) != null);
        payDialog().findViewById(core.res("btnNotifySure", 0)).performClick();
    }

    @Test
    public void zhejiangOrdersThroughTheConsumeServiceAndNotifiesTheServer() throws Exception {
        consumeServiceOnTheBox();
        // With ordered set to false, the pay is expected to fail with -1 and the server callback
        // to carry pay_status 0.
        hostField(STUB, "ordered", false);
        zhejiangOrder();
        awaitResult("failed -1");
        await(() -> server.last("zhejiang/call_back") != null);
        assertEquals("0", server.last("zhejiang/call_back").get("pay_status"));
        // The stub keeps the last product it was asked to order.
        assertEquals("zj-product-9001", hostField(STUB, "lastProduct", null));

        results.clear();
        allowNextPay();
        hostField(STUB, "ordered", true);
        zhejiangOrder();
        awaitResult("success");
        await(() -> "1".equals(server.last("zhejiang/call_back").get("pay_status")));

        results.clear();
        allowNextPay();
        // Binding now yields a plain Binder instead of the stub, and the order is expected to end
        // in failed -1.
        consumeServiceOnTheBox(new Binder());
        zhejiangOrder();
        awaitResult("failed -1");
    }

    @Test
    public void zhejiangMonthAuthAsksTheConsumeService() throws Exception {
        consumeServiceOnTheBox();
        hostField(STUB, "ordered", false);
        EgameTvPayCore.zhejiangMonthAuth(game, "month1", authListener);
        await(() -> auth.size() == 1);
        hostField(STUB, "ordered", true);
        EgameTvPayCore.zhejiangMonthAuth(game, "month1", authListener);
        await(() -> auth.size() == 2);
        // Makes the action unbindable. The third check's result is asserted without waiting, so
        // that callback has to arrive during the call itself, with -1 and 服务异常.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("itv.service.consume");
        EgameTvPayCore.zhejiangMonthAuth(game, "month1", authListener);
        assertEquals("[1 产品未订购:1,Msg=not ordered, 0 产品已订购, -1 服务异常]", auth.toString());
    }

    @Test
    public void skyworthPaysThroughTheTvsOwnPurchase() throws Exception {
        // CcApi.paid decides the outcome of the TV's own purchase; false is expected to give
        // failed 1.
        hostField("com.coocaa.ccapi.CcApi", "paid", false);
        operatorScreen(EgamePayViewCore.COOCAA_CHANNEL, "toolsAlias", "gold", "cpParams", "cc1");
        awaitResult("failed 1");
        Object order = hostField("com.coocaa.ccapi.CcApi", "lastOrder", null);
        // The order sent to CcApi carries amount 6.0 for the 600-fen gold point, and tradeId cc-
        // followed by the serial of the coocaa/req_purchase request.
        assertEquals(6.0, order.getClass().getField("amount").get(order));
        assertEquals("cc-" + server.last("coocaa/req_purchase").get("serial_no"), order.getClass().getField("tradeId").get(order));

        results.clear();
        allowNextPay();
        hostField("com.coocaa.ccapi.CcApi", "paid", true);
        operatorScreen(EgamePayViewCore.COOCAA_CHANNEL, "toolsAlias", "gold");
        awaitResult("success");
    }
}
