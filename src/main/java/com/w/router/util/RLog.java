/*
 * Wraps android.util.Log: info and warning lines appear only after showLog(true), and errors are
 * always logged.
 */
package com.w.router.util;

import android.util.Log;

public class RLog {

    private static final String TAG = "Router";

    /**
     * Off by default; static, so one setting covers the whole process.
     */
    private static boolean sLoggable = false;


    public static void showLog(boolean show){
        sLoggable = show;
    }

    public static void i(String log){
        if(sLoggable && log != null){
            Log.i(TAG,log);
        }
    }
    public static void i(String tag,String log){
        if(sLoggable && log != null){
            Log.i(tag,log);
        }
    }

    public static void w(String log){
        if(sLoggable && log != null){
            Log.w(TAG,log);
        }
    }

    public static void e(String log){
        if(log != null){
            Log.e(TAG,log);
        }
    }

    /**
     * Unlike the other methods, this one has no null check on the message.
     */
    public static void e(String log,Throwable t){
        Log.e(TAG,log,t);
    }
}
