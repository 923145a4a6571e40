/*
 * Static helpers for resource lookup, duration formatting and clearing the WebView cache files
 * under the app's data directory.
 */
package cn.com.nornezo.util;

import android.app.Activity;
import android.util.Log;

import cn.com.nornezo.main.R;

import java.io.File;
import java.lang.reflect.Field;

public class SystemUtility {

	private static final String WEB_CACHE_FILE_DIR_WEBVIEWCACHE = "/data/data/cn.com.nornezo.main/cache/webviewCache";
	private static final String WEB_CACHE_FILE_DIR_WEBVIEWCACHE_DB = "/data/data/cn.com.nornezo.main/databases/webviewCache.db";
	private static final String WEB_CACHE_FILE_DIR_WEBVIEW_DB = "/data/data/cn.com.nornezo.main/databases/webview.db";
	private static Activity actviaty;
	/**
	 * Finds the R.drawable field with the given name by reflection and returns its id, or -1 when
	 * no such field exists or reading it fails.
	 */
	public static int getDrawableId(String attr) {
		try {
			Class<?> drawable = Class.forName(R.drawable.class.getName());
			Field field = drawable.getField(attr);
			return field.getInt(new R.drawable());
		} catch (Exception e) {

		}
		return -1;
	}

	public static String getTimeString(int time) {
		String str;
		if (time < 0) {
			str = String.format("--:--:--");
		} else {
			int hour, minute, second;
			// Input is in milliseconds: 3725000 becomes 3725 s, then 1 h, 2 min and 5 s, giving
			// "01:02:05"; hours are not wrapped at 24.
			time /= 1000;
			hour = time / 3600;
			time -= hour * 3600;
			minute = time / 60;
			time -= minute * 60;
			second = time;
			str = String.format("%02d:%02d:%02d", hour, minute, second);
		}
		return str;
	}
	
	/**
	 * It has a return type, so this is an ordinary private method rather than a constructor; it
	 * assigns the static actviaty field.
	 */
	private void  SystemUtility(Activity activity){
		this.actviaty = activity;
	}

	public static void clearCache() {
		File dir;
		File file;
		Log.i("SystemUtility", "clearCache:");
		dir = new File(WEB_CACHE_FILE_DIR_WEBVIEWCACHE);
		if (dir != null && dir.exists()) {
			if (dir.isDirectory()) {
				// The entries are deleted first because File.delete removes only an empty
				// directory.
				for (File subFile : dir.listFiles()) {
					subFile.delete();
				}
				dir.delete();
			}
		}
		Log.i("SystemUtility", "clearCache1:");
		file = new File(WEB_CACHE_FILE_DIR_WEBVIEW_DB);
		if (file != null && file.exists()) {
			file.delete();
		}
		file = new File(WEB_CACHE_FILE_DIR_WEBVIEWCACHE_DB);
		if (file != null && file.exists()) {
			file.delete();
		}

	}
	
}
