/*
 * A row list whose smooth scrolls overshoot by a set pixel amount while it holds focus; scrolls
 * while unfocused pass through unchanged.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 首页栏目中的一行节目列表
 */
public class RowRecyclerView extends RecyclerView {

    /** How much further than asked a focused row scrolls (px; the favourites' and specials' rows set it). */
    private int delta_dx = 0;

    public RowRecyclerView(Context context) {
        super(context);
    }

    public RowRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RowRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Pixels; applies to later focused scrolls only.
     */
    public void setDelta_dx(int delta_dx) {
        this.delta_dx = delta_dx;
    }

    /** A focused row scrolls delta_dx further in the direction asked, so the next item shows whole. */
    @Override
    public void smoothScrollBy(int dx, int dy) {
        // With delta_dx 40, dx 200 scrolls 240 and dx -200 scrolls -240; a zero dx, or a row
        // without focus, scrolls exactly as asked.
        if (hasFocus() && dx != 0) {
            super.smoothScrollBy(dx > 0 ? dx + delta_dx : dx - delta_dx, dy);
        } else {
            super.smoothScrollBy(dx, dy);
        }
    }
}
