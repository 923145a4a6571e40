// Stand-in for the UT analytics SDK's crash handler (com.ut.mini.crashhandler): once turned on, an uncaught
// exception is handed to the listener and then to the handler that was there before.
package com.ut.mini.crashhandler;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UTMiniCrashHandler {

    private static final UTMiniCrashHandler INSTANCE = new UTMiniCrashHandler();
    private IUTCrashCaughtListner listener;
    private boolean on;

    public static UTMiniCrashHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void turnOn(Context context) {
        if (on) {
            return;
        }
        on = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            IUTCrashCaughtListner l = listener;
            if (l != null) {
                Map<String, String> fields = l.onCrashCaught(thread, throwable);
                Log.e("UTMiniCrashHandler", "crash " + throwable + " " + fields);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public void setCrashCaughtListener(IUTCrashCaughtListner listener) {
        this.listener = listener;
    }
}
