/*
 * Shows a Toast repeatedly for a chosen length of time, beyond the fixed Toast durations. showFor
 * keeps the current toast and its two timers in static fields: one timer re-shows the toast every
 * three seconds, and the other cancels everything once the requested time has passed. cancel stops
 * the current toast early, and showFor also uses it to replace an earlier one.
 */
package com.nornezo.tv.util;

import android.content.Context;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class ToastManager {

    private static Context appContext;
    private static ToastManager instance;
    private static Timer showTimer;
    private static Timer cancelTimer;
    private static Toast toast;

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        if (ToastManager.instance == null) {
            synchronized (ToastManager.class) {
                if (ToastManager.instance == null) {
                    ToastManager.instance = new ToastManager();
                }
            }
        }
        return ToastManager.instance;
    }

    public static void init(Context context) {
        appContext = context;
    }

    public void showFor(Toast newToast, long durationMillis) {
        if (newToast == null) {
            return;
        }
        if (toast != null) {
            cancel();
        }
        toast = newToast;
        // Each show lasts LENGTH_LONG, and the 3000 ms repeat keeps it on screen. For example,
        // durationMillis 7000 shows at 0, 3000 and 6000 ms and cancels at 7000.
        toast.setDuration(Toast.LENGTH_LONG);
        // 每 3 秒重复显示一次，直到 durationMillis 到期
        showTimer = new Timer();
        final Timer repeatTimer = showTimer;
        showTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                newToast.show();
            }
        }, 0, 3000);
        cancelTimer = new Timer();
        cancelTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                newToast.cancel();
                repeatTimer.cancel();
                // Fields are cleared only if they still belong to this call, so a toast from a
                // later showFor that replaced them keeps running.
                if (toast == newToast) {
                    toast = null;
                }
                if (showTimer == repeatTimer) {
                    showTimer = null;
                }
            }
        }, durationMillis);
    }

    /**
     * Cancels the current toast and both timers, so neither a pending re-show nor a pending cancel
     * from the last showFor will run.
     */
    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (showTimer != null) {
            showTimer.cancel();
            showTimer = null;
        }
        if (cancelTimer != null) {
            cancelTimer.cancel();
            cancelTimer = null;
        }
    }

}
