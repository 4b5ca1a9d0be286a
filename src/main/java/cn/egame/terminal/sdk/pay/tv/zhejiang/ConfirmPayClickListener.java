/*
 * Handles the click that moves a ZhejiangPay payment from the order dialog to the confirmation
 * dialog. It closes the order dialog and inflates the confirmation layout into a new
 * non-cancelable PayDialog stored on the ZhejiangPay. It then fills in product name and price and
 * wires the sure and cancel buttons to listeners that read that same shared ZhejiangPay state.
 */
package cn.egame.terminal.sdk.pay.tv.zhejiang;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.ui.PayDialog;

public final class ConfirmPayClickListener implements View.OnClickListener {
    private ZhejiangPay pay;

    public ConfirmPayClickListener(ZhejiangPay zhejiangPay) {
        this.pay = zhejiangPay;
    }

    public final void onClick(View view) {
        this.pay.orderDialog.dismiss();
        Context context = this.pay.context;
        View layout = LayoutInflater.from(context).inflate(PayUtils.getResourceId(context, "egame_sdk_tv_zhejiang_confirm_pay_layout", 2), null);
        // The layout and the myDialog style are looked up by name in the host app's package, so
        // both must exist there.
        this.pay.confirmDialog = new PayDialog(context, context.getResources().getIdentifier("myDialog", "style", context.getPackageName()));
        this.pay.confirmDialog.setCancelable(false);
        this.pay.confirmDialog.getWindow().setContentView(layout);
        ((TextView) layout.findViewById(PayUtils.getResourceId(context, "zjTextProductName", 0))).setText(this.pay.productName);
        ((TextView) layout.findViewById(PayUtils.getResourceId(context, "zjConfirmPayPrice", 0))).setText(this.pay.price);
        Button button = (Button) layout.findViewById(PayUtils.getResourceId(context, "zjConfirmBtnSure", 0));
        // Initial focus goes to the sure button rather than the cancel button.
        button.requestFocus();
        button.setOnClickListener(new ConfirmSureListener(this.pay));
        ((Button) layout.findViewById(PayUtils.getResourceId(context, "zjConfirmPayBtnCancel", 0))).setOnClickListener(new ConfirmCancelListener(this.pay));
        this.pay.confirmDialog.show();
        // Once the dialog is shown, its window is resized to the default display's full width and
        // height.
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams attributes = this.pay.confirmDialog.getWindow().getAttributes();
        attributes.height = defaultDisplay.getHeight();
        attributes.width = defaultDisplay.getWidth();
        this.pay.confirmDialog.getWindow().setAttributes(attributes);
    }
}
