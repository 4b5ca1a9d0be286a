/*
 * Places the order once the consume service is bound, by calling its prodOrder method through
 * reflection with the product code. The string result code is parsed as an int and passed with a
 * message to ZhejiangPay.showResultDialog. The connection itself stays bound until
 * NotifySureListener unbinds it.
 */
package cn.egame.terminal.sdk.pay.tv.zhejiang;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.lang.reflect.Method;

final class PayOrderConnection implements ServiceConnection {
    private String productCode;
    private ZhejiangPay pay;

    PayOrderConnection(ZhejiangPay zhejiangPay, String productCode) {
        this.pay = zhejiangPay;
        this.productCode = productCode;
    }

    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            Class cls = Class.forName("com.toltech.appstore.service.ConsumeService");
            Object consumeService = Class.forName("com.toltech.appstore.service.ConsumeService$Stub").getMethod("asInterface", IBinder.class).invoke(null, iBinder);
            Method method = cls.getMethod("prodOrder", String.class);
            Object orderResult = method.invoke(consumeService, this.productCode);
            cls = Class.forName("com.toltech.appstore.service.OrderResult");
            method = cls.getMethod("getResultCode");
            Method getMessage = cls.getMethod("getMessage");
            String resultCode = (String) method.invoke(orderResult);
            String message = (String) getMessage.invoke(orderResult);
            Logger.lazy("#zhejiang resultcode=" + resultCode + ",msg=" + message);
            // A non-numeric or null result code throws here and is shown as -1 with the service
            // error text, the same as any reflection failure.
            int code = Integer.parseInt(resultCode);
            if (code == 0) {
                Logger.lazy("#zhejiang pay success");
                // Code 0 replaces the service message with a fixed success text; other codes show
                // the service's own message.
                this.pay.showResultDialog(code, "支付成功");
                return;
            }
            Logger.lazy("#zhejiang pay failed");
            this.pay.showResultDialog(code, message);
        } catch (Exception e) {
            e.printStackTrace();
            this.pay.showResultDialog(-1, "服务异常");
        }
    }

    public final void onServiceDisconnected(ComponentName componentName) {
    }
}
