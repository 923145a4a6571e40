/*
 * Sends tracking URLs after filling __KEY__ placeholders from a per-instance params map, and
 * gathers the device and app values (MAC, Android ID, app name, version, screen size) that
 * subclasses put into that map. sendRequests feeds each URL to sendRequest, which drops empty or
 * non-http URLs, calls the subclass's addTimeParams to refresh time entries, substitutes
 * placeholders via fillParams when replaceParams is set, logs through logUrl and fires an
 * asynchronous request whose outcome goes to logMessage. Device and app values live in static
 * fields, so each is computed once per process and shared by every instance and subclass.
 */
package com.nornezo.ad.statics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.nornezo.ad.vast.util.AdLog;
import com.nornezo.ad.vast.util.OkADUtil;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;

public abstract class AbsStatics implements IStatics {
	/**
	 * Cached for the whole process by resolveMacAddress; any value longer than one character makes
	 * later lookups return it at once.
	 */
	protected static String macAddress = null;
	/**
	 * Cached by getAndroidID; once non-null it is returned without reading settings again, but it
	 * stays null when both settings lookups give null.
	 */
	protected static String androidId = null;
	private static String appName;

	protected Context context = null;
	protected String uid = null;
	/**
	 * Placeholder name to value; subclasses fill it in initParams and their setters, and
	 * fillParams reads it for each outgoing URL.
	 */
	protected Map<String, String> params;
	/**
	 * When false, sendRequest sends the URL with its placeholders left unreplaced; changed through
	 * setReplaceParam.
	 */
	protected boolean replaceParams = true;

	public abstract void logUrl(String url); // 打印上报的url

	public abstract void logMessage(String msg); // 打印上报的msg

	@Override
	public void sendRequests(List<String> impressions) {
		if (impressions == null) {
			return;
		}
		// Entries are sent one by one in list order; sendRequest itself drops the empty and
		// non-http ones.
		for (Object object : impressions) {
			String url = object.toString();
			this.sendRequest(url);
		}
	}

	@Override
	public void sendRequest(String url) {
		if (url == null || url.isEmpty()) {
			return;
		}
		// Only URLs beginning with http (which covers https too) are sent; anything else is logged
		// and dropped.
		if (!url.startsWith("http")) {
			AdLog.log("AbsStactics", "error found startwith $");
			return;
		}
		// Time values are refreshed before substitution so each request carries its own send time;
		// this runs even when replacement is turned off.
		addTimeParams();
		if (replaceParams) {
			url = fillParams(url, params);
		}
		logUrl(url);
		// The request is asynchronous and the callback only logs the outcome, so nothing is
		// retried or reported back to the caller.
		OkADUtil.getInstance().requestStringWithAgent(url, new OkADUtil.StringResult() {

			@Override
			public void onResponseSuccess(String json) {
				logMessage("sendRequest suc= " + json);
			}

			@Override
			public void onResponseFailed() {
				logMessage("sendRequest fail");
			}

		});
	}

	public abstract void addTimeParams();

