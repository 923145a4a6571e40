/*
 * Runs a timer every 120,000 ms that checks whether the watched time has passed the saved limit
 * and, if so, opens the reminder activity from the foreground activity. Shared state sits in
 * ChildrenAlarmTimeCount: the limit in seconds as text, a date record, the watched count and an
 * open flag. The record is the day as yyyyMMdd plus a suffix. The suffix is "0" after a new-day
 * reset, or the limit once a reminder was shown, so a day gets one reminder unless the limit is
 * raised.
 */
package com.nornezo.tv.page.home.child.childrenlockandalarm;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import sta.util.PreferenceHelper;

public class ChildrenAlarmNotificationReceiver extends Service {
    private Timer timer;
    private TimerTask timerTask;
    private Context mContext;
    private final int ID = 666666;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        timer = new Timer();
        //每2分钟循环一次
        timerTask = new TimerTask() {
            @Override
            public void run() {
                alarmTask();
            }
        };
        // No initial delay, so the first check runs as soon as the service is created.
        timer.schedule(timerTask, 0, 30 * 1000 * 4);
    }

    /**
     * Runs on the Timer thread. A reminder needs a foreground activity, a saved limit, user_mode
     * equal to 1 and a count above the limit, and must then pass the date record checks.
     */
    private void alarmTask() {
        if (mContext == null) return;
        String mills = ChildrenAlarmTimeCount.getInstance().getConfigSaveTime(mContext);
        String date = ChildrenAlarmTimeCount.getInstance().getConfigSaveDate(mContext);
        int userMode = PreferenceHelper.getInt(mContext, null, "user_mode");
        long count = ChildrenAlarmTimeCount.getInstance().getTime();
        // A record from an earlier day zeroes the count, sets the open flag again and rewrites the
        // record as today plus "0"; an empty or short record never resets.
        if (needResetWatchTime(date)) {
            count = 0;
            ChildrenAlarmTimeCount.getInstance().setTime(count);
            ChildrenAlarmTimeCount.getInstance().setOPEN(true);
            ChildrenAlarmTimeCount.getInstance().saveConfigDate(mContext, currentDate("0"));
        }
        // Saved on every tick so ChildrenAlarm.init can restore the count.
        ChildrenAlarmTimeCount.getInstance().saveConfigWatchTime(mContext,count);
        long longMills = 0;
        try {
            // An empty or non-numeric limit leaves 0; the isEmpty check below then stops an empty
            // one.
            longMills = Long.valueOf(mills);
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            Activity activity = getGlobleActivity();
            Log.d("pretty","mode:" + userMode + "   longMills=" + longMills + "   alreadyWatch=" + count + "  activity==" + (activity != null));
            if (activity != null && !TextUtils.isEmpty(mills)) {
                if (userMode == 1 && count > longMills) {
                    if (!belongToTodayTips(date,longMills)) {
                        return;
                    }
                    // A record equal to today plus the current limit means this limit was already
                    // reminded today; otherwise the record is rewritten before the activity
                    // starts, so later ticks skip it.
                    if (!currentDate(mills).equals(date)) {
                        // 保存记录当天是否已经提示过
                        ChildrenAlarmTimeCount.getInstance().setOPEN(false);
                        ChildrenAlarmTimeCount.getInstance().saveConfigDate(mContext,currentDate(mills));
                        activity.startActivity(new Intent(activity,ChildrenAlarmRemindDialogActivity.class));
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling the timer stops further ticks; a tick that reaches the null check afterwards
     * returns early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (mContext != null) {
            mContext = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Returns false only when the record is from today and holds a larger limit than the current
     * one. Example: after a reminder at 3600 today, lowering the limit to 1800 gives false, so
     * there is no second reminder; raising it from 1800 to 2700 gives true. An unparsable suffix
     * leaves watchTime at 0 and gives true.
     */
    private boolean belongToTodayTips(String date, long mills) {
        if (TextUtils.isEmpty(date)) return true;
        if (date.length() > 8) {
            String today = "";
            long watchTime = 0;
            if (date.length() > 8) {
                try {
                    watchTime = Long.valueOf(date.substring(8));
                    today = date.substring(0, 8);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (watchTime > mills && today.equals(currentDate())) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * True only when the record has a suffix and its first eight characters differ from today's
     * date.
     */
    private boolean needResetWatchTime(String date) {
        if (!TextUtils.isEmpty(date) && date.length() > 8) {
            String today = "";
            if (date.length() > 8) {
                try {
                    today = date.substring(0, 8);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (today.equals(currentDate())) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the mActivities map of the framework's ActivityThread through reflection and returns
     * the activity of the first record whose paused field is false, or null when all are paused.
     * Among several unpaused records, the map's iteration order decides which comes first.
     */
    public static Activity getGlobleActivity() throws ClassNotFoundException,
            IllegalArgumentException,
            SecurityException,
            IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException {

        Class activityThreadClass = Class.forName("android.app.ActivityThread");

        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);

        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");

        activitiesField.setAccessible(true);

        Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);

        for (Object activityRecord : activities.values()) {

            Class activityRecordClass = activityRecord.getClass();

            Field pausedField = activityRecordClass.getDeclaredField("paused");

            pausedField.setAccessible(true);

            if (!pausedField.getBoolean(activityRecord)) {

                Field activityField = activityRecordClass.getDeclaredField("activity");

                activityField.setAccessible(true);

                return (Activity) activityField.get(activityRecord);

            }

        }

        return null;

    }

    /**
     * Today as eight digits in the default time zone with the suffix appended, which is the form
     * of the date record.
     */
    public String currentDate(String hour) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String currentDateStr = format.format(new Date());
        return currentDateStr + hour;
    }

    public String currentDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(new Date());
    }
}
