/*
 * Stand-in for the TV focus-widget library class of the same name (com.yunos.tv.app.widget, outside
 * code no registry serves): only the members the shopping SDK calls, on plain Android.
 */
package com.yunos.tv.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The focus list laid across. */
public class FocusHListView extends AbsBaseListView {
    public FocusHListView(Context context) {
        super(context);
        mHorizontal = true;
    }

    public FocusHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontal = true;
    }

    public FocusHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHorizontal = true;
    }
}
