/*
 * Static helpers for the TV pay view core: decoding a binary fee record into FeeInfo, building a
 * stable device id, keeping the client and SDK tokens and user fields in default
 * SharedPreferences, and making MD5 and DES-based checksums. An instance is also the core's
 * PayCallback: onResponse turns a server reply into either loading the pay scheme through
 * EgamePayViewCore or a toast plus a failure notice. getUdid depends on getEthernetMac, which
 * falls back to getWifiMac, and caches the result in its own preferences file.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.ui.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.ui.ToastUtils;
import cn.egame.terminal.sdk.pay.tv.model.FeeInfo;
import cn.egame.terminal.sdk.pay.tv.model.FeePoint;

import com.rt.BASE64Encoder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 工具类
 */
public class PayUtils implements PayCallback {

    private EgamePayViewCore core;

    PayUtils(EgamePayViewCore core) {
        this.core = core;
    }

    public static int getApiLevel() {
        // Used as the result when Build.VERSION.SDK cannot be parsed as an integer.
        int ApiLevel = 15;
        try {
            ApiLevel = Integer.parseInt(Build.VERSION.SDK);
        } catch (Exception e) {
        }
        Logger.d("ApiLevel", "obtainApiLevel()=" + ApiLevel);
        return ApiLevel;
    }

    public static int getResourceId(Context context, String name, int type) {
        String typeStr = null;
        // Codes 0 to 4 select id, string, layout, dimen and drawable; getIdentifier returns 0 when
        // no resource matches.
        switch (type) {
            case 0:
                // ID :
                typeStr = "id";
                break;
            case 1:
                // String:
                typeStr = "string";
                break;
            case 2:
                // Layout:
                typeStr = "layout";
                break;
            case 3:
                // Dimen:
                typeStr = "dimen";
                break;
            case 4:
                // Drawable:
                typeStr = "drawable";
                break;
            default:
                break;
        }
        Resources res = context.getResources();
        return res.getIdentifier(name, typeStr, context.getPackageName());
    }

