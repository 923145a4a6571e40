/*
 * Marks when focus enters the list from outside and keeps a selected item position. The list does
 * not redirect focus itself: callers read isOutSide and call requestSelectedFocus to do it.
 */
package com.nornezo.tv.page.detail.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A detail-page list that remembers its selected item: focus coming in from outside (isOutSide) goes
 * back to that item instead of the nearest one.
 */
public class DeatilFocusRecycler extends RecyclerView {
    /** Set when focus has just come in from outside the list; the item that took it clears it. */
    public boolean isOutSide;
    /**
     * Adapter position of the selected item; 0 until set.
     */
    private int viewPosition;

    public DeatilFocusRecycler(@NonNull Context context) {
        super(context);
    }

    public DeatilFocusRecycler(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DeatilFocusRecycler(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Remembers the selected item. */
    public void setViewPosition(int viewPosition) {
        this.viewPosition = viewPosition;
    }

    public int getViewPosition() {
        return viewPosition;
    }

    /** Moves focus to the selected item; true when it was another item than the focused one and took focus. */
    public boolean requestSelectedFocus() {
        LayoutManager manager = getLayoutManager();
        View selected = manager == null ? null : manager.findViewByPosition(viewPosition);
        // A null view means the item is not laid out, for instance scrolled away; an item that
        // already holds focus needs no request. Both cases return false.
        if (selected == null || selected.hasFocus()) {
            return false;
        }
        return selected.requestFocus();
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Runs when focus is given to the list as a whole rather than to one child, which is how
        // focus arrives from outside.
        isOutSide = true;
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Checked before super, which updates this list's focus state, so it tells whether the
        // list held focus before this child took it.
        if (!hasFocus()) {
            isOutSide = true;
        }
        super.requestChildFocus(child, focused);
    }
}
