/*
 * Receives the string result of a Guangdong pay request and either launches the payment screen or
 * reports a failure. Both callbacks can set the process-wide HTTP proxy properties and hide core's
 * loading view. A response shorter than 20 characters is matched against a list of error codes,
 * and each match gives a toast plus a failure report with that code. A longer response counts as
 * success: sdkLaunch sizes a window from the display's scaled density and the HD flag, marks core
 * as launched and passes the stored pay parameter to AppEnv.launch.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.util.DisplayMetrics;
import android.view.View;

import cn.egame.terminal.net.exception.TubeException;
import cn.egame.terminal.net.listener.StringTubeListener;
import cn.egame.terminal.sdk.pay.tv.ui.AppEnv;
import cn.egame.terminal.sdk.pay.tv.ui.ToastUtils;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

final class GuangdongPayCallback implements StringTubeListener {
	private EgamePayViewCore core;
	/**
	 * Selects the HD base size (720 by 1280) over the SD base size (530 by 640) before both are
	 * scaled by density in sdkLaunch.
	 */
	private boolean hdMode;
	/**
	 * Passed unchanged to AppEnv.launch on success. The server response itself is checked only for
	 * error codes and is never forwarded.
	 */
	private String payParam;

	GuangdongPayCallback(EgamePayViewCore egamePayViewCore, boolean hdMode,
			String payparam) {
		core = egamePayViewCore;
		this.hdMode = hdMode;
		this.payParam = payparam;
	}

	/**
	 * Passes the raw result on as a String; any non-String result throws ClassCastException here.
	 */
	public Object doInBackground(Object result) {
		return (String) result;
	}

	public void onFailed(TubeException exception) {
		// When useGuangdongProxy returns true, this sets the JVM-wide http.proxyHost and
		// http.proxyPort system properties. These then apply to later HTTP connections in the
		// process that rely on default proxy settings, not only to this request.
		if (EgamePayViewCore.useGuangdongProxy()) {
			Logger.lazy("#set proxy 183");
			System.setProperty("http.proxyHost", "203.0.113.10");
			System.setProperty("http.proxyPort", "21080");
		}
		core.loadingView.setViewVisibility(View.GONE);
		Logger.e("EgamePayViewCore",
				exception.getLocalizedMessage());
		exception.printStackTrace();
		ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，请稍后再试。");
		// No server code exists on this path, so the generic code -1 is reported.
		EgamePayViewCore.notifyPayFailed(core, -1);
	}

	public void onSuccess(Object result) {
		// A null result throws at param.length() below. The proxy setup repeats the one in
		// onFailed, so both outcomes leave the same system properties.
		String param = (String) result;
		core.loadingView.setViewVisibility(View.GONE);
		if (EgamePayViewCore.useGuangdongProxy()) {
			Logger.lazy("#set proxy 183");
			System.setProperty("http.proxyHost", "203.0.113.10");
			System.setProperty("http.proxyPort", "21080");
		}
		// A short response carries an error code
		if (param.length() < 20) {
			// The checks use contains, not equality, and run top to bottom, so the first listed
			// code found anywhere in the text decides. For example, the 14-character response
			// {"code":-2006} skips every -10xx check and matches -2006. Each branch shows its own
			// message, reports that same negative code and returns.
			if (param.contains("-1001")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，用户帐号为空。");
				EgamePayViewCore.notifyPayFailed(core, -1001);
				return;
			}
			if (param.contains("-1002")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，userToken为空。");
				EgamePayViewCore.notifyPayFailed(core, -1002);
				return;
			}

			if (param.contains("-1003")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，产品ID为空。");
				EgamePayViewCore.notifyPayFailed(core, -1003);
				return;
			}
			if (param.contains("-1004")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，产品ID不正确。");
				EgamePayViewCore.notifyPayFailed(core, -1004);
				return;
			}
			if (param.contains("-1005")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，游戏ID不正确。");
				EgamePayViewCore.notifyPayFailed(core, -1005);
				return;
			}
			if (param.contains("-1006")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，支付类型错误。");
				EgamePayViewCore.notifyPayFailed(core, -1006);
				return;
			}
			if (param.contains("-1007")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，用户不存在或状态不合法。");
				EgamePayViewCore.notifyPayFailed(core, -1007);
				return;
			}
			if (param.contains("-1008")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，道具获取失败。");
				EgamePayViewCore.notifyPayFailed(core, -1008);
				return;
			}
			if (param.contains("-1009")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，您的月消费限额已满。");
				EgamePayViewCore.notifyPayFailed(core, -1009);
				return;
			}
			if (param.contains("-1010")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，扣费发生异常。");
				EgamePayViewCore.notifyPayFailed(core, -1010);
				return;
			}
			if (param.contains("-1011")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，连接服务器发生错误，请过段时间再试！");
				EgamePayViewCore.notifyPayFailed(core, -1011);
				return;
			}
			if (param.contains("-1012")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，用户不存在或为非法用户。");
				EgamePayViewCore.notifyPayFailed(core, -1012);
				return;
			}
			if (param.contains("-1013")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，用户Token无效。");
				EgamePayViewCore.notifyPayFailed(core, -1013);
				return;
			}
			if (param.contains("-1014")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，用户Token已过期。");
				EgamePayViewCore.notifyPayFailed(core, -1014);
				return;
			}
			if (param.contains("-1015")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，交易失败，添加订单时发生错误。");
				EgamePayViewCore.notifyPayFailed(core, -1015);
				return;
			}
			if (param.contains("-1016")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，订单数据更新失败。");
				EgamePayViewCore.notifyPayFailed(core, -1016);
				return;
			}
			if (param.contains("-1017")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，无相关的日志记录。");
				EgamePayViewCore.notifyPayFailed(core, -1017);
				return;
			}
			if (param.contains("-1018")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，无相关的订购信息。");
				EgamePayViewCore.notifyPayFailed(core, -1018);
				return;
			}
			if (param.contains("-1019")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，交易异常。");
				EgamePayViewCore.notifyPayFailed(core, -1019);
				return;
			}
			if (param.contains("-1020")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，订单数据更新失败。");
				EgamePayViewCore.notifyPayFailed(core, -1020);
				return;
			}
			if (param.contains("-1021")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，电信积分不足。");
				EgamePayViewCore.notifyPayFailed(core, -1021);
				return;
			}
			if (param.contains("-1022")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，IP为空。");
				EgamePayViewCore.notifyPayFailed(core, -1022);
				return;
			}
			if (param.contains("-1023")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，端口号为空。");
				EgamePayViewCore.notifyPayFailed(core, -1023);
				return;
			}
			if (param.contains("-1024")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，返回地址为空。");
				EgamePayViewCore.notifyPayFailed(core, -1024);
				return;
			}
			if (param.contains("-1025")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，是否包月参数为空。");
				EgamePayViewCore.notifyPayFailed(core, -1025);
				return;
			}
			if (param.contains("-2001")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，您的余额不足，请及时充值。");
				EgamePayViewCore.notifyPayFailed(core, -2001);
				return;
			}
			if (param.contains("-2002")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，您已屏蔽了游戏订购功能，如需开通请拨打10000号。");
				EgamePayViewCore.notifyPayFailed(core, -2002);
				return;
			}
			if (param.contains("-2003")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，您是政企用户，无法订购。");
				EgamePayViewCore.notifyPayFailed(core, -2003);
				return;
			}
			if (param.contains("-2004")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，您的积分不足，无法订购。");
				EgamePayViewCore.notifyPayFailed(core, -2004);
				return;
			}
			if (param.contains("-2005")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，很抱歉，产品暂不支持IPTV积分订购。");
				EgamePayViewCore.notifyPayFailed(core, -2005);
				return;
			}
			if (param.contains("-2006")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，很抱歉，您已经订购过该产品了。");
				EgamePayViewCore.notifyPayFailed(core, -2006);
				return;
			}
			if (param.contains("-2007")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，很抱歉，积分订购处理失败，请返回重试。");
				EgamePayViewCore.notifyPayFailed(core, -2007);
				return;
			}
			if (param.contains("-2008")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，很抱歉，您未开通订购权限，请退出游戏到个人中心设置消费密码并开通订购权限。");
				EgamePayViewCore.notifyPayFailed(core, -2008);
				return;
			}
			if (param.contains("-9103")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，密码错误。");
				EgamePayViewCore.notifyPayFailed(core, -9103);
				return;
			}
			if (param.contains("-9999")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，系统错误。");
				EgamePayViewCore.notifyPayFailed(core, -9999);
				return;
			}
			if (param.contains("-8888")) {
				ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，其它错误。");
				EgamePayViewCore.notifyPayFailed(core, -8888);
				return;
			}
			// The response was short but held none of the listed codes, so it falls back to the
			// generic message and code -1.
			ToastUtils.show(EgamePayViewCore.getActivity(core), "广东电信支付失败，请稍后再试。");
			EgamePayViewCore.notifyPayFailed(core, -1);
			return;
		}
		// A response of 20 or more characters counts as success whatever its content, and the
		// payment screen opens with the constructor's pay parameter.
		sdkLaunch(core, payParam);
	}

	/**
	 * Computes a launch size as base size times scaled density, marks core as launched, then
	 * starts the payment screen. For example, at scaledDensity 1.5 the HD size is 720*1.5=1080 by
	 * 1280*1.5=1920, and the SD size is 795 by 960.
	 */
	private void sdkLaunch(EgamePayViewCore egamePayViewCore, String payParam) {
		DisplayMetrics metric = new DisplayMetrics();
		EgamePayViewCore.getActivity(egamePayViewCore)
				.getWindowManager().getDefaultDisplay().getMetrics(metric);
		Logger.lazy(" xdpi = " + metric.xdpi + " ydpi =" + metric.ydpi
				+ " ds = " + metric.density + " heightPixels = "
				+ metric.heightPixels + " widthPixels= " + metric.widthPixels
				+ " densityDpi = " + metric.densityDpi + " scaledDensity = "
				+ metric.scaledDensity);
		// scaledDensity, not density, is the scale used, so a user font-scale setting also changes
		// the launch size.
		float ds = metric.scaledDensity;
		float x = 0, y = 0;
		Logger.lazy("guangdong model = " + android.os.Build.MODEL);
		// On this exact model string, the reported density is replaced by 2, so HD becomes 1440 by
		// 2560 and SD becomes 1060 by 1280.
		if (android.os.Build.MODEL.equals("EC6108V8U_pub_gdydx")) {
			ds = 2;
		}
		int dsX = 0, dsY = 0;
		if (hdMode) {
			Logger.lazy("#guangdong HD");
			x = 720 * ds;
			y = 1280 * ds;
			// The int cast drops any fraction. For example, 720*1.33 gives 957.6, which becomes
			// 957.
			dsX = (int) (x);
			dsY = (int) (y);
		} else {
			Logger.lazy("#guangdong SD");
			x = 530 * ds;
			y = 640 * ds;
			dsX = (int) (x);
			dsY = (int) (y);
		}
		// Core is flagged as launched before AppEnv.launch runs, so the flag is already set even
		// if the launch call throws.
		EgamePayViewCore.setLaunched(egamePayViewCore, true);
		AppEnv.launch(EgamePayViewCore.getActivity(egamePayViewCore), payParam, dsX, dsY);
		Logger.lazy("gd = " + payParam + " ds= " + ds);
	}

}
