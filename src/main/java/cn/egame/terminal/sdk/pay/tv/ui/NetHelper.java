/*
 * Sends GET and POST requests through FastTube after rewriting the URL's host for the active
 * environment and adding a req_log header built from ApiUrls.getLogParams. Two static flags choose
 * the environment. enableTestServer and enableAnhuiProxy switch them on, and nothing in this class
 * switches them off, so they apply to every later request. When both are set the test server wins;
 * with neither set, URLs pass through unchanged.
 */
package cn.egame.terminal.sdk.pay.tv.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.egame.terminal.net.FastTube;
import cn.egame.terminal.net.core.TubeOptions;
import cn.egame.terminal.sdk.pay.tv.http.HttpTask;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 网络请求帮助类，用于拼接 req_log
 */
public final class NetHelper {
    private static boolean useTestServer = false;
    private static boolean useAnhuiProxy = false;

    /**
     * 按当前环境（测试服或安徽代理）替换请求地址的主机部分
     */
    public static String rewriteUrl(Context context, String originUrl) {
        String handledUrl = "";
        // TextUtils.isEmpty also accepts null, so a null or empty URL yields an empty string
        // rather than an exception.
        if (!TextUtils.isEmpty(originUrl)) {
            if (useTestServer) {
                handledUrl = originUrl;
                // Only the first matching prefix is rewritten; a URL with any other host falls
                // through and is returned as is.
                if (handledUrl.startsWith("http://open.store.example")) {
                    handledUrl = handledUrl.replace("http://open.store.example", "http://203.0.113.10:1880");

                } else if (handledUrl.startsWith("http://cdn.store.example")) {
                    handledUrl = handledUrl.replace("http://cdn.store.example", "http://203.0.113.10:1700");

                } else if (handledUrl.startsWith("https://open.store.example")) {
                    handledUrl = handledUrl.replace("https://open.store.example", "https://203.0.113.10:1843");
                }
            } else if (useAnhuiProxy) {
                Logger.lazy("#anhui handle url");
                handledUrl = originUrl;
                if (handledUrl.startsWith("http://open.store.example")) {
                    // The proxy host is read from preferences on every call, and the given address
                    // is the fallback when nothing is saved.
                    handledUrl = handledUrl.replace("http://open.store.example", getAnhuiProxyIp(context, "http://203.0.113.20:80"));

                } else if (handledUrl.startsWith("http://cdn.store.example")) {
                    handledUrl = handledUrl.replace("http://cdn.store.example", getAnhuiProxyIp(context, "http://203.0.113.20:80"));

                } else if (handledUrl.startsWith("https://open.store.example")) {
                    handledUrl = handledUrl.replace("https://open.store.example", getAnhuiProxyIp(context, "https://203.0.113.20:80"));
                }
            } else {
                handledUrl = originUrl;
            }
        } else {
            handledUrl = "";
        }
        return handledUrl;
    }

    private static Map buildHeaders(Context context) {
        Map headers = null;
        try {
            headers = new HashMap();
            // If getLogParams throws, the error is logged and the still-empty map is returned, so
            // the request goes out without req_log.
            String req_log = ApiUrls.getLogParams(context);
            headers.put("req_log", req_log);
        } catch (Exception e) {
            Logger.erro(e);
        }
        return headers;
    }

    /**
     * 启用测试服测试
     */
    public static void enableTestServer() {
        useTestServer = true;
    }

    /***
     * 定义GET请求
     */
    public static void getRequest(Context context, String url, HttpTask task) {
        // The connection timeout is 8000 ms with two reconnection attempts; the POST options below
        // set neither.
        TubeOptions tubeOptions = new TubeOptions.Builder().setConnectionTimeOut(8000)
                .setReconnectionTimes(2).setHostKey("8888001").setHeaders(buildHeaders(context)).create();

        // rewriteUrl is evaluated again for the request itself; it gives the same string as long
        // as the flags do not change in between.
        Logger.lazy("#handleUrl = " + rewriteUrl(context, url));
        FastTube.getInstance().getString(rewriteUrl(context, url), tubeOptions, task);
    }

    /**
     * 定义POST请求
     */
    public static void postRequest(Context context, String url, HttpTask task, List params) {
        // Every element of params must be a NameValuePair, or the cast throws before any request
        // is sent; a null list also throws here.
        for (int i = 0; i < params.size(); i++) {
            Logger.d("LAZY", ((NameValuePair) params.get(i)).getName() + ":" + ((NameValuePair) params.get(i)).getValue());
        }

        TubeOptions tubeOptions = new TubeOptions.Builder().setPostEntity(params).setHostKey("8888001")
                .setHeaders(buildHeaders(context)).create();
        FastTube.getInstance().post(rewriteUrl(context, url), tubeOptions, task);
    }

    /**
     * 获取安徽之前填写的代理ip
     */
    private static String getAnhuiProxyIp(Context context, String originUrl) {
        String host = PreferenceManager.getDefaultSharedPreferences(context).getString("anhui_proxy_ip", originUrl);
        if (!host.startsWith("http")) {
            if (originUrl.startsWith("http://")) {
                host = "http://" + host;
            } else if (originUrl.startsWith("https://")) {
                host = "https://" + host;
            }
        }
        return host;
    }

    /**
     * 启用安徽代理
     */
    public static void enableAnhuiProxy() {
        useAnhuiProxy = true;
    }
}
