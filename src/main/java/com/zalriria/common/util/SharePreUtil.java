/*
 * Reads and writes one private preferences file. Any string key can be stored there, plus a single
 * long that holds the taoke login expiry.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved user name and id and the affiliate report's expiry, in the "tvtaosdk" preferences.
 */
public class SharePreUtil {
    private static final String FILE = "tvtaosdk";
    private static final String KEY_TAOKE_LOGIN = "tvBuyTaoKeLogin";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes to disk asynchronously, but a read straight afterwards already sees the new
        // value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A key that was never saved reads as an empty string, never null.
        return prefs(context).getString(key, "");
    }

    public static void saveTvBuyTaoKe(Context context, long expire) {
        prefs(context).edit().putLong(KEY_TAOKE_LOGIN, expire).apply();
    }

    public static long getTaoKeLogin(Context context) {
        // Reads 0 when no expiry was ever saved.
        return prefs(context).getLong(KEY_TAOKE_LOGIN, 0);
    }
}
