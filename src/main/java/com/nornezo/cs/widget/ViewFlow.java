/*
 * Keeps a single child, rebuilt from the adapter on every selection change, while the position
 * counts upward without bound. The adapter index shown is the position modulo the smaller of the
 * adapter count and the side buffer. While auto flow is on, a posted runnable advances the
 * position every time span, and any setSelection call restarts that delay. The indicator gets the
 * same index on each change.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A banner that shows one view of its adapter at a time and turns by itself every time span (auto flow). The
 * selected position may run past the side buffer: the view shown is position % the side buffer (or % count, if fewer), and
 * the indicator follows it.
 */
public class ViewFlow extends FrameLayout {

    private Adapter adapter;
    private int selectedPosition;
    private int sideBuffer = 1;
    private long timeSpan = 3000;
    private CircleFlowIndicator indicator;
    private boolean autoFlow;

    /**
     * Reposts itself after each step, so a single post keeps the flow running until
     * removeCallbacks.
     */
    private final Runnable flowRunnable = new Runnable() {
        @Override
        public void run() {
            setSelection(selectedPosition + 1);
            postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        selectedPosition = 0;
        showSelected();
    }

    /** How many views the flow counts on (its count of positions before it wraps). */
    public void setmSideBuffer(int sideBuffer) {
        // Clamped to at least 1 so the modulo in showSelected and setFlowIndicator never divides
        // by zero.
        this.sideBuffer = Math.max(1, sideBuffer);
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        // The indicator is sized to the side buffer, not the adapter count, and starts at the
        // index showSelected would show.
        indicator.setCount(sideBuffer);
        indicator.onSwitched(getCount() == 0 ? 0 : selectedPosition % Math.min(getCount(), sideBuffer));
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /** Shows the view of this position (one before the first is the last). */
    public void setSelection(int position) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Any negative position jumps to the last adapter view, count - 1. Larger positions are
        // kept as they are and reduced only when shown.
        selectedPosition = position < 0 ? count - 1 : position;
        showSelected();
        if (autoFlow) {
            removeCallbacks(flowRunnable);
            postDelayed(flowRunnable, timeSpan);
        }
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void showSelected() {
        removeAllViews();
        int count = getCount();
        if (count == 0) {
            return;
        }
        // With 5 adapter views and a side buffer of 3, the modulo is 3: position 7 shows index 1,
        // and positions cycle through 0, 1, 2.
        int index = selectedPosition % Math.min(count, sideBuffer);
        // A fresh view is requested with no convert view, since the old child was just removed.
        View view = adapter.getView(index, null, this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (indicator != null) {
            indicator.onSwitched(index);
        }
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        removeCallbacks(flowRunnable);
        postDelayed(flowRunnable, timeSpan);
    }

    public void stopAutoFlowTimer() {
        autoFlow = false;
        removeCallbacks(flowRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flowRunnable);
        super.onDetachedFromWindow();
    }
}
