/*
 * Decides how the home column list scrolls when a child asks to be shown. For a vertical list it
 * works out its own offset, lining up either the header at position 0 or the focused row with the
 * top padding. Horizontal lists get the default behaviour.
 */
package com.nornezo.widgets.tools;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 首页栏目列表（第0项为头部轮播区）的线性布局管理器：焦点在头部或第一行时列表回到顶部，头部完整显示；
 * 焦点在其后的行时该行滚动到列表顶部
 */
public class HeaderLinearLayoutManager extends LinearLayoutManager {

    public HeaderLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,
                                                 boolean focusedChildVisible) {
        if (getOrientation() != VERTICAL) {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        }
        int position = getPosition(child);
        int dy;
        if (position <= 1) {
            // 头部和第一行：回到顶部
            View first = findViewByPosition(0);
            if (first == null) {
                // 头部已移出列表：直接回到顶部（估算的滚动距离在行高不一时不准）
                scrollToPositionWithOffset(0, 0);
                return true;
            }
            // dy is the distance from the header's top to the padding; e.g. a header top of -120
            // with padding 0 gives dy -120, and scrollBy(0, -120) moves back toward the start
            // until the header's top sits at 0.
            dy = first.getTop() - getPaddingTop();
        } else {
            dy = child.getTop() - getPaddingTop();
        }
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
