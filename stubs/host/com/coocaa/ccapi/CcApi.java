/*
 * Stand-in for the Skyworth (Coocaa) TV's system pay, on the test and example class path only:
 * purchase answers failed (1) unless a test sets paid; the last order is kept for tests to read.
 */
package com.coocaa.ccapi;

import android.content.Context;

public class CcApi {
    public static volatile boolean paid;
    public static volatile OrderData lastOrder;

    public interface PurchaseCallBack {
        void pBack(int status, String tradeId, String message, String payType);
    }

    public CcApi(Context context) {
    }

    public void purchase(OrderData order, PurchaseCallBack callBack) {
        lastOrder = order;
        callBack.pBack(paid ? 0 : 1, order.tradeId, paid ? "success" : "not paid", "coocaa");
    }
}
