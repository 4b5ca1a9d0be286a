package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.model.OrderInfo;

import java.util.ArrayList;

/**
 * Only the first OrderInfo is used.
 */
final class OrderCallback implements PayCallback {
  private EgamePayViewCore core;

  OrderCallback(EgamePayViewCore core) {
    this.core = core;
  }

  @Override
  public final void onResponse(ArrayList paramArrayList, int code, Object... args) {
    if (code == 0) {
      // A success with a null or empty list does nothing, and reports neither created nor failed.
      if ((paramArrayList != null) && (paramArrayList.size() > 0)) {
        OrderInfo o = (OrderInfo)paramArrayList.get(0);
        core.onOrderCreated(o);
      }
    }
     else
      core.onOrderFailed();
  }
}
