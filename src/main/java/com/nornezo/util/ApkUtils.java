/*
 * Checks whether a package is installed by asking the PackageManager for its info.
 */
package com.nornezo.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed apps.
 */
public class ApkUtils {

    /** true when the app of packageName is installed. */
    public static boolean checkApkExist(Context context, String packageName) {
        // Null or empty names are answered false without a lookup.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            // Flags 0 asks only for basic info; a missing package throws NameNotFoundException,
            // which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
