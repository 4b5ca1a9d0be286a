/*
 * Builds the HTTP request URLs and shared request parameters that the TV payment SDK sends to its
 * user, auth, fee and version-check services. The base hosts are mutable static strings: the
 * static initializer picks them from AppEnv.envType, and enableGuangdongNew or updateHosts can
 * overwrite them later, so each URL uses whatever host is current when it is built. Most builders
 * append their own query pairs and then the device and user suffix from getUserParams, some after
 * getVersionParams, and log the result through Logger.lazy before returning it. buildCommonParams
 * and getLogParams gather the same device values as a name/value list or as log parameters.
 * Arguments are appended as given, so a null String becomes the text "null" in the URL.
 */
package cn.egame.terminal.sdk.pay.tv.ui;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Has no instance state: every member is static, and each method returns a newly built String or
 * List that reflects the host fields and stored preferences at the moment of the call.
 */
public final class ApiUrls{
	
	/**
	 * Not used directly by any builder here; updateHosts copies it into checkVersionHost.
	 */
	private static String clientHost = "http://api.tvbilling.example";
	/**
	 * Base for every charge endpoint under /api/v1/charge, including the bare-endpoint getters for
	 * aidou, yeepay and pay-result polling.
	 */
	private static String feeHost    = "http://api.tvbilling.example";
	/**
	 * Base for the user-info, aidou-balance and update-phone endpoints.
	 */
	private static String userHost   = "http://api.tvbilling.example";
	/**
	 * The https counterpart of userHost, used for the OAuth token request and for setting the
	 * password.
	 */
	private static String authHost   = "https://api.tvbilling.example";
	/**
	 * The static initializer does not change this field. Only enableGuangdongNew (in release) and
	 * updateHosts reassign it, so in debug and dev builds version checks keep this default unless
	 * updateHosts is called.
	 */
	private static String checkVersionHost ="http://api.tvbilling.example";

	/**
	 * Set to true only by enableGuangdongNew and never reset in this class. The Guangdong builders
	 * read it on each call to choose between the egame and plain endpoint paths.
	 */
	public static boolean isGuangdongNew = false;

	static{
		// Runs once, on the first use of the class. AppEnv.envType must be non-null here because
		// equals is called on it. Host changes made later by other methods are not undone.
		Logger.lazy("#env type = " + AppEnv.envType);
		// Any envType other than release, debug, dev or dev_out leaves the field defaults. For
		// example, "staging" keeps all five declared hosts.
		if (AppEnv.envType.equals("release")) {
			clientHost = "http://api.tvbilling.example";
			feeHost = "http://api.tvbilling.example";
			userHost = "http://api.tvbilling.example";
			authHost = "https://api.tvbilling.example";
			
		} else if (AppEnv.envType.equals("debug")) {
			clientHost = "http://192.168.251.70:6155";
			feeHost = "http://192.168.251.81";
			userHost = "http://192.168.251.64";
			authHost = "https://192.168.251.64";

		}else if(AppEnv.envType.equals("dev")){
			clientHost = "http://192.168.251.70:6155";
			feeHost = "http://192.168.251.51";
			userHost = "http://192.168.251.64";
			authHost = "https://192.168.251.64";

		}else if(AppEnv.envType.equals("dev_out")){
			clientHost = "http://api.tvbilling.example";
			feeHost    = "http://203.0.113.10:8084";
			userHost   = "http://203.0.113.10:18101";
			authHost   = "https://203.0.113.10:443";
		}
	}
	
	/**
	 * Only a release build gets new hosts here. In any other environment only the flag flips, so
	 * the Guangdong builders switch to the egame paths on the environment's existing hosts. Calls
	 * to this method and to updateHosts overwrite each other's hosts, so the one called last wins
	 * for the fields both touch.
	 */
	public static void enableGuangdongNew(){
		isGuangdongNew = true;
		Logger.lazy("#isGUangdongNew = "+isGuangdongNew);
		if (AppEnv.envType.equals("release")) {
			clientHost = "http://203.0.113.20:8080";
			feeHost = "http://203.0.113.20:8080";
			userHost = "http://203.0.113.20:8080";
			authHost = "https://203.0.113.20:8080";
			checkVersionHost = "http://203.0.113.21:8080";
		} 
	}
	
	public static void updateHosts(String newClientHost, String newUserHost, String newFeeHost){
		if (!TextUtils.isEmpty(newClientHost)) {
			clientHost = "http://"+newClientHost;
			// Version checks follow the new client host, which replaces any host that
			// enableGuangdongNew set.
			checkVersionHost = clientHost;
			Logger.lazy("update client host : "+clientHost);
		}
		if (!TextUtils.isEmpty(newUserHost)) {
			userHost = "http://"+newUserHost;
			// The same host string feeds both schemes, so any port given applies to both the http
			// user URL and the https auth URL.
			authHost = "https://"+newUserHost;
			Logger.lazy("update user host : "+userHost);
		}
		
		if (!TextUtils.isEmpty(newFeeHost)) {
			feeHost = "http://"+newFeeHost;
			Logger.lazy("update fee host : "+feeHost);
		}
	}

	/**
	 * Only model is URL-encoded, using the one-argument URLEncoder.encode, which relies on the
	 * platform default charset. The resolution, API code, version and channel must already be
	 * URL-safe. This builder adds getVersionParams but not getUserParams, so the URL has no device
	 * or user suffix.
	 */
	public static String getCheckVersionUrl(Context context, String model, String apiCode, String resolution,
			String version, String channelTV) {
		StringBuilder builder = new StringBuilder();
		builder.append(checkVersionHost);
		builder.append("/api/v2/tv/hall/check_version.json");
		builder.append("?model=");
		builder.append(URLEncoder.encode(model));
		builder.append("&screenpx=");
		builder.append(resolution);
		builder.append("&apicode=");
		builder.append(apiCode);
		builder.append("&version=");
		builder.append(version);
		builder.append("&client_channel=");
		builder.append(channelTV);
		// The suffix begins with "&", so it must follow at least one "?" pair, as it does here.
		builder.append(getVersionParams(context));
		Logger.lazy("CheckUAAndUpdate:" + builder.toString());
		return builder.toString();
	}

