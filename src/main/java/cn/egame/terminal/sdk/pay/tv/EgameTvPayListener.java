/*
 * EgamePayViewCore reports success or failure here with its stored payParams.
 */
package cn.egame.terminal.sdk.pay.tv;

import java.util.Map;

/**
 * 游戏实现的支付结果回调
 */
public interface EgameTvPayListener {
    void paySuccess(Map params);

    void payFailed(Map params, int errorCode);

    void payCancel(Map params);
}
