/*
 * Reads the processor count and total memory once, in getInstance, and keeps them in a shared
 * instance that the static checks read.
 */
package com.zalriria.common.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Tells a low-end device (few cores, little memory), where the SDK shows less; getInstance reads the
 * device once.
 */
public class DeviceJudge {
    /**
     * 1 GiB, in bytes.
     */
    private static final long LOW_MEMORY = 1024L * 1024 * 1024;
    private static DeviceJudge instance;
    private final int cpuCount;
    private final long totalMemory;

    private DeviceJudge(Context context) {
        cpuCount = Runtime.getRuntime().availableProcessors();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        totalMemory = info.totalMem;
    }

    public static synchronized DeviceJudge getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, so the singleton does not hold on to an activity.
            instance = new DeviceJudge(context.getApplicationContext());
        }
        return instance;
    }

    public static boolean isCpuTypeLow() {
        // Every check answers false until getInstance has run once.
        return instance != null && instance.cpuCount < 2;
    }

    public static boolean isMemTypeLow() {
        // A totalMem of 0 counts as not low.
        return instance != null && instance.totalMemory > 0 && instance.totalMemory < LOW_MEMORY;
    }

    public static boolean isLowDevice() {
        // Low only when both checks hold. One core with 512 MB is low; one core with 2 GB is not.
        return isCpuTypeLow() && isMemTypeLow();
    }
}
