/*
 * Reads one value that the build puts into the application's manifest meta-data, for code that
 * picks its settings by build.
 */
package basic.BuilderTypeManager.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class BuildTypeUtil {

    /** A meta-data value of the application in the manifest, "" when there is none. */
    public static String readMetaDataFromApplication(String key, Context context) {
        try {
            // GET_META_DATA is needed here, because without it info.metaData is null and every key
            // would read as "".
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // Meta-data values may be numbers or booleans as well as text, and String.valueOf
                // turns them into text, so an integer 3 comes back as "3".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
