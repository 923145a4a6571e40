/*
 * A process-wide network flag: register sets it from a fresh check, a connectivity receiver then
 * rewrites it on every change, and isEnabled reads it from any thread.
 */
package com.nornezo.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import sta.util.NetworkChecker;

/**
 * Whether the network is up: read at start and kept by a connectivity receiver that TVApp registers.
 * NetErrorInterceptor lets routes through only while it is.
 */
public class FlagHolder {
    /**
     * Volatile because the receiver writes it on the main thread while readers may be on other
     * threads. It is true until register runs, so nothing is blocked early.
     */
    private static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    static void register(Context context) {
        enabled = NetworkChecker.isNetworkAvailable(context);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                enabled = NetworkChecker.isNetworkAvailable(ctx);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
