/*
 * Keeps the application context and tvid passed to init in one eagerly created instance.
 */
package com.nornezo.ad.vip;

import android.content.Context;

/**
 * Holds the device the ad engine serves (its context and tvid) for the VIP service; set by WasuAdEngine.init.
 */
public final class VipHelper {
    private static final VipHelper instance = new VipHelper();
    private Context context;
    private String tvid;

    private VipHelper() {
    }

    public static VipHelper getInstance() {
        return instance;
    }

    public void init(Context context, String tvid) {
        // Only the application context is kept, so the instance never holds on to an activity; a
        // null context throws here.
        this.context = context.getApplicationContext();
        this.tvid = tvid;
    }
}
