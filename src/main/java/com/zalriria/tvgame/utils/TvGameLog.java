/*
 * Wraps android.util.Log and prefixes every tag with "TvGame.", so tag "Wheel" is logged as
 * "TvGame.Wheel". The static debug flag starts false, so verbose, debug and info messages are
 * dropped until setTAG(true) is called.
 */
package com.zalriria.tvgame.utils;

import android.util.Log;

/**
 * The lottery game's log, under one tag prefix.
 */
public class TvGameLog {
    private static final String PREFIX = "TvGame.";
    /** Whether v, d and i are written (the host's debug flag); w and e always are. */
    private static boolean debug;

    /**
     * This sets only the static debug flag, shared by every caller; no tag is set.
     */
    public static void setTAG(boolean debug) {
        TvGameLog.debug = debug;
    }

    public static void v(String tag, String msg) {
        if (debug) Log.v(PREFIX + tag, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