	public static String getAnhuiMonthOrderUrl(Context context, String fromer, String channelCode, String validateCode,
			String equipCode, String stbCode, String timestamp, int callType, String productName, String packageName,
			String pageDetail) {
		// The UA comes from the private "log" preferences and is empty if it was never stored. The
		// terminal id comes from the default preferences and falls back to "1".
		String clientUa = context.getSharedPreferences ("log", Context.MODE_PRIVATE).getString("UA", "");
		String terminalId = PreferenceManager.getDefaultSharedPreferences(context).getString("sdk_terminal_id", "1");
		
		StringBuilder builder = new StringBuilder();
		builder.append(feeHost);
		builder.append("/api/v1/charge/tv/iptv/anhui/month_order_request");
		builder.append("?fromer=");
		builder.append(fromer);
		builder.append("&validate_code=");
		builder.append(validateCode);
		builder.append("&equip_code=");
		builder.append(equipCode);
		builder.append("&channel_code=");
		builder.append(channelCode);
		builder.append("&stb_code=");
		builder.append(stbCode);
		builder.append("&product_name=");
		builder.append(productName);
		// the fromer value is also sent as user_id
		builder.append("&user_id=");
		builder.append(fromer);
		builder.append("&timestamp=");
		builder.append(timestamp);
		builder.append("&call_type=");
		builder.append(callType);
		builder.append("&client_ua=");
		builder.append(clientUa);
		builder.append("&terminal_id=");
		builder.append(terminalId);
		builder.append("&package_name=");
		builder.append(packageName);
		builder.append("&page_detail=");
		builder.append(pageDetail);
		// getUserParams appends its own user_id, equip_code, fromer, client_ua and channel_code,
		// so those names appear twice in this URL: the explicit values first, then the stored
		// ones.
		builder.append(getUserParams(context));
		Logger.lazy("anhui month url = " + builder.toString());
		return builder.toString();
	}

	/**
	 * Builds the purchase request URL on feeHost. The caller's user_id, fromer and channel_code
	 * come before the duplicates from the common suffix.
	 */
	public static String getCooCaaReqPayUrl(Context context, String gameId, String propsId, String fromer,
			String validateCode, String serialNo, String userId, String equipCode, String channelCode, String cost) {
        StringBuilder builder = new StringBuilder();
        builder.append(feeHost);
        builder.append("/api/v1/charge/tv/coocaa/req_purchase");
        builder.append("?game_id=");
        builder.append(gameId);
        builder.append("&props_id=");
        builder.append(propsId);
        builder.append("&fromer=");
        builder.append(fromer);
        builder.append("&validate_code=");
        builder.append(validateCode);
        builder.append("&serial_no=");
        builder.append(serialNo);
        builder.append("&user_id=");
        builder.append(userId);
        builder.append("&equip_code=");
        builder.append(equipCode);
        builder.append("&channel_code=");
        builder.append(channelCode);
        builder.append("&cost=");
        builder.append(cost);
        builder.append(getUserParams(context));
        Logger.lazy("cooCaaReqPay:" + builder.toString());
        return builder.toString();
	}
	
	/**
	 * Only builds and logs the URL and makes no network call itself. The version pairs come before
	 * the common suffix, so vc and client_id sit between timestamp and user_id.
	 */
	public static String requestWxpay(Context context,
			String gameId, String propsId, String fromer,
			String validateCode, String channelCode, String equipCode, String serialNo, String cost, String userId, String timestamp) {
        StringBuilder builder = new StringBuilder();
        builder.append(feeHost);
        builder.append("/api/v1/charge/tv/weixin/request2dc");
        builder.append("?game_id=");
        builder.append(gameId);
        builder.append("&props_id=");
        builder.append(propsId);
        builder.append("&fromer=");
        builder.append(fromer);
        builder.append("&validate_code=");
        builder.append(validateCode);
        builder.append("&serial_no=");
        builder.append(serialNo);
        builder.append("&user_id=");
        builder.append(userId);
        builder.append("&equip_code=");
        builder.append(equipCode);
        builder.append("&channel_code=");
        builder.append(channelCode);
        builder.append("&cost=");
        builder.append(cost);
        builder.append("&timestamp=");
        builder.append(timestamp);
        builder.append(getVersionParams(context));
        builder.append(getUserParams(context));
        Logger.lazy("wxpayTv:" + builder.toString());
        return builder.toString();
	}
	
	/**
	 * The pair order starts with transaction_id and otherwise matches the other purchase builders.
	 * This builder adds no version parameters.
	 */
	public static String getCardPayConfirmUrl(Context context, String transactionId, String gameId,
			String propsId, String fromer, String validateCode, String cpOrderId, String userId, String equipCode, String channelCode, String cost, String timestamp) {
		  StringBuilder builder = new StringBuilder();
	        builder.append(feeHost);
	        builder.append("/api/v1/charge/tv/card/consume/confirmPay");
	        builder.append("?transaction_id=");
	        builder.append(transactionId);
	        builder.append("&game_id=");
	        builder.append(gameId);
	        builder.append("&props_id=");
	        builder.append(propsId);
	        builder.append("&fromer=");
	        builder.append(fromer);
	        builder.append("&validate_code=");
	        builder.append(validateCode);
	        builder.append("&cp_order_id=");
	        builder.append(cpOrderId);
	        builder.append("&user_id=");
	        builder.append(userId);
	        builder.append("&equip_code=");
	        builder.append(equipCode);
	        builder.append("&channel_code=");
	        builder.append(channelCode);
	        builder.append("&cost=");
	        builder.append(cost);
	        builder.append("&timestamp=");
	        builder.append(timestamp);
	        builder.append(getUserParams(context));
	        Logger.lazy("cardPayConfirmCode:" + builder.toString());
	        return builder.toString();
	}

