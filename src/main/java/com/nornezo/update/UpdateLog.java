/*
 * Writes debug, info and error messages to the Android log under the shared "UPDATE" tag.
 */
package com.nornezo.update;

import android.util.Log;

/*
    专门打印日志
 */
public class UpdateLog {
    public static final String TAG = "UPDATE";

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
