/*
 * Lets a screen steer focus inside this layout through two optional listeners, each falling back
 * to LinearLayout's behaviour when unset. Focus searches from any descendant are offered to
 * OnFocusSearchListener first. Focus entering the layout and a child taking focus both go to
 * OnChildFocusListener.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose focus moves a screen may take over: the focus search from a child (OnFocusSearchListener:
 * null lets the layout search on), the focus coming in and a child taking it (OnChildFocusListener).
 */
public class BlockLinearLayout extends LinearLayout {

    public interface OnChildFocusListener {
        boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect);

        void onRequestChildFocus(View child, View focused);
    }

    public interface OnFocusSearchListener {
        View onFocusSearch(View focused, int direction);
    }

    private OnChildFocusListener onChildFocusListener;
    private OnFocusSearchListener onFocusSearchListener;

    public BlockLinearLayout(Context context) {
        super(context);
    }

    public BlockLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnChildFocusListener(OnChildFocusListener listener) {
        onChildFocusListener = listener;
    }

    public void setOnFocusSearchListener(OnFocusSearchListener listener) {
        onFocusSearchListener = listener;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (onFocusSearchListener != null) {
            // A null answer means no opinion, so the default search runs and passes the request on
            // to the parent.
            View view = onFocusSearchListener.onFocusSearch(focused, direction);
            if (view != null) {
                return view;
            }
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (onChildFocusListener != null) {
            // A set listener's answer fully replaces the default descent into the children, so
            // returning false leaves no child focused by this call.
            return onChildFocusListener.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (onChildFocusListener != null) {
            // The listener runs before super, so getFocusedChild still returns the previously
            // focused child while the callback runs.
            onChildFocusListener.onRequestChildFocus(child, focused);
        }
        super.requestChildFocus(child, focused);
    }
}
