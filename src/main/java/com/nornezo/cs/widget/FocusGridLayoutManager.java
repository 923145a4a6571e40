/*
 * Works out the adapter position a key press should reach from the focused item's position and the
 * span count. It steps in only when that position exists but has no view yet: it scrolls there and
 * returns the focused view, which ends RecyclerView's own search, so focus stays put until the
 * next press. Every other case goes to the default search.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

/**
 * A grid for the remote's keys: when the item the focus moves to is not laid out yet, the grid scrolls to it and
 * keeps the focus until it is, instead of letting the focus leave the grid.
 */
public class FocusGridLayoutManager extends GridLayoutManager {

    public FocusGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View item = findContainingItemView(focused);
        if (item == null) {
            return super.onInterceptFocusSearch(focused, direction);
        }
        int position = getPosition(item);
        int next;
        boolean vertical = getOrientation() == VERTICAL;
        switch (direction) {
            case View.FOCUS_RIGHT:
                // The arithmetic treats every item as one span wide. For example, in a vertical
                // grid with span 4, position 7 gives 8 (the next row's start) on RIGHT and 11 on
                // DOWN.
                next = vertical ? position + 1 : position + getSpanCount();
                break;
            case View.FOCUS_LEFT:
                next = vertical ? position - 1 : position - getSpanCount();
                break;
            case View.FOCUS_DOWN:
                next = vertical ? position + getSpanCount() : position + 1;
                break;
            case View.FOCUS_UP:
                next = vertical ? position - getSpanCount() : position - 1;
                break;
            default:
                return super.onInterceptFocusSearch(focused, direction);
        }
        if (next >= 0 && next < getItemCount() && findViewByPosition(next) == null) {
            scrollToPosition(next);
            return focused;
        }
        return super.onInterceptFocusSearch(focused, direction);
    }
}
