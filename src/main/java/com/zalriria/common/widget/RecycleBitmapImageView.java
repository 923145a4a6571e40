/*
 * Drops the view's drawable by setting a null drawable, both when the view is detached from the
 * window and when recycleDrawableBitmap is called. Nothing puts the image back, so a reattached
 * view stays empty until an image is set again.
 */
package com.zalriria.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that lets go of its bitmap when it leaves the window.
 */
public class RecycleBitmapImageView extends ImageView {
    public RecycleBitmapImageView(Context context) {
        super(context);
    }

    public RecycleBitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setImageDrawable(null);
    }

    /** Lets go of the bitmap now (the screen is being destroyed). */
    public void recycleDrawableBitmap() {
        setImageDrawable(null);
    }
}
