/*
 * A single shared registry of activities. Each activity adds and removes itself, and the finish
 * methods close activities either by class or all at once, newest first.
 */
package com.zalriria.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The SDK's open activities, in the order they started.
 */
public class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final Stack<Activity> activities = new Stack<Activity>();

    public static ActivityManager getActivityManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes the open activities of this class. */
    public void finishActivity(Class<? extends Activity> activityClass) {
        // Loops over a copy, because removing from the stack while iterating over it directly
        // would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            // Exact class match: subclasses of activityClass are left open.
            if (activity.getClass() == activityClass) {
                activities.remove(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /** Finishes every open activity of the SDK (ZalriRiaBundle.finishAllTaoActivity). */
    public void finishAll() {
        // pop takes the last added activity first, so activities finish from newest to oldest.
        while (!activities.isEmpty()) {
            Activity activity = activities.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

}
