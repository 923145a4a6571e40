package com.zalriria.tvgame.wheel;

/**
 * Interface for listening the scrolling events
 */
public interface OnWheelScrollListener {

    /**
     * Callback method to be invoked when scrolling started.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling finished.
     */
    void onScrollingFinished(WheelView wheel);
}
