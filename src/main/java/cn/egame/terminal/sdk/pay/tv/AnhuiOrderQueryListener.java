package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class AnhuiOrderQueryListener implements PayCallback {
    private AnhuiAuthCallback listener;

    AnhuiOrderQueryListener(AnhuiAuthCallback authCallback) {
        this.listener = authCallback;
    }

    @Override
    public final void onResponse(ArrayList arrayList, int i, Object... objArr) {
        if (i == 0) {
            String obj = objArr[0].toString();
            objArr[1].toString();
            if ("0".endsWith(obj)) {
                Logger.lazy("#anhui mounth already pay");
                this.listener.listener.onResult(0, this.listener.sessionKey);
                return;
            }
            this.listener.listener.onResult(1, this.listener.sessionKey);
            return;
        }
        this.listener.listener.onResult(-1, "查询失败");
    }
}
