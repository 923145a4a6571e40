/*
 * LinearLayout that draws the child holding or containing focus after all others, so it overlaps
 * its neighbours; measuring and layout are unchanged, only the drawing order.
 */
package com.nornezo.tv.lib;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

public class BaseLinearLayout extends LinearLayout {
    public BaseLinearLayout(Context context) {
        super(context);
        init();
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Required for getChildDrawingOrder to be consulted at all; without it the override below
        // has no effect.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int position) {
        int focusedChild = indexOfChild(getFocusedChild());
        if (focusedChild == -1) return position;

        // The focused child takes the final slot and the last child takes the focused child's
        // slot, a plain swap.
        if (position == childCount - 1) {
            return focusedChild;
        }

        if (position != focusedChild) {
            return position;
        }

        return childCount -1; // 若当前view被focus 则将child view放到最后
    }
}
