/*
 * Draws thin separators between RecyclerView items laid out in one direction. The constructor
 * fixes the orientation, converts the size to pixels and prepares the paint. getItemOffsets
 * reserves that many pixels after every item. onDraw paints a filled strip into those gaps for
 * each attached child except the last.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import cn.com.nornezo.main.R;

/**
 * Description ：横/竖 方向布局 的 分割线
 */

public class DividerItemDecorations extends RecyclerView.ItemDecoration {
    private int orientation = LinearLayoutManager.VERTICAL;
    private int dividerSize = 1;
    private Paint paint;

    /**
     * @param orientation 分割线方向 可以是 LinearLayoutManager.VERTICAL
     *                    或LinearLayoutManager.HORIZONTAL
     */
    public DividerItemDecorations(Context context, int orientation) {
        this.orientation = orientation;
        // Only the two LinearLayoutManager orientations are accepted and any other value throws,
        // so onDraw and getItemOffsets need only the vertical/else split.
        if (orientation != LinearLayoutManager.VERTICAL
                && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }

        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP and the value is the initial 1, so the result is
        // one dp in pixels, truncated: 2 on a density-2.0 screen, 0 at density 0.75.
        this.dividerSize = (int) TypedValue.applyDimension(dividerSize, 1, context.getResources().getDisplayMetrics());

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.netease_tab_background));

        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    /**
     * Horizontal strips span the padded width. For a child whose bottom is 100, with bottomMargin
     * 0 and dividerSize 2, the strip covers y 100 to 102.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        // Loops over attached children only, so separators follow what is currently laid out on
        // screen.
        for (int i = 0; i < childSize - 1; i++) { //最后一个不绘制，所以要减去1
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize - 1; i++) { //最后一个不绘制，所以要减去1
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item, the last included, gets the gap below it (or to its right), though no
            // strip is drawn after the last attached child.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
