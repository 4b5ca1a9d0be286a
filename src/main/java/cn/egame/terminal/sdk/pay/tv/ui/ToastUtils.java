/*
 * Shows the given text in a short-duration Toast on the given context.
 */
package cn.egame.terminal.sdk.pay.tv.ui;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
