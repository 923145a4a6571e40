/*
 * Starts the screen saver activity, through an implicit intent with action
 * "com.nornezo.screensaver", once the app has gone unused longer than timeoutSeconds. A
 * self-reposting Runnable on a Handler measures the time since lastActionTime every
 * checkIntervalMillis, and callers push that clock forward with updateUserActionTime on each user
 * action. init must run first, since it stores the Context and builds the intent that the launch
 * and the foreground check need. Callers report the saver's own state through inScreenSaver and
 * outScreenSaver so the check does not launch it again, and setVideoPlaying suppresses launching
 * during playback.
 */
package com.nornezo.cs.module;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.nornezo.module.log.WLog;

import java.util.List;

public class ScreenSaverModule {
    public static final String TAG = "ScreenSaverModule";
    private static ScreenSaverModule instance;

    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that first creates
     * the singleton.
     */
    private Handler handler = new Handler();

    /**
     * Checks happen only every two minutes, so the saver starts up to one interval late: with the
     * last action at 0 and checks at 2, 4 and 6 minutes, idle time first exceeds 300 s at the
     * 6-minute check.
     */
    private float timeoutSeconds = 300; // 默认超时时间5分钟
    private long checkIntervalMillis = 1000 * 60 * 2; // 默认2分钟检测一次

    private long idleTime;
    private long lastActionTime;
    private boolean screenSaverActive;
    private boolean videoPlaying = false;

    private static Context context;
    private static Intent screenSaverIntent;

    /**
     * Reposts itself on every run, so once started it repeats until clearTask removes it.
     */
    private Runnable idleCheckTask = new Runnable() {
        @Override
        public void run() {
            idleTime = System.currentTimeMillis() - lastActionTime;
            if (idleTime / 1000.0F > timeoutSeconds) {
                if (!screenSaverActive) {
                    tryStartScreenSaver();
                }
            }
            handler.postDelayed(idleCheckTask, checkIntervalMillis);
        }
    };

    private ScreenSaverModule() {

    }

    public void init(Context context) {
        // Context and intent are static, so the values from the latest init are what every launch
        // uses.
        this.context = context;
        this.screenSaverIntent = new Intent();
        // Lets startActivity work when the stored context is not an Activity.
        screenSaverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        screenSaverIntent.setAction("com.nornezo.screensaver");
        lastActionTime = System.currentTimeMillis();
        handler.postAtTime(idleCheckTask, checkIntervalMillis);
    }

    public static ScreenSaverModule getInstance() {
        if (instance == null) {
            synchronized (ScreenSaverModule.class) {
                if (instance == null) {
                    instance = new ScreenSaverModule();
                }
            }
        }

        return instance;
    }

    //开始screenSaver
    private void tryStartScreenSaver() {
        if (videoPlaying == true) {
            updateUserActionTime();
        } else {
            if (this.isAppOnForeground()) {
                context.startActivity(screenSaverIntent);
            } else {
                WLog.i(TAG, "app不在前台");
            }
            updateUserActionTime();
        }
    }

    public void inScreenSaver() {
        screenSaverActive = true;
    }

    public void outScreenSaver() {
        screenSaverActive = false;
    }

    public void setVideoPlaying(boolean videoPlaying) {
        this.videoPlaying = videoPlaying;
    }

    public void clearTask() {
        handler.removeCallbacks(idleCheckTask);
    }

    /**
     * Each call adds another self-repeating chain, so call clearTask first if one may already be
     * running.
     */
    public void startTask() {
        handler.postDelayed(idleCheckTask, checkIntervalMillis);
    }

    //更新操作时间
    public void updateUserActionTime() {
        long now = System.currentTimeMillis();
        idleTime = now - lastActionTime;
        lastActionTime = now;
    }

    //判断MyApp是否在手机的前台
    public boolean isAppOnForeground() {
        // Needs init to have run, since context is null before that.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
