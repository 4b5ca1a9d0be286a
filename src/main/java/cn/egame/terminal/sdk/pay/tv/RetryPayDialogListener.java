/*
 * Handles a dialog button that closes the dialog and starts the phone payment again.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.DialogInterface;

final class RetryPayDialogListener implements DialogInterface.OnClickListener {
  private EgamePayViewCore core;

  RetryPayDialogListener(EgamePayViewCore core) {
    this.core = core;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    EgamePayViewCore.startPhonePay(core);
  }
}
