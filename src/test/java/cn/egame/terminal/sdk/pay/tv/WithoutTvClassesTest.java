/*
 * On the Coocaa channel, with the TV's pay classes absent, a pay for alias gold must show a toast
 * saying the Skyworth system is too old or this is not a Skyworth TV. It must report no result and
 * must still have sent the purchase request for prop 9001.
 */
package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Runs in its own surefire execution, without the TV box's classes of stubs/host. */
public class WithoutTvClassesTest extends PayTestBase {

    @Test
    public void onASkyworthChannelWithoutTheTvsPurchaseTheUserIsTold() throws Exception {
        tvClientOnChannel(EgamePayViewCore.COOCAA_CHANNEL);
        payScreen(params("toolsAlias", "gold"));
        await(() -> "支付失败，创维系统版本过低或非创维电视".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty());
        assertEquals("9001", server.last("coocaa/req_purchase").get("props_id"));
    }
}
