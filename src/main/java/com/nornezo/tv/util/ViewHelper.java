/*
 * Geometry helpers for focus drawing. getRelativeRect turns a child's window position and visible
 * size into a rect in the parent's coordinates, and drawInRect draws a drawable around such a
 * rect. Two upward parent-chain walks test ancestry.
 */
package com.nornezo.tv.util;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nornezo.tv.page.home.recommend.VerticalTabRecyclerView;

/*
    补充ViewHelper getRelativeRect, 获取子View相对父View的Rect.
 */
public class ViewHelper {
    private static int cacheSize = 256;

    /*
        获取child相对parent的rect, 注意parent与child一定是父子关系
     */
    public static Rect getRelativeRect(View parent, View child, int padding) {
        if (child == null) {
            return null;
        }

        // A null parent also lands here, because isDescendantOf returns false for it, so the
        // caller gets null.
        if (!isDescendantOf(parent, child)) {
            return null;
        }

        Rect rect = new Rect();

        int[] parent_location = new int[2];
        parent.getLocationInWindow(parent_location);

        int[] child_location = new int[2];
        child.getLocationInWindow(child_location);

        Point point = new Point(0, 0);
        child.getGlobalVisibleRect(rect, point);

        // 使用绝对坐标
        int origin_x = child_location[0] - parent_location[0];
        int origin_y = child_location[1] - parent_location[1];
        int origin_width = child.getWidth();
        int origin_height = child.getHeight();
        int new_width = rect.width();
        int new_height = rect.height();

        // 按可见区域的较大比例放大宽高
        float w_scale = (float) new_width / origin_width;
        float h_scale = (float) new_height / origin_height;
        // The axis with the smaller visible ratio is rebuilt from its full size times the larger
        // ratio. Example: a 200x100 child showing 200x50 gives ratios 1.0 and 0.5, so the height
        // becomes 100 and the rect covers the whole child.
        if (w_scale > h_scale) {
            new_height = (int) (origin_height * w_scale);
        } else {
            new_width = (int) (origin_width * h_scale);
        }

        rect.left = origin_x;
        rect.top = origin_y;
        rect.right = rect.left + new_width;
        rect.bottom = rect.top + new_height;

        // Padding moves each side inward, e.g. padding 4 turns left 10 and right 210 into 14 and
        // 206; a negative value grows the rect.
        rect.top  += padding;
        rect.left += padding;
        rect.bottom -= padding;
        rect.right  -= padding;

        return rect;
    }

    /*
        使用Rect绘制Drawable
     */
    public static void drawInRect(Canvas canvas, Rect rect, Drawable drawable) {
        if (canvas == null || rect == null || drawable == null) {
            return;
        }

        Rect insets = new Rect();
        // The drawable's own padding is added outside the rect, so a frame with 8 px insets is
        // drawn 8 px larger on each side.
        drawable.getPadding(insets);

        Rect bounds = new Rect();
        bounds.left     = rect.left - insets.left;
        bounds.top      = rect.top  - insets.top;
        bounds.right    = rect.right + insets.right;
        bounds.bottom   = rect.bottom + insets.bottom;
        drawable.setBounds(bounds);
        drawable.draw(canvas);
    }

    /**
     * Walks upward starting from son's parent, so a view is not its own descendant; the walk stops
     * at the first parent that is not a View.
     */
    public static boolean isDescendantOf(View parent, View son) {
        if (parent == null || son == null) {
            return false;
        }

        boolean bingo = false;
        View p = son;
        while (p.getParent() != null && p.getParent() instanceof View) {
            p = (View) p.getParent();
            if (p == parent) {
                bingo = true;
                break;
            }
        }
        return bingo;
    }

    /**
     * Same upward walk as isDescendantOf, matching any ancestor of type VerticalTabRecyclerView;
     * the view itself is not tested.
     */
    public static boolean isInVerticalTab(View view) {
        if (view == null) {
            return false;
        }

        View v = null;
        boolean bingo = false;
        v = view;
        while (v.getParent() != null && v.getParent() instanceof View) {
            v = (View) v.getParent();
            if (v instanceof VerticalTabRecyclerView) {
                bingo = true;
                break;
            }
        }
        return bingo;
    }
}
