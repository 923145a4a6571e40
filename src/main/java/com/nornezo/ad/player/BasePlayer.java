/*
 * Shared base for the ad players: a repeating tick posted on an Android Handler, switched on and
 * off by a stop flag, plus the load, pause, resume, reset and release lifecycle each player
 * implements.
 */
package com.nornezo.ad.player;

import android.os.Handler;

import com.nornezo.ad.vast.util.AdLog;

public abstract class BasePlayer {
    protected Handler handler;
    protected Runnable tickTask;
    /**
     * Stays null until the first startTimer or stopTimer call.
     */
    protected Boolean timerStopped;
    private final String logTag = "UEPlayer";
    public boolean autoResume = false;

    protected void stopTimer() {
        timerStopped = true;
        AdLog.debug(logTag, "timer is going to stop");
    }

    protected void startTimer() {
        timerStopped = false;
        if (handler == null) handler = new Handler();
        if (tickTask == null) tickTask = new Runnable() {
            @Override
            public void run() {
                onTimerTick();
            }
        };
        // Removing first keeps at most one tick pending when startTimer is called again, with the
        // first tick 300 ms later.
        handler.removeCallbacks(tickTask);
        handler.postDelayed(tickTask, 300);
    }

    protected void onTimerTick() {
        if (timerStopped) return;
        handler.removeCallbacks(tickTask);
        handler.postDelayed(tickTask, 300);
    }

    public abstract void load(String url);
    public abstract void pause();
    public abstract void resume();
    public abstract void reset();
    public abstract void release();

}
