/*
 * Turns a successful order response into a purchase on a TV-side payment library reached only
 * through reflection. It fills an OrderData object from the pay arguments and builds a CcApi on
 * core's activity. It then calls purchase with a dynamic proxy whose calls go to
 * PayBackInvocationHandler. Any reflective or parsing failure ends in a toast and a log instead of
 * a crash.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.ui.ToastUtils;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

final class ChuangweiPayHandler implements PayCallback {
	private EgamePayViewCore core;

	ChuangweiPayHandler(EgamePayViewCore egamePayViewCore) {
		core = egamePayViewCore;
	}

	@Override
	public void onResponse(ArrayList results, int resultCode,
			Object... payArgs) {
		if (resultCode == 0) {
			try {
				// Classes and methods are looked up by name, so this compiles without the library.
				// On a device without it, the lookup throws and the catch below handles it.
				Class<?> orderData = Class.forName("com.coocaa.ccapi.OrderData");
				Object orderObject = orderData.newInstance();
				Method setAppCode = orderData.getMethod("setappcode", String.class);
				Method setProductName = orderData.getMethod("setProductName", String.class);
				Method setProductType = orderData.getMethod("setProductType", String.class);
				Method setSpecialType = orderData.getMethod("setSpecialType", String.class);
				Method setTradeId = orderData.getMethod("setTradeId", String.class);
				Method setAmount = orderData.getMethod("setamount", Double.TYPE);
				// The fixed positions are: 0 app code, 1 trade id, 2 product name, 3 notify URL, 4
				// amount as a decimal string. Fewer than five arguments throws
				// ArrayIndexOutOfBoundsException, which the catch handles.
				String appcode = (String) payArgs[0];
				String productName = (String) payArgs[2];
				String tradeId = (String) payArgs[1];
				String url = (String) payArgs[3];
				String amount = (String) payArgs[4];
				setAppCode.invoke(orderObject,appcode);
				setProductName.invoke(orderObject,productName);
				setProductType.invoke(orderObject,"虚拟");
				setSpecialType.invoke(orderObject,"{\"notify_url\":\""+url+"\"}");
				setTradeId.invoke(orderObject,tradeId);
				// Double.valueOf parses the amount text, for example "1.50" becomes 1.5. A
				// non-numeric string throws NumberFormatException into the catch.
				setAmount.invoke(orderObject,Double.valueOf(amount));
				Class<?> callbackClass = Class.forName("com.coocaa.ccapi.CcApi$PurchaseCallBack");
				Class<?> ccApi = Class.forName("com.coocaa.ccapi.CcApi");
				Constructor ccApiConstructor = ccApi.getConstructor(Context.class);
				Object ccApiObject = ccApiConstructor.newInstance(EgamePayViewCore.getActivity(core));
				Method purchase = ccApi.getMethod("purchase", orderData, callbackClass);
				InvocationHandler handler = new PayBackInvocationHandler(core);
				Class<?> [] intf = { callbackClass} ;
				// The proxy implements the library's callback interface, so the library's purchase
				// result arrives at PayBackInvocationHandler's invoke with core attached.
				Object callback = Proxy.newProxyInstance(callbackClass.getClassLoader(), intf ,handler);
				purchase.invoke(ccApiObject ,orderObject,callback);
			} catch (Exception e) {
				// No failure is reported to core on this path; the user sees only the toast.
				ToastUtils.show(EgamePayViewCore.getActivity(core), "支付失败，创维系统版本过低或非创维电视");
				Logger.lazy("非创维电视或找不到相应的支付模块");
				Logger.erro(e);
			}
		} else {
			// A non-zero code is only shown and logged here, without notifying core of a failed
			// payment.
			ToastUtils.show(EgamePayViewCore.getActivity(core), "请求支付失败，请稍后重试");
			Logger.lazy("请求创维支付失败" + resultCode);
		}
	}

}
