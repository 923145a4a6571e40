/*
 * Reads and writes int, long and boolean values in one private SharedPreferences file; each put
 * opens a fresh editor for one key and commits synchronously, returning whether the write was
 * stored.
 */
package com.garretix.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

public final class Preferences {
    public static long getLong(Context context, String key) {
        // A missing key reads as -1, so a stored -1 cannot be told apart from an absent key.
        return getLongWithDefault(context, key, -1);
    }

    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences.Editor prefs = getPreferences(context);
        prefs.putInt(key, value);
        return prefs.commit();
    }

    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences.Editor prefs = getPreferences(context);
        prefs.putLong(key, value);
        return prefs.commit();
    }

    /**
     * Returns a new Editor on each call, so one put never shares staged values with another.
     */
    private static SharedPreferences.Editor getPreferences(Context context) {
        SharedPreferences sp = context.getSharedPreferences("garretix", Context.MODE_PRIVATE);
        return sp.edit();
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor prefs = getPreferences(context);
        prefs.putBoolean(key, value);
        return prefs.commit();
    }

    public static int getInt(Context context, String key, int defaultV) {
        SharedPreferences sp = context.getSharedPreferences("garretix", Context.MODE_PRIVATE);
        return sp.getInt(key, defaultV);
    }

    public static long getLongWithDefault(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences("garretix", Context.MODE_PRIVATE);
        return sp.getLong(key, value);
    }

}
