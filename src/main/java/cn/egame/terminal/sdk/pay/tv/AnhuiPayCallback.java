/*
 * Handles the Anhui pay response. On code 0 it confirms the order with the first AuthInfo in the
 * list; otherwise it shows a failure toast and reports the code as a failed payment.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.model.AuthInfo;
import cn.egame.terminal.sdk.pay.tv.ui.ToastUtils;
import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;

import java.util.ArrayList;

final class AnhuiPayCallback implements PayCallback {
	private EgamePayViewCore core;

	AnhuiPayCallback(EgamePayViewCore egamePayViewCore) {
		core = egamePayViewCore;
	}

	@Override
	public void onResponse(ArrayList objects, int resultCode,
			Object... vararg) {
		if (resultCode == 0) {
			// This needs a non-empty list on success, because a null or empty list throws here.
			AuthInfo authInfo = (AuthInfo) objects.get(0);
			EgamePayViewCore.confirmAnhuiOrder(core, EgamePayViewCore.getActivity(core), authInfo);
		} else {
			ToastUtils.show(EgamePayViewCore.getActivity(core), "安徽支付失败，请稍后再试。");
			EgamePayViewCore.notifyPayFailed(core, resultCode);
		}
	}

}
