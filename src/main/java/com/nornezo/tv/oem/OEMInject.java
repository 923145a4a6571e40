package com.nornezo.tv.oem;

import android.app.Activity;
import android.content.Context;

import com.nornezo.module.log.LogManager;

/*
 * @desc OEM开发厂商注入接口
 * */
public class OEMInject {

    private static OEMInject s_instance;
    private String TAG = "OEMInject";

    /**
     * Loads com.nornezo.oem.OEMInjectImpl by reflection once. If it is missing or not an OEMInject,
     * the default below is used, and it only logs.
     */
    public static OEMInject getInstance() {
        if (s_instance != null) {
            return s_instance;
        }
        try {
            Class<?> clazz = Class.forName("com.nornezo.oem.OEMInjectImpl");
            s_instance = (OEMInject) clazz.newInstance();
        } catch (Exception e) {
            s_instance = new OEMInject();
        }
        return s_instance;
    }

    /**
     * Lifecycle hooks for a vendor subclass; the defaults log the event name.
     */
    public void onApplicationCreated(Context app) {
        LogManager.debug(TAG, "onApplicationCreated");
    }
    public void onApplicationDestroy(Context app) {
        LogManager.debug(TAG, "onApplicationDestroy");
    }
    public void onActivityCreated(Activity activity) {
        LogManager.debug(TAG, "onActivityCreated");
    }
    public void onActivityDestroyed(Activity activity) {
        LogManager.debug(TAG, "onActivityDestroyed");
    }
}