	/**
	 * deviceCode is sent as equip_code and price as cost. The phone number is the last caller
	 * value before the common suffix, and it is included in the logged URL.
	 */
	public static String getSmsPayRequestCodeUrl(Context context, String cpCode,
			String gameId, String propsId, String fromer, String validateCode, String serialNo, String userId, String deviceCode, String channelCode, String price, String timestamp, String phoneNum) {
        StringBuilder builder = new StringBuilder();
        builder.append(feeHost);
        builder.append("/api/v1/charge/tv/smspay/ip_pay/request_check_code");
        builder.append("?cp_code=");
        builder.append(cpCode);
        builder.append("&game_id=");
        builder.append(gameId);
        builder.append("&props_id=");
        builder.append(propsId);
        builder.append("&fromer=");
        builder.append(fromer);
        builder.append("&validate_code=");
        builder.append(validateCode);
        builder.append("&serial_no=");
        builder.append(serialNo);
        builder.append("&user_id=");
        builder.append(userId);
        builder.append("&equip_code=");
        builder.append(deviceCode);
        builder.append("&channel_code=");
        builder.append(channelCode);
        builder.append("&cost=");
        builder.append(price);
        builder.append("&timestamp=");
        builder.append(timestamp);
        builder.append("&phone=");
        builder.append(phoneNum);
        builder.append(getUserParams(context));
        Logger.lazy("smsPayRequestCode:" + builder.toString());
        return builder.toString();
	}
	
	/**
	 * The first eleven pairs are identical to getSmsPayRequestCodeUrl. Only the trailing
	 * correlator and check_code differ, and they take the place of phone.
	 */
	public static String getSmsPayConfirmPayUrl(Context context, String cpCode,
			String gameId, String propsId, String fromer, String validateCode, String serialNo, String userId, String deviceCode, String channelCode, String price, String timestamp, String correlator, String checkCode) {
        StringBuilder builder = new StringBuilder();
        builder.append(feeHost);
        builder.append("/api/v1/charge/tv/smspay/ip_pay/confirm_pay");
        builder.append("?cp_code=");
        builder.append(cpCode);
        builder.append("&game_id=");
        builder.append(gameId);
        builder.append("&props_id=");
        builder.append(propsId);
        builder.append("&fromer=");
        builder.append(fromer);
        builder.append("&validate_code=");
        builder.append(validateCode);
        builder.append("&serial_no=");
        builder.append(serialNo);
        builder.append("&user_id=");
        builder.append(userId);
        builder.append("&equip_code=");
        builder.append(deviceCode);
        builder.append("&channel_code=");
        builder.append(channelCode);
        builder.append("&cost=");
        builder.append(price);
        builder.append("&timestamp=");
        builder.append(timestamp);
        builder.append("&correlator=");
        builder.append(correlator);
        builder.append("&check_code=");
        builder.append(checkCode);
        builder.append(getUserParams(context));
        Logger.lazy("smsPayConfrimPay:" + builder.toString());
        return builder.toString();
	}
	
	/**
	 * Identifies the pending SMS payment only by fromer, validate_code, timestamp and correlator,
	 * plus the common suffix. No price or item pairs are sent.
	 */
	public static String getSmsPayResendCodeUrl(Context context, String fromer, String validateCode, String timestamp, String correlator) {
        StringBuilder builder = new StringBuilder();
        builder.append(feeHost);
        builder.append("/api/v1/charge/tv/smspay/ip_pay/re_send_code");
        builder.append("?fromer=");
        builder.append(fromer);
        builder.append("&validate_code=");
        builder.append(validateCode);
        builder.append("&timestamp=");
        builder.append(timestamp);
        builder.append("&correlator=");
        builder.append(correlator);
        builder.append(getUserParams(context));
        Logger.lazy("smsPayRepostCode:" + builder.toString());
        return builder.toString();
	}
	
	/**
	 * Has the smallest query of the SMS builders: three caller pairs plus the common suffix.
	 */
	public static String getSmsPayNoticeUrl(Context context, String fromer, String validateCode, String timestamp) {
        StringBuilder builder = new StringBuilder();
        builder.append(feeHost);
        builder.append("/api/v1/charge/tv/smspay/ip_pay/notice_content");
        builder.append("?fromer=");
        builder.append(fromer);
        builder.append("&validate_code=");
        builder.append(validateCode);
        builder.append("&timestamp=");
        builder.append(timestamp);
        builder.append(getUserParams(context));
        Logger.lazy("smsPayNoticeContent:" + builder.toString());
        return builder.toString();
	}
	
	/**
	 * product_code and service_code are fixed literals rather than parameters. Every URL from this
	 * builder carries the same two values whatever cpCode or gameId is passed.
	 */
	public static String getAnhuiTimeOrderUrl(Context context, String cpCode,
			String gameId, String propsId, String fromer, String validateCode, String serialNo, String userId, String equipCode, String channelCode, String cost, String timestamp, String stbCode, String packageName, String pageDetail) {
		StringBuilder builder = new StringBuilder();
        builder.append(feeHost);
        builder.append("/api/v1/charge/tv/iptv/anhui/time_order_request");
        builder.append("?cp_code=");
        builder.append(cpCode);
        builder.append("&game_id=");
        builder.append(gameId);
        builder.append("&props_id=");
        builder.append(propsId);
        builder.append("&product_code=");
        builder.append("product_ayxby");
        builder.append("&service_code=");
        builder.append("service_ayx");
        builder.append("&terminal_id=");
        // Read at build time, so a change to sdk_terminal_id in the default preferences shows up
        // in the next URL. The fallback is "1", as in getAnhuiMonthOrderUrl.
        builder.append(PreferenceManager.getDefaultSharedPreferences(context).getString("sdk_terminal_id", "1"));
        builder.append("&fromer=");
        builder.append(fromer);
        builder.append("&validate_code=");
        builder.append(validateCode);
        builder.append("&serial_no=");
        builder.append(serialNo);
        builder.append("&user_id=");
        builder.append(userId);
        builder.append("&equip_code=");
        builder.append(equipCode);
        builder.append("&channel_code=");
        builder.append(channelCode);
        builder.append("&cost=");
        builder.append(cost);
        builder.append("&timestamp=");
        builder.append(timestamp);
        builder.append("&stb_code=");
        builder.append(stbCode);
        builder.append("&package_name=");
        builder.append(packageName);
        builder.append("&page_detail=");
        builder.append(pageDetail);
        builder.append(getUserParams(context));
		Logger.lazy("anhui url = "+builder.toString());
		return builder.toString();
	}
	
