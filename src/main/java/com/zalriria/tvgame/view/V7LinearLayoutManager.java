/*
 * A linear layout manager that hands scroll-into-view requests to AlignLeftRecyclerView when that
 * is the parent, and keeps the standard behaviour for any other RecyclerView.
 */
package com.zalriria.tvgame.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class V7LinearLayoutManager extends LinearLayoutManager {


    public V7LinearLayoutManager(Context context) {
        super(context);
    }

    public V7LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Passes 0 as the default style resource.
     */
    public V7LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        // AlignLeftRecyclerView's override computes and performs the scroll itself without calling
        // back into the layout manager, so this hand-off does not recurse.
        if (parent instanceof AlignLeftRecyclerView) {
            return parent.requestChildRectangleOnScreen(child, rect, immediate);
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
    }
}
