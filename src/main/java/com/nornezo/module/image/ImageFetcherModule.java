/*
 * Loads a URL's bitmap into an ImageView through the single Volley request queue built at init.
 * Each view's running request is kept in the view's tag, so a new attachImage on the same view
 * cancels the older one, and both the success and error paths clear the tag. init must run before
 * attachImage, since the queue is only created there.
 */
package com.nornezo.module.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.nornezo.module.IModule;

/**
 * Fetches images into views (Volley image requests, decoded at the view's size).
 */
public class ImageFetcherModule extends IModule {

    private static ImageFetcherModule instance;
    private RequestQueue queue;

    private ImageFetcherModule() {
    }

    public static synchronized ImageFetcherModule getInstance() {
        if (instance == null) {
            instance = new ImageFetcherModule();
        }
        return instance;
    }

    public void init(Context context) {
        // Repeat calls keep the first queue.
        if (isInited()) {
            return;
        }
        // The application context keeps the queue from holding on to an activity.
        queue = Volley.newRequestQueue(context.getApplicationContext());
        setInited(true);
    }

    public void attachImage(String url, ImageView view) {
        attachImage(url, view, null);
    }

    public void attachImage(String url, final ImageView view, final ImageFetchListener listener) {
        // A tag holding an ImageRequest means an earlier load on this view is still running;
        // cancelling it stops that bitmap from landing over this one, and the cancel is reported
        // to the listener passed with this call.
        if (view != null && view.getTag() instanceof ImageRequest) {
            ((ImageRequest) view.getTag()).cancel();
            if (listener != null) {
                listener.onImageCancelled();
            }
        }
        if (listener != null) {
            listener.onImageStart();
        }
        // Max width and height come from the view's current size, and before layout that is 0,
        // which Volley treats as no limit, so the bitmap decodes at full size. It is scaled to fit
        // and uses RGB_565, which takes two bytes a pixel instead of four. Volley delivers both
        // callbacks on the main thread, so they may touch the view.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (view != null) {
                    view.setTag(null);
                    view.setImageBitmap(bitmap);
                }
                if (listener != null) {
                    listener.onImageComplete();
                }
            }
        }, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight(), ImageView.ScaleType.CENTER_INSIDE,
                Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (view != null) {
                    view.setTag(null);
                }
                if (listener != null) {
                    listener.onImageFailed();
                }
            }
        });
        // The request is tagged before it is queued, so a later call on this view can find and
        // cancel it.
        if (view != null) {
            view.setTag(request);
        }
        queue.add(request);
    }
}
