package cn.egame.terminal.sdk.pay.tv.zhejiang;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.lang.reflect.Method;

final class PayOrderConnection implements ServiceConnection {
    private String productCode;
    private ZhejiangPay pay;

    PayOrderConnection(ZhejiangPay zhejiangPay, String str) {
        this.pay = zhejiangPay;
        this.productCode = str;
    }

    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            Class cls = Class.forName("com.toltech.appstore.service.ConsumeService");
            Object invoke = Class.forName("com.toltech.appstore.service.ConsumeService$Stub").getMethod("asInterface", new Class[]{IBinder.class}).invoke(null, new Object[]{iBinder});
            Method method = cls.getMethod("prodOrder", new Class[]{String.class});
            Object invoke2 = method.invoke(invoke, new Object[]{this.productCode});
            cls = Class.forName("com.toltech.appstore.service.OrderResult");
            method = cls.getMethod("getResultCode", new Class[0]);
            Method method2 = cls.getMethod("getMessage", new Class[0]);
            String str = (String) method.invoke(invoke2, new Object[0]);
            String str2 = (String) method2.invoke(invoke2, new Object[0]);
            Logger.lazy("#zhejiang resultcode=" + str + ",msg=" + str2);
            int intValue = Integer.valueOf(str).intValue();
            if (intValue == 0) {
                Logger.lazy("#zhejiang pay success");
                this.pay.showResultDialog(intValue, "支付成功");
                return;
            }
            Logger.lazy("#zhejiang pay failed");
            this.pay.showResultDialog(Integer.valueOf(str).intValue(), str2);
        } catch (Exception e) {
            e.printStackTrace();
            this.pay.showResultDialog(-1, "服务异常");
        }
    }

    public final void onServiceDisconnected(ComponentName componentName) {
    }
}
