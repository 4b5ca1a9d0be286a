/*
 * Runs a static, process-wide payment flow. init, payWithInit or payForOldSdk fill the shared
 * StroageManager singleton (channel ids, parsed fee info, listener, pay params) and the static
 * flags, and one of them must run before pay. pay checks those flags, chooses which fee info to
 * use, and then either starts a user-info check or goes straight to checkPay. checkPay resolves a
 * FeePoint from a product id, a tool alias or a price, stores the correlator, and either opens
 * EgamePayViewCore through startPay or first asks the server for the tool price. Failures reach
 * the listener's payFailed as negative codes, and resultCode carries an init error forward to the
 * next pay.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.egame.terminal.net.FastTube;
import cn.egame.terminal.net.core.TubeConfig;
import cn.egame.terminal.sdk.pay.tv.ui.AppEnv;
import cn.egame.terminal.sdk.pay.tv.ui.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.ui.NetHelper;
import cn.egame.terminal.sdk.pay.tv.ui.ToastUtils;
import cn.egame.terminal.sdk.pay.tv.task.CheckUserTask;
import cn.egame.terminal.sdk.pay.tv.http.HttpTask;
import cn.egame.terminal.sdk.pay.tv.model.FeeInfo;
import cn.egame.terminal.sdk.pay.tv.model.FeePoint;
import cn.egame.terminal.sdk.pay.tv.model.UserInfoBean;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so all callers share one set of flags and one progress dialog, and calls
 * from different threads or screens affect each other.
 */
public class EgameTvPayCore {
    /**
     * Keys a caller puts into the pay params map. pay copies several of the region values into the
     * storage fee maps under different key names, and checkPay reads the same keys as string
     * literals, for example "toolsAlias".
     */
    public static final String PAY_PARAMS_KEY_CARD_CORRELATOR = "cardCorrelator";
    public static final String PAY_PARAMS_KEY_CP_PARAMS = "cpParams";
    public static final String PAY_PARAMS_KEY_GAME_INFO = "payInfo";
    public static final String PAY_PARAMS_KEY_GAME_NAME = "gameName";
    public static final String PAY_PARAMS_KEY_GUANGDONG_ACCOUNT = "guangdongUID";
    public static final String PAY_PARAMS_KEY_GUANGDONG_MONTH = "guangdongMon";
    public static final String PAY_PARAMS_KEY_GUANGDONG_USER_TOKEN = "guangdongUserToken";
    public static final String PAY_PARAMS_KEY_PRIORITY = "priority";
    public static final String PAY_PARAMS_KEY_PRODUCT_ID = "productID";
    public static final String PAY_PARAMS_KEY_TOOLS_ALIAS = "toolsAlias";
    public static final String PAY_PARAMS_KEY_TOOLS_PRICE = "toolsPrice";
    public static final String PAY_PARAMS_KEY_ANHUI_ACCOUNT = "anhuiUID";
    public static final String PAY_PARAMS_KEY_ANHUI_MONTH = "anhuiMon";
    public static final String PAY_PARAMS_KEY_ZHEJIANG_ACCOUNT = "zhejiangUID";
    public static final String PAY_PARAMS_KEY_DEL_TITLE_WORD_GAME = "isDelTitleWordGame";
    public static final String PAY_PARAMS_KEY_GUANGDONG_BKF = "gd_bkf";
    /**
     * Assigned from StroageManager.ShareInstance() only by init, pay, payForOldSdk and
     * payWithInit. checkPay, continuePay, startPay, updateUaInfo and notifyPayFailed use it
     * without assigning it, so one of those entry points must run first.
     */
    static StroageManager storage;
    /**
     * Copied from feeInfo.gameType. A value of 11 makes checkPay look the fee point up by alias;
     * any other value makes it look the point up by price and require cpParams.
     */
    private static int gameType;
    /**
     * Only payForOldSdk and payWithInit create and show this dialog. Every other use checks it for
     * null before dismissing it, and startPay dismisses it before it opens the pay screen.
     */
    static ProgressDialog progressDialog;
    static ServiceConnection serviceConnection;
    /**
     * When true, checkPay opens the pay screen directly. payForOldSdk sets it false when it builds
     * its own fee point, and then checkPay first requests the tool price from the server. init
     * resets it to true.
     */
    private static boolean isFromFeeInfo = true;
    /**
     * pay needs both isInited and isFeeInfoLoaded. init and payWithInit set isInited before any
     * validation, so after a failed init, pay reports the error through resultCode rather than
     * -200.
     */
    private static boolean isInited = false;
    private static boolean isFeeInfoLoaded = false;
    /**
     * Set by payForOldSdk when the fee info it already holds has a real first package name. It is
     * one of the conditions for reusing that fee info instead of building a new one.
     */
    private static boolean isDatFeeInfo = false;
    /**
     * Holds -1 when no error is pending. Any other value is an init-time failure code, and pay
     * reports it through notifyPayFailed before doing anything else.
     */
    static int resultCode = -1;
    /**
     * Time of the last checkPay call that passed the rate limit.
     */
    private static long lastPayTime = 0;

