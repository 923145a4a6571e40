/*
 * Loads the native WasuDecrypt library once, when the class is initialised, and forwards a context
 * to its native watch routine. A failed load is only printed; a later call to the native method
 * would then throw UnsatisfiedLinkError.
 */
package com.nornezo.decode;

import android.content.Context;

/**
 * The watchdog (看门狗) of the decrypt library: runWatch hands the application context to the native side of
 * libWasuDecrypt, which watches the running app.
 */
public class WatchDog {
    private static final WatchDog INSTANCE = new WatchDog();

    static {
        try {
            System.loadLibrary("WasuDecrypt");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private WatchDog() {
    }

    public static WatchDog getInstance() {
        return INSTANCE;
    }

    public void runWatch(Context context) {
        watch(context);
    }

    private native void watch(Context context);
}
