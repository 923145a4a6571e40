/*
 * Static helpers that reopen the named SharedPreferences on every call. A null name resolves to
 * the same file PreferenceManager uses by default. Reads return zero or "" for absent keys, and
 * writes commit one key at a time with apply.
 */
package sta.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's SharedPreferences. Each call names the preferences file; a null name is
 * the app's default file, so that every screen reads and writes "user_mode" and the tips counters
 * in one place.
 */
public class PreferenceHelper {

    private static SharedPreferences preferences(Context context, String name) {
        if (name == null) {
            // For the package "com.a.b" this gives "com.a.b_preferences", the name
            // PreferenceManager's default preferences use.
            name = context.getPackageName() + "_preferences";
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 when the key has not been written.
     */
    public static int getInt(Context context, String name, String key) {
        // A key stored with another type, such as a String, makes getInt throw ClassCastException
        // rather than return 0.
        return preferences(context, name).getInt(key, 0);
    }

    public static long getLong(Context context, String name, String key) {
        return preferences(context, name).getLong(key, 0L);
    }

    /**
     * Returns "" when the key has not been written.
     */
    public static String getString(Context context, String name, String key) {
        return preferences(context, name).getString(key, "");
    }

    public static void put(Context context, String name, String key, int value) {
        // apply updates memory at once, so a read right after sees the value; the disk write
        // happens later, off this thread.
        preferences(context, name).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String name, String key, String value) {
        putString(context, name, key, value);
    }

    public static void putString(Context context, String name, String key, String value) {
        preferences(context, name).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String name, String key, long value) {
        preferences(context, name).edit().putLong(key, value).apply();
    }
}
