/*
 * Reads this application's own manifest meta-data and returns the value stored under
 * IXRAVAN_APPKEY.
 */
package com.ixravan.tvbuy.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {
    /**
     * 获得meta里面的appkey
     * @param context
     * @return appkey
     */
    public static String metaData(Context context){
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // toString returns the value as text whether the meta-data entry was declared as a string
        // or as a number.
        return appInfo.metaData.get("IXRAVAN_APPKEY").toString();
    }
}
