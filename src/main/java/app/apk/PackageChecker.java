/*
 * Reports whether a package is installed by asking PackageManager for its info and treating
 * NameNotFoundException as not installed; a null or empty name also counts as not installed.
 */
package app.apk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Whether an app is installed on the device.
 */
public final class PackageChecker {
    private PackageChecker() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
