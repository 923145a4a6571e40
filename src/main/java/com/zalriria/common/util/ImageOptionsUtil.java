/*
 * Builds the display options once, on first request, and returns that same object to every caller.
 */
package com.zalriria.common.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The display options of the SDK's images: cached in memory and on disk, RGB_565.
 */
public class ImageOptionsUtil {
    private static DisplayImageOptions options;

    /**
     * Synchronized so that concurrent first calls build only one object. RGB_565 uses two bytes
     * per pixel and has no alpha.
     */
    public static synchronized DisplayImageOptions getOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return options;
    }
}
