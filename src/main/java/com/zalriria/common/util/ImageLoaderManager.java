/*
 * Wraps the process-wide Universal Image Loader behind a lazily created instance.
 * getImageLoaderManager has to run before any load, because its constructor initialises the
 * loader. Every overload that takes no explicit options uses the shared options from
 * ImageOptionsUtil.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The SDK's image loading, over Universal Image Loader; the first use sets the loader up with the
 * application context.
 */
public class ImageLoaderManager {
    private static ImageLoaderManager instance;
    /**
     * This is the library's own singleton, so its initialisation and caches are shared with any
     * other code in the process.
     */
    private final ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageLoaderManager(Context context) {
        // Other code may already have initialised the loader. Passing the application context
        // means no Activity is held by it.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * Synchronized so that two threads cannot build two instances. Only the first caller's context
     * is ever used; later contexts are ignored.
     */
    public static synchronized ImageLoaderManager getImageLoaderManager(Context context) {
        if (instance == null) {
            instance = new ImageLoaderManager(context);
        }
        return instance;
    }

    public void loadImage(String url, ImageLoadingListener listener) {
        imageLoader.loadImage(url, ImageOptionsUtil.getOptions(), listener);
    }

    public void loadImage(String url, DisplayImageOptions options, ImageLoadingListener listener) {
        imageLoader.loadImage(url, options, listener);
    }

    /**
     * Displays into the view and reports progress to the listener, using the shared options.
     */
    public void loadImage(String url, ImageView imageView, ImageLoadingListener listener) {
        imageLoader.displayImage(url, imageView, ImageOptionsUtil.getOptions(), listener);
    }

    public void displayImage(String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView, ImageOptionsUtil.getOptions());
    }

    public void clearMemoryCache() {
        imageLoader.clearMemoryCache();
    }

    /**
     * Calls the loader's stop(), which halts all of its tasks, not just the ones for one view.
     */
    public void cancelLoadAllTaskFor() {
        imageLoader.stop();
    }
}
