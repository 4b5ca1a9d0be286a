/*
 * Each setter writes one string into the default SharedPreferences under its own fixed key
 * (app_key, channel_id, from), committing synchronously. A later call replaces the earlier value.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 保存老版本SDK传入的应用信息
 */
public final class AppKeeper {
    public static void setAppKey(Context context, String appKey) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("app_key", appKey).commit();
    }

    public static void setChannelId(Context context, String channelId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("channel_id", channelId).commit();
    }

    public static void setFrom(Context context, String from) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("from", from).commit();
    }
}
