/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics, not served by a registry here): the older app's screens
 * report when they are shown and left. The stand-in keeps no session and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * Empty here, while the real agent starts timing the app's session at this call.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
