/*
 * Thin static facade that forwards messages to sta.log.Logger: info and error go to the matching
 * levels, and both trace and debug go to its debug level.
 */
package com.garretix.sdk.common;

import android.annotation.SuppressLint;


@SuppressLint("SimpleDateFormat")
public final class Logger {

    public static boolean infoEnabled = true;
    public static  boolean traceEnabled = true;
    public static  boolean debugEnabled = true;

    public static void logInfo(String info) {
        sta.log.Logger.info(info);
    }

    public static void logTrace(String trace) {
        sta.log.Logger.debug(trace);
    }

    public static void logDebug(String debug) {
        sta.log.Logger.debug(debug);
    }

    public static void logError(String error) {
        sta.log.Logger.error(error);
    }

}
