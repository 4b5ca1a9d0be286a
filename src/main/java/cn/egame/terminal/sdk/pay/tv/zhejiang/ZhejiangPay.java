/*
 * Holds the shared state of one Zhejiang TV payment, which the listener and callback classes in
 * this package read and write as the flow moves from order dialog to confirmation dialog, bound
 * consume service and result dialog. showResultDialog shows the outcome and hands it to
 * NotifySureListener. notifyCallback then reports that outcome to the server on a new thread via
 * CallbackTask. readStream is the text reader CallbackTask uses for HTTP replies.
 */
package cn.egame.terminal.sdk.pay.tv.zhejiang;

import android.content.Context;
import android.content.ServiceConnection;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.callback.PayOutcomeCallback;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.ui.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.ui.PayDialog;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ZhejiangPay {
    /**
     * Set by ConfirmPayClickListener and dismissed by ConfirmCancelListener.
     */
    PayDialog confirmDialog;
    public Context context;
    /**
     * Set by PayResultCallback when it binds the consume service, and unbound by
     * NotifySureListener.
     */
    ServiceConnection connection;
    public String orderNo;
    public PayDialog orderDialog;
    public String channelCode;
    public String price;
    public String appId;
    public String productName;
    public PayOutcomeCallback payCallback;
    PayDialog notifyDialog;
    public StroageManager storageManager;
    /**
     * Trade code taken from the order response and sent back to the server by notifyCallback.
     */
    String tradeCode;

    public ZhejiangPay(Context context) {
        this.context = context;
        this.storageManager = StroageManager.ShareInstance();
    }

    /**
     * Reads the whole stream line by line with the given charset, or utf-8 when it is null or
     * empty, and appends a newline after every line. Lines "a" then "b" yield "a\nb\n", and an
     * empty stream yields an empty string. Any read or charset error returns null.
     */
    static String readStream(InputStream inputStream, String charset) {
        String line = "";
        try {
            String encoding = charset == null || charset.equals("") ? "utf-8" : charset;
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, encoding));
            StringBuffer stringBuffer = new StringBuffer();
            while (true) {
                line = bufferedReader.readLine();
                if (line == null) {
                    return stringBuffer.toString();
                }
                stringBuffer.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static void notifyCallback(ZhejiangPay pay, String tradeCode, String result) {
        Logger.lazy("#zhejiang callback");
        String udid = PayUtils.getUdid(pay.context);
        Date date = new Date();
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
        // The signature is the MD5 of the DES-encrypted join of order number, timestamp and device
        // id, using the same timestamp that goes into the URL.
        String signSource = pay.orderNo + time + udid;
        try {
            String sign = PayUtils.md5(PayUtils.desEncrypt(signSource, "YOUR_SIGN_KEY"));
            String url = ApiUrls.getZhejiangCallbackUrl(udid, pay.orderNo, time, "10000001", sign, tradeCode, result);
            CallbackTask task = new CallbackTask(pay, url);
            // The request runs on its own thread, so the click handler that calls this does not
            // wait for up to three HTTP attempts.
            new Thread(task).start();
        } catch (Exception e) {
            Logger.lazy("#zhejiang callback exception");
            e.printStackTrace();
        }
    }

    void showResultDialog(int resultCode, String msg) {
        View layout = LayoutInflater.from(this.context).inflate(PayUtils.getResourceId(this.context, "egame_sdk_tv_zhejiang_notify_layout", 2), null);
        this.notifyDialog = new PayDialog(this.context, this.context.getResources().getIdentifier("myDialog", "style", this.context.getPackageName()));
        this.notifyDialog.setCancelable(false);
        this.notifyDialog.getWindow().setContentView(layout);
        TextView textView = (TextView) layout.findViewById(PayUtils.getResourceId(this.context, "zjNotifyResultMsg", 0));
        // Code 0 shows a success line; any other code shows a failure line followed by msg.
        if (resultCode == 0) {
            textView.setText("订购成功！");
        } else {
            textView.setText("订购失败！" + msg);
        }
        ((TextView) layout.findViewById(PayUtils.getResourceId(this.context, "zjNotifyTextProductName", 0))).setText(this.productName);
        ((TextView) layout.findViewById(PayUtils.getResourceId(this.context, "zjNotifyTextPrice", 0))).setText(this.price);
        Button button = (Button) layout.findViewById(PayUtils.getResourceId(this.context, "btnNotifySure", 0));
        button.requestFocus();
        button.setOnClickListener(new NotifySureListener(this, resultCode));
        this.notifyDialog.show();
        Display defaultDisplay = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams attributes = this.notifyDialog.getWindow().getAttributes();
        attributes.height = defaultDisplay.getHeight();
        attributes.width = defaultDisplay.getWidth();
        this.notifyDialog.getWindow().setAttributes(attributes);
    }
}
