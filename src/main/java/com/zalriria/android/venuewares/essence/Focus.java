/*
 * A focusable, clickable FrameLayout that forwards every focus gain or loss to one optional
 * Listener; the venue cards build on it.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * A focusable venue card: tells its Listener when it gains or loses focus.
 */
public class Focus extends FrameLayout {
    /**
     * A single listener; setListener replaces it, and null stops forwarding.
     */
    private Listener listener;

    public interface Listener {
        void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect);
    }

    public Focus(Context context) {
        super(context);
        setFocusable(true);
        setClickable(true);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Super runs first, so the framework's own focus handling is done before the listener
        // hears.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (listener != null) {
            listener.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
    }
}
