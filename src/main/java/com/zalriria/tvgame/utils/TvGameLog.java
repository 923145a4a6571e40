package com.zalriria.tvgame.utils;

import android.util.Log;

/**
 * The lottery game's log, under one tag prefix.
 */
public class TvGameLog {
    private static final String PREFIX = "TvGame.";

    public static void v(String tag, String msg) {
        Log.v(PREFIX + tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
