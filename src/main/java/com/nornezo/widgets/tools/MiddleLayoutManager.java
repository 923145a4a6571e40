/*
 * Centres the child that asks to be shown. On a focus request it measures how far the midpoint of
 * the requested rectangle lies from the middle of the padded area, along the list's only scroll
 * axis, and scrolls by that distance.
 */
package com.nornezo.widgets.tools;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性布局管理器：获得焦点的条目滚动到列表中间
 */
public class MiddleLayoutManager extends LinearLayoutManager {

    public MiddleLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,
                                                 boolean focusedChildVisible) {
        int dx = 0;
        int dy = 0;
        if (canScrollHorizontally()) {
            int parentCenter = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2;
            // rect is relative to the child, so child.getLeft() + rect.left gives its place in the
            // list; e.g. width 1000 with no padding puts the centre at 500, and a 200-wide child
            // at 700 gives dx 300.
            dx = child.getLeft() + rect.left + rect.width() / 2 - parentCenter;
        } else {
            int parentCenter = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
            dy = child.getTop() + rect.top + rect.height() / 2 - parentCenter;
        }
        if (dx == 0 && dy == 0) {
            return false;
        }
        if (immediate) {
            parent.scrollBy(dx, dy);
        } else {
            parent.smoothScrollBy(dx, dy);
        }
        return true;
    }
}
