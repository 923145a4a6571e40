/*
 * Static wrappers that forward to LogManager at the matching level. The String-pair forms use the
 * caller's tag, and the varargs forms use "sta" after formatting. The two switches are
 * process-wide and gate only debug and info; warn and error always go through.
 */
package sta.log;

import com.nornezo.module.log.LogManager;

/**
 * The shared libraries' and SDKs' name for LogManager: the same logger and level. Calls give either
 * a tag and a message, or a message (optionally a format with its arguments) under the tag "sta".
 * Debug and info lines can be switched off here on their own.
 */
public class Logger {

    private static final String TAG = "sta";
    /**
     * Static, so closing affects every caller in the process; no shown method turns either switch
     * back on.
     */
    private static boolean debugEnabled = true;
    private static boolean infoEnabled = true;

    public static void closeDebugLog() {
        debugEnabled = false;
    }

    public static void closeInfoLog() {
        infoEnabled = false;
    }

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into the text "null" instead of passing null on.
        if (debugEnabled) LogManager.debug(tag, String.valueOf(message));
    }

    /**
     * Java picks the (String, String) overload for exactly two String arguments, so debug("x=%s",
     * "5") logs "5" under the tag "x=%s". To format with one string argument, pass it as Object or
     * use a tag.
     */
    public static void debug(String format, Object... args) {
        if (debugEnabled) LogManager.debug(TAG, format(format, args));
    }

    public static void info(String tag, String message) {
        if (infoEnabled) LogManager.info(tag, String.valueOf(message));
    }

    public static void info(String format, Object... args) {
        if (infoEnabled) LogManager.info(TAG, format(format, args));
    }

    public static void warn(String tag, String message) {
        LogManager.warning(tag, String.valueOf(message));
    }

    /**
     * warn and error have no switch and are always forwarded.
     */
    public static void warn(String format, Object... args) {
        LogManager.warning(TAG, format(format, args));
    }

    public static void error(String tag, String message) {
        LogManager.error(tag, String.valueOf(message));
    }

    public static void error(String format, Object... args) {
        LogManager.error(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is not parsed, so a message containing '%' is logged as
        // written. With arguments, a bad format throws from String.format.
        return args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }
}
