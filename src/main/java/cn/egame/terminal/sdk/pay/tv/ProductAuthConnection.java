/*
 * Checks whether a product has already been ordered by calling the prodAuth method of a bound
 * consume service, reached entirely through reflection on classes loaded by name at run time. Once
 * bound, it reads the result code and message from the returned object, unbinds the connection
 * stored in EgameTvPayCore, and reports to the listener 0 if ordered, 1 if not, or -1 with the
 * exception message on any failure.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.lang.reflect.Method;

final class ProductAuthConnection implements ServiceConnection {
    private Context context;
    private String productCode;
    private EgameTvAuthListener listener;

    ProductAuthConnection(String productCode, Context context, EgameTvAuthListener listener) {
        this.productCode = productCode;
        this.context = context;
        this.listener = listener;
    }

    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            Class cls = Class.forName("com.toltech.appstore.service.ConsumeService");
            // asInterface on the Stub class turns the raw binder into the service proxy; it is a
            // static method, so the invoke target is null.
            Object consumeService = Class.forName("com.toltech.appstore.service.ConsumeService$Stub").getMethod("asInterface", IBinder.class).invoke(null, iBinder);
            Method method = cls.getMethod("prodAuth", String.class);
            Object orderResult = method.invoke(consumeService, this.productCode);
            cls = Class.forName("com.toltech.appstore.service.OrderResult");
            method = cls.getMethod("getResultCode");
            Method getMessage = cls.getMethod("getMessage");
            String resultCode = (String) method.invoke(orderResult);
            String message = (String) getMessage.invoke(orderResult);
            Logger.lazy("#zhejiang resultcode=" + resultCode + ",msg=" + message);
            // Unbinding happens before the listener is called, on both the normal path and the
            // exception path.
            if (EgameTvPayCore.serviceConnection != null) {
                this.context.unbindService(EgameTvPayCore.serviceConnection);
            }
            // A null result code throws here and falls into the catch block, which reports -1.
            if (resultCode.equals("0")) {
                Logger.lazy("product already buy");
                this.listener.onResult(0, "产品已订购");
                return;
            }
            Logger.lazy("product not buy");
            this.listener.onResult(1, "产品未订购:" + resultCode + ",Msg=" + message);
        } catch (Exception e) {
            e.printStackTrace();
            if (EgameTvPayCore.serviceConnection != null) {
                this.context.unbindService(EgameTvPayCore.serviceConnection);
            }
            this.listener.onResult(-1, e.getMessage());
        }
    }

    public final void onServiceDisconnected(ComponentName componentName) {
    }
}
