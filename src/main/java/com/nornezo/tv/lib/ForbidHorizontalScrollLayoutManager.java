/*
 * GridLayoutManager whose horizontal scrolling is gated by a flag on top of the grid's own
 * orientation check.
 */
package com.nornezo.tv.lib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class ForbidHorizontalScrollLayoutManager extends GridLayoutManager {
    private boolean horizontalScrollEnabled = true;

    public ForbidHorizontalScrollLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
    public ForbidHorizontalScrollLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
    public ForbidHorizontalScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally() {
        // Both must allow it: a vertical grid never scrolls horizontally whatever the flag, and
        // the flag starts true, so by default this matches GridLayoutManager.
        return horizontalScrollEnabled && super.canScrollHorizontally();
    }


}
