/*
 * Stand-in for the TV focus-widget library class of the same name (com.yunos.tv.app.widget, outside
 * code no registry serves): only the members the shopping SDK calls, on plain Android.
 */
package com.yunos.tv.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/** A gallery's base: a horizontal focus list. */
public class AbsGallery extends AbsBaseListView {
    public AbsGallery(Context context) {
        super(context);
        mHorizontal = true;
    }

    public AbsGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontal = true;
    }

    public AbsGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHorizontal = true;
    }

    public static class LayoutParams extends AbsBaseListView.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
