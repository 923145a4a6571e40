/*
 * Geometric test for directional focus decisions: it compares the on-screen visible rectangles of
 * two views and reports whether the second lies wholly past the first in the given direction.
 */
package com.nornezo.tv.page.search;

import android.graphics.Rect;
import android.view.View;

public class SearchFocusHelper {
    private SearchFocusHelper() {
        // Throwing here blocks instantiation even through reflection.
        throw new IllegalStateException("SearchFocusHelper class");
    }

    /**
     * 判断nextRoot是否完全位于targetView的focusDirection方向上。
     *
     * @param targetView     当前View
     * @param nextRoot       待比较的View
     * @param focusDirection FOCUS_DOWN/UP/RIGHT/LEFT
     * @param border         未使用
     * @return true 位于该方向上
     */
    public static boolean isViewBeyond(View targetView, View nextRoot, int focusDirection, boolean border) {
        if (targetView == null || nextRoot == null) return false;

        Rect targetRect = new Rect();
        Rect nextRect = new Rect();

        targetView.getGlobalVisibleRect(targetRect);
        nextRoot.getGlobalVisibleRect(nextRect);

        switch (focusDirection) {
            case View.FOCUS_UP:
                return targetRect.top >= nextRect.bottom;
            case View.FOCUS_DOWN:
                return targetRect.bottom <= nextRect.top;
            case View.FOCUS_LEFT:
                return targetRect.left >= nextRect.right ;
            case View.FOCUS_RIGHT:
                // Right also requires vertical overlap: the candidate's bottom must be at least a
                // third of the target's height below the target's top. Example: target top 100 and
                // height 90 require a next bottom of at least 130, so a bottom of 120 fails.
                int oneThird = targetRect.height() / 3;
                return targetRect.right <= nextRect.left && targetRect.top <= nextRect.bottom - oneThird;
            default:
                return false;
        }
    }
}
