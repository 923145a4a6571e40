/*
 * Builds dialog text from an error code through a single static call that keeps no state.
 */
package cn.com.nornezo.main;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Turns an error code of the older app's data and sign-in calls into the text its error dialogs show:
 * "description[code]", the server's own message where it sent one.
 */
public class ErrorMap {

    /**
     * The server's text wins; otherwise 400 to 599 is a server error, above 600 an auth error, and
     * anything else, 600 included, a data error. The code is zero-padded to five digits, so 404
     * with no text gives the server-error string plus "[00404]".
     */
    public static String mapError(Context context, int errorCode, String errorObj) {
        String description;
        if (!TextUtils.isEmpty(errorObj)) {
            description = errorObj;
        } else if (errorCode >= 400 && errorCode < 600) {
            description = context.getString(R.string.error_server);
        } else if (errorCode > 600) {
            description = context.getString(R.string.error_auth);
        } else {
            description = context.getString(R.string.error_data);
        }
        return description + "[" + String.format(Locale.CHINESE, "%05d", errorCode) + "]";
    }
}