	/**
	 * Both branches append the same pairs in the same order. They differ only in the path, by the
	 * "/egame" segment. For example, after enableGuangdongNew the path becomes
	 * .../guangdong/egame/order_request. A new pair must be added to both branches to reach both
	 * endpoints.
	 */
	public static String getGuangdongPayUrl(Context context, String cpCode,
			String gameId, String propsId, String fromer, String validateCode, String serialNo, String userId, String equipCode, String channelCode, String cost, String timestamp, String iptvUserId, String isMonthpackOrder, String productName, String gdBkf, String packageName, String pageDetail) {
		StringBuilder builder = new StringBuilder();
		if (ApiUrls.isGuangdongNew) {
			builder.append(feeHost);
			builder.append("/api/v1/charge/tv/iptv/guangdong/egame/order_request");
			builder.append("?cp_code=");
			builder.append(cpCode);
			builder.append("&game_id=");
			builder.append(gameId);
			builder.append("&props_id=");
			builder.append(propsId);
			builder.append("&fromer=");
			builder.append(fromer);
			builder.append("&validate_code=");
			builder.append(validateCode);
			builder.append("&serial_no=");
			builder.append(serialNo);
			builder.append("&user_id=");
			builder.append(userId);
			builder.append("&equip_code=");
			builder.append(equipCode);
			builder.append("&channel_code=");
			builder.append(channelCode);
			builder.append("&cost=");
			builder.append(cost);
			builder.append("&timestamp=");
			builder.append(timestamp);
			builder.append("&iptv_user_id=");
			builder.append(iptvUserId);
			builder.append("&is_monthpack_order=");
			builder.append(isMonthpackOrder);
			builder.append("&gd_bkf=");
			builder.append(gdBkf);
			builder.append("&product_name=");
			builder.append(productName);
			builder.append("&package_name=");
			builder.append(packageName);
			builder.append("&page_detail=");
			builder.append(pageDetail);
			builder.append(getUserParams(context));
		}else{
			builder.append(feeHost);
			builder.append("/api/v1/charge/tv/iptv/guangdong/order_request");
			builder.append("?cp_code=");
			builder.append(cpCode);
			builder.append("&game_id=");
			builder.append(gameId);
			builder.append("&props_id=");
			builder.append(propsId);
			builder.append("&fromer=");
			builder.append(fromer);
			builder.append("&validate_code=");
			builder.append(validateCode);
			builder.append("&serial_no=");
			builder.append(serialNo);
			builder.append("&user_id=");
			builder.append(userId);
			builder.append("&equip_code=");
			builder.append(equipCode);
			builder.append("&channel_code=");
			builder.append(channelCode);
			builder.append("&cost=");
			builder.append(cost);
			builder.append("&timestamp=");
			builder.append(timestamp);
			builder.append("&iptv_user_id=");
			builder.append(iptvUserId);
			builder.append("&is_monthpack_order=");
			builder.append(isMonthpackOrder);
			builder.append("&gd_bkf=");
			builder.append(gdBkf);
			builder.append("&product_name=");
			builder.append(productName);
			builder.append("&package_name=");
			builder.append(packageName);
			builder.append("&page_detail=");
			builder.append(pageDetail);
			builder.append(getUserParams(context));
		}
		Logger.lazy("guangdongPay:"+builder.toString());
		return builder.toString();
	}
	
	/**
	 * Logging happens before any query is appended, so the log line shows only host and path.
	 * Moving the log call to the end would include the query. The token is appended unencoded.
	 */
	public static String getUserInfoUrl(String accessToken, Context context) {
		StringBuilder builder = new StringBuilder();
		builder.append(userHost);
		builder.append("/api/v1/user/info.json");
		// the access token is kept out of the log
		Logger.lazy("getUserInfoUrl:"+builder.toString());
		builder.append("?access_token=");
		builder.append(accessToken);
		builder.append(getUserParams(context));
		return builder.toString();
	}
	
	/**
	 * Builds a password-grant request on authHost with fixed client_id and client_secret literals.
	 * tv_mac and the suffix's equip_code both come from PayUtils.getUdid, so the URL carries the
	 * same value twice. As in getUserInfoUrl, the log call precedes the query on purpose.
	 */
	public static String getAccessTokenUrl(Context context){
		StringBuilder builder = new StringBuilder();
		builder.append(authHost);
		builder.append("/oauth/access_token");
		// the client secret is kept out of the log
		Logger.lazy("getAccessTokenUrl:"+builder.toString());
		builder.append("?grant_type=password");
		builder.append("&client_id=CLIENT_ID_PLACEHOLDER");
		builder.append("&client_secret=CLIENT_SECRET_PLACEHOLDER");
		builder.append("&tv_mac=");
		builder.append(PayUtils.getUdid(context));
		builder.append(getUserParams(context));
		return builder.toString();
	}
	
	/**
	 * Takes no equip_code argument; the common suffix supplies it from PayUtils.getUdid. fromer is
	 * the first pair here, unlike most purchase builders.
	 */
	public static String getZhejiangMonthOrderUrl(Context context, String gameId, String propsId, String fromer,
			String validateCode, String serialNo, String userId, String channelCode, String cost, String timestamp, String stbCode, String productName) {
		StringBuilder builder = new StringBuilder();
		builder.append(feeHost);
		builder.append("/api/v1/charge/tv/iptv/zhejiang/month_order_request");
		builder.append("?fromer=");
		builder.append(fromer);
		builder.append("&game_id=");
		builder.append(gameId);
		builder.append("&props_id=");
		builder.append(propsId);
		builder.append("&validate_code=");
		builder.append(validateCode);
		builder.append("&serial_no=");
		builder.append(serialNo);
		builder.append("&user_id=");
		builder.append(userId);
		builder.append("&channel_code=");
		builder.append(channelCode);
		builder.append("&cost=");
		builder.append(cost);
		builder.append("&timestamp=");
		builder.append(timestamp);
		builder.append("&stb_code=");
		builder.append(stbCode);
		builder.append("&product_name=");
		builder.append(productName);
		builder.append(getUserParams(context));
		Logger.lazy("zhejiang requestPay url = "+builder.toString());
		return builder.toString();
	}
	
