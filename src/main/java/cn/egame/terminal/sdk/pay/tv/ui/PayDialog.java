/*
 * A Dialog created with a caller-chosen theme; its onCreate only calls through to Dialog and adds
 * nothing of its own.
 */
package cn.egame.terminal.sdk.pay.tv.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public final class PayDialog extends Dialog {
    public PayDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
