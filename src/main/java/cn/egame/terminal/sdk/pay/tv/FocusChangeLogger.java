/*
 * Focus listener that only logs each focus change; the EgamePayViewCore given to the constructor
 * is not kept.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.view.View;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

final class FocusChangeLogger implements View.OnFocusChangeListener {
  FocusChangeLogger(EgamePayViewCore core) {
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus) {
    Logger.lazy(" focange = " + view.toString() + " isFoc =" + hasFocus);
  }
}
