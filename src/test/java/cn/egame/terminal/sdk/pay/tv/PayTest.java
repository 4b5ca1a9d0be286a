/*
 * Tests the main pay entry: after init with a fee file, pay opens EgamePayViewCore with the
 * server's method list and the product line. It also tests the failure codes for bad init input, a
 * missing fee point, a repeated pay, a failed user check and an empty method list. Further tests
 * cover host routing in ApiUrls, choosing a fee point by price, per-pay cpParams, refreshing the
 * UA, and cancelling with back.
 */
package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.model.PayMethodItem;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.ui.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.ui.AppEnv;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PayTest extends PayTestBase {

    /**
     * Pay method types in list order, read from the screen's payMethods.
     */
    private static List<Integer> types(EgamePayViewCore core) {
        List<Integer> types = new ArrayList<Integer>();
        for (Object item : core.payMethods) types.add(((PayMethodItem) item).type);
        return types;
    }

    @Test
    public void payOpensTheScreenWithTheSupportedMethodsOfTheServer() throws Exception {
        EgameTvPayCore.init(game, gameFeeFile(), "12345");
        assertTrue(EgameTvPayCore.isInit());
        final EgamePayViewCore core = methodList();
        // Expected method types in display order; the product line shows the gold point's 600 fen
        // as 6元.
        assertEquals("[8, 5, 6, 1, 2, 3, 4, 7]", types(core).toString());
        assertEquals("金币礼包    6元", ((TextView) core.findViewById(core.res("pay_product", 0))).getText().toString());
        // The balance line turns visible only after an asynchronous reply, so the test waits for
        // it.
        await(() -> core.balanceText.getVisibility() == View.VISIBLE);
        assertEquals("爱豆余额：100", core.balanceText.getText().toString());
        assertEquals("9001", server.last("query_supported_charge_type").get("props_id"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void initFailuresAreReportedOnTheNextPay() throws Exception {
        byte[] file = gameFeeFile();
        // Four bad setups, each followed by a pay that reports the failure: a fee file cut short
        // by 10 bytes, a third argument that is not a number, a third argument of 00000000, and
        // stored fee bytes cleared after a good init.
        EgameTvPayCore.init(game, java.util.Arrays.copyOf(file, file.length - 10), "12345");
        EgameTvPayCore.pay(game, params("toolsAlias", "gold"), listener);
        EgameTvPayCore.init(game, file, "not a number");
        EgameTvPayCore.pay(game, params("toolsAlias", "gold"), listener);
        EgameTvPayCore.init(game, file, new String("00000000"));
        EgameTvPayCore.pay(game, params("toolsAlias", "gold"), listener);
        EgameTvPayCore.init(game, file, "12345");
        // Clearing the stored fee bytes makes the hall-style pay fail with -101 even though init
        // succeeded.
        StroageManager.ShareInstance().feeInfoByteDownLoad = null;
        EgameTvPayCore.pay(game, params("toolsAlias", "gold", "payInfo", "hall", "gameName", "大厅游戏"), listener);
        assertEquals("[failed -101, failed -203, failed -203, failed -101]", results.toString());
    }

    @Test
    public void setClientUserFeeHostPointsEachRequestAtItsHost() {
        EgameTvPayCore.setClientUserFeeHost("client.test:1", "fee.test:2", "user.test:3");
        // Fee, user and access-token URLs go to the fee and user hosts, with the token URL over
        // https. The password is form-encoded, so & becomes %26 and a space becomes +.
        assertTrue(ApiUrls.getToolPriceUrl(game, "9001", "10000001", "v", "6", "5001").startsWith("http://fee.test:2/"));
        assertTrue(ApiUrls.getUserInfoUrl("tok", game).startsWith("http://user.test:3/"));
        assertTrue(ApiUrls.getAccessTokenUrl(game).startsWith("https://user.test:3/"));
        assertTrue(ApiUrls.getSetPasswordUrl("tok", "a&b c", game).contains("&password=a%26b+c&"));
        // In release with enableGuangdongNew, the token URL still starts with https; the finally
        // block restores both globals so later tests see the defaults.
        AppEnv.envType = "release";
        try {
            ApiUrls.enableGuangdongNew();
            assertTrue(ApiUrls.getAccessTokenUrl(game).startsWith("https://"));
        } finally {
            AppEnv.envType = "";
            ApiUrls.isGuangdongNew = false;
        }
    }

    @Test
    public void withoutGameType11TheFeePointIsChosenByPrice() throws Exception {
        // Game type 0 with no alias: toolsPrice 10 picks the 1000-fen diamond point.
        EgameTvPayCore.init(game, feeFile(0, new Object[] {1L, 600, "9001", "金币礼包", "gold"}, new Object[] {2L, 1000, "9002", "钻石礼包", "diamond"}), "12345");
        EgameTvPayCore.pay(game, params("toolsPrice", "10", "cpParams", "serial7"), listener);
        EgamePayViewCore core = startedScreen().get();
        assertEquals("钻石礼包    10元", ((TextView) core.findViewById(core.res("pay_product", 0))).getText().toString());
        await(() -> server.last("query_supported_charge_type") != null);
        assertEquals("serial7", server.last("query_supported_charge_type").get("serial_no"));
    }

    @Test
    public void anAliasPayCarriesItsOwnCpParamsNotThoseOfAnEarlierPay() throws Exception {
        EgameTvPayCore.init(game, feeFile(0, new Object[] {2L, 1000, "9002", "钻石礼包", "diamond"}), "12345");
        EgameTvPayCore.pay(game, params("toolsPrice", "10", "cpParams", "first-1"), listener);
        startedScreen();
        await(() -> server.last("query_supported_charge_type") != null);
        // The second pay, made through methodList, must send serial42, so the cpParams first-1
        // from the earlier pay must not carry over.
        allowNextPay();
        methodList();
        assertEquals("serial42", server.last("query_supported_charge_type").get("serial_no"));
        assertEquals("serial42", server.last("query_supported_charge_type").get("cp_params"));
    }

    @Test
    public void initRefreshesTheDefaultUaFromTheClientHost() throws Exception {
        // A stored UA starting with zeros is expected to be replaced after init by one starting
        // with EGAME-, and that new UA is then sent as client_ua.
        game.getSharedPreferences("log", 0).edit().putString("UA", "00000000-EGAME-smarttv-1280*720").commit();
        EgameTvPayCore.init(game, gameFeeFile(), "12345");
        await(() -> game.getSharedPreferences("log", 0).getString("UA", "").startsWith("EGAME-"));
        String ua = game.getSharedPreferences("log", 0).getString("UA", "");
        methodList();
        assertEquals(ua, server.last("query_supported_charge_type").get("client_ua"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void aFailedUserCheckGivesMinus17() throws Exception {
        EgameTvPayCore.setClientUserFeeHost(server.host(), server.host(), "127.0.0.1:1");
        EgameTvPayCore.init(game, gameFeeFile(), "12345");
        EgameTvPayCore.pay(game, params("toolsAlias", "gold"), listener);
        awaitResult("failed -17");
    }

    @Test
    public void payChecksTheFeePointBeforeTheScreen() throws Exception {
        EgameTvPayCore.init(game, gameFeeFile(), "12345");
        // No alias and no price gives -105, the same call repeated at once gives -206, and a price
        // of 20000 that matches no point gives -106.
        EgameTvPayCore.pay(game, params("cpParams", "s1"), listener);
        await(() -> results.size() == 1);
        EgameTvPayCore.pay(game, params("toolsAlias", "gold", "cpParams", "s1"), listener);
        await(() -> results.size() == 2);
        allowNextPay();
        EgameTvPayCore.init(game, feeFile(0, new Object[] {1L, 600, "9001", "金币礼包", "gold"}), "12345");
        EgameTvPayCore.pay(game, params("toolsPrice", "20000", "cpParams", "s1"), listener);
        await(() -> results.size() == 3);
        assertEquals("[failed -105, failed -206, failed -106]", results.toString());
    }

    @Test
    public void anEmptyMethodListFromTheServerGivesMinus1() throws Exception {
        // The server returns no methods.
        server.setMethods();
        methodList();
        awaitResult("failed -1");
    }

    @Test
    public void backAndConfirmCancelsThePay() throws Exception {
        EgamePayViewCore core = methodList();
        core.onBackPressed();
        // Back opens a confirm dialog; its positive button cancels the pay and finishes the
        // screen.
        click(latestDialog(), android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("[cancel]", results.toString());
        assertTrue(core.isFinishing());
        assertFalse(server.last("query_supported_charge_type") == null);
    }
}
