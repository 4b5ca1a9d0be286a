/*
 * Clears the core's methodListView selection by setting position -1 whenever the watched view
 * gains focus; losing focus does nothing.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.view.View;

final class FocusClearListener implements android.view.View.OnFocusChangeListener {

    private EgamePayViewCore core;

    FocusClearListener(EgamePayViewCore core) {
        this.core = core;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus){
            core.methodListView.setSelection(-1);
        }
    }


}