	protected String fillParams(String url, Map<String, String> in_params) {
		Iterator iter = in_params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			if ((entry.getKey() == null) || (entry.getValue() == null)) {
				continue;
			}
			String key = entry.getKey().toString();
			String value = entry.getValue().toString();
			// replaceAll treats the key as a regex; the value is quoted so '$' and '\' are
			// inserted literally.
			url = url.replaceAll("__" + key + "__", Matcher.quoteReplacement(value));
		}
		return url;
	}

	/**
	 * 规范化mac地址：去掉冒号并转为大写；几乎全为0或全为F的地址视为无效
	 *
	 * @param mac
	 * @return 规范化后的mac地址，无效时返回null
	 */
	public static String normalizeMac(String mac) {
		if (TextUtils.isEmpty(mac)) {
			return null;
		}

		// Example: 00:00:00:00:00:01 becomes 000000000001; removing the zeros leaves "1", length 1
		// is at most 2, so null is returned. A varied address keeps more than two other characters
		// and passes.
		String nmac = mac.replaceAll(":", "");
		nmac = nmac.toUpperCase().trim();

		String zero = nmac.replaceAll("0", "");
		if (zero.length() <= 2) {
			return null;
		}
		// Same test for F, so FF:FF:FF:FF:FF:FF leaves an empty string and is rejected.
		String ff = nmac.replaceAll("F", "");
		if (ff.length() <= 2) {
			return null;
		}
		return nmac;
	}

	/**
	 * Loads a helper class by name and calls its getMacFromJNI method reflectively; if the class
	 * is absent or the call throws, the empty string is returned, which normalizeMac then rejects.
	 */
	private static String readMacFromJni() {
		String macFromJNI = "";
		try {
			Class aclAnrdClass = Class.forName("com.nornezo.authsdk.help.AndroidNetUtils");
			Object aclAnrd = aclAnrdClass.getConstructor().newInstance();
			Method method = aclAnrdClass.getDeclaredMethod("getMacFromJNI");
			method.setAccessible(true);
			macFromJNI = (String) method.invoke(aclAnrd);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return macFromJNI;
	}

	/**
	 * Each character is drawn from the 20 letters G to Z, none of which is a hex digit.
	 */
	public static String randomLetters(int legnth) {
		String t = "GHIJKLMNOPQRSTUVWXYZ";
		Random random = new Random();
		StringBuffer sf = new StringBuffer();
		for (int i = 0; i < legnth; i++) {
			int number = random.nextInt(20);// 生成字符
			sf.append(t.charAt(number));
		}
		return sf.toString();
	}

	/**
	 * 获取MAC地址，依次尝试：1) JNI方式 2) 网络接口 3) 随机生成；结果会被缓存
	 *
	 * @return
	 */
	public static String resolveMacAddress(Context ctx) {
		if (macAddress != null && macAddress.length() > 1) {
			return macAddress;
		}
		// The raw reflective value is cached and returned, not the normalized one, so it may keep
		// its colons and case; getInterfaceMac instead returns the normalized form.
		String jnimac = readMacFromJni();
		String normal = normalizeMac(jnimac);
		if (normal != null) {
			macAddress = jnimac;
			AdLog.log("AbsStactics", "getNetworkAddress getMacFromJNI() mac:" + macAddress);
			return jnimac;
		} else {
			String mac = getInterfaceMac(ctx);
			if (mac != null) {
				macAddress = mac;
				AdLog.log("AbsStactics", "getOtherMacAddress mac:" + macAddress);
				return mac;
			}
		}
		// Fallback: the first 8 hex digits of the current time in seconds plus 4 random letters;
		// e.g. 1700000000 s is 6553F100 in hex, giving something like 6553F100KQXM.
		macAddress = Long.toHexString(System.currentTimeMillis() / 1000l).substring(0, 8).toUpperCase()
				+ randomLetters(4);
		AdLog.log("AbsStactics", "radomol mac:" + macAddress);
		return macAddress;
	}

	/**
	 * Walks the network interfaces in enumeration order and returns the first hardware address
	 * normalizeMac accepts, without colons; interfaces with no address are skipped, and null comes
	 * back if none qualifies or enumeration throws.
	 */
	public static String getInterfaceMac(Context ctx) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface nif = interfaces.nextElement();
				byte[] macByte = nif.getHardwareAddress();
				if (macByte == null || macByte.length == 0) {
					continue;
				}
				StringBuilder buf = new StringBuilder();
				for (byte p : macByte) {
					// Each byte becomes two uppercase hex digits and a colon; the trailing colon
					// is removed just below.
					buf.append(String.format("%02X:", p));
				}
				if (buf.length() > 0) {
					buf.deleteCharAt(buf.length() - 1);
				}
				String mac = buf.toString();
				String normal = normalizeMac(mac);
				if (normal != null) {
					return normal;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the label string resource; only a non-empty result is cached, so an app without a
	 * string label is looked up again on every call and gets an empty string, as it does after any
	 * exception.
	 */
	public static String getAppName(Context context) {
		if (appName != null) {
			return appName;
		}
		String resultSTB = "";
		try {
			ApplicationInfo info = context.getApplicationContext().getPackageManager()
					.getApplicationInfo(context.getPackageName(), 0);
			int labelRes = info.labelRes;
			if (labelRes > 0)
				resultSTB = context.getResources().getString(labelRes);
			if (resultSTB != null && !resultSTB.equalsIgnoreCase("")) {
				appName = resultSTB;
			}
			AdLog.log("AbsStactics", "getApplicationName appName" + appName);
		} catch (Exception e) {
			// 这里是否采取默认值
		}
		return resultSTB;
	}

	private static String versionName;

	/**
	 * A successful lookup is cached; on failure the cache is reset to null and a single space is
	 * returned, so the next call tries again.
	 */
	public static String getVersionName(Context context) {
		if (versionName != null) {
			return versionName;
		}
		String resultSTB = " ";
		try {
			PackageInfo info = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			resultSTB = info.versionName;
			versionName = resultSTB;
		} catch (Exception e) {
			AdLog.logError("VersionInfo", "Exception", e);
			versionName = null;
		}
		return resultSTB;
	}

	private static String cachedToken;

	private static String screenSize;

	/**
	 * Stored as width_height of the display's real size, e.g. 1920_1080, and computed once per
	 * process.
	 */
	@SuppressLint("NewApi")
	public static String getScreenSize(Context ctx) {
		if (screenSize != null) {
			return screenSize;
		}
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Point outSize = new Point();
		Display display = wm.getDefaultDisplay();
		display.getRealSize(outSize);
		screenSize = (new StringBuilder(Integer.toString(outSize.x))).append("_").append(outSize.y).toString();
		return screenSize;
	}

	public String getUID() {
		return this.uid;
	}

	public void setReplaceParam(boolean replaceParams) {
		this.replaceParams = replaceParams;
	}

	/**
	 * 返回androidID，优先从Settings.Secure读取
	 *
	 * @return
	 */
	public String getAndroidID(Context context) {
		if (androidId != null) {
			return androidId;
		}
		// Falls back to Settings.System with the same key when Secure gives null; the result, null
		// or not, goes into the shared static cache.
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		AdLog.log("AbsStactics", "androidID" + androidId);
		if (androidId == null) {
			androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return androidId;
	}

	public static String getMacAddress() {
		return macAddress;
	}

	@Override
	public void release() {
		// Afterwards params is null, and the subclass setters that check params then do nothing.
		if (params != null) {
			params.clear();
			params = null;
		}
	}

}
