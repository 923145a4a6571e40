/*
 * Measures and places each child inside its fractional piece of the group's own size, with a gap
 * between pieces. onMeasure gives child i an exact size equal to its piece minus the gap, and
 * onLayout places it at the piece's corner offset by half the gap. Children beyond the layout's
 * pieces are laid out with zero size. After a change of bounds, each placed child is handed to the
 * listener with its index so it can fill it at its final size.
 */
package com.nornezo.cs.widget.straight.puzzle;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out as the pieces of a puzzle (child i in piece i, with a gap between pieces), and has the
 * listener bind each child once it has its size.
 */
public class PuzzleViewGroup extends ViewGroup {

    public interface PuzzleListener {
        void bindView(View view, int position);
    }

    private final PuzzleLayout puzzleLayout;
    private final PuzzleListener listener;
    private final int gap;

    public PuzzleViewGroup(Context context, PuzzleLayout puzzleLayout, PuzzleListener listener) {
        super(context);
        this.puzzleLayout = puzzleLayout;
        this.listener = listener;
        // 8 dp in pixels. At density 2 the gap is 16, so each piece loses 16 px and is inset by 8
        // px on its top-left side.
        this.gap = (int) (8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount() && i < puzzleLayout.getAreaCount(); i++) {
            RectF area = puzzleLayout.getArea(i);
            // A half-width piece in a 1000 px group with a 16 px gap gets 500 - 16 = 484 px.
            // Math.max keeps very small pieces from going negative.
            int w = Math.max(0, (int) (area.width() * width) - gap);
            int h = Math.max(0, (int) (area.height() * height) - gap);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        // The group always takes the spec sizes as they are, whatever the spec mode.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i >= puzzleLayout.getAreaCount()) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            RectF area = puzzleLayout.getArea(i);
            int left = (int) (area.left * width) + gap / 2;
            int top = (int) (area.top * height) + gap / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // bindView only runs when changed is true, so a relayout at the same bounds does not
            // bind again.
            if (changed && listener != null) {
                listener.bindView(child, i);
            }
        }
    }
}
