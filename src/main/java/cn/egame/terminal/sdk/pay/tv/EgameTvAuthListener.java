package cn.egame.terminal.sdk.pay.tv;

/**
 * 包月鉴权结果：0 已订购，1 未订购，-1 查询失败
 */
public interface EgameTvAuthListener {
    void onResult(int result, String message);
}
