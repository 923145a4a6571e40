/*
 * Reads the running app's own versionName from PackageManager and never returns null.
 */
package sta.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version, as sent to the servers.
 */
public class VersionUtils {

    /**
     * Returns "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 reads only basic package info; versionName is null when the manifest sets
            // none, and that maps to "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package normally exists, so this path only guards the checked
            // exception.
            return "";
        }
    }
}
