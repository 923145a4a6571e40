/*
 * Collects static helpers: preference lookups with defaults, device and network identification,
 * screen metrics, a toast poster, a little-endian int encoder, and the layout math and slide
 * animation that dock a floating view to the nearest container edge. Identifiers the system cannot
 * supply are generated once and stored as small files under the external storage directory, where
 * later calls read them back. The preference getters all go through getPreference, which decides
 * what counts as an unset value.
 */
package com.garretix.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public final class CommonUtils {
	static String LOG_TAG = "Common";

	public static String KEY_PLAYMODE_WIDTH = "playmode_width";
	public static String KEY_BUFFER_SIZE = "BUFFER_SIZE";
	public static String KEY_SESSION_ID = "SESSION_ID";
	public static String KEY_CLIENT_ID = "CLIENT_ID";
	public static String KEY_LOGIN_TICKET = "LOGIN_TICKET";
	public static String KEY_DELAY = "DEALY";
	public static String APP_ID = "YOUR_APP_ID";
	public static String PLATFORM = "android";
	public static String NETWORK_WIFI = "wifi";
	public static String NETWORK_INVALID = "invalid";
	public static String KEY_RESOLUTION = "RESOLUTION";
	public static String KEY_STAT_LIST = "statlist";
	public static String KEY_STAT = "stat";
	private static Handler handler=new Handler(Looper.getMainLooper());

	public static int getLayoutId(Context context, String name) {
		// Resolves a layout resource by name in the calling package; Android returns 0 when no
		// such layout exists.
		return context.getResources().getIdentifier(name, "layout",
				context.getPackageName());
	}

	public static TranslateAnimation createSlideAnimation(RelativeLayout.LayoutParams targetParams,
			RelativeLayout.LayoutParams currentParams,
			Animation.AnimationListener listener) {
		TranslateAnimation animation = null;
		// The slide runs along one axis only. Equal left margins give a vertical slide by the
		// top-margin difference; otherwise the slide is horizontal by the left-margin difference.
		// With a current left of 850 and a target left of 900, the view slides 50 px right over
		// 120 ms.
		if (currentParams.leftMargin == targetParams.leftMargin) {
			animation = new TranslateAnimation(0,
					0, 0,
					targetParams.topMargin - currentParams.topMargin);
		} else {
			animation = new TranslateAnimation(0,
					targetParams.leftMargin - currentParams.leftMargin,
					0, 0);
		}
		animation
				.setInterpolator(new LinearInterpolator());
		animation.setDuration(120);
		animation.setStartOffset(0L);
		animation.setAnimationListener(listener);
		return animation;
	}

	/**
	 * Returns new params that snap the view to the container edge nearest its center, keeping one
	 * of the two current margins. The center comes from the current margins plus half the view
	 * size, then the quadrant decides which two edges compete. Example: a 100×100 view at left
	 * 850, top 100 in a 1000×800 container has its center at (900, 150). It is 100 px from the
	 * right edge and 150 px from the top, so it docks right with left 900 and top 100.
	 */
	public static RelativeLayout.LayoutParams computeDockParams(View view, View container) {
		RelativeLayout.LayoutParams currentParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		int centerX = currentParams.leftMargin + (view.getWidth() / 2);
		int centerY = currentParams.topMargin + (view.getHeight() / 2);
		int containerWidth = container.getWidth();
		int containerHeight = container.getHeight();
		RelativeLayout.LayoutParams resultParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		resultParams.leftMargin = currentParams.leftMargin;
		resultParams.topMargin = currentParams.topMargin;
		// Centers with both coordinates at or below half the container size fall to the final else
		// branch. There the view goes to the top edge if its center lies farther right than down,
		// and to the left edge otherwise.
		if ((centerX > (containerWidth / 2)) || (centerY > (containerHeight / 2))) {
			if ((centerX >= (containerWidth / 2)) && (centerY <= (containerHeight / 2))) { // 如果view的中心点在屏幕第一象限
				if (containerWidth - centerX >= centerY) {
					resultParams.leftMargin = currentParams.leftMargin;
					resultParams.topMargin = 0;
				} else {
					resultParams.leftMargin = containerWidth - view.getWidth();
					resultParams.topMargin = currentParams.topMargin;
				}
			} else {
				if ((centerX <= (containerWidth / 2)) && (centerY >= (containerHeight / 2))) { // 如果view的中心点在屏幕第三象限
					// Bottom-left: docks to the bottom when the center is closer to the bottom
					// edge than to the left edge.
					if (centerX > containerHeight - centerY) {
						resultParams.leftMargin = currentParams.leftMargin;
						resultParams.topMargin = containerHeight - view.getHeight();
					} else {
						resultParams.leftMargin = 0;
						resultParams.topMargin = currentParams.topMargin;
					}
				} else {
					// On a tie in the bottom-right quadrant, the view docks to the right edge.
					if (containerWidth - centerX > containerHeight - centerY) { // 如果view的中心点在屏幕第四象限
						resultParams.leftMargin = currentParams.leftMargin;
						resultParams.topMargin = containerHeight - view.getHeight();
					} else {
						resultParams.leftMargin = containerWidth - view.getWidth();
						resultParams.topMargin = currentParams.topMargin;
					}
				}

			}
		} else {
			if (centerX > centerY) {
				resultParams.leftMargin = currentParams.leftMargin;
				resultParams.topMargin = 0;
			} else {
				resultParams.leftMargin = 0;
				resultParams.topMargin = currentParams.topMargin;
			}

		}
		return resultParams;
	}

	/**
	 * 创建指定路径的文件
	 * 
	 * @param fileName
	 *            文件的名称
	 * @param path
	 *            文件所在的路径
	 * @return 返回指定的文件对象
	 */
	private static File createExternalFile(String fileName, String path) {
		String sdCardDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// createNewFile leaves an existing file untouched, and a missing directory only ends in a
		// logged IOException, which is why writeExternalFile creates the directory first.
		File file = new File(sdCardDir + File.separator + path + File.separator
				+ fileName);
		Logger.logInfo(sdCardDir + File.separator + path + File.separator
				+ fileName);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 将信息写入Sd卡指定的文件，如果文件路径不存在，自行创建
	 * 
	 * @param msg
	 *            对文件写入的信息
	 * @return 写入的文件
	 */
	private static File writeExternalFile(String path, String filename,
			String msg) {
		File file = null;
		String sdCardDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		FileOutputStream outStream = null;
		try {
			File dir = new File(sdCardDir + File.separator + path + File.separator);
			Logger.logInfo(sdCardDir + File.separator + path
					+ File.separator);
			// mkdirs runs first so that createExternalFile can make the file inside the new
			// directory.
			dir.mkdirs();
			file = createExternalFile(filename, path);
			outStream = new FileOutputStream(file);
			// getBytes uses the platform default charset, and readExternalFile decodes with the
			// same default, so stored ids read back unchanged.
			outStream.write(msg.getBytes());
			outStream.close();// 记得关闭输出流
			Logger.logTrace("写入成功");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				outStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Returns null if an exception occurs before createExternalFile runs; write failures are
		// only printed.
		return file;
	}

	private static String randomString() {
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		// Builds a 15-character id from the 36 lowercase letters and digits.
		for (int i = 0; i < 15; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}

		return sb.toString();
	}

	public static String getLoginTicket(Context c) {
		String t = getPreference(KEY_LOGIN_TICKET, c);
		if (t != null && t.length() > 0) {
			return t;
		} else {
			return null;
		}
	}

	private static String getPreference(String name, Context c) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
		String session = sp.getString(name, null);
		// Whitespace-only values and the literal text "null" count as unset, so each getter built
		// on this one treats them like a missing key.
		if (session != null && session.trim().length() > 0
				&& !session.equals("null")) {
			return session;
		} else {
			return null;
		}
	}

	/**  
		* int转byte[]（低位在前）  
		* @param value  
		* @return 4字节数组  
		*/    
	public static byte[] intToBytes( int value )   
		{   
			// Example: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}. Each byte cast keeps only the
			// low eight bits of the shifted value.
			byte[] src = new byte[4];   
	  		src[3] =  (byte) (value>>>24);   
		  	src[2] =  (byte) (value>>>16);   
		  	src[1] =  (byte) (value>>>8);   
		  	src[0] =  (byte) (value);     
		  	return src;     
		}

	public static int getDelay(Context context) {
		String delay = getPreference(KEY_DELAY, context);
		if (delay != null && delay.length() > 0) {
			Logger.logDebug(delay);
			// A stored value that is not a decimal integer makes parseInt throw
			// NumberFormatException to the caller; an unset value gives 50.
			return Integer.parseInt(delay);
		} else {
			Logger.logDebug("50");
			return 50;
		}
	}

	public static void showToast(final Context context, final String message){
		// Posting to the main looper lets background threads call this.
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable(){
			public void run(){
				Toast toast=Toast.makeText(context, message, Toast.LENGTH_SHORT);
				toast.show();
			}
		});

	}
	
	private static boolean externalFileExists(String path, String filename) {
		String sdCardDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File file = new File(sdCardDir + File.separator + path + File.separator
				+ filename);
		return file.exists();
	}

	public static String getBufferSize(Context c) {
		String s = getPreference(KEY_BUFFER_SIZE, c);
		if (s != null && s.length() > 0) {
			return s;
		} else {
			// The default is returned as text, in the same string form as a stored value.
			return "1024";
		}
	}

	public static int getScreenWidth(Context context) {

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;

	}

	public static int getScreenHeight(Context context) {

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;

	}

	/**
	 * Falls back from the telephony id to ANDROID_ID, then to a random id kept in garretix/imei on
	 * external storage, so that later calls return the same value.
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String t = null;
		try {
			// Catching SecurityException lets a missing phone-state permission fall through to the
			// ANDROID_ID lookup.
			t = tm.getDeviceId();
		} catch (SecurityException e) {
			// reading the device id is not permitted here
		}
		if (TextUtils.isEmpty(t)) {
			t = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(t)) {
			if (externalFileExists("garretix", "imei")) {
				// If the stored file cannot be read, readExternalFile returns null, and so does
				// this method.
				t = readExternalFile("garretix", "imei");
			} else {
				t = randomString();
				writeExternalFile("garretix", "imei", t);
			}
		}
		return t;
	}

	private static String readExternalFile(String path, String fileName) {
		String result = null;
		String sdCardDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		try {
			File file = new File(sdCardDir + File.separator + path + File.separator, fileName);
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			// available() sizes the buffer for the whole of a small local file, and one read fills
			// it; any failure, including a missing file, yields null.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			result = new String(buffer);
			Logger.logTrace("result = " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns "" when there is no Wi-Fi service or connection info. An empty MAC is replaced by a
	 * random id kept in garretix/mac and reused on later calls.
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(wifi==null)
			return "";
		WifiInfo info = wifi.getConnectionInfo();
		if(info==null)
			return "";
		String m = info.getMacAddress();
		if (m == null) {
			m = "";
		}
		if (TextUtils.isEmpty(m)) {
			if (externalFileExists("garretix", "mac")) {
				m = readExternalFile("garretix", "mac");
			} else {
				m = randomString();
				writeExternalFile("garretix", "mac", m);
			}
		}
		return m;
	}

	public static String getNetworkType(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr == null) {
			String r = NETWORK_INVALID;
			Logger.logInfo(r);
			return r;
		}
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
		String r = "";
		// Connected Wi-Fi gives "wifi", connected mobile gives the subtype name such as LTE, any
		// other connected type gives "", and no active connection gives "invalid".
		if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
			String type = mNetworkInfo.getTypeName();
			if (type.equalsIgnoreCase("WIFI")) {
				r = NETWORK_WIFI;
			} else if (type.equalsIgnoreCase("MOBILE")) {
				r = mNetworkInfo.getSubtypeName();
			}
		} else {
			r = NETWORK_INVALID;
		}
		Logger.logInfo(r);
		return r;
	}

    
}
