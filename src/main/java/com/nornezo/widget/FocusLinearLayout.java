/*
 * Keeps selectedIndex in step with focus: any child taking focus updates it through
 * requestChildFocus, setSelectedViewIndex either moves focus or only records the index, and focus
 * entering the row is sent to that index first. select applies the scale and tells the listener,
 * so scale and callbacks always match the focus.
 */
package com.nornezo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of buttons for the remote control (the detail pages' play and pay buttons): it remembers the
 * selected button, gives the focus back to it when the focus comes into the row, enlarges the focused
 * button by the focus scale, and tells the listener which button is selected or no longer is.
 */
public class FocusLinearLayout extends LinearLayout {

    public interface OnChildViewSelectedListener {
        void OnChildViewSelected(View child, boolean isSelected);
    }

    private OnChildViewSelectedListener listener;
    /**
     * Starts at 0, so focus entering the row goes first to the first child.
     */
    private int selectedIndex = 0;
    /**
     * 1 means no enlargement until setFocusScale is called.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;

    public FocusLinearLayout(Context context) {
        super(context);
    }

    public FocusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChildViewSelectedListener(OnChildViewSelectedListener listener) {
        this.listener = listener;
    }

    public void setFocusScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /** Selects the child at index (it takes the focus when the row has it). */
    public void setSelectedViewIndex(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        // With focus in the row, requesting focus on the child triggers requestChildFocus, which
        // updates selectedIndex; without focus, only the index is stored for when focus arrives.
        // Out-of-range indexes are ignored.
        if (hasFocus()) {
            getChildAt(index).requestFocus();
        } else {
            selectedIndex = index;
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View selected = getChildAt(selectedIndex);
        // If the remembered child is gone, hidden or refuses focus, the normal search picks a
        // child instead.
        if (selected != null && selected.getVisibility() == VISIBLE && selected.requestFocus(direction)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Read before super, which replaces the focused child.
        View previous = getFocusedChild();
        super.requestChildFocus(child, focused);
        if (previous != null && previous != child) {
            select(previous, false);
        }
        // Also set when focus arrives by other means, such as D-pad moves.
        selectedIndex = indexOfChild(child);
        select(child, true);
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        // Focus leaving the row shrinks the child and reports it unselected; selectedIndex is kept
        // for the return.
        if (child != null) {
            select(child, false);
        }
    }

    private void select(View child, boolean selected) {
        child.setScaleX(selected ? scaleX : 1f);
        child.setScaleY(selected ? scaleY : 1f);
        if (listener != null) {
            listener.OnChildViewSelected(child, selected);
        }
    }
}
