/*
 * Static helpers that read and write single typed values in the app's default SharedPreferences.
 * Getters return the caller's default when the key is absent, or null for strings. Setters write
 * with commit, which finishes the write before returning and reports whether it succeeded. Each
 * call looks up the preferences again, so the class holds no state.
 */
package com.ixravan.tvbuy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class SharedPrefsUtils {

    /**
     * The private constructor stops instances being created; every member is static.
     */
    private SharedPrefsUtils() {

    }

    public static String getStringPreference(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String value = null;
        if (preferences != null) {
            // A missing key gives null, not an empty string.
            value = preferences.getString(key, null);
        }
        return value;
    }

    /**
     * A null or empty key is refused: nothing is written and the method returns false. A null
     * value removes the key, as SharedPreferences.Editor documents.
     */
    public static boolean setStringPreference(Context context, String key, String value) {
        boolean ret = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            ret = editor.commit();
        }
        return ret;
    }

    public static float getFloatPreference(Context context, String key, float def) {
        float ret = def;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            // If the key holds a value of another type, getFloat throws ClassCastException; the
            // default only covers a missing key.
            ret = preferences.getFloat(key, def);
        }
        return ret;
    }

    /**
     * Unlike setStringPreference, this does not check the key for emptiness.
     */
    public static boolean setFloatPreference(Context context, String key, float value) {
        boolean ret = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat(key, value);
            ret = editor.commit();
        }
        return ret;
    }

    public static long getLongPreference(Context context, String key, long def) {
        long ret = def;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            // The same type rule applies as for floats: a value stored as an int under this key
            // makes getLong throw.
            ret = preferences.getLong(key, def);
        }
        return ret;
    }

    public static boolean setLongPreference(Context context, String key, long value) {
        boolean ret = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            ret = editor.commit();
        }
        return ret;
    }

    /**
     * For example, an unset key with def 3 returns 3.
     */
    public static int getIntegerPreference(Context context, String key, int def) {
        int ret = def;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            ret = preferences.getInt(key, def);
        }
        return ret;
    }

    public static boolean setIntegerPreference(Context context, String key, int value) {
        boolean ret = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            // A true result means the value was written to disk when commit returned.
            ret = editor.commit();
        }
        return ret;
    }

    /**
     * A missing key returns def; a non-boolean value stored under the key makes getBoolean throw.
     */
    public static boolean getBooleanPreference(Context context, String key, boolean def) {
        boolean ret = def;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            ret = preferences.getBoolean(key, def);
        }
        return ret;
    }

    public static boolean setBooleanPreference(Context context, String key, boolean value) {
        boolean ret = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            ret = editor.commit();
        }
        return ret;
    }
}
