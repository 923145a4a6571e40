// Stand-in for the UT analytics SDK's tracker (com.ut.mini.UTTracker): writes each hit to the log.
package com.ut.mini;

import android.util.Log;

import java.util.Map;

public class UTTracker {

    private final String appKey;

    UTTracker(String appKey) {
        this.appKey = appKey;
    }

    public void send(Map<String, String> hit) {
        Log.d("UTTracker", appKey + " " + hit);
    }
}
