/*
 * Turns the result of an order query into a call on the listener held by the given
 * AnhuiAuthCallback, passing its session key on the success paths and a failure text otherwise.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class AnhuiOrderQueryListener implements PayCallback {
    private AnhuiAuthCallback authCallback;

    AnhuiOrderQueryListener(AnhuiAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public final void onResponse(ArrayList list, int code, Object... args) {
        // A nonzero code reports -1 with the query-failed text; code 0 reads args[0] as the order
        // status and picks result 0 or 1 from it.
        if (code == 0) {
            String status = args[0].toString();
            args[1].toString();
            if ("0".endsWith(status)) {
                Logger.lazy("#anhui mounth already pay");
                this.authCallback.listener.onResult(0, this.authCallback.sessionKey);
                return;
            }
            this.authCallback.listener.onResult(1, this.authCallback.sessionKey);
            return;
        }
        this.authCallback.listener.onResult(-1, "查询失败");
    }
}
