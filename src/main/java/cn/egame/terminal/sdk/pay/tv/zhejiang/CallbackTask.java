/*
 * Sends a payment result notification to a callback URL over HTTP GET on a background thread
 * started by ZhejiangPay.notifyCallback. The constructor rewrites the URL through NetHelper, and
 * run repeats the request until the server's JSON reply confirms it.
 */
package cn.egame.terminal.sdk.pay.tv.zhejiang;

import android.text.TextUtils;

import cn.egame.terminal.sdk.pay.tv.ui.NetHelper;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

final class CallbackTask implements Runnable {
    /**
     * Stays null when the rewritten URL is malformed, in which case run does nothing.
     */
    private URL url;

    public CallbackTask(ZhejiangPay zhejiangPay, String callbackUrl) {
        try {
            this.url = new URL(NetHelper.rewriteUrl(zhejiangPay.context, callbackUrl));
            Logger.lazy("#callbac url =" + this.url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public final void run() {
        if (this.url != null) {
            // up to three attempts until the server confirms the notification
            for (int i = 1; i <= 3; i++) {
                InputStream inputStream = null;
                HttpURLConnection httpURLConnection = null;
                try {
                    httpURLConnection = (HttpURLConnection) this.url.openConnection();
                    Logger.lazy("#egame callback at time:" + i);
                    if (httpURLConnection != null) {
                        // Each attempt waits at most ten seconds to connect and ten seconds to
                        // read; attempts follow one another with no pause between them.
                        httpURLConnection.setConnectTimeout(10000);
                        httpURLConnection.setReadTimeout(10000);
                        httpURLConnection.setRequestMethod("GET");
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.connect();
                        inputStream = httpURLConnection.getInputStream();
                        Logger.lazy("#http resp code =" + httpURLConnection.getResponseCode());
                        // A status other than 200, an empty body, a code other than 0 or a
                        // notify_result other than success all fall through to the next attempt.
                        if (httpURLConnection.getResponseCode() == 200) {
                            String response = ZhejiangPay.readStream(inputStream, null);
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject json = new JSONObject(response);
                                if (json.optInt("code", -1) == 0) {
                                    // optJSONObject returns null when ext is missing, so that case
                                    // throws here and is caught, which also moves on to the next
                                    // attempt.
                                    if (json.optJSONObject("ext").optString("notify_result", "").equals("success")) {
                                        Logger.lazy("#egame callback success");
                                        return;
                                    }
                                    Logger.lazy("#egame callback err");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.lazy("http exception:");
                    e.printStackTrace();
                } finally {
                    // Stream and connection are released after every attempt, including the
                    // successful one that returns from inside the try block.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    } catch (Exception e2) {
                    }
                }
            }
        }
    }
}
