/*
 * Grid that passes construction, measuring and layout straight to FocusGridView and exposes its
 * adapter typed as GridExAdapterBase. On Android 4.4 and newer it reports touch mode whenever it
 * has no focus.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.nornezo.cs.adapter.GridExAdapterBase;
import com.nornezo.widget.FocusGridView;

public class FocusGridViewEx extends FocusGridView
{

    public FocusGridViewEx(Context context) {
        super(context);
    }

    public FocusGridViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridExAdapterBase getGridAdapter() {
        // The cast throws ClassCastException if the adapter set on the grid is not a
        // GridExAdapterBase.
        return (GridExAdapterBase) getAdapter();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean isInTouchMode()
    {
        // Below 4.4 the real mode is returned. From 4.4 on, a grid without focus reports touch
        // mode, and a focused grid defers to the superclass.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            return super.isInTouchMode();
        }
        // 4.4 及以上：没有焦点时也按触摸模式处理
        return !hasFocus() || super.isInTouchMode();
    }
}
