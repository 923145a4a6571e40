/*
 * Requests focus for the child at adapter position 0 as soon as it is attached. This happens only
 * when isFirstChildFocus is on, which is the default, and the list does not yet hold focus, so the
 * first row is focused when the list fills.
 */
package com.zalriria.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView for the remote control: with isFirstChildFocus its first child takes focus when it comes in.
 */
public class TvRecyclerView extends RecyclerView {
    private boolean isFirstChildFocus = true;

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsFirstChildFocus(boolean isFirstChildFocus) {
        this.isFirstChildFocus = isFirstChildFocus;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // The hasFocus check stops a recycled first row, reattached while the user is further down
        // the list, from pulling focus back to the top.
        if (isFirstChildFocus && getChildAdapterPosition(child) == 0 && !hasFocus()) {
            child.requestFocus();
        }
    }
}
