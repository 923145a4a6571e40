/*
 * Measures and empties the app's internal cache directory, and its external one when present. The
 * size is summed by walking each tree recursively and formatted in steps of 1024. Clearing deletes
 * the contents depth-first.
 */
package com.nornezo.cs.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache on disk (the settings and about pages): its size as text, and clearing it.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null when shared storage is unavailable, so it is checked
        // before use.
        if (context.getExternalCacheDir() != null) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static boolean deleteDir(File dir) {
        // For a directory, only its contents are deleted and the directory itself is kept, so the
        // cache roots and nested folders stay in place as empty folders. The walk stops at the
        // first entry that fails to delete.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteDir(new File(dir, child))) {
                        return false;
                    }
                }
            }
            return true;
        }
        return dir != null && dir.delete();
    }

    public static long getFolderSize(File file) {
        long size = 0;
        // A null, missing or unreadable folder, or a plain file passed as the root, counts as 0
        // bytes, because listFiles then returns null.
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** 1024-based: "0K" below one kilobyte, then KB, MB, GB, TB with two decimals. */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kiloByte;
        int unit = 0;
        // For example, 5,242,880 bytes is 5120 KB, which is divided once to give "5.00MB"; the
        // loop stops at TB, so larger values are still shown in TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Going through Double.toString rounds the printed decimal value half up to two places.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
