/*
 * Static string storage in one private SharedPreferences file named by FILE, shared by every
 * caller.
 */
package com.nornezo.authsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The values UpmImpl keeps across starts (tvid, deviceId, userKey, token...), in the app's preferences.
 */
public final class ValueStore {
    private static final String FILE = "authsdk";

    private ValueStore() {
    }

    private static SharedPreferences prefs(Context context) {
        // Android returns the same SharedPreferences object for one name within a process, so each
        // call sees the same data.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String read(Context context, String key) {
        // A key that was never written reads as an empty string, not null.
        return prefs(context).getString(key, "");
    }

    public static void write(Context context, String key, String value) {
        // apply writes to disk in the background, but a read right after it in the same process
        // already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
