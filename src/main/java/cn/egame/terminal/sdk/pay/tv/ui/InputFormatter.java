/*
 * Attaches a SpaceTextWatcher that spaces digits in an EditText; PHONE_FORMAT and CARD_FORMAT
 * choose the grouping.
 */
package cn.egame.terminal.sdk.pay.tv.ui;

import android.widget.EditText;

public final class InputFormatter {
    public static int PHONE_FORMAT = 1;
    public static int CARD_FORMAT = 2;

    public static void attach(EditText et, int format) {
        et.addTextChangedListener(new SpaceTextWatcher(et, format));
    }
}
