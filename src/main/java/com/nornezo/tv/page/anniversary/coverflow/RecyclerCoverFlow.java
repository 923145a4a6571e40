/*
 * A horizontal RecyclerView that restyles its visible children after every layout pass and every
 * scroll. Each child is scaled by its distance from the middle, from full size at the centre down
 * to MIN_SCALE at or beyond one half-width away. The child nearest the centre is also drawn last.
 * With greyItem set, every other child is drawn desaturated through a hardware layer. The same
 * centre search drives both the grey choice and the drawing order, so the item drawn on top is
 * also the one kept in colour.
 */
package com.nornezo.tv.page.anniversary.coverflow;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal gallery: the item nearest the middle is shown full size, the others smaller, and,
 * with grey items on, without colour.
 */
public class RecyclerCoverFlow extends RecyclerView {
    /**
     * Smallest scale, reached by children whose centre is half the view's width or more away from
     * the view's centre.
     */
    private static final float MIN_SCALE = 0.8f;
    private boolean greyItem;

    public RecyclerCoverFlow(Context context) {
        this(context, null);
    }

    public RecyclerCoverFlow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Without this, RecyclerView ignores getChildDrawingOrder and the middle item could be
        // drawn under its neighbours.
        setChildrenDrawingOrderEnabled(true);
        // Runs transformChildren on each scroll step, so scale and colour follow the scroll
        // continuously.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                transformChildren();
            }
        });
    }

    public void setGreyItem(boolean greyItem) {
        // Takes effect at the next layout or scroll, because nothing is redrawn here.
        this.greyItem = greyItem;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null && adapter.getItemCount() > 0) {
            // Starts in the middle of the looping list, so it scrolls both ways.
            scrollToPosition(adapter.getItemCount() / 2);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Children are placed only after super.onLayout, so restyling them must come after it.
        transformChildren();
    }

    private void transformChildren() {
        float center = getWidth() / 2f;
        // Before the view is measured the width is 0, and returning here avoids dividing by a zero
        // half-width.
        if (center == 0) return;
        View centerChild = getCenterChild();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            // Example: width 1000, so center is 500. A child centred at 800 gives fraction 0.6 and
            // scale 1 - 0.2 * 0.6 = 0.88. A child centred at 1100 is clamped to fraction 1, giving
            // scale 0.8.
            float fraction = Math.min(1f, Math.abs(childCenter - center) / center);
            float scale = 1f - (1f - MIN_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
            // The grey filter works through the layer paint, so a layer is needed. The centre
            // child, and every child when greyItem is off, goes back to no layer and keeps its
            // colour.
            if (greyItem && child != centerChild) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                child.setLayerType(LAYER_TYPE_HARDWARE, paint);
            } else {
                child.setLayerType(LAYER_TYPE_NONE, null);
            }
        }
    }

    /**
     * Picks the child whose horizontal centre is closest to the view's centre; on a tie the lower
     * index wins. Returns null when there are no children.
     */
    private View getCenterChild() {
        float center = getWidth() / 2f;
        View nearest = null;
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float d = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            if (d < distance) {
                distance = d;
                nearest = child;
            }
        }
        return nearest;
    }

    /**
     * The middle item is drawn last, so it lies over its neighbours.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // A null centre child gives index -1, and the order is then left as it is.
        int centerIndex = indexOfChild(getCenterChild());
        if (centerIndex < 0) return i;
        if (i == childCount - 1) return centerIndex;
        // Moves the centre child to the last draw slot and shifts the later ones forward. Example:
        // childCount 5, centerIndex 1 gives the order 0, 2, 3, 4, 1.
        return i >= centerIndex ? i + 1 : i;
    }
}
