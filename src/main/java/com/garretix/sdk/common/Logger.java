package com.garretix.sdk.common;

import android.annotation.SuppressLint;

import sta.ai.LogPrinter;

@SuppressLint("SimpleDateFormat")
public final class Logger {

    public static boolean infoEnabled = true;
    public static  boolean traceEnabled = true;
    public static  boolean debugEnabled = true;

    public static void logInfo(String info) {
        LogPrinter.info(info);
    }

    public static void logTrace(String trace) {
        LogPrinter.trace(trace);
    }

    public static void logDebug(String debug) {
        LogPrinter.debug(debug);
    }

    public static void logError(String error) {
        LogPrinter.error(error);
    }

}
