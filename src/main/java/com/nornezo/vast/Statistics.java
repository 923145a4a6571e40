/*
 * Builds a map of device and app values keyed by placeholder name, fills them into tracking URLs
 * and fires each URL asynchronously. The constructor seeds the map with the OS, the hashed and raw
 * MAC and Android ID, a user key from AuthSDK and the package name. Callers add campaign values
 * through the setters before calling sendRequest. Each send stamps TIME and TS, replaces each
 * __KEY__ placeholder whose key has a non-null value, and hands the URL to an AsyncRequest whose
 * result is only logged. Static helpers read the MAC, app label and version and screen size, and
 * encode strings.
 */
package com.nornezo.vast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.help.AndroidNetUtils;
import com.nornezo.util.ShellUtils;
import com.nornezo.vast.util.AsyncRequest;
import com.nornezo.vast.util.AsyncRequestListener;
import com.nornezo.vast.util.MD5;
import com.nornezo.vast.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计参数收集与统计请求发送
 */
public class Statistics implements AsyncRequestListener {

    /**
     * Used by initParams and setAppName to reach system services and package data.
     */
    private Context context = null;
    /**
     * Keys are bare names such as MDID, and fillTemplate wraps them as __MDID__. A later put
     * replaces an earlier value under the same key, whichever setter made it.
     */
    private Map<String, String> params;
    /**
     * Upper bound on the characters getBrand keeps.
     */
    private int maxBrandLength = 32;

    public Statistics(Context context) {
        this.context = context;
        initParams();
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onProgressUpdate(Integer nothing) {
    }

    @Override
    public void onPostExecute(Object result) {
        // AsyncRequest may hand back null; only a non-null result is logged.
        if (result != null)
            Log.d("Statistics", result.toString());
    }

    /***
     * 给服务生成的参数
     */
    public String getUID() {
        // Returns the MD5.hash32 form of the Android ID stored by initParams, not the raw ID kept
        // under ANDROIDID1.
        return params.get("ANDROIDID");
    }

    /**
     * 发送统计请求
     *
     * @param urls
     */
    public void sendRequests(String[] urls) {
        // Each URL is filled and sent on its own; sendRequest drops null or empty entries.
        for (int i = 0; i < urls.length; i++) {
            sendRequest(urls[i]);
        }
    }

    /**
     * 发送统计请求
     *
     * @param urlList
     */
    public void sendRequests(List<String> urlList) {
        // A null list sends nothing.
        if (urlList != null) {
            for (Object url : urlList) {
                sendRequest(url.toString());
            }
        }
    }

    /**
     * 发送统计请求
     *
     * @param url
     */
    public void sendRequest(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }

        // Both stamps are refreshed on every send, so each request carries its own millisecond
        // time; they stay in params until the next send overwrites them.
        params.put("TIME", String.valueOf(System.currentTimeMillis()));
        params.put("TS", String.valueOf(System.currentTimeMillis()));
        // Placeholders with no matching key, or whose value is null, remain in the URL unchanged.
        String sendUrl = fillTemplate(url, params);

        Log.d("Statistics", "sending statistics => " + sendUrl);
        // Each URL gets its own AsyncRequest with this object as listener; of its callbacks only
        // onPostExecute does anything.
        new AsyncRequest(this).execute(sendUrl);
    }

    /**
     * ad上的pm系统参数做初始化
     */
    private void initParams() {

        params = new HashMap<String, String>();
        params.put("OS", "0");

        //MAC地址md5
        String[] netInfo = getNetworkAddress(context);
        // netInfo[0] is "0" when no source finds a MAC and null when WifiInfo reports none; only
        // the null case skips MAC and MAC1, so "0" is hashed like a real address.
        if (netInfo != null && netInfo[0] != null) {

            String macAddr = netInfo[0].toUpperCase();
            // MAC hashes the uppercased address without colons, e.g. aa:bb:cc:dd:ee:ff becomes
            // AABBCCDDEEFF before hashing, while MAC1 keeps it as returned; an address from
            // getLocalMacAddress already has no colons.
            String plainMac = macAddr.replaceAll(":", "");
            params.put("MAC", MD5.hash32(plainMac));
            params.put("MAC1", macAddr);
        }
        // Stored even when AuthSDK returns null, in which case fillTemplate leaves __OPENUDID__
        // untouched.
        params.put("OPENUDID", AuthSDK.getInstance().getValue("userKey"));

        //android id
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // This hashed value is what getUID returns.
        params.put("ANDROIDID", MD5.hash32(androidId));
        params.put("ANDROIDID1", androidId);

        //packageName
        params.put("PACKAGE", context.getPackageName());

    }

    /**
     * 通用参数: 包括 tvid
     */
    public void setTvid(String tvid) {
        // The same TV id fills four placeholder names, so a template may use any of them.
        if (params == null || tvid == null) {
            return;
        }

        params.put("MDID", tvid);
        params.put("STBID", tvid);
        params.put("TVID", tvid);
        params.put("UDID", tvid);
    }

