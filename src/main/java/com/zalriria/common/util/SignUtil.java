/*
 * Scans all installed packages, with their signatures, for an exact package-name match. It returns
 * the first signature as a character string, or "" when no package matches.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 类功能：获取签名工具类
 */
public class SignUtil {
	public static String getSign(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		for (PackageInfo packageinfo : packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
			if (packageinfo.packageName.equals(packageName)) {
				Log.i("TvTao_SignUtil", packageinfo.signatures[0].toCharsString());
				return packageinfo.signatures[0].toCharsString();
			}
		}
		return "";
	}
}
