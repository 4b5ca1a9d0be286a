/*
 * One process-wide instance, created on the first ShareInstance call, carries the payment state as
 * public fields that other classes read or write directly. For example, orderParams reads
 * accessToken, and the QR screens read the channel through getChannelTv. feeMaps is a private
 * string map reached only through its setter and getter.
 */
package cn.egame.terminal.sdk.pay.tv.storages;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;
import cn.egame.terminal.sdk.pay.tv.model.FeeInfo;
import cn.egame.terminal.sdk.pay.tv.model.FeePoint;
import cn.egame.terminal.sdk.pay.tv.model.UserInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次支付过程中共享的数据
 */
public final class StroageManager {
    private static StroageManager instance;
    public EgameTvPayListener listener;
    public Map payParams;
    public UserInfoBean userInfoBean;
    public String accessToken;
    public FeeInfo feeInfo;
    public byte[] feeInfoByte;
    public byte[] feeInfoByteDownLoad;
    public FeePoint feePoint;
    public String correlator;
    public int channelId;
    public String channelIdTv;
    public boolean isDownload;
    private final Map<String, String> feeMaps = new HashMap<String, String>();

    /**
     * synchronized ensures that racing first calls all get the same single instance.
     */
    public static synchronized StroageManager ShareInstance() {
        if (instance == null) {
            instance = new StroageManager();
        }
        return instance;
    }

    /** 当前盒子的渠道号，init 之前为空串 */
    public String getChannelTv(Context context) {
        return channelIdTv == null ? "" : channelIdTv;
    }

    public void setFeeMaps(String key, String value) {
        feeMaps.put(key, value);
    }

    public String getFeeMaps(String key) {
        return feeMaps.get(key);
    }
}
