package com.nornezo.cs.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * <p>LinearLayout that draws the focused child on top of its siblings.</p>
 */

public class BringToFrontLinearLayout extends LinearLayout {
    /**
     * Index of the child drawn last, or -1 when bringChildToFront got a view that is not a child.
     */
    private int frontChildIndex;

    public BringToFrontLinearLayout(Context context) {
        super(context);
        init();
    }

    public BringToFrontLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BringToFrontLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Brings the child that receives focus to the front before passing the request on.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        // View.bringToFront ends in this layout's bringChildToFront. That override keeps the child
        // list unchanged, so the linear layout order never shifts; only drawing order changes.
        child.bringToFront();
        super.requestChildFocus(child, focused);
    }

    /**
     * setWillNotDraw : this view doesn't do any drawing on its own.
     * setChildrenDrawingOrderEnabled : lets getChildDrawingOrder decide the order children are drawn in.
     */
    private void init() {
        setWillNotDraw(true);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Swaps the front child with the last drawing slot so that it is drawn on top.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Swaps the front child with the last slot. With 4 children and index 1, slots 0 to 3 draw
        // children 0, 3, 2, 1.
        if (frontChildIndex != -1) {
            if (drawingPosition == childCount - 1) {
                // Clamps an index left stale after children were removed.
                if (frontChildIndex > childCount - 1) frontChildIndex = childCount - 1;
                return frontChildIndex;
            } else if (drawingPosition == frontChildIndex) {
                return childCount - 1;
            }
        }

        if (childCount <= drawingPosition) {
            return childCount - 1;
        }
        return drawingPosition;
    }

    @Override
    public void bringChildToFront(View child) {
        frontChildIndex = indexOfChild(child);
        if (frontChildIndex != -1)
            postInvalidate();
    }
}
