/*
 * Adapts the network library's string listener to PayCallback. doInBackground parses the JSON
 * reply, and onSuccess hands its three-part result to the callback. onFailed reports a transport
 * error as code -1, with the exception message as the only arg. The type given to the constructor
 * picks which ext fields become args, via argKeys, and which model objects go into list:
 * OrderInfo, AuthInfo or PayMethodItem. tag and silent affect only the failure log line.
 */
package cn.egame.terminal.sdk.pay.tv.http;

import android.content.Context;

import cn.egame.terminal.net.exception.TubeException;
import cn.egame.terminal.net.listener.StringTubeListener;
import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.model.AuthInfo;
import cn.egame.terminal.sdk.pay.tv.model.OrderInfo;
import cn.egame.terminal.sdk.pay.tv.model.PayMethodItem;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求监听：把服务器的应答 {"code":0,"ext":{...}} 按请求类型转换为 (list, code, args)，在主线程交给 PayCallback。
 * 失败时 code 不为 0，args[0] 为原因。
 */
public class HttpTask implements StringTubeListener {
    /**
     * Request type codes. Only the types listed in argKeys produce args, and ORDER, PAY_METHODS
     * and the two ANHUI order types also fill list.
     */
    public static final int TOOL_PRICE = 12;
    public static final int UA = 43;
    public static final int ANHUI_MONTH_ORDER = 74;
    public static final int ANHUI_ORDER_QUERY = 76;
    public static final int ACCESS_TOKEN = 80;
    public static final int USER_INFO = 81;
    public static final int PAY_METHODS = 82;
    public static final int AIDOU_BALANCE = 83;
    public static final int ORDER = 84;
    public static final int PAY_RESULT = 85;
    public static final int VOICE_CODE = 86;
    public static final int GUANGDONG_PAY = 87;
    public static final int GUANGDONG_CHECK = 88;
    public static final int ANHUI_TIME_ORDER = 89;
    public static final int COOCAA_PAY = 90;
    public static final int TEXT = 91;
    public static final int ZHEJIANG_ORDER = 92;
    public static final int QRCODE = 93;

    private final PayCallback callback;
    private final int type;
    private final int tag;
    private final boolean silent;

    public HttpTask(Context context, PayCallback callback, int type, int tag, boolean silent) {
        this.callback = callback;
        this.type = type;
        this.tag = tag;
        this.silent = silent;
    }

    /** 各类型的应答中依次作为 args 的字段 */
    private static String[] argKeys(int type) {
        switch (type) {
            case TOOL_PRICE: return new String[] {"money"};
            case UA: return new String[] {"ua", "en_name", "terminal_id"};
            case ANHUI_ORDER_QUERY: return new String[] {"status", "msg"};
            case ACCESS_TOKEN: return new String[] {"access_token"};
            case USER_INFO: return new String[] {"id", "name", "nick_name", "phone", "password_status"};
            case PAY_METHODS: return new String[] {"header", "bind_card", "title", "hint", "extra", "alipay_auth"};
            case AIDOU_BALANCE: return new String[] {"balance"};
            case PAY_RESULT: return new String[] {"status", "msg", "time"};
            case VOICE_CODE: return new String[] {"phone", "pwd"};
            case GUANGDONG_PAY: return new String[] {"url", "qq_url", "resolution"};
            case GUANGDONG_CHECK: return new String[] {"result"};
            case COOCAA_PAY: return new String[] {"appcode", "trade_id", "product_name", "notify_url", "amount"};
            case TEXT: return new String[] {"text"};
            case ZHEJIANG_ORDER: return new String[] {"trade_code", "product_code"};
            case QRCODE: return new String[] {"qrcode"};
            // Types not listed, such as ORDER, get an empty args array on success, so their
            // callers read results from list instead.
            default: return new String[0];
        }
    }

    /** 工作线程中解析应答 */
    @Override
    public Object doInBackground(Object reply) {
        ArrayList list = new ArrayList();
        try {
            JSONObject json = new JSONObject((String) reply);
            // A missing code counts as -1, so a reply without one is treated as a failure.
            int code = json.optInt("code", -1);
            if (code != 0) {
                // A failure keeps list empty and gives one arg: the msg field, or "" when it is
                // absent.
                return new Object[] {list, code, new Object[] {json.optString("msg", "")}};
            }
            JSONObject ext = json.optJSONObject("ext");
            // A missing ext object becomes an empty one, so every arg is "" rather than null.
            if (ext == null) ext = new JSONObject();
            String[] keys = argKeys(type);
            Object[] args = new Object[keys.length];
            for (int i = 0; i < keys.length; i++) {
                // Values are read as strings by position, e.g. PAY_RESULT with ext
                // {"status":"120"} gives args {"120", "", ""}.
                args[i] = ext.optString(keys[i], "");
            }
            if (type == ANHUI_MONTH_ORDER || type == ANHUI_TIME_ORDER) {
                list.add(new AuthInfo(ext.optString("url")));
            } else if (type == ORDER) {
                list.add(new OrderInfo(ext.optString("order_id")));
            } else if (type == PAY_METHODS) {
                JSONArray methods = ext.optJSONArray("methods");
                // A missing methods array gives an empty list. An entry lacking an int type or a
                // name throws, which turns the whole reply into the -1 format error.
                for (int i = 0; methods != null && i < methods.length(); i++) {
                    JSONObject m = methods.getJSONObject(i);
                    list.add(new PayMethodItem(m.getInt("type"), m.getString("name")));
                }
            }
            return new Object[] {list, 0, args};
        } catch (Exception e) {
            Logger.erro(e);
            return new Object[] {list, -1, new Object[] {"应答格式错误"}};
        }
    }

    @Override
    public void onSuccess(Object result) {
        Object[] r = (Object[]) result;
        // The three elements built in doInBackground match onResponse's parameters in order; r[1]
        // is the boxed code.
        callback.onResponse((ArrayList) r[0], (Integer) r[1], (Object[]) r[2]);
    }

    @Override
    public void onFailed(TubeException exception) {
        // silent suppresses only this log line; the callback still runs.
        if (!silent) Logger.lazy("#request " + type + "/" + tag + " failed: " + exception.getMessage());
        // The message goes in as the single vararg, so args[0] is whatever getMessage returns,
        // possibly null.
        callback.onResponse(new ArrayList(), -1, exception.getMessage());
    }
}
