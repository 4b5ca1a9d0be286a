/*
 * After the network call, closes core's loading dialog. On code 0 it passes the first extra
 * argument, a String, to core as the SMS notice text; otherwise it shows a network-error toast.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.ui.ToastUtils;

import java.util.ArrayList;

final class DismissingPayCallback implements PayCallback {
	private EgamePayViewCore core;

	DismissingPayCallback(EgamePayViewCore egamePayViewCore) {
		core = egamePayViewCore;
	}

	@Override
	public void onResponse(ArrayList objects, int resultCode,
			Object... vararg) {
		// The dialog is closed before branching, so it goes away on success and on failure alike.
		core.loadingDialog.dismiss();
		if (resultCode == 0) {
			String result = (String) vararg[0];
			EgamePayViewCore.setSmsNotice(core, result);
		} else {
			ToastUtils.show(EgamePayViewCore.getActivity(core), "网络错误");
		}
	}

}
