/*
 * A singleton whose two methods walk the internal cache folder and, when there is one, the
 * external one. getCacheSize adds up file lengths recursively and formats the total, and
 * clearCache deletes everything below each folder. Both skip the external folder when
 * getExternalCacheDir returns null.
 */
package com.nornezo.tv.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * The app's cache (its cache folders, images included): its size as text, and clearing it.
 */
public class CacheUtil {
    private static final CacheUtil instance = new CacheUtil();

    public static CacheUtil getInstance() {
        return instance;
    }

    /** The size of the cache folders, e.g. "1.2 MB". */
    public String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            size += sizeOf(context.getExternalCacheDir());
        }
        // Formatter picks the unit for the total, for example 1,258,291 bytes becomes about "1.2
        // MB".
        return Formatter.formatFileSize(context, size);
    }

    /** Deletes what the cache folders hold; the folders stay. */
    public void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long sizeOf(File file) {
        // A missing file counts as 0, and only file lengths add to the total, never the folder
        // entries themselves.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles returns null when a folder can't be read, and that folder then counts as
        // empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Children are emptied first because File.delete fails on a folder that is not empty.
            if (child.isDirectory()) deleteContents(child);
            // The result of delete is ignored, so a file that can't be removed stays where it is
            // and nothing reports it.
            child.delete();
        }
    }
}
