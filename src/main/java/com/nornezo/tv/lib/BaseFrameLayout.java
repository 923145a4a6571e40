/*
 * FrameLayout that swaps the drawing slots of the focused child and the last child, so the child
 * holding or containing focus is drawn last, on top; the order is recomputed on every draw, so it
 * follows focus as it moves.
 */
package com.nornezo.tv.lib;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * FrameLayout中子view存在焦点时调整绘制顺顺，当子view焦点改变顺序也会变化
 */
public class BaseFrameLayout extends FrameLayout {
    public BaseFrameLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public BaseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int position) {
        int focusedChild = indexOfChild(getFocusedChild());
        if (focusedChild == -1) return position;

        // Example with 4 children and focus in child 1: positions 0,1,2,3 draw children 0,3,2,1;
        // with no focused child, indexOfChild returns -1 and the order is unchanged.
        if (position == childCount - 1) {
            return focusedChild;
        }

        if (position != focusedChild) {
            return position;
        }

        return childCount -1; // 若当前view被focus 则将child view放到最后
    }
}
