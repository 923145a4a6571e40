/*
 * ConstraintLayout that draws whichever child holds or contains focus last, so it appears on top
 * of its siblings, and turns off clipping so that child can be drawn beyond the layout's bounds
 * and padding.
 */
package com.nornezo.tv.lib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 子view存在焦点时将其最后绘制，使其显示在最上层
 */
public class BaseConstraintLayout extends ConstraintLayout {
    public BaseConstraintLayout(Context context) {
        super(context);
        init();
    }

    public BaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setChildrenDrawingOrderEnabled(true);
        // Without this, a child drawn past the layout's edges would be cut off at its bounds;
        // clipping to padding is turned off likewise.
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int position) {
        int focusedChild = indexOfChild(getFocusedChild());
        if (focusedChild == -1) return position;

        if (position == childCount - 1) {
            return focusedChild;
        }

        if (position != focusedChild) {
            return position;
        }

        return childCount -1; // 若当前view被focus 则将child view放到最后
    }
}
