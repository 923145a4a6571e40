/*
 * Shows a remote image in an ImageView. load first looks in the engine's shared bitmap cache and,
 * on a usable hit, sets the image and reports completion at once with no network request.
 * Otherwise it asks OkADUtil for the bitmap and keeps the returned Call so that cancel can stop
 * it. Listener callbacks on the network path arrive on the main thread.
 */
package com.nornezo.ad.vast.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nornezo.ad.WasuAdEngine;

import okhttp3.Call;

public class AsyncImageLoader {
    private ImageView imageView;
    private AsyncImageListener listener;
    /**
     * Only decides whether a downloaded bitmap is stored in the engine cache; the cache lookup in
     * load runs whatever this value is.
     */
    private boolean useCache=false;

    Call currentCall = null;

    public AsyncImageLoader(ImageView imageView, AsyncImageListener listener) {
        super();
        this.imageView = imageView;
        this.listener = listener;
    }

    public AsyncImageLoader(ImageView imageView, boolean useCache, AsyncImageListener listener) {
        super();
        this.imageView = imageView;
        this.listener = listener;
        this.useCache = useCache;
    }

    public void load(String url) {
        if (WasuAdEngine.getInstance().getBitmapCache() != null) {

            Bitmap map = WasuAdEngine.getInstance().getBitmapCache().get(url);
            // A recycled bitmap can no longer be drawn, so it counts as a miss and the image is
            // fetched again.
            if (map != null && !map.isRecycled()) {
                AdLog.debug("AsyncImage", "map is not null");
                imageView.setImageBitmap(map);
                if (listener != null) {
                    listener.onImageComplete();
                }
                return;
            }
        }
        currentCall = OkADUtil.getInstance().requestBitmap(url, useCache, new OkADUtil.bitMapResult() {

            @Override
            public void onResponseSuccess(Bitmap bitmap) {
                currentCall = null;
                // A body that BitmapFactory could not decode arrives here as a null bitmap and is
                // reported as a failure.
                if (imageView != null && bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    if (listener != null) {
                        listener.onImageComplete();
                    }
                } else {
                    if (listener != null) {
                        listener.onImageFailed();
                    }
                }
            }

            @Override
            public void onResponseFailed() {
                currentCall = null;
                if (listener != null) {
                    listener.onImageFailed();
                }

            }
        });
    }

    public void cancel() {
        if(currentCall != null){
            AdLog.debug("AsyncImage", "destroy ok call:" + currentCall);
            // Cancelling an OkHttp call normally ends it through onFailure, so the listener can
            // still receive onImageFailed after this.
            currentCall.cancel();
        }
    }
}
