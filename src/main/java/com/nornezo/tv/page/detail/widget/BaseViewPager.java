/*
 * Reroutes D-pad left and right on key down. FocusFinder looks for the next view inside the pager:
 * no view means the page edge, where the pager turns one page with animation. A view on the shown
 * page takes focus directly. Every other case, including a candidate on a neighbouring page kept
 * offscreen, goes to ViewPager's own handling.
 */
package com.nornezo.tv.page.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The detail rows' pager (written for the build: the original was missing). LEFT/RIGHT move focus
 * inside the current page while it has a view in that direction; at the page's edge they turn to
 * the previous/next page instead of letting ViewPager's arrow scroll drop the focus, and the key
 * is consumed. At the first/last page the key goes on (so focus can leave the row).
 */
public class BaseViewPager extends ViewPager {

    public BaseViewPager(@NonNull Context context) {
        super(context);
    }

    public BaseViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the down event is handled here; the matching up event and all other keys go to
        // ViewPager unchanged.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : View.FOCUS_RIGHT;
            View focused = findFocus();
            // The search is rooted at the pager, so null means nothing in that direction within
            // it. With nothing focused there is no start, which is handled the same way.
            View next = focused == null ? null : FocusFinder.getInstance().findNextFocus(this, focused, direction);
            if (next == null) {
                int target = targetPage(getCurrentItem(), direction == View.FOCUS_RIGHT, getAdapter());
                if (target != getCurrentItem()) {
                    setCurrentItem(target, true);
                    return true;
                }
                // First page going left or last page going right: false leaves the key unhandled
                // so a parent can move focus out of the row.
                return false;
            }
            // A view in that direction: let the normal focus search move there.
            if (isOnCurrentPage(next)) {
                next.requestFocus();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /** The page an edge key turns to: one step, kept within the adapter's pages. */
    static int targetPage(int current, boolean forward, @Nullable PagerAdapter adapter) {
        // A null adapter gives zero pages, so every target is out of range and the current page
        // stays. With 3 pages, going forward from 2 gives 3, which is out of range, so 2 is
        // returned.
        int count = adapter == null ? 0 : adapter.getCount();
        int target = forward ? current + 1 : current - 1;
        if (target < 0 || target >= count) {
            return current;
        }
        return target;
    }

    private boolean isOnCurrentPage(View view) {
        View child = view;
        // Climbs to the pager's direct child, the page that holds the view; a parent that is not a
        // View means the view lies outside this pager.
        while (child != null && child.getParent() != this) {
            if (!(child.getParent() instanceof View)) {
                return false;
            }
            child = (View) child.getParent();
        }
        if (child == null) {
            return false;
        }
        // Pages sit side by side and the pager scrolls over them, so the shown page is the one
        // whose left edge minus scrollX falls in [0, width). With width 1920 and scrollX 1920, a
        // page at left 1920 gives 0 and is shown; one at 3840 gives 1920 and is not.
        int left = child.getLeft() - getScrollX();
        return left >= 0 && left < getWidth();
    }
}
