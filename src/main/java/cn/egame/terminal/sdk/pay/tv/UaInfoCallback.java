/*
 * Stores the device identity returned by the server. On success the UA, name and terminal id from
 * args[0] to args[2] are written to shared preferences, each with its own commit. On failure
 * EgameTvPayCore.resultCode is set to -20 and nothing is stored.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;
import android.preference.PreferenceManager;

import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class UaInfoCallback implements PayCallback {
  private Context context;

  UaInfoCallback(Context context) {
    this.context = context;
  }

  @Override
  public final void onResponse(ArrayList list, int code, Object... args) {
    if (code == 0) {
      String ua = (String) args[0];
      String enName = (String) args[1];
      String terminalId = (String) args[2];
      Logger.d("EgameTvPayCore", "ua = " + ua + " enName= " + enName + " terminalId= " + terminalId);
      // The terminal id and ENNAME go to default preferences. UA goes to the "log" file. commit
      // writes synchronously.
      PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("sdk_terminal_id", terminalId).commit();
      Logger.d("setLastUa", "ua======" + ua);
      // The UA goes to a private file named log, so anything reading it must open that file rather
      // than the default preferences.
      this.context.getSharedPreferences("log", Context.MODE_PRIVATE).edit().putString("UA", ua).commit();
      PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("ENNAME", enName).commit();
    } else {
      Logger.d("EgameTvPayCore", "获取UA信息失败");
      EgameTvPayCore.resultCode = -20;
    }
  }
}
