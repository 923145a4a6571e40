/*
 * Builds version strings from the R.string.version resource: getVerCode appends the installed
 * package's versionCode after a dot, so "2.1" and 15 give "2.1.15", and it returns "" if the
 * lookup throws; getVerName returns the resource alone.
 */
package cn.com.nornezo.update;

import android.content.Context;
import android.util.Log;

import cn.com.nornezo.main.R;

public class VersionUtil {
	private static final String TAG = "VersionUtil";
	private static final String PAKEAGE_NAME = "cn.com.nornezo.main";  

	public static String getVerCode(Context context) {
		String strVerCode = "";
		try {
			strVerCode = context.getApplicationContext().getString(R.string.version)
					+ "." + context.getPackageManager().getPackageInfo(
				    PAKEAGE_NAME, 0).versionCode;
		} catch (Exception e) {
		    Log.e(TAG, e.getMessage());;
		}
		return strVerCode;
	}
	

	public static String getVerName(Context context) {
		return context.getResources().getText(R.string.version).toString();
	}

}