	/**
	 * Takes no Context, so it appends neither the common suffix nor the version pairs. The URL
	 * holds exactly these seven caller pairs, and all of it, including validate_code, is logged.
	 */
	public static String getZhejiangCallbackUrl(String equipCode, String stbCode, String timestamp, String fromer, String validateCode, String correlator, String payStatus) {
		StringBuilder builder = new StringBuilder();
		builder.append(feeHost);
		builder.append("/api/v1/charge/tv/iptv/zhejiang/call_back");
		builder.append("?equip_code=");
		builder.append(equipCode);
		builder.append("&stb_code=");
		builder.append(stbCode);
		builder.append("&timestamp=");
		builder.append(timestamp);
		builder.append("&fromer=");
		builder.append(fromer);
		builder.append("&validate_code=");
		builder.append(validateCode);
		builder.append("&correlator=");
		builder.append(correlator);
		builder.append("&pay_status=");
		builder.append(payStatus);
		Logger.lazy("zhejiang callback url = "+builder.toString());
		return builder.toString();
	}

	/**
	 * extendParams is appended without encoding as iptv_params, so the caller must pass an already
	 * URL-safe value. The log tag is the same "getToolPrice" used by getToolPriceUrl, so the log
	 * text alone does not tell the two apart.
	 */
	public static String getLinkageRequestUrl(Context context, String cpCode,
			String gameId, String propsId, String fromer, String validateCode, String serialNo, String userId, String deviceCode, String channelCode, String price, String timestamp, String extendParams){
        StringBuilder builder = new StringBuilder();
        builder.append(feeHost);
        builder.append("/api/v1/charge/tv/linkage/request");
        builder.append("?cp_code=");
        builder.append(cpCode);
        builder.append("&game_id=");
        builder.append(gameId);
        builder.append("&props_id=");
        builder.append(propsId);
        builder.append("&fromer=");
        builder.append(fromer);
        builder.append("&validate_code=");
        builder.append(validateCode);
        builder.append("&serial_no=");
        builder.append(serialNo);
        builder.append("&user_id=");
        builder.append(userId);
        builder.append("&equip_code=");
        builder.append(deviceCode);
        builder.append("&channel_code=");
        builder.append(channelCode);
        builder.append("&cost=");
        builder.append(price);
        builder.append("&timestamp=");
        builder.append(timestamp);
        builder.append("&iptv_params=");
        builder.append(extendParams);
        builder.append(getVersionParams(context));
        builder.append(getUserParams(context));
        Logger.lazy("getToolPrice:" + builder.toString());
        return builder.toString();
	}

	/**
	 * clientUa is passed in rather than read from preferences, and the common suffix then adds a
	 * second client_ua from the "log" preferences. The two can differ if the caller passes another
	 * value.
	 */
	public static String getAlipayQrcodeUrl(Context context, String gameId, String propsId, String fromer, String validateCode, String cpCode, String clientUa, String channelCode, String deviceCode, String serialNo, String price, String userId, String timestamp, String bizType) {
        StringBuilder builder = new StringBuilder();
        builder.append(feeHost);
        builder.append("/api/v1/charge/tv/alipay/auth_pay/get_qrcode");
        builder.append("?cp_code=");
        builder.append(cpCode);
        builder.append("&game_id=");
        builder.append(gameId);
        builder.append("&props_id=");
        builder.append(propsId);
        builder.append("&fromer=");
        builder.append(fromer);
        builder.append("&validate_code=");
        builder.append(validateCode);
        builder.append("&serial_no=");
        builder.append(serialNo);
        builder.append("&user_id=");
        builder.append(userId);
        builder.append("&equip_code=");
        builder.append(deviceCode);
        builder.append("&client_ua=");
        builder.append(clientUa);
        builder.append("&channel_code=");
        builder.append(channelCode);
        builder.append("&cost=");
        builder.append(price);
        builder.append("&timestamp=");
        builder.append(timestamp);
        builder.append("&biz_type=");
        builder.append(bizType);
        builder.append(getVersionParams(context));
        builder.append(getUserParams(context));
        Logger.lazy("alipayTv:" + builder.toString() );
        return builder.toString();
	}

	/**
	 * Returns the same values and order as getUserParams, but as name/value pairs rather than a
	 * query string. model is added unencoded here, since encoding is left to whatever consumes the
	 * list. The raw List type holds BasicNameValuePair elements only.
	 */
	public static List buildCommonParams(Context context){
		String strChannel = StroageManager.ShareInstance().getChannelTv(context);
		String userId = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
		String strMac = PayUtils.getUdid(context);
		String clientUa = context.getSharedPreferences ("log", Context.MODE_PRIVATE).getString("UA", "");
		String model = Build.MODEL;
		String board = Build.BOARD;			
		int version = 0;
		try {
			// A failed package lookup, such as a missing package name, is logged and leaves
			// version at 0, so "version" is sent as "0" instead of failing the request.
			version = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0).versionCode;
		} catch (Exception e) {
			Logger.erro(e);
		}
		
		String api = PayUtils.getApiLevel()+"";
		
		List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();

		nvps.add(new BasicNameValuePair("user_id", 	  userId));
		nvps.add(new BasicNameValuePair("equip_code",  strMac));
		// fromer is a fixed literal, the same one getUserParams and getLogParams use. All three
		// must change together.
		nvps.add(new BasicNameValuePair("fromer",      "10000001"));
		nvps.add(new BasicNameValuePair("client_ua",  	  clientUa));
		nvps.add(new BasicNameValuePair("channel_code",  strChannel));
		nvps.add(new BasicNameValuePair("board", 	    board));
		nvps.add(new BasicNameValuePair("model",  model));
		nvps.add(new BasicNameValuePair("version",  version+""));
		nvps.add(new BasicNameValuePair("api_level",  api));
		// %08d zero-pads to a width of eight and does not truncate: channelId 123 gives
		// "00000123", -123 gives "-0000123", and a nine-digit id stays nine digits.
		String strCorrlator =  String.format("%08d", StroageManager.ShareInstance().channelId);
		nvps.add(new BasicNameValuePair("channel_game", strCorrlator));
		// Must match the literal 355 in getUserParams so that list-based and query-based requests
		// report the same sdk_version.
		nvps.add(new BasicNameValuePair("sdk_version", String.valueOf(355)));
		nvps.add(new BasicNameValuePair("cp_params", StroageManager.ShareInstance().correlator));
		
