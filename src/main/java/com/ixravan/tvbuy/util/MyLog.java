/*
 * Forwards debug and error messages to android.util.Log under the caller's tag, with no filtering
 * of its own.
 */
package com.ixravan.tvbuy.util;

import android.util.Log;

/**
 * The overlay SDK's log.
 */
public class MyLog {
    public static void Logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, msg);
    }
}
