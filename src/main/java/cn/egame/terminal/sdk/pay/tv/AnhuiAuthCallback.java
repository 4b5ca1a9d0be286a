/*
 * Handles the reply to an auth request. On success it takes the url of the first AuthInfo and
 * sends a GET to it through NetHelper, using an HttpTask tagged ANHUI_ORDER_QUERY whose result
 * goes to an AnhuiOrderQueryListener built around this callback. On any nonzero code the auth
 * listener gets -1 instead.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.http.HttpTask;
import cn.egame.terminal.sdk.pay.tv.model.AuthInfo;
import cn.egame.terminal.sdk.pay.tv.ui.NetHelper;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class AnhuiAuthCallback implements PayCallback {
  private Context context;
  final EgameTvAuthListener listener;
  final String sessionKey;

  AnhuiAuthCallback(Context context, EgameTvAuthListener listener, String sessionKey) {
    this.context = context;
    this.listener = listener;
    this.sessionKey = sessionKey;
  }

  @Override
  public final void onResponse(ArrayList infoList, int code, Object... args) {
    if (code == 0) {
      // When code is 0 the list is assumed to be non-empty, and only the url of its first entry is
      // used.
      String url = ((AuthInfo) infoList.get(0)).url;
      Logger.lazy("#anhui auth url = " + url);
      AnhuiOrderQueryListener query = new AnhuiOrderQueryListener(this);
      NetHelper.getRequest(context, url, new HttpTask(context, query, HttpTask.ANHUI_ORDER_QUERY, -1, false));
    } else {
      listener.onResult(-1, "查询失败");
    }
  }
}
