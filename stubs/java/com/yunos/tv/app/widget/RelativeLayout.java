/*
 * Stand-in for the TV focus-widget library class of the same name (com.yunos.tv.app.widget, outside
 * code no registry serves): only the members the shopping SDK calls, on plain Android.
 */
package com.yunos.tv.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The focus library's RelativeLayout: a plain one here. */
public class RelativeLayout extends android.widget.RelativeLayout {
    public RelativeLayout(Context context) {
        super(context);
    }

    public RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
