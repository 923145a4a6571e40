// Stand-in for the UT analytics SDK (com.ut.mini, outside code no registry serves): the entry point the
// statistics classes configure and take their trackers from. Hits go to the log, nowhere else.
package com.ut.mini;

import android.app.Application;
import android.content.Context;

import com.ut.mini.core.sign.UTBaseRequestAuthentication;

import java.util.HashMap;
import java.util.Map;

public class UTAnalytics {

    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final Map<String, UTTracker> trackers = new HashMap<>();
    private final UTTracker defaultTracker = new UTTracker("default");
    boolean debug;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void setAppApplicationInstance(Application application) {
    }

    public void setRequestAuthentication(UTBaseRequestAuthentication authentication) {
    }

    public void turnOnDebug() {
        debug = true;
    }

    public synchronized UTTracker getTrackerByAppkey(String appKey) {
        UTTracker tracker = trackers.get(appKey);
        if (tracker == null) {
            tracker = new UTTracker(appKey);
            trackers.put(appKey, tracker);
        }
        return tracker;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }
}
