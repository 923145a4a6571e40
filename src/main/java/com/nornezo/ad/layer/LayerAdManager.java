package com.nornezo.ad.layer;

import android.content.Context;
import android.util.Log;

import com.media.IMediaControl;

/**
 * Layer ads run only if both classes probed at class load are present and the config enables them.
 */
public final class LayerAdManager implements ILayerAdInterface {
    LayerAdObserver observer;
    static boolean glideAvailable;

    public LayerAdManager() {

    }

    static {
        try {
            // Class.forName throws rather than returning null, so a missing class ends up in the
            // catch.
            glideAvailable = Class.forName("com.bumptech.glide.Glide") != null;
        } catch (Exception ignore) {
            glideAvailable = false;
        }
        if (glideAvailable) {
            try {
                glideAvailable = Class.forName("com.bumptech.glide.request.RequestOptions") != null;
            } catch (Exception ignore) {
                glideAvailable = false;
            }
        }
        Log.d("LayerAdObserver", "isGildeContain=" + glideAvailable);
    }

    @Override
    public void check(String adId, String adSource, String adUrl, IMediaControl mediaControl, Context context) {
        if (!glideAvailable || !AdConfigManager.getInstance().layerAdEnabled) return;
        // The first call creates and registers the observer, and so does the first call after the
        // observer closed itself on a player error. Later calls only swap the source and keep the
        // first mediaControl and context.
        if (observer == null || observer.mediaControl == null) {
            observer = new LayerAdObserver(adId, adSource, adUrl, mediaControl, context);
            mediaControl.addObserver(observer);
        } else {
            observer.updateSource(adId, adSource, adUrl);
        }
    }

    @Override
    public void close() {
        // When layer ads are disabled, close returns early and does not close an existing
        // observer.
        if (!AdConfigManager.getInstance().layerAdEnabled) return;
        if (observer != null) {
            observer.close();
            observer = null;
        }
    }


}
