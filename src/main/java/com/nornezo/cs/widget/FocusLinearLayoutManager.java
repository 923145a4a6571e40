/*
 * Steps in only for keys along the list's axis. When the next or previous adapter position exists
 * but has no view, it scrolls that position in and returns the focused view, which ends
 * RecyclerView's search so focus stays put. For example, in a vertical list focused at 9, DOWN
 * scrolls 10 in when it is not laid out. Cross-axis keys, the list's ends and neighbours already
 * laid out use the default search.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * A LinearLayoutManager for a list moved by the remote: when the next item along the list is not laid out yet, it
 * is scrolled in and the focus stays where it is until it is there.
 */
public class FocusLinearLayoutManager extends LinearLayoutManager {

    public FocusLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View item = findContainingItemView(focused);
        if (item == null) {
            return super.onInterceptFocusSearch(focused, direction);
        }
        boolean vertical = getOrientation() == VERTICAL;
        int step;
        if (direction == (vertical ? View.FOCUS_DOWN : View.FOCUS_RIGHT)) {
            step = 1;
        } else if (direction == (vertical ? View.FOCUS_UP : View.FOCUS_LEFT)) {
            step = -1;
        } else {
            return super.onInterceptFocusSearch(focused, direction);
        }
        int next = getPosition(item) + step;
        if (next >= 0 && next < getItemCount() && findViewByPosition(next) == null) {
            scrollToPosition(next);
            return focused;
        }
        return super.onInterceptFocusSearch(focused, direction);
    }
}
