package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.model.PayMethodItem;
import cn.egame.terminal.sdk.pay.tv.ui.ApiUrls;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PayTest extends PayTestBase {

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
        assertEquals("[8, 5, 6, 1, 2, 3, 4, 7]", types(core).toString());
        assertEquals("金币礼包    6元", ((TextView) core.findViewById(core.res("pay_product", 0))).getText().toString());
        await(() -> core.balanceText.getVisibility() == View.VISIBLE);
        assertEquals("爱豆余额：100", core.balanceText.getText().toString());
        assertEquals("9001", server.last("query_supported_charge_type").get("props_id"));
        assertTrue(results.isEmpty());
    }
}
