/*
 * Tests the two legacy entry points of EgameTvPayCore. payWithInit takes a fee file tagged with
 * the TV client package and opens the pay screen for the given alias. payForOldSdk reads
 * EGAME_TV_* parameters, checks the price with the server's query_charge_price, and then either
 * opens the screen or reports a failure code.
 */
package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

import java.util.Map;

public class OldSdkTest extends PayTestBase {

    /**
     * Legacy parameter names with tool id 77 and serial old-1 fixed; only the price changes
     * between tests.
     */
    private static Map<String, String> oldParams(String price) {
        return params("EGAME_TV_CPCODE", "cp7", "EGAME_TV_GAMECODE", "7001", "EGAME_TV_APPNAME", "老游戏",
                "EGAME_TV_TOOLDESC", "复活币", "EGAME_TV_TOOLID", "77", "EGAME_TV_PRICE", price, "EGAME_TV_SERIAL", "old-1");
    }

    private static String product(EgamePayViewCore core) {
        return ((TextView) core.findViewById(core.res("pay_product", 0))).getText().toString();
    }

    @Test
    public void payWithInitOpensThePayScreenForAGameOfTheTvClient() throws Exception {
        // A fee file tagged with the client package and game type 11, holding one point priced at
        // 1000 fen, which the screen shows as 10元.
        byte[] clientFile = feeFile("com.egame.tv", 11, new Object[] {2L, 1000, "9002", "钻石礼包", "diamond"});
        EgameTvPayCore.payWithInit(game, params("toolsAlias", "diamond", "payInfo", "hall", "gameName", "大厅游戏"), listener, clientFile, "12345");
        EgamePayViewCore core = startedScreen().get();
        assertEquals("钻石礼包    10元", product(core));
        assertEquals("大厅游戏", core.storage.feeInfo.appName);
    }

    @Test
    public void payForOldSdkChecksThePriceWithTheServerThenOpensThePayScreen() throws Exception {
        tvClientOnChannel("00000001");
        EgameTvPayCore.payForOldSdk(game, oldParams("8"), listener);
        EgamePayViewCore core = startedScreen().get();
        assertEquals("复活币    8元", product(core));
        assertEquals("77", server.last("query_charge_price").get("props_id"));
        assertEquals("old-1", core.serialStr);
    }

    @Test
    public void payForOldSdkRefusals() throws Exception {
        // Four refusals, in order: before the box is in the TV client environment, without a game
        // code, with a non-numeric price, and with a zero price.
        EgameTvPayCore.payForOldSdk(game, oldParams("8"), listener);
        tvClientOnChannel("00000001");
        Map<String, String> noGame = oldParams("8");
        noGame.remove("EGAME_TV_GAMECODE");
        EgameTvPayCore.payForOldSdk(game, noGame, listener);
        EgameTvPayCore.payForOldSdk(game, oldParams("eight"), listener);
        EgameTvPayCore.payForOldSdk(game, oldParams("0"), listener);
        await(() -> results.size() == 4);
        assertEquals("[failed -400, failed -101, failed -106, failed -106]", results.toString());
    }
}
