/*
 * Wraps one private SharedPreferences file. put picks the editor method from the value's runtime
 * type, and the getters read back with fixed defaults (null, 0, false). Each newInstance builds a
 * new wrapper, but Android returns the same cached preferences object for one file name, so all
 * wrappers share a single store.
 */
package com.nornezo.cs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import basic.app.TvApp;

/**
 * The older app's settings store: one SharedPreferences file, values put by their type.
 */
public class SharedPreferencesUtils {

    private static final String FILE = "wasu_settings";

    private final SharedPreferences preferences;

    private SharedPreferencesUtils(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtils newInstance() {
        return new SharedPreferencesUtils(TvApp.getContext());
    }

    /** Stores a String, Integer, Boolean, Long or Float; anything else as its text. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // String values reach the final branch, where String.valueOf leaves them unchanged; a null
        // value is stored as the text "null".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after put already sees the new value.
        editor.apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Reading a key with a getter of another type than it was stored with throws
     * ClassCastException.
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
