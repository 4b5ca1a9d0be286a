/*
 * Handles the Anhui pay response. On result code 0 it confirms the order through EgamePayViewCore
 * with the first AuthInfo in the list. Any other code shows a failure toast and reports that code
 * as a failed payment.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.model.AuthInfo;
import cn.egame.terminal.sdk.pay.tv.ui.ToastUtils;
import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;

import java.util.ArrayList;

final class AnhuiNullSafePayCallback implements PayCallback {
	private EgamePayViewCore core;

	AnhuiNullSafePayCallback(EgamePayViewCore egamePayViewCore) {
		core = egamePayViewCore;
	}

	@Override
	public void onResponse(ArrayList objects, int resultCode,
			Object... vararg) {

		if (resultCode == 0) {
			// If success arrives with a null or empty list, nothing happens: no confirm, no toast
			// and no failure report.
			if (objects != null && objects.size() > 0) {
				AuthInfo authInfo = (AuthInfo) objects.get(0);
				EgamePayViewCore.confirmAnhuiOrder(core, EgamePayViewCore.getActivity(core), authInfo);
			}
		} else {
			ToastUtils.show(EgamePayViewCore.getActivity(core), "安徽支付失败，请稍后再试。");
			EgamePayViewCore.notifyPayFailed(core, resultCode);
		}
	}

}
