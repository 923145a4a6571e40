/*
 * Reports when the focus enters or leaves this layout, counting focus on any descendant as inside.
 * It listens to the window's global focus changes only while attached, and tests each new focus by
 * walking up its parents. The last answer is kept in focused, so the listener hears only
 * transitions.
 */
package com.zalriria.tvvenue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * A venue block that tells its listener when the focus comes into it (onto it or any view inside)
 * and when the focus leaves it.
 */
public class FocusView extends RelativeLayout {

    public interface OnFocusEnterListener {
        void onChange(boolean mFocused);
    }

    private OnFocusEnterListener onFocusEnterListener;
    private boolean focused;
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    // A null new focus counts as outside.
                    boolean inside = contains(newFocus);
                    // Moving focus between two children inside changes nothing and is not
                    // reported; leaving for a view outside reports false once.
                    if (inside != focused) {
                        focused = inside;
                        if (onFocusEnterListener != null) {
                            onFocusEnterListener.onChange(inside);
                        }
                    }
                }
            };

    public FocusView(Context context) {
        super(context);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFocusEnterListener(OnFocusEnterListener listener) {
        onFocusEnterListener = listener;
    }

    private boolean contains(View view) {
        // Walks up from the view until a parent that is not a View, such as the root's ViewParent,
        // ends the chain.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == this) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so the observer does not keep calling this view
        // while it is detached.
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        super.onDetachedFromWindow();
    }
}
