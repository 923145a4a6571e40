/*
 * Decides when to launch the screensaver activity by polling idle time on a Handler. init stores
 * the context, starts the idle clock and schedules a task that then repeats every two minutes.
 * When more than mHoldStillTime seconds have passed since the last updateUserActionTime call and
 * no screensaver is running, the task starts the "ScreenSave" route. Callers report state through
 * the singleton: inScreenSaver and outScreenSaver bracket a running screensaver, setVideoPlaying
 * and setInThird suppress it, and clearTask stops polling.
 */
package com.nornezo.tv.page.screensave;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.w.router.compat.IntentMap;
import com.nornezo.module.log.LogManager;

import java.util.List;

public class ScreenSaverModule {
    public static final String TAG = "ScreenSaverModule";

    private ScreenSaverModule() {
    }

    // 上次按键的时间
    private long lastUpdateTime;
    /**
     * Last measured idle span in milliseconds; written by the task and by updateUserActionTime,
     * but only compared inside the task.
     */
    private long timePeriod;
    private static Context mContext;
    private static Intent intent;

    public boolean isInThird() {
        return isInThird;
    }

    public void setInThird(boolean inThird) {
        isInThird = inThird;
    }

    /**
     * 屏保启动Handler task队列处理
     */
    private Handler mHandler01 = new Handler();
    /**
     * 静止时间（秒）
     */
    private float mHoldStillTime = 900;
    /**
     * 查询间隔
     */
    private long intervalKeypadeSaver = 1000 * 60 * 2;
    /**
     * 是否正在使用 true正在使用
     */
    private boolean isRunScreenSaver;

    private boolean isVideoPlaying = false;
    /*
     *是否在第三方应用中
     */
    private boolean isInThird = false;

    public void init(Context context) {
        mContext = context;
        lastUpdateTime = System.currentTimeMillis();

        // postAtTime takes an absolute uptimeMillis value, so the first run happens once device
        // uptime reaches 120000 ms, or at once if that time has already passed; later runs
        // reschedule themselves with postDelayed.
        mHandler01.postAtTime(mTask01, intervalKeypadeSaver);
    }

    // 需要执行的任务
    private Runnable mTask01 = new Runnable() {

        @Override
        public void run() {
            LogManager.info(TAG, "mTask01 run isRunScreenSaver=" + isRunScreenSaver);
            // Example: after 16 minutes idle the span is 960000 ms, and 960 s > 900, so the
            // screensaver starts; at 14 minutes (840 s) it does not.
            timePeriod = System.currentTimeMillis() - lastUpdateTime;
            if (timePeriod / (float) 1000 > mHoldStillTime) {
                // 启动屏保
                if (!isRunScreenSaver) {
                    showScreenSaver();
                }
            }
            // Rescheduled on every run, whatever the outcome, so polling continues until clearTask
            // removes it.
            mHandler01.postDelayed(this, intervalKeypadeSaver);
        }
    };

    public static ScreenSaverModule getInstance() {
        if (mInstance == null) {
            synchronized (ScreenSaverModule.class) {
                if (mInstance == null) {
                    mInstance = new ScreenSaverModule();
                }
            }
        }
        return mInstance;
    }

    private static ScreenSaverModule mInstance;

    private void showScreenSaver() {
        LogManager.info(TAG, "showScreenSaver");
        // Both branches reset the idle clock, so a suppressed or background launch postpones the
        // next attempt by a full idle period instead of retrying on the next tick.
        if (!isVideoPlaying && !isInThird) {
            if (isAppOnForeground()) {
                Intent intent = new Intent();
                // NEW_TASK is required because mContext need not be an Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentMap.startIntent(
                        mContext, intent,
                        "ScreenSave", "");
            } else {
                LogManager.info(ScreenSaverModule.TAG, "app不在前台");
            }
            updateUserActionTime();
        }else{
            updateUserActionTime();
        }
    }

    /**
     * 正在播放屏保时 标识
     */
    public void inScreenSaver() {
        isRunScreenSaver = true;
    }

    /**
     * 退出播放屏保 标识
     */
    public void outScreenSaver() {
        isRunScreenSaver = false;
    }

    public void setVideoPlaying(boolean playing) {
        isVideoPlaying = playing;
    }

    public void clearTask() {
        mHandler01.removeCallbacks(mTask01);
    }

    public void updateUserActionTime() {
        long currentTimeMillis = System.currentTimeMillis();
        // Records the span that just ended before moving lastUpdateTime to now.
        timePeriod = currentTimeMillis - lastUpdateTime;
        lastUpdateTime = currentTimeMillis;
    }

    /**
     * 判断当前应用程序处于前台
     */
    public boolean isAppOnForeground() {
        // Above Lollipop, the running process list is searched for this package at foreground
        // importance; at or below it, the top activity of the most recent task is compared with
        // the package name.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = mContext.getPackageName();

            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null)
                return false;

            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } else {
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (runningTaskInfos != null) {
                ComponentName top_activity = runningTaskInfos.get(0).topActivity;
                if (top_activity != null) {
                    String topActivityPackageName = top_activity.getPackageName();
                    if (!TextUtils.isEmpty(topActivityPackageName) && topActivityPackageName.equals(mContext.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
