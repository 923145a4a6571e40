/*
 * Keeps one watch-time counter for the children's timer, shared by the whole process, and reads
 * and writes the timer's time, date and watch-duration settings through PreferenceHelper. The
 * counter and its on/off flag are static, so every caller shares one count whichever instance it
 * uses. addSelf only advances the count while setOPEN has set the flag to true. The preference
 * methods do not touch the counter; each pair uses one fixed key, so a saved value is read back by
 * its matching getter.
 */
package com.nornezo.tv.page.home.child.childrenlockandalarm;

import android.content.Context;

import sta.util.PreferenceHelper;

/**
 * 儿童定时观看统计：每个PERIOD（2分钟）累加1
 */

public class ChildrenAlarmTimeCount{

    /**
     * Created lazily by getInstance, with a second null check inside the lock so concurrent first
     * calls build one instance.
     */
    private static ChildrenAlarmTimeCount childrenAlarmTimeCount;

    //是否开启时间累加
    private static boolean FLAG = false;

    private static long time = 0;
    /**
     * Two minutes in milliseconds (2 × 60 × 1000 = 120000). If addSelf runs once per period, a
     * time of 15 means thirty minutes.
     */
    public static final long PERIOD = 2 * 60 * 1000;

    public static ChildrenAlarmTimeCount getInstance() {
        if (childrenAlarmTimeCount == null) {
            synchronized (ChildrenAlarmTimeCount.class) {
                if (childrenAlarmTimeCount == null) {
                    childrenAlarmTimeCount = new ChildrenAlarmTimeCount();
                }
            }
        }
        return childrenAlarmTimeCount;
    }

    public void addSelf(){
        if(FLAG){
            time++;
        }
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time){
        // Writes the shared static count, so it resets or restores the value for every caller.
        this.time=time;
    }

    public void setOPEN(boolean flag){
        this.FLAG=flag;
    }

    /**
     * 获取设置的儿童定时时间
     */
    public String getConfigSaveTime(Context context){
        return PreferenceHelper.getString(context, null,"childrenAlarmTime");
    }

    /**
     * 获取设置的儿童定时日期
     */
    public String getConfigSaveDate(Context context){
        return PreferenceHelper.getString(context, null,"childrenAlarmDate");
    }

    /**
     * 获取设置儿童观看时长
     */
    public Long getConfigSaveWatchTime(Context context){
        return PreferenceHelper.getLong(context, null,"childrenAlarmWatchTime");
    }
    /**
     * 保存设置儿童定时时间
     */
    public void saveConfigTime(Context context,String value){
        PreferenceHelper.putString(context, null,"childrenAlarmTime",value);
    }

    /**
     * 保存设置儿童定时日期
     */
    public void saveConfigDate(Context context,String value){
        PreferenceHelper.putString(context, null,"childrenAlarmDate",value);
    }

    /**
     * 保存设置儿童观看时长
     */
    public void saveConfigWatchTime(Context context,Long value){
        PreferenceHelper.putLong(context, null,"childrenAlarmWatchTime",value);
    }
}
