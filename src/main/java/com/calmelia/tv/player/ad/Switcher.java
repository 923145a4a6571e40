/*
 * Keeps five independent on/off flags in preferences through PlayerPrefHelper, each read by an
 * is…On method and written by a matching put… method on the same key. Every read passes false as
 * the default. No method consults the main flag before answering for the others, so callers
 * combine flags themselves.
 */
package com.calmelia.tv.player.ad;

import android.content.Context;

import com.calmelia.tv.player.util.PlayerPrefHelper;

public class Switcher {
    /**
     * These strings are the stored preference names; renaming one makes values already saved under
     * the old name unreadable.
     */
    private static final String KEY_MAIN_SWITCHER = "main_switcher";
    private static final String KEY_PAD_SWITCHER = "pad_switcher";
    private static final String KEY_OAD_SWITCHER = "oad_switcher";
    private static final String KEY_OPEN_AD_SWITCHER="open_ad_switcher";
    private static final String KEY_P2P_SWITCHER = "open_p2p_switcher";
    
    /**
     * Yields false until putMainSwitcher has stored a value.
     */
    public static boolean isMainSwitcherOn(Context context) {
        return PlayerPrefHelper.getBoolean(context, KEY_MAIN_SWITCHER, false);
    }
    
    public static boolean isP2PSwitcherOn(Context context) {
        return PlayerPrefHelper.getBoolean(context, KEY_P2P_SWITCHER, false);
    }

    public static boolean isPadSwitcherOn(Context context) {
        return PlayerPrefHelper.getBoolean(context, KEY_PAD_SWITCHER, false);
    }

    public static boolean isOadSwitcherOn(Context context) {
        return PlayerPrefHelper.getBoolean(context, KEY_OAD_SWITCHER, false);
    }

    /**
     * Writes only this key; the other four flags keep their stored values.
     */
    public static void putMainSwitcher(Context context, boolean on) {
       PlayerPrefHelper.putBoolean(context, KEY_MAIN_SWITCHER, on);
    }

    public static void putPadSwitcher(Context context, boolean on) {
       PlayerPrefHelper.putBoolean(context, KEY_PAD_SWITCHER, on);
    }

    public static void putOadSwitcher(Context context, boolean on) {
       PlayerPrefHelper.putBoolean(context, KEY_OAD_SWITCHER, on);
    }
    
    public static void putP2PSwitcher(Context context, boolean on) {
        PlayerPrefHelper.putBoolean(context, KEY_P2P_SWITCHER, on);
     }
    
    /**
     * Shares nothing with the oad flag; each has its own key.
     */
    public static boolean isOpenAdSwitcherOn(Context context) {
        return PlayerPrefHelper.getBoolean(context, KEY_OPEN_AD_SWITCHER, false);
    }
    
    public static void putOpenAdSwitcher(Context context, boolean on) {
        PlayerPrefHelper.putBoolean(context, KEY_OPEN_AD_SWITCHER, on);
     }
    
}
