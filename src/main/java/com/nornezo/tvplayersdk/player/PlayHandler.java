/*
 * Delivers messages on the main thread to the VideoView it serves, without keeping that view
 * reachable.
 */
package com.nornezo.tvplayersdk.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** The progress ticks (message 1) of a {@link VideoView}. */
class PlayHandler extends Handler {

    /**
     * Weak, so a queued message, which holds this handler, does not keep a discarded view alive;
     * once the view is collected, messages are dropped.
     */
    private final WeakReference<VideoView> view;

    PlayHandler(VideoView view) {
        super(Looper.getMainLooper());
        this.view = new WeakReference<VideoView>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        VideoView v = view.get();
        if (v != null) {
            v.handleProgressMessage(msg);
        }
    }
}
