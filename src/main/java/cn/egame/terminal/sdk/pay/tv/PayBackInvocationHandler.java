/*
 * Handles calls on a dynamic proxy that receives a payment result through a method named pBack.
 * Calls to any other method are ignored, and every call returns null.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.ui.ToastUtils;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class PayBackInvocationHandler implements InvocationHandler {
  private EgamePayViewCore core;

  PayBackInvocationHandler(EgamePayViewCore core) {
    this.core = core;
  }

  @Override
  public final Object invoke(Object proxy, Method method, Object[] args) {
    // As the log labels them, args[0] is the status, args[1] the order number, args[2] the message
    // and args[3] the pay method. Status 0 means success and 1 means failure; any other value also
    // shows a toast with the message.
    if (method.getName().equals("pBack")) {
      String result;
      if (((Integer)args[0]).intValue() == 0) {
        result = "成功";
        EgamePayViewCore.paySucceeded(core);
      } else if (((Integer)args[0]).intValue() == 1) {
        result = "失败";
        EgamePayViewCore.notifyPayFailed(core, (Integer)args[0]);
      } else {
        result = "异常";
        ToastUtils.show(EgamePayViewCore.getActivity(core), "支付异常"+args[2]);
        EgamePayViewCore.notifyPayFailed(core, (Integer)args[0]);
      }
      Logger.lazy("支付：" + result
              + "\n订单号：" + args[1]
              + "\n返回信息：" + args[2]
              + "\n支付方式：" + args[3]);
    }
    return null;
  }
}
