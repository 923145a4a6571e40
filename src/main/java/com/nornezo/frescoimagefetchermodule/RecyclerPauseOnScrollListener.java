/*
 * Ties the shared Fresco pipeline's paused state to one RecyclerView's scroll state. Dragging
 * pauses it if pauseOnScroll is set, settling pauses it if pauseOnFling is set, and only idle
 * resumes it. A state that matches neither leaves the pipeline as it was.
 */
package com.nornezo.frescoimagefetchermodule;

import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Pauses image loading while a list scrolls (or flings), and resumes it when the list stops.
 */
public class RecyclerPauseOnScrollListener extends RecyclerView.OnScrollListener {

    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public RecyclerPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Example: with pauseOnScroll false and pauseOnFling true, dragging leaves loading on,
        // while a fling pauses it until the list is idle.
        if ((newState == RecyclerView.SCROLL_STATE_DRAGGING && pauseOnScroll)
                || (newState == RecyclerView.SCROLL_STATE_SETTLING && pauseOnFling)) {
            Fresco.getImagePipeline().pause();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Fresco.getImagePipeline().resume();
        }
    }
}