    /**
     * 通用参数: 包括 APP
     */
    public void setAppName(String appName) {
        // Without a name, APP becomes the URL-encoded label_version pair, e.g. label My TV and
        // version 1.2 give My+TV_1.2. A supplied name is stored as given, without encoding.
        if (appName == null) {
            try {
                params.put("APP", java.net.URLEncoder.encode(
                        Statistics.getApplicationName(this.context) + "_"
                                + Statistics.getAppVersionName(this.context),
                        "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            params.put("APP", appName);
        }
    }

    /**
     * 通用参数: 包括 DRA, CNAME, PNAME
     */
    public void setDra(String cname, String pname) {
        // DRA is set only when both names are given: cname a b and pname c give a+b%5E%5Ec,
        // because URLEncoder turns ^ into %5E. CNAME and PNAME below are set independently.
        if (cname != null & pname != null) {
            try {
                params.put("DRA",
                        java.net.URLEncoder.encode(cname + "^^" + pname, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (cname != null) {
            try {
                params.put("CNAME", java.net.URLEncoder.encode(cname, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (pname != null) {
            try {
                params.put("PNAME", java.net.URLEncoder.encode(pname, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通用参数: 包括 AAid
     */
    public void setAAid(String aaid) {
        if (params == null || aaid == null) {
            return;
        }

        // AAID carries the hashed ad id, while IESID and MATERIALID carry it raw.
        params.put("AAID", MD5.hash32(aaid));
        params.put("IESID", aaid);
        params.put("MATERIALID", aaid);
    }

    /**
     * 自定义参数键值
     *
     * @param key
     * @param value
     */
    public void setKeyValue(String key, String value) {
        if (params == null || key == null)
            return;

        // Any key may be set, including those the constructor filled; a null value is stored, and
        // fillTemplate then skips it.
        params.put(key, value);
    }

    /**
     * 自定义参数键值集合
     *
     * @param kv
     */
    public void setKeymap(Map<String, String> kv) {
        if (params == null || kv == null)
            return;

        // Entries from kv replace existing values under the same keys.
        params.putAll(kv);
    }

    /**
     * 模板参数值替换
     * <p>
     * eg:
     * fullUrl="http://host.example?OS=__OS__&MDID=__MDID__";
     * params ={ {"OS": "0"}, {"MDID", "tvid"} }
     * call fillTemplate(fullUrl, params)
     * return "http://host.example?OS=0&MDID=tvid";
     */
    private String fillTemplate(String fullUrl, Map<String, String> params) {
        String res = fullUrl;
        // Each key is placed in a regex pattern, so regex characters in a key act as pattern
        // syntax. quoteReplacement makes $ and \ in values appear literally. replaceAll hits every
        // occurrence, e.g. __TS__ used twice gets the timestamp twice.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                res = res.replaceAll("__" + key + "__", java.util.regex.Matcher.quoteReplacement(value));
            }
        }
        return res;
    }

    /***
     * 缓存MAC地址的变量
     */
    private static String _mac = null;

    /**
     * 根据特定条件获取地址
     *
     * @param context
     * @return result[0]  mac地址;  result[1]  ip地址；
     */
    public String[] getNetworkAddress(Context context) {
        // Slot 0 holds the MAC and slot 1 the IP, with "0" marking a value not found. Only the
        // WifiManager branch fills the IP, so a cached, JNI or ip link MAC leaves slot 1 at "0".
        String[] result = {"0", "0"}; //0 表示无效

        // 缓存赋值
        if (_mac != null && _mac.length() > 1) {
            // The static cache is shared by all instances and counts only when longer than one
            // character; a hit skips every probe below.
            result[0] = _mac;
        } else {
            // 这里尝试从jni事件获取
            String jniMac = new AndroidNetUtils().getMacFromJNI();
            // Probe order is JNI, then the ip link output, then WifiInfo; the first non-null
            // answer is cached.
            if (jniMac != null) {
                result[0] = jniMac;
                _mac = jniMac;
            } else {
                String localMac = getLocalMacAddress(context);
                if (localMac != null) {
                    result[0] = localMac;
                    _mac = localMac;
                } else {
                    try {
                        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); //wifi是系统通讯方式，为wifi取得系统的wifi管理器的对象
                        // If the WiFi service or its connection info is missing, slot 0 keeps its
                        // "0" default.
                        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo(); //取得WiFi连接信息
                        if (info != null) {
                            // Whatever getMacAddress returns, null included, becomes slot 0 and
                            // the cached value.
                            result[0] = info.getMacAddress(); //获取手机硬件mac地址
                            result[1] = StringUtil.int2ip(info.getIpAddress()); // 获取手机IP地址
                            _mac = result[0];
                        }
                    } catch (Exception e) {
                        // 获取失败时保持默认值
                    }
                }
            }
        }

        return result;
    }

    /**
     * @param context
     * @return 获取本地Mac地址，必要时可以转大写，去掉冒号
     */
    @SuppressLint("DefaultLocale")
    public static String getLocalMacAddress(Context context) {

        try {

            // Runs ip link through ShellUtils and reads the MAC from its text output.
            final String successMsg = ShellUtils.execCommand("ip link", false).successMsg;

            // The address is the text between the first link/ether and the next brd, e.g.
            // link/ether aa:bb:cc:dd:ee:ff brd yields AABBCCDDEEFF; the offset 10 is the length of
            // link/ether.
            if (successMsg.contains("<BROADCAST,MULTICAST,UP,LOWER_UP>")) {
                String s = successMsg.substring(successMsg.indexOf("link/ether") + 10);
                String b = s.substring(0, s.indexOf("brd"));
                String x = b.trim();
                return x.toUpperCase().replace(":", ""); // WifiInfo内部为使用小写，这里修改逻辑大些；
            }

        } catch (Exception e) {
            // An exception, such as from a null successMsg, ends in null, which makes
            // getNetworkAddress fall back to WifiInfo.
            e.toString();
        }

        return null;
    }

    /**
     * @param context
     * @return 获取 IMEI 号与 IESI 号; 空串表示取不到
     */
    public String[] getIMES(Context context) {

        // Empty strings come back when there is no TelephonyManager; otherwise each slot holds
        // whatever the manager returns.
        String[] result = {"", ""};

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //获取IMEI号，IESI号
        if (null != tm) {
            result[0] = tm.getDeviceId();//获取IMEI号
            result[1] = tm.getSubscriberId();//获取IESI号
        }

        return result;
    }

    /**
     * @param context
     * @return 当前应用pName
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            Context appContext = context.getApplicationContext();
            packageManager = appContext.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * @param ctx
     * @return 获取应用versionName
     */
    public static String getAppVersionName(Context ctx) {
        // A single space, not an empty string, is returned when the package lookup fails.
        String versionName = " ";

        try {
            versionName = ctx.getPackageManager().
                    getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionName;
    }

    /**
     * @param ctx
     * @return 获取屏幕宽高
     */
    @SuppressLint("NewApi")
    public static String getWindowWH(Context ctx) {
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // getRealSize gives the full display size, and the result reads width_height, e.g.
        // 1920_1080.
        display.getRealSize(size);
        StringBuilder wh = new StringBuilder(Integer.toString(size.x));
        wh.append("_");
        wh.append(size.y);

        return wh.toString();
    }

    /**
     * @return Android版本号
     */
    public String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /***
     * 最多取前32位，并转为大写
     * @return Android手机品牌
     */
    public String getBrand() {
        String brand = "";
        try {
            String temp = android.os.Build.BRAND;
            // Truncates to maxBrandLength before uppercasing, e.g. samsung becomes SAMSUNG; any
            // exception leaves the empty string.
            if (temp.length() > maxBrandLength) {
                temp = temp.substring(0, maxBrandLength);
            }

            brand = temp.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return brand;
    }

    /***
     * 数据的每个字节与 encode 中的同一个字节异或后，做 Base64 编码。
     * @param data
     * @param encode
     * @return
     */
    public static String urEncode(String data, String encode) {
        byte[] byteData = data.getBytes();

        int data_len = byteData.length;
        int encode_len = encode.getBytes().length;
        byte[] encode_bytes = encode.getBytes();

        for (int i = 0; i < byteData.length; i++) {
            byteData[i] = (byte) (byteData[i] ^ encode_bytes[data_len % encode_len]);
        }

        // Base64.DEFAULT output can contain + and / and includes line breaks.
        String base64Str = Base64.encodeToString(byteData, Base64.DEFAULT);

        return base64Str;
    }

    /**
     * 按 javascript escape 的格式编码：字母和数字原样保留，
     * 其余字符转为 %xx 或 %uxxxx。
     *
     * @param s String to be encoded
     * @return the encoded string
     */
    public static String escape(String s) {
        StringBuffer sbuf = new StringBuffer();
        // Capacity covers the worst case of six output characters per input character, as in
        // %uxxxx.
        sbuf.ensureCapacity(s.length() * 6);
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // isLowerCase and isUpperCase accept non-ASCII letters too, so a character such as é
            // passes through unescaped.
            if (Character.isDigit(ch) || Character.isLowerCase(ch) || Character.isUpperCase(ch)) {
                sbuf.append(ch);
            } else if (ch < 256) {
                sbuf.append("%");
                // Codes below 256 become two lowercase hex digits, e.g. a space gives %20 and a
                // newline %0a.
                if (ch < 16)
                    sbuf.append("0");
                sbuf.append(Integer.toString(ch, 16));
            } else {
                // Higher codes get %u and unpadded lowercase hex, e.g. U+4E2D gives %u4e2d.
                sbuf.append("%u");
                sbuf.append(Integer.toString(ch, 16));
            }
        }
        return sbuf.toString();
    }

}