    public static FeeInfo parseFeeInfo(byte[] data) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new ByteArrayInputStream(data));

            // 计费代码
            Logger.lazy("start 解析");
            // Fields are read big-endian in a fixed order, so every field must be consumed even if
            // unused, or later reads start at the wrong offset.
            int feeId = in.readInt();
            String feename = in.readUTF();
            String appId = in.readUTF();
            String feeDesc = in.readUTF();
            int realFee = in.readInt();
            int pointSize = in.readInt();
            Logger.lazy("feeInfo= " + feeId + " " + feename + " " + appId + " "
                    + feeDesc + " " + realFee + " " + pointSize);
            List<FeePoint> pointsInfo = new ArrayList<FeePoint>();
            for (int i = 0; i < pointSize; i++) {
                long pointId = in.readLong();
                int price = in.readInt();
                String pointName = in.readUTF();
                String points = in.readUTF();
                String pointDes = in.readUTF();
                // Read only to advance past this field; it is not passed to FeePoint.
                int showlabel = in.readInt();
                // Integer division drops the remainder, e.g. a stored price of 250 becomes 2; a
                // non-numeric points string throws and the whole parse returns null.
                pointsInfo.add(new FeePoint(pointId, price / 100, Long.parseLong(points), pointName, pointDes));
            }
            int nameSize = in.readInt();
            Logger.lazy("nameSize = " + nameSize);
            String codeName;
            List<String> desNames = new ArrayList<String>();
            for (int i = 0; i < nameSize; i++) {
                codeName = in.readUTF();
                // Empty names are skipped, so desNames can be shorter than nameSize.
                if (!TextUtils.isEmpty(codeName)) {
                    desNames.add(codeName);
                }
                Logger.lazy("-------------------------------------------");
                Logger.lazy(" name =" + codeName);
            }

            int sdkType = in.readInt();
            int v = in.readInt();
            Logger.lazy(" " + sdkType + " v= " + v);
            int channelSize = in.readInt();
            Logger.lazy(" channel size =" + channelSize);
            // A negative count throws here, which also ends in a null result.
            long[] channelInfo = new long[channelSize];
            for (int i = 0; i < channelSize; i++) {
                long channel = 0;
                try {
                    // An unparsable channel is stored as 0 instead of aborting the whole record.
                    channel = Long.parseLong(in.readUTF());
                } catch (Exception e1) {
                    Logger.erro(e1);
                }
                channelInfo[i] = channel;
                Logger.lazy(" channel = " + channel);
            }

            // Needs at least one non-empty name; otherwise get(0) throws and the method returns
            // null.
            FeeInfo feeInfo = new FeeInfo(appId, desNames.get(0), feeId, feename, feeDesc, realFee, pointsInfo, channelInfo, desNames);
            feeInfo.sdkType = sdkType;
            feeInfo.minVersion = v;
            return feeInfo;
        } catch (Exception e) {
            Logger.lazy("read feeInfo exception");
            Logger.erro(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.erro(e);
                }
            }
        }

        return null;
    }

    public static String getUdid(Context context) {
        // The id is cached in the "OpenUDID" file, so the fallbacks below run only while no id is
        // stored.
        SharedPreferences prefs = context.getSharedPreferences("OpenUDID", Context.MODE_PRIVATE);
        String udId = prefs.getString("UDID", "");

        if (TextUtils.isEmpty(udId)) {
            udId = getEthernetMac(context);

            if (TextUtils.isEmpty(udId)) {
                udId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                // No usable ANDROID_ID: fall back to a random id
                if ((TextUtils.isEmpty(udId))
                        || (udId.length() < 15)) {
                    SecureRandom sRandom = new SecureRandom();
                    // A non-negative 64-bit value in lowercase hex without leading zeros, so it
                    // can be shorter than 16 characters.
                    udId = new BigInteger(64, sRandom).toString(16);
                }
            }
            // Stored whichever source produced it, so later calls return the same id even if the
            // MAC or ANDROID_ID changes.
            prefs.edit().putString("UDID", udId).commit();
        }
        Logger.d("UUIDUtils mac address", udId);
        return udId;
    }

    public static String getToken(Context mContext, boolean isClient) {
        String token = "";
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        // The client and SDK tokens live under separate keys; a missing key reads as "".
        if (isClient) {
            Logger.lazy("#preference token client");
            token = prefs.getString("egame_tv_token", "");
        } else {
            Logger.lazy("#preference token sdk");
            token = prefs.getString("egame_tv_token_sdk", "");
        }
        return token;
    }

    public static String md5(String str) {
        if (str == null || str.length() == 0) {
            System.err.println("警告 ： 空字符串不可以作MD5加密 !");
            return null;
        }
        String ret = null;
        StringBuffer buf = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes differently
            // across charsets.
            digest.update(str.getBytes());
            byte[] bt = digest.digest();
            buf = new StringBuffer();

            for (int i = 0; i < bt.length; i++) {
                // Bytes below 0x10 get a leading zero, e.g. 0x0a becomes "0a", so the result is
                // always 32 lowercase hex characters.
                if ((bt[i] & 0xff) < 0x10) {
                    buf.append("0");
                    buf.append(Integer.toHexString(bt[i] & 0xff));
                } else {
                    buf.append(Integer.toHexString(bt[i] & 0xff));
                }
            }

            ret = buf.toString();

        } catch (NoSuchAlgorithmException ex) {
            // In that case ret stays null.
            System.err.println("当请求特定的加密算法<MD5>而它在该环境中不可用时抛出此异常");
        }
        return ret;
    }

    public static String desEncrypt(String origin, String decryptKey) throws Exception {
        SecureRandom sr = new SecureRandom();
        // DESKeySpec takes the first 8 bytes of the key and throws if there are fewer.
        DESKeySpec dks = new DESKeySpec(decryptKey.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);

        // Plain "DES" leaves mode and padding to the provider's default.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);

        // The Base64 text of the ciphertext is what validateCode hashes.
        byte[] encrypted = cipher.doFinal(origin.getBytes("UTF-8"));

        BASE64Encoder base64en = new BASE64Encoder();
        return base64en.encode(encrypted);
    }

    /** 请求的校验码：源串接上来源号 10000001 后 DES 加密，再取 MD5 */
    public static String validateCode(String source) {
        try {
            return md5(desEncrypt(source + "10000001", "YOUR_DES_KEY"));
        } catch (Exception e) {
            Logger.erro(e);
            return "";
        }
    }

    public static void saveToken(Context context, String token) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Writes only the SDK key; the client token key is read by getToken but not written here.
        editor.putString("egame_tv_token_sdk", token);
        editor.commit();
        Logger.lazy("#setToken");
    }

    public static void saveUserInfo(Context context, String userId, String name, String nikeName, String phoneNum, int passwordStatus) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Each value is committed on its own, so the five fields are written one after another
        // rather than together.
        prefs.edit().putString("userId", userId).commit();
        prefs.edit().putString("name", name).commit();
        prefs.edit().putString("nikeName", nikeName).commit();
        prefs.edit().putString("phoneNum", phoneNum).commit();
        prefs.edit().putInt("passwordStatus", passwordStatus).commit();
    }

    public static String getEthernetMac(Context context) {

        String mac = "";
        try {
            // On devices with an eth0 interface this file holds its MAC as colon-separated hex.
            RandomAccessFile file = new RandomAccessFile(new File("/sys/class/net/eth0/address"), "r");
            mac = file.readLine();
            file.close();
        } catch (Exception e) {
            Logger.erro(e);
            // Only an exception triggers the Wi-Fi fallback; if readLine returns null, mac stays
            // null and is returned as is.
            mac = getWifiMac(context);
        }

        if (!TextUtils.isEmpty(mac)) {
            mac = mac.replace(":", "");
            // Removing colons from a normal MAC leaves 12 characters, e.g. "00:11:22:33:44:55"
            // becomes "eth001122334455"; a Wi-Fi MAC gets the same prefix.
            if (mac.length() == 12) {
                mac = "eth" + mac;
            }

        }
        return mac;
    }

    public static void clearToken(Context mContext, boolean isClient) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        if (isClient) {
            Logger.lazy("#clear clent token");
            // The key is overwritten with "" rather than removed; getToken returns "" in both
            // cases.
            prefs.edit().putString("egame_tv_token", "").commit();
        } else {
            Logger.lazy("#clear sdk token");
            prefs.edit().putString("egame_tv_token_sdk", "").commit();
        }
    }

    public static String getWifiMac(Context context) {
        String ret = "";
        try {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            ret = wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            // Returns "" when the Wi-Fi service or its connection info cannot be read.
            Logger.erro(e);
        }
        return ret;
    }

    @Override
    public final void onResponse(ArrayList list, int resultCode, Object... args) {
        // list must be non-null, since its size is logged before the result code is checked.
        Logger.d("EgamePayViewCore", " dg url == " + resultCode + " szie = " + list.size());
        // On success, args must hold at least three Strings: the pay URL, the scheme to load and
        // the resolution.
        if (resultCode == 0) {
            EgamePayViewCore.setPaying(core, true);
            String url = (String) args[0];
            String qqUrl = (String) args[1];
            String resolution = (String) args[2];
            // Only the exact value "HD" selects HD; null, empty or other values load as non-HD.
            boolean isHD = !TextUtils.isEmpty(resolution) && resolution.equals("HD");
            // Kept in a static field, so it is shared by all EgamePayViewCore instances.
            EgamePayViewCore.payUrl = url;
            core.hasPayUrl = true;
            Logger.d("EgamePayViewCore", " dg url == " + qqUrl);
            String scheme = qqUrl;
            // The token is appended only when present; the parameter is "UserToken" when
            // ApiUrls.isGuangdongNew is set and "userToken" otherwise.
            if (!TextUtils.isEmpty(core.userToken)) {
                if (ApiUrls.isGuangdongNew) {
                    scheme = qqUrl + "&UserToken=" + core.userToken;
                } else {
                    scheme = qqUrl + "&userToken=" + core.userToken;
                }
            }
            Logger.d("EgamePayViewCore", " dg url == " + qqUrl);
            EgamePayViewCore.loadPayUrl(core, scheme, isHD);
        } else if (resultCode == -1002) {
            ToastUtils.show(EgamePayViewCore.getActivity(core), "对不起，暂不支持该计费点金额。");
            EgamePayViewCore.notifyPayFailed(core, resultCode);
        } else {
            ToastUtils.show(EgamePayViewCore.getActivity(core), "广东宽带支付失败，请稍后再试。");
            EgamePayViewCore.notifyPayFailed(core, resultCode);
        }
    }

}
