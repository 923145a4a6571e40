/*
 * Stores and reads single values in the private "tvtaosdk" SharedPreferences file. The setter or
 * getter is chosen from the simple class name of the value or default object. Only String,
 * Integer, Boolean, Float and Long are handled. The constants are key names kept alongside.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SharedPreferencesUtils {

    public final static String SSOTOKEN_IN_TIME = "ssotokenintime";

    public final static String TVTAO_DEVICE_ENV = "tvtao_device_env";

    public final static String LOGIN_23_SWITCH = "23loginSwitch";

    public final static String GLOBALDATA = "globaldata";

    /**
     * Example: setParam(ctx, "k", 5) sees "Integer" and calls putInt. Any other type, such as
     * Double, writes nothing but still commits. A null object throws NullPointerException.
     */
    public static void setParam(Context context, String key, Object object) {
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences("tvtaosdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }
        // commit writes to disk synchronously and blocks the calling thread until the write
        // finishes.
        editor.commit();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        // The default's type picks the getter, and an unsupported type returns null. Reading a key
        // stored as a different type throws ClassCastException from SharedPreferences.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences("tvtaosdk", Context.MODE_PRIVATE);
        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }
}
