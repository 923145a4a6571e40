package sta.log;

import android.util.Log;

/**
 * The log of the shared libraries and SDKs. Calls give either a tag and a message, or a message
 * (optionally a format with its arguments) under the tag "sta".
 */
public class Logger {

    private static final String TAG = "sta";
    private static boolean debugEnabled = true;
    private static boolean infoEnabled = true;

    public static void closeDebugLog() {
        debugEnabled = false;
    }

    public static void closeInfoLog() {
        infoEnabled = false;
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) Log.d(tag, String.valueOf(message));
    }

    public static void debug(String format, Object... args) {
        if (debugEnabled) Log.d(TAG, format(format, args));
    }

    public static void info(String tag, String message) {
        if (infoEnabled) Log.i(tag, String.valueOf(message));
    }

    public static void info(String format, Object... args) {
        if (infoEnabled) Log.i(TAG, format(format, args));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        return args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }
}