		return nvps;
	}
	
	/**
	 * Returns the bare endpoint with no query string, so all parameters are left to the caller.
	 */
	public static String getAidouBalanceUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(userHost);
		builder.append("/api/v1/user/aidou/get_balance.json");
		Logger.lazy("getAiDupBalanceURL:" + builder.toString());
		return builder.toString();
	}	
	
	/**
	 * Sends only user and session pairs, with no item or price pairs, then the version pairs and
	 * the common suffix.
	 */
	public static String getAlipayAuthStatusUrl(Context context, String userId,String deviceCode,String fromer,String timestamp,String validateCode) {
        StringBuilder builder = new StringBuilder();
        builder.append(feeHost);
        builder.append("/api/v1/charge/tv/alipay/auth_pay/get_auth_status");
        builder.append("?user_id=");
        builder.append(userId);
        builder.append("&equip_code=");
        builder.append(deviceCode);
        builder.append("&fromer=");
        builder.append(fromer);
        builder.append("&timestamp=");
        builder.append(timestamp);
        builder.append("&validate_code=");
        builder.append(validateCode);
        builder.append("&timestamp=");
        builder.append(timestamp);
        builder.append(getVersionParams(context));
        builder.append(getUserParams(context));
        Logger.lazy("alipayTv:" + builder.toString() );
        return builder.toString();
	}

	/**
	 * Appends exactly the same pairs as getAlipayAuthStatusUrl; only the path and the log tag
	 * differ.
	 */
	public static String getAlipayCancelUrl(Context context, String userId,String deviceCode,String fromer,String timestamp,String validateCode) {
        StringBuilder builder = new StringBuilder();
        builder.append(feeHost);
        builder.append("/api/v1/charge/tv/alipay/auth_pay/auth_cancel");
        builder.append("?user_id=");
        builder.append(userId);
        builder.append("&equip_code=");
        builder.append(deviceCode);
        builder.append("&fromer=");
        builder.append(fromer);
        builder.append("&timestamp=");
        builder.append(timestamp);
        builder.append("&validate_code=");
        builder.append(validateCode);
        builder.append("&timestamp=");
        builder.append(timestamp);
        
        builder.append(getVersionParams(context));
        builder.append(getUserParams(context));
        Logger.lazy("alipay Cancel:" + builder.toString() );
        return builder.toString();
	}
	
	/**
	 * The signature takes price before channelCode, unlike getAlipayQrcodeUrl, which takes
	 * channelCode before deviceCode and price. Callers must match each order, because all of these
	 * parameters are Strings and a swap still compiles.
	 */
	public static String getAlipayRequestPayUrl(Context context, String cpCode,
			String gameId, String propsId, String fromer,
			String validateCode, String serialNo,String userId,String deviceCode,String price,String channelCode,
			String bizType, String timestamp) {
		
        StringBuilder builder = new StringBuilder();
        builder.append(feeHost);
        builder.append("/api/v1/charge/tv/alipay/auth_pay/request_pay");
        builder.append("?cp_code=");
        builder.append(cpCode);
        builder.append("&game_id=");
        builder.append(gameId);
        builder.append("&props_id=");
        builder.append(propsId);
        builder.append("&fromer=");
        builder.append(fromer);
        builder.append("&validate_code=");
        builder.append(validateCode);
        builder.append("&serial_no=");
        builder.append(serialNo);
        builder.append("&user_id=");
        builder.append(userId);
        builder.append("&equip_code=");
        builder.append(deviceCode);
        builder.append("&channel_code=");                        
        builder.append(channelCode);
        builder.append("&cost=");
        builder.append(price);
        builder.append("&biz_type=");
        builder.append(bizType);
        builder.append("&timestamp=");
        builder.append(timestamp);
        
        builder.append(getVersionParams(context));
        builder.append(getUserParams(context));
        Logger.lazy("getRequestAlipayAuth:" + builder.toString());
        return builder.toString(); 
	}
	
	/**
	 * Bare endpoint with no query. The request details are left to the caller.
	 */
	public static String getAidouRequestPayUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(feeHost);
		builder.append("/api/v1/charge/tv/aidou/consume/requestPay");
		Logger.lazy("getAidouRequestPayUrl:" + builder.toString());
		return builder.toString();
	}
	
	/**
	 * model and board are URL-encoded here, straight from Build. The common suffix then adds board
	 * again unencoded and model encoded, so both names appear twice.
	 */
	public static String getFeeCodeUrl(Context context, String cpCode, String gameId, String propsId, String deviceCode, String clientUa, String channelCode, String fromer, String validateCode, String serialNo, String price, String userId) {
		StringBuilder builder = new StringBuilder();
		builder.append(feeHost);
		builder.append("/api/v1/charge/tv/voice/getCheckCode");
		builder.append("?cp_code=");
		builder.append(cpCode);
		builder.append("&game_id=");
		builder.append(gameId);
		builder.append("&props_id=");
		builder.append(propsId);
		builder.append("&equip_code=");
		builder.append(deviceCode);
		builder.append("&client_ua=");
		builder.append(clientUa);
		builder.append("&channel_code=");
		builder.append(channelCode);
		builder.append("&fromer=");
		builder.append(fromer);
		builder.append("&validate_code=");
		builder.append(validateCode);
		builder.append("&model=");
		builder.append(URLEncoder.encode(Build.MODEL));
		builder.append("&board=");
		builder.append(URLEncoder.encode(Build.BOARD));
		builder.append("&serial_no=");
		builder.append(serialNo);
		builder.append("&cost=");
		builder.append(price);
		builder.append("&user_id=");
		builder.append(userId);
		builder.append(getUserParams(context));
		Logger.lazy("getFeeCodeUrl:" + builder.toString());
		return builder.toString();
	}
	
	/**
	 * Bare endpoint on feeHost, following the same pattern as getAidouRequestPayUrl.
	 */
	public static String getAidouConfirmPayUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(feeHost);
		builder.append("/api/v1/charge/tv/aidou/consume/confirmPay");
		Logger.lazy("getAidouPaidSureUrl:" + builder.toString());
		return builder.toString();
	}
	
	/**
	 * Queries the charge price for one item. cost is sent as given and is not checked or formatted
	 * here.
	 */
	public static String getToolPriceUrl(Context context, String propsId, String fromer, String validateCode, String cost, String gameId) {
		StringBuilder builder = new StringBuilder();
		builder.append(feeHost);
		builder.append("/api/v1/charge/tv/shared/query_charge_price.json");
		builder.append("?props_id=");
		builder.append(propsId);
		builder.append("&fromer=");
		builder.append(fromer);
		builder.append("&validate_code=");
		builder.append(validateCode);
		builder.append("&cost=");
		builder.append(cost);
		builder.append("&game_id=");
		builder.append(gameId);
		builder.append(getVersionParams(context));
		builder.append(getUserParams(context));
		Logger.lazy("getToolPrice:" + builder.toString());
		return builder.toString();
	}
	
	/**
	 * Bare endpoint on userHost with no query.
	 */
	public static String getCompletePhoneNumUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(userHost);
		builder.append("/api/v1/user/update_phone.json");
		Logger.lazy("completePhoneNumURL:" + builder.toString());
		return builder.toString();
	}
	
	/**
	 * Built on the https authHost. As in the other auth builders, the log call precedes the query.
	 */
	public static String getSetPasswordUrl(String token,String password, Context context) {
		StringBuilder builder = new StringBuilder();
		builder.append(authHost);
		builder.append("/api/v1/user/set_password.json");
		// token and password are kept out of the log
		Logger.lazy("serUserPasswordURL:" + builder.toString());
		
		builder.append("?access_token=");
		builder.append(token);
		builder.append("&password=");
		// Only the password is URL-encoded, so characters such as '&' or '+' survive as data. For
		// example, "a&b" becomes "a%26b". The token before it is appended as is.
		builder.append(URLEncoder.encode(password));
		builder.append(getUserParams(context));
		return builder.toString();
	}
	
	/**
	 * Same path as getCheckPayResultUrl but with no query, for callers that supply the parameters
	 * themselves.
	 */
	public static String getCheckIsSuccessUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(feeHost);
		builder.append("/api/v1/charge/tv/shared/get_pay_result.json");
		Logger.lazy("getCheckIsSuccess:" + builder.toString());
		return builder.toString();
	}
	
	/**
	 * Polls the payment result by check_code along with the item and session pairs. Unlike most
	 * builders, it adds no user_id before the common suffix.
	 */
	public static String getCheckPayResultUrl(Context context, String gameId, String propsId, String checkCode,String fromer, String validateCode) {
		StringBuilder builder = new StringBuilder();
		builder.append(feeHost);
		builder.append("/api/v1/charge/tv/shared/get_pay_result.json");
		builder.append("?game_id=");
		builder.append(gameId);
		builder.append("&props_id=");
		builder.append(propsId);
		builder.append("&check_code=");
		builder.append(checkCode);
		builder.append("&fromer=");
		builder.append(fromer);
		builder.append("&validate_code=");
		builder.append(validateCode);
		builder.append(getUserParams(context));
		Logger.lazy("getCheckPayUrl:" + builder.toString());
		return builder.toString();
	}
	       
	/**
	 * Bare endpoint for the supported charge types on feeHost.
	 */
	public static String getSupportedChargeTypeUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(feeHost);
		builder.append("/api/v1/charge/tv/shared/query_supported_charge_type_v2.json");
		Logger.lazy("getSupportedChargeType:" + builder.toString());
		return builder.toString();
	}
	
	/**
	 * Uses the same two-branch pattern as getGuangdongPayUrl, and the flag is read on each call.
	 * The branches differ only by the "/egame" path segment, so a new pair must be added to both.
	 */
	public static String getGuangdongTimeCheckUrl(Context context, String fromer, String validateCode, String userId, String correlator,
			String timestamp, String iptvUserId, String gdBkf, String packageName, String pageDetail) {
		StringBuilder builder = new StringBuilder();
		if(isGuangdongNew){
			builder.append(feeHost);
			builder.append("/api/v1/charge/tv/iptv/guangdong/egame/time_check_request");
			builder.append("?fromer=");
			builder.append(fromer);
			builder.append("&validate_code=");
			builder.append(validateCode);
			builder.append("&user_id=");
			builder.append(userId);
			builder.append("&correlator=");
			builder.append(correlator);
			builder.append("&timestamp=");
			builder.append(timestamp);
			builder.append("&iptv_user_id=");
			builder.append(iptvUserId);
			builder.append("&gd_bkf=");
			builder.append(gdBkf);
			builder.append("&package_name=");
			builder.append(packageName);
			builder.append("&page_detail=");
			builder.append(pageDetail);
			builder.append(getUserParams(context));
		}else{
			builder.append(feeHost);
			builder.append("/api/v1/charge/tv/iptv/guangdong/time_check_request");
			builder.append("?fromer=");
			builder.append(fromer);
			builder.append("&validate_code=");
			builder.append(validateCode);
			builder.append("&user_id=");
			builder.append(userId);
			builder.append("&correlator=");
			builder.append(correlator);
			builder.append("&timestamp=");
			builder.append(timestamp);
			builder.append("&iptv_user_id=");
			builder.append(iptvUserId);
			builder.append("&gd_bkf=");
			builder.append(gdBkf);
			builder.append("&package_name=");
			builder.append(packageName);
			builder.append("&page_detail=");
			builder.append(pageDetail);
			builder.append(getUserParams(context));
		}
		
		Logger.lazy("GuangDongCheck:"+builder.toString());
		return builder.toString();
	}
	
	/**
	 * This and the next four yeepay getters return bare feeHost endpoints and all log with the
	 * same tag, so their log lines are told apart only by the path.
	 */
	public static String getYeepayCreditPayUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(feeHost);
		builder.append("/api/v1/charge/tv/yeepay/credit/pay/request");
		Logger.lazy("getYeepayVarify:" + builder.toString());
		return builder.toString();
	}
	
	public static String getYeepayCheckCodeSendUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(feeHost);
		builder.append("/api/v1/charge/tv/yeepay/check/code/send");
		Logger.lazy("getYeepayVarify:" + builder.toString());
		return builder.toString();
	}
	
	public static String getYeepayConfirmPayUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(feeHost);
		builder.append("/api/v1/charge/tv/yeepay/confirm/pay/request");
		Logger.lazy("getYeepayVarify:" + builder.toString());
		return builder.toString();
	}
	
	public static String getYeepayCardBindPayUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(feeHost);
		builder.append("/api/v1/charge/tv/yeepay/card/bind/pay");
		Logger.lazy("getYeepayVarify:" + builder.toString());
		return builder.toString();
	}
	
	public static String getYeepayCardUnbindUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(feeHost);
		builder.append("/api/v1/charge/tv/yeepay/card/unbind/request");
		Logger.lazy("getYeepayVarify:" + builder.toString());
		return builder.toString();
	}

	/**
	 * Collects the device values under log-specific names through AppEnv.logParam instead of
	 * building a query string. It leaves out channel_game, sdk_version and cp_params. model is
	 * URL-encoded here and board is not.
	 */
	public static String getLogParams(Context context) {
		
		StringBuffer buffer = new  StringBuffer();
		
		String strChannel = StroageManager.ShareInstance().getChannelTv(context); // 渠道
		String userId = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
		String strMac = PayUtils.getUdid(context);                                // mac
		String clientUa = context.getSharedPreferences ("log", Context.MODE_PRIVATE).getString("UA", "");        // ua
		String model = Build.MODEL;                                               // 机顶盒型号
		String board = Build.BOARD;                                               // 板号
		
		int version = 0;                                                          // 版本号
		try {
			version = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0).versionCode;
		} catch (Exception e) {
			Logger.erro(e);
		}
		
		int api = PayUtils.getApiLevel();
		
		buffer.append(AppEnv.logParam("log_uid",userId));
		buffer.append(AppEnv.logParam("log_mac",strMac)); // mac
		buffer.append(AppEnv.logParam("fromer", "10000001"));
		buffer.append(AppEnv.logParam("log_device_code", clientUa)); // ua
		buffer.append(AppEnv.logParam("log_channel", strChannel));
		buffer.append(AppEnv.logParam("board",board));
		buffer.append(AppEnv.logParam("log_model",URLEncoder.encode(model)));
		buffer.append(AppEnv.logParam("log_version_code", String.valueOf(version)));
		buffer.append(AppEnv.logParam("log_api_level", String.valueOf(api)));
		
		// A missing passwordStatus reads as 0, so log_action_code is added only when the stored
		// value is exactly 2.
		if (PreferenceManager.getDefaultSharedPreferences(context).getInt("passwordStatus", 0)==2) {
			buffer.append(AppEnv.logParam("log_action_code", "60001"));
		}
		
		return buffer.toString();
	}
	
	// common query parameters appended to most request urls
	private static String getUserParams(Context context) {

		// Re-reads preferences, the device id and package info on every call, so each URL reflects
		// the current stored state. The result begins with "&", and every caller in this class
		// appends it after a "?" pair.
		String strChannel = StroageManager.ShareInstance().getChannelTv(context); // 渠道
		String userId = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
		String strMac = PayUtils.getUdid(context);                                // mac
		String clientUa = context.getSharedPreferences ("log", Context.MODE_PRIVATE).getString("UA", "");        // ua
		String model = Build.MODEL;                                               // 机顶盒型号
		String board = Build.BOARD;                                               // 板号
		// Same zero-padding as buildCommonParams: channelId 7 becomes "00000007".
		String strCorrlator =  String.format("%08d", StroageManager.ShareInstance().channelId);
				
		int version = 0;                                                          // 版本号
		try {
			version = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0).versionCode;
		} catch (Exception e) {
			Logger.erro(e);
		}
		
		String api = "" + PayUtils.getApiLevel();

		StringBuilder builder = new StringBuilder();

		builder.append("&user_id=");
		builder.append(userId);
		builder.append("&equip_code=");
		builder.append(strMac);                   // mac
		builder.append("&fromer=");
		builder.append("10000001");
		builder.append("&client_ua=");
		builder.append(clientUa);                // ua
		builder.append("&channel_code=");
		builder.append(strChannel);
		builder.append("&board=");
		builder.append(board);
		builder.append("&model=");
		// Model strings can contain spaces, so model is encoded. For example, "Box One" becomes
		// "Box+One". Board is appended unencoded.
		builder.append(URLEncoder.encode(model));
		builder.append("&version=");
		builder.append(version);
		builder.append("&api_level=");
		builder.append(api);
		builder.append("&channel_game=");
		builder.append(strCorrlator);
		builder.append("&sdk_version=");
		// Must stay equal to the sdk_version literal in buildCommonParams.
		builder.append(355);                      // sdk版本号
		builder.append("&cp_params=");
		// Appended without encoding. If the correlator String is null, StringBuilder writes the
		// text "null".
		builder.append(StroageManager.ShareInstance().correlator);          // correlator

		return builder.toString();
	}

	/**
	 * Adds the app versionCode as vc plus a fixed client_id. vc is 0 when the package lookup
	 * fails, and the error is logged. The leading "&" means callers must append it after a "?"
	 * pair.
	 */
	private static String getVersionParams(Context context){
		int version = 0;                                                          // 版本号
		try {
			version = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0).versionCode;
		} catch (Exception e) {
			Logger.erro(e);
		}

		StringBuilder builder = new StringBuilder();

		builder.append("&vc=");
		builder.append(version); // 版本号
		builder.append("&client_id=CLIENT_ID_PLACEHOLDER");

		return builder.toString();
	}

}
