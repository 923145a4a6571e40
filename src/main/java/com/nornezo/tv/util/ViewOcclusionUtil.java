/*
 * Decides whether a view is covered. The view must be visible at its full measured size, no
 * ancestor may be non-visible, and no later sibling of the view or of any ancestor may overlap it
 * on screen.
 */
package com.nornezo.tv.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class ViewOcclusionUtil {
    /**
     * 判断view是否被遮挡
     *
     * @param view 待判断view
     * @return true:被遮挡; false:没有被遮挡
     */
    public static boolean isViewObscured(View view) {
        Rect rect = new Rect();
        boolean boo = view.getGlobalVisibleRect(rect);
        boolean height = (rect.bottom - rect.top) >= view.getMeasuredHeight();
        boolean width = (rect.right - rect.left) >= view.getMeasuredWidth();
        // A partly clipped or off-screen view counts as obscured, e.g. a 100 px tall view with
        // only 60 px visible.
        boolean totalView = boo && height && width;
        if (!totalView) {
            return true;
        }
        View view1 = view;
        while (view1.getParent() instanceof ViewGroup) {
            ViewGroup currentParent = (ViewGroup) view1.getParent();
            if (currentParent.getVisibility() != View.VISIBLE) {
                return true;
            }
            // Children after this one are drawn above it in default order; if the child is not
            // found the index equals the child count and the loop is skipped.
            int start = getChildIndex(view1, currentParent) + 1;
            for (int i = start; i < currentParent.getChildCount(); i++) {
                Rect rect1 = new Rect();
                view.getGlobalVisibleRect(rect1);
                View view2 = currentParent.getChildAt(i);
                Rect rectView2 = new Rect();
                view2.getGlobalVisibleRect(rectView2);
                // Rect.intersects needs real overlap, so a sibling that only shares an edge does
                // not count.
                if (Rect.intersects(rect1, rectView2)) {
                    return true;
                }
            }
            view1 = currentParent;
        }
        return false;
    }

    // 找不到时返回子View数量
    private static int getChildIndex(View view, ViewGroup currentParent) {
        int index;
        for (index = 0; index < currentParent.getChildCount(); index++) {
            if (currentParent.getChildAt(index) == view) {
                break;
            }
        }
        return index;
    }
}
