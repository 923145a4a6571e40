/*
 * Stand-in for the TV focus-widget library class of the same name (com.yunos.tv.app.widget, outside
 * code no registry serves): only the members the shopping SDK calls, on plain Android.
 */
package com.yunos.tv.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A horizontal gallery; a scroll moves the items at once (no fling runs). */
public class Gallery extends AbsGallery {
    /** 2 while a fling runs: never here. */
    protected int mLastScrollState = 0;

    public Gallery(Context context) {
        super(context);
    }

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Gallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isFling() {
        return false;
    }

    /** What is left of a running scroll: none, as scrolls end at once. */
    public int getLeftScrollDistance() {
        return 0;
    }

    /** Moves the items by distance (positive: to the right). */
    public void smoothScrollBy(int distance) {
        mScrollOffset -= distance;
        requestLayout();
    }

    public void setFlingScrollFrameCount(int count) {
    }
}
