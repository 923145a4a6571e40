/*
 * Reads and writes booleans and ints in one private SharedPreferences file, fetched from the given
 * context on every call; a missing key gives the caller's default.
 */
package com.calmelia.tv.player.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's settings (ad and P2P switches, open-ad time), kept in one SharedPreferences file.
 */
public class PlayerPrefHelper {
    private static final String PREFS = "player_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // this call sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
