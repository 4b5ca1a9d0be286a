/*
 * Passes the first OrderInfo of a successful order reply to onOrderCreated, and a nonzero code to
 * onOrderFailed. A success that comes with a null or empty list calls neither.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.model.OrderInfo;

import java.util.ArrayList;

final class OrderCallback implements PayCallback {
  private EgamePayViewCore core;

  OrderCallback(EgamePayViewCore core) {
    this.core = core;
  }

  @Override
  public final void onResponse(ArrayList list, int code, Object... args) {
    if (code == 0) {
      if ((list != null) && (list.size() > 0)) {
        core.onOrderCreated((OrderInfo) list.get(0));
      }
    }
     else
      core.onOrderFailed();
  }
}
