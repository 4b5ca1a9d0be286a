/*
 * Wrappers around android.util.Log. lazy, d and erro write only while the static IS_DEBUG_MODE
 * flag is true, and lazy and erro use the fixed tag; e always writes. String.valueOf turns a null
 * message into the text null.
 */
package cn.egame.terminal.sdk.pay.tv.utils;

import android.util.Log;

/**
 * 日志：调试模式（meta-data EGAME_SDK_DEBUG）下输出
 */
public final class Logger {
    public static boolean IS_DEBUG_MODE = false;
    private static final String TAG = "EgameTvPay";

    public static void lazy(Object msg) {
        if (IS_DEBUG_MODE) Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (IS_DEBUG_MODE) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void erro(Throwable e) {
        if (IS_DEBUG_MODE) Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
