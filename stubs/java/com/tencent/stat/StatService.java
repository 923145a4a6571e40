/*
 * Stand-in for the Tencent statistics service (com.tencent.stat), which the mirror screen reports its
 * pauses and resumes to for some partner builds. Nothing is sent.
 */
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {
    /**
     * Empty here, while the real service records this custom event and its properties for upload.
     */
    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
