/*
 * Looks up the installed version code of one package, choosing between two package names by the
 * SystemConfig.SYSTEM_YUNOS_4_0 flag. isExist treats any positive version code as "installed".
 */
package com.zalriria.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * @类功能: tvtaobao基本信息工具类
 */
public class ZalriRiaInfo {
	/**
	 * YunOSPkgName yunos系统 tvtaobao程序包名 <br>
	 * AndroidPkgName android系统 tvtaobao程序包名
	 */
	private static final String YunOSPkgName = "com.yunos.zalriria";
	private static final String AndroidPkgName = "rca.rc.zalriria";

	public static int getAppVersion(Context context) {
		int versionCode = -1;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = null;
			// Only the flag decides which package name is queried. The other name is never tried.
			if (SystemConfig.SYSTEM_YUNOS_4_0) {
				TvBuyLog.i("ZalriRiaInfo", "ZalriRia version is YunOS.");
				info = pm.getPackageInfo(YunOSPkgName, PackageManager.GET_ACTIVITIES);
			} else {
				TvBuyLog.i("ZalriRiaInfo", "ZalriRia version is Android.");
				info = pm.getPackageInfo(AndroidPkgName, PackageManager.GET_ACTIVITIES);
			}
			if (info != null)
				versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		// -1 when the package is not installed, since NameNotFoundException is swallowed.
		return versionCode;
	}


	public static boolean isExist(Context context) {
		int version = getAppVersion(context);
		TvBuyLog.i("AppInfo", "isExist version : " + version);
		// A package whose versionCode is 0 counts as absent.
		return version > 0 ? true : false;
	}
}
