/*
 * onCreate copies the fee point, serial and token out of the shared StroageManager, then picks a
 * flow by channel. Guangdong, Anhui and Zhejiang need a stored user id or account, Coocaa goes
 * straight to its own order, and every other channel asks the server for charge types to fill the
 * method list. Requests go out through NetHelper with HttpTask callbacks, and those callbacks
 * re-enter the static helpers here. paySucceeded and notifyPayFailed tell storage.listener and
 * close the screen. Card and Alipay sub-pages report back through onActivityResult.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.egame.terminal.net.FastTube;
import cn.egame.terminal.net.core.TubeOptions;
import cn.egame.terminal.sdk.pay.tv.activity.BasePayActivity;
import cn.egame.terminal.sdk.pay.tv.activity.alipay.AlipayMainActivity;
import cn.egame.terminal.sdk.pay.tv.activity.easybaby.EasyBabyInputInfoActivity;
import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.callback.PayOutcomeCallback;
import cn.egame.terminal.sdk.pay.tv.http.HttpTask;
import cn.egame.terminal.sdk.pay.tv.model.AuthInfo;
import cn.egame.terminal.sdk.pay.tv.model.OrderInfo;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.ui.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.ui.CountdownTimer;
import cn.egame.terminal.sdk.pay.tv.ui.InputFormatter;
import cn.egame.terminal.sdk.pay.tv.ui.LoadingView;
import cn.egame.terminal.sdk.pay.tv.ui.NetHelper;
import cn.egame.terminal.sdk.pay.tv.ui.PayDialog;
import cn.egame.terminal.sdk.pay.tv.ui.ToastUtils;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.zhejiang.ConfirmPayClickListener;
import cn.egame.terminal.sdk.pay.tv.zhejiang.OrderCancelListener;
import cn.egame.terminal.sdk.pay.tv.zhejiang.ZhejiangPay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 支付界面：按渠道走运营商支付（广东、安徽、浙江、创维），否则列出服务器提供且本客户端支持的支付方式。
 * 结果通过游戏的 EgameTvPayListener 返回。
 */
public class EgamePayViewCore extends Activity {
    /**
     * Passed as the from argument in the SMS, phone, Alipay-cancel, Guangdong, Anhui and Coocaa
     * requests.
     */
    static final String FROMER = "10000001";
    /** 创维（酷开）电视的渠道号 */
    static final String COOCAA_CHANNEL = "00000066";
    /** 广东支付页是否经代理访问；代理为固定地址，保持关闭 */
    private static boolean useGuangdongProxy = false;
    /**
     * The operator pay page that loadPayUrl fetches. Because it is static, one value is shared by
     * every instance of this screen.
     */
    static String payUrl;

