/*
 * Replaces focus scrolling for a vertical grid: it scrolls the whole list so that a chosen view's
 * top lines up with the top padding. Items in the first row choose position 0, and every other
 * item chooses itself.
 */
package com.nornezo.widgets.tools;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A vertical grid (the search results) whose focused row scrolls to the top of the list; the first
 * row's items bring the list back to its top.
 */
public class HeaderGridLayoutManager extends GridLayoutManager {

    public HeaderGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,
                                                 boolean focusedChildVisible) {
        if (getOrientation() != VERTICAL) {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        }
        int dy;
        // Positions below getSpanCount() make up the first row; e.g. with 4 spans, focus on any of
        // positions 0–3 aligns the top of item 0.
        if (getPosition(child) < getSpanCount()) {
            View first = findViewByPosition(0);
            if (first == null) {
                scrollToPositionWithOffset(0, 0);
                return true;
            }
            dy = first.getTop() - getPaddingTop();
        } else {
            dy = child.getTop() - getPaddingTop();
        }
        // The list is already aligned; returning false tells RecyclerView that no scroll was made.
        if (dy == 0) {
            return false;
        }
        if (immediate) {
            parent.scrollBy(0, dy);
        } else {
            parent.smoothScrollBy(0, dy);
        }
        return true;
    }
}
