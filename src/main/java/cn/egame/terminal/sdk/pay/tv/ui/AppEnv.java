/*
 * Static environment helpers. They detect the TV game hall client by looking up its package, open
 * an operator's payment page through a VIEW intent, write debug-only event logs through Logger,
 * read the page source from the default shared preferences, and format one key=value; entry for a
 * log header. The only state is the public envType string, which any caller can set and read.
 */
package cn.egame.terminal.sdk.pay.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

/**
 * 运行环境：服务器环境（meta-data EGAME_SDK_ENV）、是否在电视游戏大厅环境中、页面来源与日志
 */
public final class AppEnv {
    /** 电视游戏大厅（客户端）的包名 */
    public static final String TV_CLIENT_PACKAGE = "com.egame.tv";

    /**
     * Global and mutable: PayTest sets it to release and then puts it back to empty in a finally
     * block, so later code sees the default.
     */
    public static String envType = "";

    /** 盒子上装有电视游戏大厅时为大厅环境 */
    public static boolean isTvClient(Context context) {
        // With flags 0, getPackageInfo throws NameNotFoundException when the package is not
        // installed, and that exception is the only way this method returns false.
        try {
            context.getPackageManager().getPackageInfo(TV_CLIENT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 打开运营商的支付页面 */
    public static void launch(Activity activity, String payParam, int width, int height) {
        // The URI's scheme decides which activity handles the page, and the width and height
        // travel as extras; startActivity throws ActivityNotFoundException when nothing handles
        // the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payParam));
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        activity.startActivity(intent);
    }

    public static void logEvent(Context context, String event, String source, String page) {
        Logger.lazy("#event " + event + " source=" + source + " page=" + page);
    }

    public static String getPageSource(Context context) {
        // Returns game when no from value has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("from", "game");
    }

    /** req_log 头中的一项 */
    public static String logParam(String key, String value) {
        // For example, logParam("a", "1") gives a=1;, and entries are joined by simple
        // concatenation.
        return key + "=" + value + ";";
    }
}
