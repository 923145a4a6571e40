/*
 * RelativeLayout whose drawing order puts the focused child last, on top of overlapping siblings,
 * while every other child keeps its index order.
 */
package com.nornezo.tv.lib;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

public class BaseRelativeLayout extends RelativeLayout {
    public BaseRelativeLayout(Context context) {
        super(context);
        init();
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int position) {
        // getFocusedChild gives the direct child that has or contains focus, so a focused
        // grandchild lifts its whole branch.
        int focusedChild = indexOfChild(getFocusedChild());
        if (focusedChild == -1) return position;

        if (position == childCount - 1) {
            return focusedChild;
        }

        if (position != focusedChild) {
            return position;
        }

        // When the focused child is already the last one, the branch above returns it at the last
        // position and every other position is unchanged, so this swap is reached only for an
        // earlier index.
        return childCount -1; // 若当前view被focus 则将child view放到最后
    }
}
