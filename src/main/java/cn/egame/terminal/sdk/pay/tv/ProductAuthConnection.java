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

    ProductAuthConnection(String str, Context context, EgameTvAuthListener egameTvAuthListener) {
        this.productCode = str;
        this.context = context;
        this.listener = egameTvAuthListener;
    }

    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            Class cls = Class.forName("com.toltech.appstore.service.ConsumeService");
            Object invoke = Class.forName("com.toltech.appstore.service.ConsumeService$Stub").getMethod("asInterface", new Class[]{IBinder.class}).invoke(null, new Object[]{iBinder});
            Method method = cls.getMethod("prodAuth", new Class[]{String.class});
            Object invoke2 = method.invoke(invoke, new Object[]{this.productCode});
            cls = Class.forName("com.toltech.appstore.service.OrderResult");
            method = cls.getMethod("getResultCode", new Class[0]);
            Method method2 = cls.getMethod("getMessage", new Class[0]);
            String str = (String) method.invoke(invoke2, new Object[0]);
            String str2 = (String) method2.invoke(invoke2, new Object[0]);
            Logger.lazy("#zhejiang resultcode=" + str + ",msg=" + str2);
            if (EgameTvPayCore.serviceConnection != null) {
                this.context.unbindService(EgameTvPayCore.serviceConnection);
            }
            if (str.equals("0")) {
                Logger.lazy("product already buy");
                this.listener.onResult(0, "产品已订购");
                return;
            }
            Logger.lazy("product not buy");
            this.listener.onResult(1, "产品未订购:" + str + ",Msg=" + str2);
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