	/**
	 * Validates the params and resolves storage.feePoint and storage.correlator. It then opens the
	 * pay screen, or sends the tool-price request when isFromFeeInfo is false. Each early return
	 * reports a code to the listener and dismisses the dialog when one exists.
	 */
	static void checkPay(final Context context, Map payParams) {
		Logger.lazy("#payCheck()");

		String toolsAlias = (String) payParams.get("toolsAlias");
		String cpParams = (String) payParams.get("cpParams");
		String price = (String) payParams.get("toolsPrice");
		Logger.lazy("toolsAlias=" + toolsAlias);
		Logger.lazy("cpParams=" + cpParams);
		Logger.lazy("price=" + price);
		long payTime = System.currentTimeMillis();
		// Math.abs also catches a clock that moved backwards. For example, lastPayTime 5000 and
		// payTime 5600 give 600 < 1000, so the call fails with -206 and lastPayTime stays 5000. A
		// retry must therefore wait a full second after the last accepted call.
		if (Math.abs(payTime - lastPayTime) < 1000) {
			Logger.lazy("EgamePayImpl pay error,reason:pay call fast");
			storage.listener.payFailed(payParams, -206);
			if (progressDialog != null) progressDialog.dismiss();
			return;
		}
		lastPayTime = payTime;
		// storage.userInfoBean must already be set: by pay when a region account is passed, or
		// before continuePay is called. Otherwise the payment stops with -17.
		if (storage.userInfoBean == null) {
			Logger.lazy("EgamePayImpl pay error,reason:userInfo = null");
			storage.listener.payFailed(payParams, -17);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return;
		}
		// A non-empty productID selects the monthly path. The fee point gets -1 ids and -1 money,
		// and cpParams of 1 to 32 characters becomes the correlator. Empty or longer cpParams fail
		// with -205. This path ignores gameType and isFromFeeInfo, so it never runs the server
		// price check.
		if (!TextUtils.isEmpty((String) payParams.get("productID"))) {
			Logger.lazy("#month pay");
			Logger.lazy("productId = " + (String) payParams.get("productID"));
			storage.feePoint = new FeePoint(-1, -1, -1, "包月产品", "-1");

			if (!TextUtils.isEmpty(cpParams) && cpParams.length() <= 32) {
				storage.correlator = cpParams;
				if (!TextUtils.isEmpty((String) payParams.get("toolsName"))) {
					storage.feePoint.toolsName = (String) payParams.get("toolsName");
				}
				startPay(context);
				return;
			}
			storage.listener.payFailed(payParams, -205);
			if (progressDialog != null) progressDialog.dismiss();
			return;
		}
		//获取feePoint
		if (gameType == 11) {
			if (TextUtils.isEmpty(toolsAlias)) {
				Logger.lazy("EgameTvpay error,reason:toolsAlias is null");
				storage.listener.payFailed(payParams, -105);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				return;
			}

			//query feePoint
			storage.feePoint = storage.feeInfo.getFeePointByToolsAliasOrToolsCode(toolsAlias);


			if (storage.feePoint == null) {
				Logger.lazy("EgameTvpay pay error,reason:feePoint is null");
				storage.listener.payFailed(payParams, -202);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				return;
			}
			storage.correlator = cpParams;
		} else {
			// The price path needs toolsPrice as a whole number from 0 to 10000, inclusive.
			if (TextUtils.isEmpty(price)) {
				Logger.lazy("EgameTvpay pay error,reason:toolsPrice is null");
				storage.listener.payFailed(payParams, -106);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				return;
			}

			int money = 0;
			try {
				money = Integer.parseInt(price);
				// For example, "500" passes, "10001" fails with -106, and "abc" throws
				// NumberFormatException, which the catch below also turns into -106.
				if (money < 0 || money > 10000) {
					Logger.lazy("EgameTvpay pay error,reason:money is error");
					storage.listener.payFailed(payParams, -106);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					return;
				}
				storage.feePoint = storage.feeInfo.getFeePointByToolsMoney(money);
				// When no fee point in feeInfo has this money, one is built with -1 ids and a name
				// made from the amount, so 30 gives "30元".
				if (storage.feePoint == null) {
					Logger.lazy("#feePoint is null");
					String name = "" + money + "元";
					storage.feePoint = new FeePoint(-1, money, -1, name, "-1");
				}
			} catch (Exception e) {
				Logger.lazy("EgameTvpay pay error,reason:toolsPrice is not number");
				Logger.erro(e);
				storage.listener.payFailed(payParams, -106);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				return;
			}

			// Unlike the alias path, a price payment needs a non-empty cpParams, or it fails with
			// -205.
			if (TextUtils.isEmpty(cpParams)) {
				storage.listener.payFailed(payParams, -205);
				if (progressDialog != null) progressDialog.dismiss();
				return;
			}
			storage.correlator = cpParams;
		}

		// An explicit toolsName overrides the name of the chosen fee point on both the alias path
		// and the price path.
		if (!TextUtils.isEmpty((String) payParams.get("toolsName"))) {
			storage.feePoint.toolsName = (String) payParams.get("toolsName");
		}

		Logger.lazy("sIsFromFeeInfo = " + isFromFeeInfo);
		if (isFromFeeInfo) {
			startPay(context);
		} else {
			// The signature is toolsFlag joined with the fixed code, DES-encrypted and then
			// MD5-hashed. toolsMoney and feeInfo.appId travel as plain query values. The answer is
			// handled asynchronously by FeePointCallback, so the pay screen is not opened from
			// this method on this path.
			String toolsCode = storage.feePoint.toolsFlag + "";
			String toolsMoney = storage.feePoint.toolsMoney + "";
			String gameId = storage.feeInfo.appId + "";


			Logger.lazy("#check price");
			{
				try {
					String desKey = "YOUR_DES_KEY";
					String fapiCode = "10000001";

					String fencode = toolsCode + fapiCode;


					String desRet = PayUtils.desEncrypt(fencode, desKey);


					String md5Re = PayUtils.md5(desRet);

					Logger.lazy("--------MD5加密后字符串:" + md5Re);

					String url = ApiUrls.getToolPriceUrl(context, toolsCode, fapiCode, md5Re, toolsMoney, gameId);

					FeePointCallback callBack = new FeePointCallback(context);
					NetHelper.getRequest(context, url, new HttpTask(context, callBack, HttpTask.TOOL_PRICE, -1, false));
				} catch (Exception e) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Logger.lazy("EgameTvpay pay error,reason:getFeePointByToolsMoneyFaild");
					Logger.erro(e);

					storage.listener.payFailed(storage.payParams, -106);
				}
			}
		}
	}

	/** 用户信息获取成功后继续支付 */
	static void continuePay(Context context, Map payParams, EgameTvPayListener listener) {
		// Rebinds the listener and reruns the full check, including the one-second rate limit,
		// with the same params. It depends on storage having been set by an earlier pay.
		storage.listener = listener;
		checkPay(context, payParams);
	}

	/**
	 * Switches API endpoints by TV channel id; the log lines name the region for each id. Ids that
	 * match none of these leave the hosts unchanged. Each init path calls this right after
	 * getTvChannel, before any request is built.
	 */
	private static void setIpForChannel(String channelId) {
		if (channelId.equals("00000023") || channelId.equals("00000100")) {
			Logger.lazy("#set guangdong ip");
			ApiUrls.enableGuangdongNew();
		} else if ((channelId.equals("00000056"))) {
			Logger.lazy("#set zhejiang ip");
			NetHelper.enableTestServer();
		} else if ((channelId.equals("00000010"))) {
			Logger.lazy("#set anhui ip");
			NetHelper.enableAnhuiProxy();
		}
	}

	/**
	 * Queries a monthly order for uId and productId. The signature is the DES of uId, device id,
	 * TV channel, a fourteen-digit local timestamp and the fixed code, hashed with MD5. If
	 * encryption throws, the listener gets -1 at once and no request is sent. Otherwise
	 * AnhuiAuthCallback receives the server answer.
	 */
	public static void anhuiMonthAuth(final Context context, String uId, String productId, final EgameTvAuthListener listener) {
		Logger.lazy("#anhui month auth");

		String csnumber = StroageManager.ShareInstance().getChannelTv(context);
		String imei = PayUtils.getUdid(context);
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String nowTime = dateFormat.format(date);

		String fencode = uId + imei + csnumber + nowTime + "10000001";
		String desRet = "";
		try {
			desRet = PayUtils.desEncrypt(fencode, "YOUR_DES_KEY");
		} catch (Exception e) {
			listener.onResult(-1, "查询失败");
			Logger.lazy("#anhuiMonthAuth secret err");
			Logger.erro(e);
			return;
		}
		String cipher = PayUtils.md5(desRet);

		String url = ApiUrls.getAnhuiMonthOrderUrl(context, "10000001", StroageManager.ShareInstance().getChannelTv(context),
				cipher, imei, uId, nowTime, 1, productId, null, null);
		AnhuiAuthCallback callBack = new AnhuiAuthCallback(context, listener, uId);
		NetHelper.getRequest(context, url, new HttpTask(context, callBack, HttpTask.ANHUI_MONTH_ORDER, -1, false));
	}

    private static void updateUaInfo(final Context context) {
        Logger.lazy("************ updateUaInfo");
        {
            // A request is sent only when the "UA" entry in the "log" preferences equals exactly
            // this string. A missing entry reads as "", which does not match, so that case only
            // logs the stored values.
            if (!"00000000-EGAME-smarttv-1280*720".equals(context.getSharedPreferences("log", Context.MODE_PRIVATE).getString("UA", ""))) {
                Logger.lazy("************ exsited ua=" + context.getSharedPreferences("log", Context.MODE_PRIVATE).getString("UA", ""));
                Logger.lazy("************ exsited terminalId=" + (PreferenceManager.getDefaultSharedPreferences(context).getString("sdk_terminal_id", "1")));
            } else {
                try {
					String model = Build.MODEL;

					String sdkVersionCode = PayUtils.getApiLevel() + "";

					DisplayMetrics metrics = context.getResources().getDisplayMetrics();
					int WIDTH = metrics.widthPixels;
					int HEIGHT = metrics.heightPixels;
					String resolution = WIDTH + "*" + HEIGHT;

					// The terminal id is always sent as "0". The resolution is width and height in
					// pixels, for example "1920*1080".
					String terminalId = 0 + "";
					String channelId = storage.getChannelTv(context);
					String url = ApiUrls.getCheckVersionUrl(context, model, sdkVersionCode, resolution, terminalId, channelId);
					Logger.lazy("#ua url = " + url);
					UaInfoCallback callBack = new UaInfoCallback(context);
					NetHelper.getRequest(context, url, new HttpTask(context, callBack, HttpTask.UA, 0, false));
				} catch (Exception e) {
					Logger.d("EgameTvPayCore", "获取UA信息失败 Exception");
					Logger.erro(e);
					// A failure here sets -20, so the next pay, including the one that
					// payForOldSdk and payWithInit start right afterwards, fails at once with -20.
					resultCode = -20;
				}
			}
		}
	}

	/**
	 * Outside a TV client this returns the fixed "11111111". Inside one, it first calls a static
	 * getChannel(Context) by reflection. If that call throws, it falls back to the application
	 * meta-data. A null returned by the reflective call is returned unchanged.
	 */
	private static String getTvChannel(Context context) {
		String channelId = "00000000";
		Logger.lazy("************ updateTvChannel");
		if (AppEnv.isTvClient(context)) {
			Logger.d("EgameTvPayCore", "in Tv Client");
			try {
				//通过反射读取渠道号
				Method method = Class.forName("com.egame.tv.iptvpay.EgameFeeWrapper").getDeclaredMethod("getChannel", Context.class);
				method.setAccessible(true);
				channelId = (String) method.invoke(null, context);

				Logger.lazy("#channelId yy= " + channelId);
			} catch (Exception e) {
				try {
					// The id is cleared first so that a failed meta-data read falls through to the
					// "00000000" default below.
					channelId = "";
					ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					if (appInfo != null && appInfo.metaData != null) {
						Object channel = appInfo.metaData.get("egame_channel_id");
						if (channel != null) {
							channelId = String.valueOf(channel);
							// For example, "cid_00000056" becomes "00000056". replace removes
							// every occurrence of the prefix, not only the leading one.
							if (channelId.startsWith("cid_")) {
								Logger.lazy("replace");
								channelId = channelId.replace("cid_", "");
							}
						}
					}
				} catch (Exception ex) {
					Logger.erro(ex);
				}
				if (null == channelId || "".equals(channelId)) {
					channelId = "00000000";
				}
				Logger.d("EgameTvPayCore", "##channel= " + channelId);
			}
		} else {
			Logger.d("EgameTvPayCore", "not in client , set default  = 11111111");
			channelId = "11111111";
		}
		return channelId;
	}

	/**
	 * Reads payInfo from storage.payParams. After payForOldSdk that map is the converted feeMap,
	 * which has no payInfo, so NEW_TASK is added only for direct pay calls that pass payInfo
	 * inside a TV client.
	 */
	static void startPay(Context context) {
		Logger.lazy("*** startPay EgamePayViewCore");

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		Intent intent = new Intent(context, EgamePayViewCore.class);
		String payInfo = (String) storage.payParams.get("payInfo");
		if (AppEnv.isTvClient(context) && !TextUtils.isEmpty(payInfo)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Reports whatever resultCode holds, together with the params currently stored.
	 */
	static void notifyPayFailed() {

		storage.listener.payFailed(storage.payParams, resultCode);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Reads the debug flag and the environment name from the application meta-data, defaulting to
	 * false and "". A lookup error is only logged, so the earlier values stay in place.
	 */
	private static void loadMetaData(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				Logger.IS_DEBUG_MODE = appInfo.metaData.getBoolean("EGAME_SDK_DEBUG", false);
				AppEnv.envType = appInfo.metaData.getString("EGAME_SDK_ENV", "");
			}
		} catch (Exception ex) {
			Logger.erro(ex);
		}
	}


    /**
     * Prepares shared state for later pay calls. On failure it only sets resultCode, and the error
     * surfaces at the next pay.
     */
    public static void init(Context context, byte[] feeInfoByte, String channelId) {
        resultCode = -1;
        isFromFeeInfo = true;
        loadMetaData(context);

        isInited = true;
        Logger.lazy("************ init in Core");
        Logger.lazy("************ Core Version = 355");

        storage = StroageManager.ShareInstance();

        Logger.lazy("************ init netTube");
        TubeConfig config = new TubeConfig.Builder()//
                .setDebugable(false)
                .create();
        FastTube.getInstance().init(config);

        Logger.lazy("************ init channelid =" + channelId);
        try {
            // A non-numeric channelId fails with -203 and returns before the TV channel, the hosts
            // and the fee info are set, so isFeeInfoLoaded stays false.
            storage.channelId = Integer.parseInt(channelId);
        } catch (Exception e) {
            Logger.lazy("EgamePayImpl initSDK error,reason:channelId not int");
            Logger.erro(e);
            resultCode = -203;
            return;
        }
        storage.channelIdTv = getTvChannel(context);
        Logger.lazy("#channelIdTv=" + storage.channelIdTv);
        //设置url
        setIpForChannel(storage.channelIdTv);
        // The exact string "00000000" is rejected with -203 even though it parses to 0, but only
        // after the TV channel and hosts are set. "0" passes this check.
        if ("00000000".equals(channelId)) {
            Logger.lazy("EgamePayImpl initSDK error,reason:channelId not int");
            resultCode = -203;
        } else {
            Logger.lazy("************ read feeInfo ");
            storage.feeInfoByte = feeInfoByte;
            storage.feeInfo = PayUtils.parseFeeInfo(feeInfoByte);
            if (storage.feeInfo == null) {
                Logger.lazy("EgamePayImpl initSDK error,reason:feeInfo is null");
                resultCode = -101;
            } else {
                // The bytes are kept as the download fee info only when the parsed package list
                // contains that package name.
                for (String path : storage.feeInfo.packageNames) {
                    if (path.equals("com.egame.tv")) {
                        Logger.lazy(" save TV FeeInfo here ===");
                        storage.feeInfoByteDownLoad = feeInfoByte;
                    }
                }
                gameType = storage.feeInfo.gameType;

                // Runs before isFeeInfoLoaded is set. It may still set resultCode to -20, which
                // the next pay then reports.
                updateUaInfo(context);
                isFeeInfoLoaded = true;
            }
        }
    }


	/**
	 * Returns true whenever the singleton holds parsed fee info, regardless of isInited,
	 * isFeeInfoLoaded or resultCode.
	 */
	public static boolean isInit() {
		if (StroageManager.ShareInstance().feeInfo != null) {
			return true;
		}
		return false;
	}

	/**
	 * Public entry for a payment. It records the listener and params, copies the region values
	 * into the fee maps, checks isInited and resultCode, and then chooses the fee info. Next it
	 * either fetches user info or builds a fixed user and calls checkPay directly.
	 */
	public static void pay(final Context context, final Map payParams, EgameTvPayListener listener) {
		Log.d("EgameTvPayCore", "#pay env = " + AppEnv.envType);
		loadMetaData(context);

		Logger.lazy("************ pay in Core， isInit =" + isInited);
		storage = StroageManager.ShareInstance();
		storage.listener = listener;
		storage.payParams = payParams;

		String toolsAlias = (String) payParams.get("toolsAlias");
		String cpParams = (String) payParams.get("cpParams");
		String price = (String) payParams.get("toolsPrice");
		Logger.lazy("************ EgamePayTvPayCore " + "pay" + " toolsAlias=" + toolsAlias);
		Logger.lazy("************ EgamePayTvPayCore " + "pay" + " cpParams=" + cpParams);
		Logger.lazy("************ EgamePayTvPayCore " + "pay" + " price=" + price);


		String payInfo = (String) payParams.get("payInfo");
		String gameName = (String) payParams.get("gameName");
		Logger.lazy("************ 以下是大厅计费参数*******************" + payInfo);
		Logger.lazy("************ EgamePayTvPayCore " + "pay" + " game info=" + payInfo);
		Logger.lazy("************ EgamePayTvPayCore " + "pay" + " game name=" + gameName);
		String cardCorrelator = (String) payParams.get(EgameTvPayCore.PAY_PARAMS_KEY_CARD_CORRELATOR);
		Logger.lazy("************ EgamePayTvPayCore " + "pay" + " carCorrelator=" + cardCorrelator);
		// Each value is passed to setFeeMaps as read, so a key missing from payParams is passed as
		// null.
		storage.setFeeMaps("card_correlator", cardCorrelator);

		String guangdongAccount = (String) payParams.get(EgameTvPayCore.PAY_PARAMS_KEY_GUANGDONG_ACCOUNT);
		Logger.lazy("************ EgamePayTvPayCore " + "pay" + " guangdong=" + guangdongAccount);
		storage.setFeeMaps("guangdong_user_id", guangdongAccount);

		String guangdongIsMonth = (String) payParams.get(EgameTvPayCore.PAY_PARAMS_KEY_GUANGDONG_MONTH);
		storage.setFeeMaps("guangdong_is_month", guangdongIsMonth);

		String guangdongUserToken = (String) payParams.get(EgameTvPayCore.PAY_PARAMS_KEY_GUANGDONG_USER_TOKEN);
		storage.setFeeMaps("guangdong_user_token", guangdongUserToken);

		String guangdongBKF = (String) payParams.get(EgameTvPayCore.PAY_PARAMS_KEY_GUANGDONG_BKF);
		Logger.lazy("guangdongBKF:" + guangdongBKF);
		storage.setFeeMaps("gd_bkf", guangdongBKF);

		String anhuiAccount = (String) payParams.get(EgameTvPayCore.PAY_PARAMS_KEY_ANHUI_ACCOUNT);
		Logger.lazy("************ EgamePayTvPayCore " + "pay" + " anhui=" + anhuiAccount);
		storage.setFeeMaps("anhui_user_id", anhuiAccount);

		String anhuiIsMonth = (String) payParams.get(EgameTvPayCore.PAY_PARAMS_KEY_ANHUI_MONTH);
		storage.setFeeMaps("anhui_is_month", anhuiIsMonth);

		String zhejiangAccount = (String) payParams.get(EgameTvPayCore.PAY_PARAMS_KEY_ZHEJIANG_ACCOUNT);
		Logger.lazy("************ EgamePayTvPayCore " + "pay" + " zhejiangUid=" + zhejiangAccount);

		// The fee maps above are updated even when this check then fails with -200.
		if (!isInited) {
			storage.listener.payFailed(payParams, -200);//没有初始化
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return;
		}
		// A code left by init, updateUaInfo or payForOldSdk is reported here, and no payment is
		// attempted.
		if (resultCode != -1) {
			notifyPayFailed();
			return;
		}

		Logger.lazy("appname = " + storage.feeInfo.appName);
		// With payInfo, the download bytes are parsed again and gameName overrides appName.
		// Without it, fee info built by payForOldSdk is kept, and any other fee info is parsed
		// again from feeInfoByte. Every non-old payment therefore starts from a fresh parse.
		if (!TextUtils.isEmpty(payInfo)) {
			Logger.lazy("++ feeInfo chanege to DownLoad");
			storage.feeInfo = PayUtils.parseFeeInfo(storage.feeInfoByteDownLoad);
			if (storage.feeInfo != null && !TextUtils.isEmpty(gameName)) {
				storage.feeInfo.appName = gameName;
			}
		} else {
			// "Pay_For_Old_Sdk" is the cpName that payForOldSdk gives the fee info it builds.
			// Parsing again here would drop that built fee point.
			if (storage.feeInfo.cpName.equals("Pay_For_Old_Sdk")) {
				Logger.lazy("++ feeInfo  chanege to Old");
			} else {
				Logger.lazy("++ feeInfo change to Normal");
				storage.feeInfo = PayUtils.parseFeeInfo(storage.feeInfoByte);
			}
		}
		if (storage.feeInfo == null) {
			Logger.lazy("EgamePayImpl initSDK error,reason:feeInfo is null");
			resultCode = -101;
			notifyPayFailed();
			return;
		} else {
			gameType = storage.feeInfo.gameType;
			//查询用户信息
			if (isInited) {
				if (isFeeInfoLoaded) {
					//用户信息不是通过sdk传递
					if (TextUtils.isEmpty(guangdongAccount) && TextUtils.isEmpty(anhuiAccount) && TextUtils.isEmpty(zhejiangAccount)) {
						CheckUserTask userTask = new CheckUserTask(context, true, new UserInfoCallback(context, payParams, listener));
						userTask.execute();
					} else {
						UserInfoBean bean = new UserInfoBean();
						bean.setId(8);
						bean.setPhone("");
						storage.userInfoBean = bean;
						storage.accessToken = (String) payParams.get(PAY_PARAMS_KEY_GUANGDONG_USER_TOKEN);
						PayUtils.saveUserInfo(context, "8", "", "", "", 0);
						//进行支付
						checkPay(context, payParams);
					}
				} else {
					Logger.lazy("EgamePayImpl pay error,reason:init error");
					// A resultCode other than -1 already returned above, so the listener receives
					// -1 here.
					storage.listener.payFailed(payParams, resultCode);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			} else {
				Logger.lazy("EgamePayImpl pay error,reason:not init");
				storage.listener.payFailed(payParams, -200);//没有初始化
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

		}
	}

	/**
	 * Converts the older upper-case parameter set into the keys that checkPay reads. It shows a
	 * non-cancelable dialog and reuses or builds fee info. It then registers the app key, channel
	 * and source with AppKeeper, sets the init flags and hands over to pay.
	 */
	public static void payForOldSdk(Context context, Map payParams, EgameTvPayListener listener) {
		Logger.lazy("##this is payForOldSdk method");
		resultCode = -1;
		ProgressDialog pd = new ProgressDialog(context);
		pd.setCancelable(false);
		pd.setMessage("请稍候...");
		progressDialog = pd;
		progressDialog.show();

		//读取meta参数
		loadMetaData(context);


		storage = StroageManager.ShareInstance();
		storage.listener = listener;
		storage.payParams = payParams;
		Logger.lazy("************ pay for OldSdk");

		if (context == null){
			resultCode = -100;
			notifyPayFailed();
			return;
		}

		// Only a TV client is accepted; any other context fails with -400 before anything else is
		// set.
		if (!AppEnv.isTvClient(context)) {
			resultCode = -400;
			//不是来眼环境
			notifyPayFailed();
			return;
		}

		storage = StroageManager.ShareInstance();
		Logger.lazy("************ init netTube");
		TubeConfig config = new TubeConfig.Builder()//
				.setDebugable(false)
				.create();
		FastTube.getInstance().init(config);

		// parseInt of the eight zeros gives 0, so channelId stays 0, and AppKeeper later receives
		// an empty channel id.
		if (storage.channelId == 0) {
			try {
				storage.channelId = Integer.parseInt("00000000");
			} catch (Exception e) {
				Logger.lazy("EgamePayImpl initSDK error,reason:channelId not int");
				Logger.erro(e);
				resultCode = -203;
				notifyPayFailed();
				return;
			}
		}
		storage.channelIdTv = getTvChannel(context);
		Logger.lazy("#channelIdTv=" + storage.channelIdTv);
		//设置url
		setIpForChannel(storage.channelIdTv);


		Logger.lazy("************ read old sdk value ");
		String cpcode = (String) payParams.get("EGAME_TV_CPCODE");

		String appId = (String) payParams.get("EGAME_TV_GAMECODE");
		if (TextUtils.isEmpty(appId)) {
			//appId为空
			resultCode = -101;
			notifyPayFailed();

			return;
		}

		String appName = (String) payParams.get("EGAME_TV_APPNAME");

		String down = (String) payParams.get("EGAME_TV_ID_DOWNLOAD");
		// isDownload is true only when the value is exactly "1".
		if (TextUtils.isEmpty(down) || !down.equals("1")) storage.isDownload = false;
		else storage.isDownload = true;

		String toolDesc = (String) payParams.get("EGAME_TV_TOOLDESC");
		String toolId = (String) payParams.get("EGAME_TV_TOOLID");
		String price = (String) payParams.get("EGAME_TV_PRICE");

		String serial = (String) payParams.get("EGAME_TV_SERIAL");

		Map feeMap = new HashMap();
		feeMap.put("toolsAlias", toolId);
		feeMap.put("toolsPrice", price);

		int payType;
		// A serial selects type 12 and becomes cpParams, so checkPay looks the point up by price
		// and needs the serial. Without a serial, type 11 means lookup by toolsAlias. The type
		// applies only when this method builds its own fee info.
		if (!TextUtils.isEmpty(serial)) {
			payType = 12;
			feeMap.put("cpParams", serial);
		} else {
			payType = 11;
		}



		// Only non-empty region values are copied, so pay treats an empty one as absent when it
		// decides whether to fetch user info.
		String account = (String) payParams.get("guangdongUID");
		Logger.lazy("************ EgamePayTvPayCore GD " + "pay" + " guangdongUid=" + account);
		if (!TextUtils.isEmpty(account)) feeMap.put("guangdongUID", account);


		String isMonth = (String) payParams.get("guangdongMon");
		Logger.lazy("************ EgamePayTvPayCore GD " + "pay" + " guangdongIsMonth=" + isMonth);
		if (!TextUtils.isEmpty(isMonth)) feeMap.put("guangdongMon", isMonth);

		String guangdongUserToken = (String) payParams.get("guangdongUserToken");
		Logger.lazy("************ EgamePayTvPayCore GD " + "pay" + " guangdongUserToken=" + guangdongUserToken);
		if (!TextUtils.isEmpty(guangdongUserToken)) feeMap.put("guangdongUserToken", guangdongUserToken);

		String guangdongBKF = (String) payParams.get("gd_bkf");
		Logger.lazy("************ EgamePayTvPayCore GD " + "pay" + " guangdongBKF=" + guangdongBKF);
		if (!TextUtils.isEmpty(guangdongBKF)) feeMap.put("gd_bkf", guangdongBKF);


		account = (String) payParams.get("anhuiUID");
		if (!TextUtils.isEmpty(account)) feeMap.put("anhuiUID", account);

		isMonth = (String) payParams.get("anhuiMon");
		if (!TextUtils.isEmpty(isMonth)) feeMap.put("anhuiMon", isMonth);


		//包月处理
        String productId = (String) payParams.get("productID");
        if (!TextUtils.isEmpty(productId)) feeMap.put("productID", productId);

		Logger.lazy(" toolId = " + toolId);

		//toolId不存在时为"-1"
		if (TextUtils.isEmpty(toolId)) {
			toolId = "-1";
		}

		// Existing fee info is kept only when its first package name is non-empty and differs from
		// that package name. Otherwise it is dropped and isDatFeeInfo becomes false.
		if (storage.feeInfo != null) {
			Logger.lazy("#sStroageManager.feeInfo not null");
			Logger.lazy("#feeInfo.gameCode=" + storage.feeInfo.gameCode);
			Logger.lazy("#feeInfo.appName=" + storage.feeInfo.appName);
			Logger.lazy("#appIdStr=" + appId);
			Logger.lazy("#feePoint size=" + storage.feeInfo.feePoints.size());
			if (storage.feeInfo.packageNames != null && storage.feeInfo.packageNames.size() > 0) {
				Logger.lazy("#packageName=" + storage.feeInfo.packageNames.get(0));
				if (TextUtils.isEmpty(storage.feeInfo.packageNames.get(0)) || storage.feeInfo.packageNames.get(0).equals("com.egame.tv")) {
					Logger.lazy("#is temp feeInfo");
					storage.feeInfo = null;
					isDatFeeInfo = false;
				} else {
					Logger.lazy("#dat feeInfo");
					isDatFeeInfo = true;
				}
			} else {
				Logger.lazy("#is temp feeInfo");
				storage.feeInfo = null;
				isDatFeeInfo = false;
			}
		}

		// Reuse also needs the game code to equal feeInfo.appId as a string. Reused fee info keeps
		// isFromFeeInfo true, so checkPay opens the pay screen without the price check.
		if (isDatFeeInfo && storage.feeInfo != null && appId.equals(String.valueOf(storage.feeInfo.appId))) {
			Logger.lazy("#has feeInfo");
			isFromFeeInfo = true;
		} else {
			Logger.lazy("#create feePoint");
			isFromFeeInfo = false;//不是计费点支付
			FeePoint feePoint = null;
			try {
				// For example, toolId "1001" and price "5" give FeePoint(1001, 5, 1001, toolDesc,
				// "1001"). A non-numeric price shows a toast and fails with -106.
				feePoint = new FeePoint(Long.parseLong(toolId), Integer.parseInt(price),
						Long.parseLong(toolId), toolDesc, toolId);
			} catch (Exception ex) {
				Logger.lazy(" create feePoint erro");
				Logger.erro(ex);
				ToastUtils.show(context, "生成计费点错误，请检查参数");
				resultCode = -106;
				notifyPayFailed();
				return;
			}

			List<FeePoint> feePoints = new ArrayList<FeePoint>();
			feePoints.add(feePoint);

			long[] numbers = new long[5];

			ArrayList<String> packageNames = new ArrayList<String>();


			Logger.lazy("*** create new feeInfo");
			// The empty package list makes the next payForOldSdk call drop this fee info as
			// temporary and build a new one.
			storage.feeInfo = new FeeInfo(cpcode, "Pay_For_Old_Sdk",
					Long.parseLong(appId), appName, appId,
					payType, feePoints, numbers, packageNames);
		}


        //填入支付参数
        storage.payParams = feeMap;

        AppKeeper.setAppKey(context, String.valueOf(storage.feeInfo.appId));
        if(storage.channelId == 0){
            AppKeeper.setChannelId(context,"");
        }else{
            AppKeeper.setChannelId(context,String.valueOf(storage.channelId));
        }
        AppKeeper.setFrom(context, "tv_game");

        Logger.lazy("************ read feeInfo");
        gameType = storage.feeInfo.gameType;

        updateUaInfo(context);
        isInited = true;
        isFeeInfoLoaded = true;

        //转到pay
        pay(context, storage.payParams, storage.listener);
    }

	/**
	 * Performs init and pay in one call using a single fee info byte array, with a progress dialog
	 * shown. Unlike init, it does not reset isFromFeeInfo and does not reject the "00000000"
	 * channel string. A failure is reported at once through notifyPayFailed.
	 */
	public static void payWithInit(Context context, Map payParams, EgameTvPayListener listener,
			byte[] feeInfoByteDownLoad, String channelId) {
		resultCode = -1;
		loadMetaData(context);
		ProgressDialog pd = new ProgressDialog(context);
		pd.setCancelable(false);
		pd.setMessage("请稍候...");
		progressDialog = pd;
		pd.show();
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				Logger.IS_DEBUG_MODE = appInfo.metaData.getBoolean("EGAME_SDK_DEBUG", false);
				AppEnv.envType = appInfo.metaData.getString("EGAME_SDK_ENV", "");
			}
		} catch (Exception ex) {
			Logger.erro(ex);
		}
		isInited = true;
		Logger.lazy("************ pay With Init in Core");
		storage = StroageManager.ShareInstance();
		storage.listener = listener;
		storage.payParams = payParams;
		Logger.lazy("************ init netTube");
		TubeConfig config = new TubeConfig.Builder()//
				.setDebugable(false)
				.create();
		FastTube.getInstance().init(config);
		Logger.lazy("************ channelid === " + channelId);
		try {
			storage.channelId = Integer.parseInt(channelId);
		} catch (Exception e) {
			Logger.erro(e);
			Logger.lazy("EgamePayImpl initSDK error,reason:channelId not int");
			resultCode = -203;
			notifyPayFailed();
			return;
		}
		storage.channelIdTv = getTvChannel(context);
		Logger.lazy("#channelIdTv=" + storage.channelIdTv);
		//设置url
		setIpForChannel(storage.channelIdTv);
		// The bytes are stored in feeInfoByteDownLoad only when the package list matches. pay then
		// chooses the fee info again from storage's byte arrays by its own rules.
		storage.feeInfo = PayUtils.parseFeeInfo(feeInfoByteDownLoad);
		if (storage.feeInfo == null) {
			Logger.lazy("EgamePayImpl initSDK error,reason:feeInfo is null");
			resultCode = -101;
			notifyPayFailed();
		} else {
			for (String path : storage.feeInfo.packageNames) {
				if (path.equals("com.egame.tv")) {
					Logger.lazy(" save TV FeeInfo here ===");
					storage.feeInfoByteDownLoad = feeInfoByteDownLoad;
				}
			}
			AppKeeper.setAppKey(context, String.valueOf(storage.feeInfo.appId));
			// A non-zero id is forwarded as the caller's string. For example, "0023" stays "0023",
			// whereas payForOldSdk would pass String.valueOf(23), which is "23".
			if (storage.channelId == 0) {
				AppKeeper.setChannelId(context, "");
			} else {
				AppKeeper.setChannelId(context, channelId);
			}
			AppKeeper.setFrom(context, "tv_game");
			Logger.lazy("************ read FeeInfo");
			gameType = storage.feeInfo.gameType;
			updateUaInfo(context);
			isFeeInfoLoaded = true;
			pay(context, storage.payParams, storage.listener);
		}
	}

    public static void setClientUserFeeHost(String client, String fee, String userInfo) {
        // The arguments reach updateHosts in the order client, userInfo, fee.
        ApiUrls.updateHosts(client, userInfo, fee);
    }

	/**
	 * Binds to a service by action name. ProductAuthConnection gets the product id and the
	 * listener, and the result comes through it once binding succeeds. The static
	 * serviceConnection is replaced on every call.
	 */
	public static void zhejiangMonthAuth(final Context context, String productId, EgameTvAuthListener listener){
		Logger.lazy("#zhejiang auth productId = " + productId);
		serviceConnection = new ProductAuthConnection(productId, context, listener);
		boolean isSuccess = false;
		try {
			isSuccess = context.bindService(new Intent("itv.service.consume"), serviceConnection, Context.BIND_AUTO_CREATE);
		}catch(Exception e){
			Logger.lazy(e);
		} finally {
			// 绑定失败时解绑并回调
			if (!isSuccess) {
				if (serviceConnection != null) {
					context.unbindService(serviceConnection);
				}
				listener.onResult(-1, "服务异常");
			}
		}
	}

}