    StroageManager storage;
    LoadingView loadingView;
    ProgressDialog loadingDialog;
    TextView balanceText;
    View payLayout;
    View contentLayout;
    View bottomBar;
    ListView methodListView;
    View defaultFocusView;
    PayMethodAdapter methodAdapter;
    /**
     * Shared by reference with methodAdapter, so whatever fills this list is what the list view
     * shows. Its size also decides exitOnFailure in startSmsPay.
     */
    ArrayList payMethods = new ArrayList();
    /**
     * Method type ids this client can handle. Wrapping them in an ArrayList makes the list
     * growable, unlike the fixed-size Arrays.asList view.
     */
    ArrayList supportedMethodIds = new ArrayList(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8));
    String payMethodsHeader;
    String bindCardInfo;
    String adapterHint;
    String payMethodsExtra;
    String alipayAuthInfo;
    boolean innerPaySelected;
    boolean externalPaySelected;
    boolean exitOnFailure;
    boolean hasPayUrl;
    /**
     * Handle of the repeating Guangdong check started in onResume. GuangdongCheckCallback cancels
     * it and clears it through setPayTask once a check returns success.
     */
    Future payTask;
    /**
     * Null until the first SMS order returns. Once it is set, requestSmsCode switches to the
     * resend URL and submitCode signs with it.
     */
    String verifySession;
    String userToken;
    String userId;
    String gameId;
    String toolId;
    String price;
    String cpCode;
    String serialStr;
    private boolean paying;
    private boolean retrying;
    private boolean launched;
    /**
     * Set by the first call of paySucceeded or notifyPayFailed, so the game's listener hears at
     * most one outcome from them.
     */
    private boolean finished;
    /**
     * Counts SMS confirm attempts: the first submit sees 0, and later submits see more.
     */
    private int confirmCount;
    private TextView smsNotice;
    private Button smsCodeButton;
    private final CountdownTimer countdown = new CountdownTimer();
    private ScheduledExecutorService checker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storage = StroageManager.ShareInstance();
        // Layouts and views are resolved by name through res, with type 2 for the layout and 0 for
        // view ids throughout this class.
        setContentView(res("egame_sdk_tv_pay_layout", 2));
        loadingView = (LoadingView) findViewById(res("pay_loading", 0));
        balanceText = (TextView) findViewById(res("pay_balance", 0));
        payLayout = findViewById(res("pay_layout", 0));
        contentLayout = findViewById(res("pay_content", 0));
        bottomBar = findViewById(res("pay_bottom_bar", 0));
        methodListView = (ListView) findViewById(res("pay_method_list", 0));
        defaultFocusView = methodListView;
        methodAdapter = new PayMethodAdapter(payMethods);
        methodListView.setAdapter(methodAdapter);
        methodListView.setOnItemClickListener(new PayMethodClickListener(this));
        methodListView.setOnFocusChangeListener(new FocusChangeLogger(this));
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("请稍候...");

        View bindPay = findViewById(res("yeepay_bind_pay", 0));
        bindPay.setOnFocusChangeListener(new FocusClearListener(this));
        bindPay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                payWithBoundCard();
            }
        });
        View cancelAuth = findViewById(res("cancle_alipay_auth", 0));
        cancelAuth.setOnFocusChangeListener(new FocusClearListener(this));
        cancelAuth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelAlipayAuth();
            }
        });

        // These reads need storage.feeInfo and storage.feePoint to be set before the screen opens.
        // A null one fails here with a NullPointerException.
        gameId = String.valueOf(storage.feeInfo.appId);
        toolId = String.valueOf(storage.feePoint.toolsFlag);
        price = String.valueOf(storage.feePoint.toolsMoney);
        cpCode = storage.feeInfo.cpCode;
        serialStr = storage.correlator;
        userToken = storage.accessToken;
        // A missing userId becomes the empty string, which is then sent as is in the URLs below.
        userId = PreferenceManager.getDefaultSharedPreferences(this).getString("userId", "");
        ((TextView) findViewById(res("pay_product", 0))).setText(storage.feePoint.toolsName + "    " + price + "元");

        String channel = storage.getChannelTv(this);
        Object zhejiangUid = storage.payParams.get(EgameTvPayCore.PAY_PARAMS_KEY_ZHEJIANG_ACCOUNT);
        // Each operator flow needs both its channel code and its stored user id. A Guangdong or
        // Anhui channel without the id falls through to the later checks and, not being the Coocaa
        // code, to the normal method list. For example, channel 00000010 with an empty
        // anhui_user_id ends up requesting charge types.
        if (("00000023".equals(channel) || "00000100".equals(channel)) && !TextUtils.isEmpty(storage.getFeeMaps("guangdong_user_id"))) {
            startGuangdongPay();
        } else if ("00000010".equals(channel) && !TextUtils.isEmpty(storage.getFeeMaps("anhui_user_id"))) {
            startAnhuiPay();
        } else if ("00000056".equals(channel) && zhejiangUid != null && !"".equals(zhejiangUid)) {
            startZhejiangPay((String) zhejiangUid);
        } else if (COOCAA_CHANNEL.equals(channel)) {
            startCoocaaPay();
        } else {
            loadingView.setViewVisibility(View.VISIBLE);
            // The charge-type request posts only the order fields from params(), and
            // PayMethodsCallback handles the reply.
            NetHelper.postRequest(this, ApiUrls.getSupportedChargeTypeUrl(), new HttpTask(this, new PayMethodsCallback(this), HttpTask.PAY_METHODS, 0, false), params());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 用户从运营商支付页返回后，定时查询广东支付结果
        if (paying && launched) {
            launched = false;
            checker = Executors.newSingleThreadScheduledExecutor();
            payTask = checker.scheduleWithFixedDelay(new Runnable() {
                int count;

                public void run() {
                    if (count++ < 100) requestGuangdongCheck();
                }
            }, 0, 3, TimeUnit.SECONDS);
        }
    }

    @Override
    protected void onDestroy() {
        // shutdownNow stops further scheduled checks and interrupts a check that is running.
        if (checker != null) checker.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. The confirm button hands off to
        // CancelPayDialogListener, and the other button has a null listener, so it only dismisses
        // the dialog.
        new AlertDialog.Builder(this).setMessage("确定放弃本次支付吗？")
                .setPositiveButton("确定", new CancelPayDialogListener(this, this))
                .setNegativeButton("继续支付", null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.lazy("#sub pay " + requestCode + " result " + resultCode);
        // Any sub-page returning RESULT_OK counts as success, whatever its request code. Other
        // results report failure only when the data carries a code extra. For example, a card page
        // closed without data leaves this screen open with nothing reported.
        if (resultCode == RESULT_OK) {
            paySucceeded(this);
        } else if (data != null && data.hasExtra("code")) {
            notifyPayFailed(this, data.getIntExtra("code", -1));
        }
    }

    int res(String name, int type) {
        return PayUtils.getResourceId(this, name, type);
    }

    /**
     * Builds the order fields shared by the POST requests, with any extra strings appended, as in
     * payWithBoundCard's bind_card pair.
     */
    List params(String... extra) {
        return BasePayActivity.orderParams(this, gameId, toolId, price, cpCode, serialStr, extra);
    }

    /**
     * After the toast, reports code -1, which also closes the screen through notifyPayFailed.
     */
    void onPayMethodsFailed() {
        ToastUtils.show(this, "获取支付方式失败，请稍后再试。");
        notifyPayFailed(this, -1);
    }

    static Activity getActivity(EgamePayViewCore core) {
        return core;
    }

    /**
     * The finished check makes the first outcome win. A success arriving after a failure, or a
     * second success, is dropped, and finish is not called again.
     */
    static void paySucceeded(EgamePayViewCore core) {
        if (core.finished) return;
        core.finished = true;
        core.storage.listener.paySuccess(core.storage.payParams);
        core.finish();
    }

    /**
     * Uses the same guard as paySucceeded, so success and failure share one flag.
     */
    static void notifyPayFailed(EgamePayViewCore core, int code) {
        if (core.finished) return;
        core.finished = true;
        core.storage.listener.payFailed(core.storage.payParams, code);
        core.finish();
    }

    static void setRetrying(EgamePayViewCore core, boolean retrying) {
        core.retrying = retrying;
    }

    static void setPaying(EgamePayViewCore core, boolean paying) {
        core.paying = paying;
    }

    static void setPayTask(EgamePayViewCore core, Future task) {
        core.payTask = task;
    }

    static boolean useGuangdongProxy() {
        return useGuangdongProxy;
    }

    /** 已打开运营商支付页 */
    static void setLaunched(EgamePayViewCore core, boolean launched) {
        core.launched = launched;
    }

    /** 短信支付的提示文字 */
    static void setSmsNotice(EgamePayViewCore core, String text) {
        // smsNotice exists only after startSmsPay has inflated the SMS dialog, so earlier calls do
        // nothing.
        if (core.smsNotice != null) core.smsNotice.setText(text);
    }

    static void queryAidouBalance(EgamePayViewCore core, int userId) {
        // The user id travels as the HttpTask argument rather than in the posted params, and
        // BalanceCallback gets the reply.
        NetHelper.postRequest(core, ApiUrls.getAidouBalanceUrl(), new HttpTask(core, new BalanceCallback(core), HttpTask.AIDOU_BALANCE, userId, true), core.params());
    }

    // ---------------- 短信支付 ----------------

    static void startSmsPay(final EgamePayViewCore core) {
        View view = LayoutInflater.from(core).inflate(core.res("egame_sdk_tv_sms_layout", 2), null);
        // The dialog style is looked up by name, and a missing myDialog style yields id 0.
        final PayDialog dialog = new PayDialog(core, core.getResources().getIdentifier("myDialog", "style", core.getPackageName()));
        dialog.setContentView(view);
        final EditText phone = (EditText) view.findViewById(core.res("sms_phone", 0));
        final EditText code = (EditText) view.findViewById(core.res("sms_code", 0));
        InputFormatter.attach(phone, InputFormatter.PHONE_FORMAT);
        if (core.storage.userInfoBean != null && !TextUtils.isEmpty(core.storage.userInfoBean.getPhone())) {
            phone.setText(core.storage.userInfoBean.getPhone());
        }
        // Keeping these two views lets setSmsNotice update the notice text and lets onOrderCreated
        // start the countdown on the code button.
        core.smsNotice = (TextView) view.findViewById(core.res("sms_notice", 0));
        core.smsCodeButton = (Button) view.findViewById(core.res("sms_get_code", 0));
        core.smsCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Spaces are stripped before the length check, so an input shown as 123 4567 8901
                // passes as 11 digits.
                core.requestSmsCode(phone.getText().toString().replace(" ", ""));
            }
        });
        view.findViewById(core.res("sms_confirm", 0)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new PayRetryListener(core).onCodeInput(code.getText().toString().trim());
            }
        });
        // 短信是唯一的支付方式时，失败即结束支付
        core.exitOnFailure = core.payMethods.size() == 1;
        dialog.show();
        // The loading dialog goes up over the SMS dialog while the notice text is fetched with a
        // signed timestamp. DismissingPayCallback gets the reply.
        core.loadingDialog.show();
        String time = BasePayActivity.now();
        NetHelper.getRequest(core, ApiUrls.getSmsPayNoticeUrl(core, FROMER, PayUtils.validateCode(time), time),
                new HttpTask(core, new DismissingPayCallback(core), HttpTask.TEXT, 0, false));
    }

    private void requestSmsCode(String phone) {
        // Anything other than exactly 11 characters after stripping is refused with a toast, and
        // no request is sent.
        if (phone.length() != 11) {
            ToastUtils.show(this, "请输入正确的手机号码");
            return;
        }
        String time = BasePayActivity.now();
        // The first request creates the order and signs phone plus time. After onOrderCreated has
        // stored verifySession, the same button resends on that session and signs session plus
        // time.
        String url = TextUtils.isEmpty(verifySession)
                ? ApiUrls.getSmsPayRequestCodeUrl(this, cpCode, gameId, toolId, FROMER, PayUtils.validateCode(phone + time), serialStr,
                        userId, PayUtils.getUdid(this), storage.getChannelTv(this), price, time, phone)
                : ApiUrls.getSmsPayResendCodeUrl(this, FROMER, PayUtils.validateCode(verifySession + time), time, verifySession);
        NetHelper.getRequest(this, url, new HttpTask(this, new OrderCallback(this), HttpTask.ORDER, 0, false));
    }

    void onOrderCreated(OrderInfo order) {
        // The order id becomes the session for both resends and confirmation.
        verifySession = order.orderId;
        BasePayActivity.startCountdown(countdown, smsCodeButton, "重新发送");
    }

    void onOrderFailed() {
        ToastUtils.show(this, "验证码发送失败，请稍后再试。");
    }

    static void submitCode(final EgamePayViewCore core, String code) {
        // An empty code only shows a toast, and confirmCount stays unchanged.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(core, "请输入验证码");
            return;
        }
        // 第一次确认失败后再次确认即为重试
        setRetrying(core, core.confirmCount++ > 0);
        core.loadingView.setViewVisibility(View.VISIBLE);
        String time = BasePayActivity.now();
        String url = ApiUrls.getSmsPayConfirmPayUrl(core, core.cpCode, core.gameId, core.toolId, FROMER,
                PayUtils.validateCode(core.verifySession + time), core.serialStr, core.userId, PayUtils.getUdid(core),
                core.storage.getChannelTv(core), core.price, time, core.verifySession, code);
        NetHelper.getRequest(core, url, new HttpTask(core, new PayCallback() {
            public void onResponse(ArrayList list, int resultCode, Object... args) {
                // Code 0 goes to PayResultHandler. A failed first confirm goes to PayRetryListener
                // so the user can try again, and any later failure goes to PayFailureListener. For
                // example, two wrong codes in a row reach PayFailureListener on the second reply.
                if (resultCode == 0) {
                    new PayResultHandler(core).onResponse(list, resultCode, args);
                } else if (core.retrying) {
                    new PayFailureListener(core).onPayFailed();
                } else {
                    new PayRetryListener(core).onPayFailed();
                }
            }
        }, HttpTask.PAY_RESULT, 0, false));
    }

    // ---------------- 电话支付 ----------------

    static void startPhonePay(EgamePayViewCore core) {
        core.loadingView.setViewVisibility(View.VISIBLE);
        // The user agent comes from the "log" preferences and is sent empty if it was never
        // stored.
        String ua = core.getSharedPreferences("log", Context.MODE_PRIVATE).getString("UA", "");
        String url = ApiUrls.getFeeCodeUrl(core, core.cpCode, core.gameId, core.toolId, PayUtils.getUdid(core), ua,
                core.storage.getChannelTv(core), FROMER, PayUtils.validateCode(core.serialStr), core.serialStr, core.price, core.userId);
        // The request is signed over serialStr alone, and VerifyCodeCallback receives the reply.
        NetHelper.getRequest(core, url, new HttpTask(core, new VerifyCodeCallback(core), HttpTask.VOICE_CODE, 0, false));
    }

    void onPhoneCodeReceived(String phone, final String pwd) {
        loadingView.setViewVisibility(View.GONE);
        // The dialog cannot be cancelled, so the user must pick. Done checks the result using the
        // password as the check code, and cancel goes to CancelPayDialogListener.
        new AlertDialog.Builder(this).setCancelable(false)
                .setMessage("请用电话拨打 " + phone + "，按提示输入支付密码 " + pwd + "，完成后选择“已完成支付”。")
                .setPositiveButton("已完成支付", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        checkPayResult(pwd);
                    }
                })
                .setNegativeButton("取消", new CancelPayDialogListener(this, this)).show();
    }

    void onPhoneCodeFailed(Context context) {
        loadingView.setViewVisibility(View.GONE);
        // The dialog is built on the given context rather than this screen. Retry goes to
        // RetryPayDialogListener.
        new AlertDialog.Builder(context).setCancelable(false).setMessage("获取支付密码失败，是否重试？")
                .setPositiveButton("重试", new RetryPayDialogListener(this))
                .setNegativeButton("取消", new CancelPayDialogListener(this, context)).show();
    }

    private void checkPayResult(String checkCode) {
        loadingView.setViewVisibility(View.VISIBLE);
        String url = ApiUrls.getCheckPayResultUrl(this, gameId, toolId, checkCode, FROMER, PayUtils.validateCode(serialStr));
        NetHelper.getRequest(this, url, new HttpTask(this, new PayResultHandler(this), HttpTask.PAY_RESULT, 0, false));
    }

    // ---------------- 银行卡、支付宝 ----------------

    private Intent subPayIntent(Class<?> activity, int mode) {
        // These are the extras the card and Alipay pages receive. bindCard is null until
        // bindCardInfo has been filled in.
        Intent intent = new Intent(this, activity);
        intent.putExtra("gameId", gameId);
        intent.putExtra("toolId", toolId);
        intent.putExtra("price", price);
        intent.putExtra("cpCode", cpCode);
        intent.putExtra("serialStr", serialStr);
        intent.putExtra("mode", mode);
        intent.putExtra("bindCard", bindCardInfo);
        return intent;
    }

    static void startCardPay(EgamePayViewCore core, int mode) {
        // The request codes (1 or 6 here, 3 or 4 for Alipay) only tell the modes apart in the log,
        // because onActivityResult checks just the result code and the extras.
        core.startActivityForResult(core.subPayIntent(EasyBabyInputInfoActivity.class, mode),
                mode == EasyBabyInputInfoActivity.QUICK_PAY_MODE ? 1 : 6);
    }

    void startAlipay(int mode) {
        startActivityForResult(subPayIntent(AlipayMainActivity.class, mode), mode == AlipayMainActivity.QUICK_PAY_MODE ? 3 : 4);
    }

    /** 用已绑定的银行卡支付 */
    private void payWithBoundCard() {
        loadingView.setViewVisibility(View.VISIBLE);
        // Posts the order fields plus the bind_card pair, and PayResultHandler takes the reply.
        NetHelper.postRequest(this, ApiUrls.getYeepayCardBindPayUrl(),
                new HttpTask(this, new PayResultHandler(this), HttpTask.PAY_RESULT, 0, false), params("bind_card", bindCardInfo));
    }

    private void cancelAlipayAuth() {
        String time = BasePayActivity.now();
        // Signs userId plus time. On code 0 the stored auth is cleared and both the cancel button
        // and the tv_dispach view are hidden; otherwise only a toast shows.
        String url = ApiUrls.getAlipayCancelUrl(this, userId, PayUtils.getUdid(this), FROMER, time, PayUtils.validateCode(userId + time));
        NetHelper.getRequest(this, url, new HttpTask(this, new PayCallback() {
            public void onResponse(ArrayList list, int code, Object... args) {
                if (code == 0) {
                    alipayAuthInfo = null;
                    findViewById(res("cancle_alipay_auth", 0)).setVisibility(View.GONE);
                    findViewById(res("tv_dispach", 0)).setVisibility(View.GONE);
                    ToastUtils.show(EgamePayViewCore.this, "已取消支付宝授权");
                } else {
                    ToastUtils.show(EgamePayViewCore.this, "取消授权失败，请稍后再试。");
                }
            }
        }, HttpTask.TEXT, 0, false));
    }

    // ---------------- 广东 IPTV ----------------

    private void startGuangdongPay() {
        loadingView.setViewVisibility(View.VISIBLE);
        String uid = storage.getFeeMaps("guangdong_user_id");
        String time = BasePayActivity.now();
        // Signed over the Guangdong user id plus time, and carries the month flag, gd_bkf and the
        // package name. A PayUtils instance is the reply handler.
        String url = ApiUrls.getGuangdongPayUrl(this, cpCode, gameId, toolId, FROMER, PayUtils.validateCode(uid + time), serialStr,
                userId, PayUtils.getUdid(this), storage.getChannelTv(this), price, time, uid, storage.getFeeMaps("guangdong_is_month"),
                storage.feePoint.toolsName, storage.getFeeMaps("gd_bkf"), getPackageName(), "收费界面");
        NetHelper.getRequest(this, url, new HttpTask(this, new PayUtils(this), HttpTask.GUANGDONG_PAY, 0, false));
    }

    /** 取运营商支付页，成功后打开 scheme */
    static void loadPayUrl(EgamePayViewCore core, String scheme, boolean isHD) {
        core.loadingView.setViewVisibility(View.VISIBLE);
        // Uses an 8000 ms connect timeout and one reconnect. The URL first passes through
        // NetHelper.rewriteUrl, and GuangdongPayCallback receives the scheme and the HD flag.
        TubeOptions options = new TubeOptions.Builder().setConnectionTimeOut(8000).setReconnectionTimes(1).create();
        FastTube.getInstance().getString(NetHelper.rewriteUrl(core, payUrl), options, new GuangdongPayCallback(core, isHD, scheme));
    }

    private void requestGuangdongCheck() {
        // Runs on the checker thread. Each call reads the uid and the time again, so every check
        // carries a fresh signature.
        String uid = storage.getFeeMaps("guangdong_user_id");
        String time = BasePayActivity.now();
        String url = ApiUrls.getGuangdongTimeCheckUrl(this, FROMER, PayUtils.validateCode(uid + time), userId, serialStr, time, uid,
                storage.getFeeMaps("gd_bkf"), getPackageName(), "收费界面");
        NetHelper.getRequest(this, url, new HttpTask(this, new GuangdongCheckCallback(this), HttpTask.GUANGDONG_CHECK, 0, true));
    }

    // ---------------- 安徽 IPTV ----------------

    private void startAnhuiPay() {
        loadingView.setViewVisibility(View.VISIBLE);
        String uid = storage.getFeeMaps("anhui_user_id");
        String time = BasePayActivity.now();
        String url = ApiUrls.getAnhuiTimeOrderUrl(this, cpCode, gameId, toolId, FROMER, PayUtils.validateCode(uid + time), serialStr,
                userId, PayUtils.getUdid(this), storage.getChannelTv(this), price, time, uid, getPackageName(), "收费界面");
        // An empty anhui_is_month selects AnhuiPayCallback, and any other value selects
        // AnhuiNullSafePayCallback.
        PayCallback callback = TextUtils.isEmpty(storage.getFeeMaps("anhui_is_month"))
                ? new AnhuiPayCallback(this) : new AnhuiNullSafePayCallback(this);
        NetHelper.getRequest(this, url, new HttpTask(this, callback, HttpTask.ANHUI_TIME_ORDER, 0, false));
    }

    /** 用户确认后向订购地址下单 */
    static void confirmAnhuiOrder(final EgamePayViewCore core, Activity activity, final AuthInfo authInfo) {
        // The loading view is hidden while the user decides. Confirming requests authInfo.url as
        // given and hands the reply to PayResultHandler.
        core.loadingView.setViewVisibility(View.GONE);
        new AlertDialog.Builder(activity).setCancelable(false)
                .setMessage("确认订购“" + core.storage.feePoint.toolsName + "”，" + core.price + "元？")
                .setPositiveButton("确认订购", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        core.loadingView.setViewVisibility(View.VISIBLE);
                        NetHelper.getRequest(core, authInfo.url, new HttpTask(core, new PayResultHandler(core), HttpTask.PAY_RESULT, 0, false));
                    }
                })
                .setNegativeButton("取消", new CancelPayDialogListener(core, activity)).show();
    }

    // ---------------- 浙江 IPTV ----------------

    private void startZhejiangPay(String stbCode) {
        ZhejiangPay pay = new ZhejiangPay(this);
        // The Zhejiang account from the pay params becomes the order number.
        pay.orderNo = stbCode;
        pay.channelCode = storage.getChannelTv(this);
        pay.price = price;
        pay.appId = gameId;
        pay.productName = storage.feePoint.toolsName;
        pay.payCallback = new PayOutcomeCallback() {
            public void onPaySuccess() {
                paySucceeded(EgamePayViewCore.this);
            }

            public void onPayFailed(int code) {
                notifyPayFailed(EgamePayViewCore.this, code);
            }

            public void onPayCancel() {
                // Cancel reuses CancelPayDialogListener as if its confirm button had been pressed
                // on the order dialog. pay.orderDialog is assigned below, before that dialog is
                // shown.
                new CancelPayDialogListener(EgamePayViewCore.this, EgamePayViewCore.this).onClick(pay.orderDialog, 0);
            }
        };
        View view = LayoutInflater.from(this).inflate(res("egame_sdk_tv_zhejiang_order_layout", 2), null);
        pay.orderDialog = new PayDialog(this, getResources().getIdentifier("myDialog", "style", getPackageName()));
        // The dialog cannot be cancelled, so only the two buttons close it, through
        // ConfirmPayClickListener and OrderCancelListener.
        pay.orderDialog.setCancelable(false);
        pay.orderDialog.setContentView(view);
        ((TextView) view.findViewById(res("zjOrderProductName", 0))).setText(pay.productName);
        ((TextView) view.findViewById(res("zjOrderPrice", 0))).setText(pay.price);
        view.findViewById(res("zjOrderBtnSure", 0)).setOnClickListener(new ConfirmPayClickListener(pay));
        view.findViewById(res("zjOrderBtnCancel", 0)).setOnClickListener(new OrderCancelListener(pay));
        pay.orderDialog.show();
    }

    // ---------------- 创维（酷开）----------------

    private void startCoocaaPay() {
        loadingView.setViewVisibility(View.VISIBLE);
        // Signed over serialStr, and ChuangweiPayHandler takes the reply.
        String url = ApiUrls.getCooCaaReqPayUrl(this, gameId, toolId, FROMER, PayUtils.validateCode(serialStr), serialStr, userId,
                PayUtils.getUdid(this), storage.getChannelTv(this), price);
        NetHelper.getRequest(this, url, new HttpTask(this, new ChuangweiPayHandler(this), HttpTask.COOCAA_PAY, 0, false));
    }
}
