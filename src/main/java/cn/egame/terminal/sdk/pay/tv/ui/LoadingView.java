/*
 * A ProgressBar used as the pay screens' loading indicator, built from XML through the
 * two-argument constructor; setViewVisibility only forwards to setVisibility.
 */
package cn.egame.terminal.sdk.pay.tv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 支付界面的加载提示
 */
public final class LoadingView extends ProgressBar {
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }
}
