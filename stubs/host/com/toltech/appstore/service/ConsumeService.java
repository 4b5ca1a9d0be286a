/*
 * Stand-in for the Zhejiang IPTV box's store consume service (bound with the action
 * itv.service.consume), on the test and example class path only. Stub answers not ordered and a
 * failed order unless a test sets ordered; the last product asked for is kept for tests to read.
 */
package com.toltech.appstore.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ConsumeService extends IInterface {
    OrderResult prodAuth(String productCode);

    OrderResult prodOrder(String productCode);

    class Stub extends Binder implements ConsumeService {
        public static volatile boolean ordered;
        public static volatile String lastProduct;

        public static ConsumeService asInterface(IBinder binder) {
            return (ConsumeService) binder;
        }

        public IBinder asBinder() {
            return this;
        }

        public OrderResult prodAuth(String productCode) {
            lastProduct = productCode;
            return ordered ? new OrderResult("0", "ordered") : new OrderResult("1", "not ordered");
        }

        public OrderResult prodOrder(String productCode) {
            lastProduct = productCode;
            return ordered ? new OrderResult("0", "ok") : new OrderResult("-1", "订购失败");
        }
    }
}
