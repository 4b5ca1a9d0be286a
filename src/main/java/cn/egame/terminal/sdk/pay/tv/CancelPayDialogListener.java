/*
 * Handles a dialog button that abandons the payment: it dismisses the dialog, reports a cancel
 * with the stored pay params to the stored listener, then closes the screen.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class CancelPayDialogListener implements DialogInterface.OnClickListener {
  private EgamePayViewCore core;
  private Context context;

  CancelPayDialogListener(EgamePayViewCore core, Context context) {
    this.core = core;
    this.context = context;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    // The context must be an Activity, because it is cast to one before finish is called.
    core.storage.listener.payCancel(core.storage.payParams);
    ((Activity) context).finish();
  }
}
