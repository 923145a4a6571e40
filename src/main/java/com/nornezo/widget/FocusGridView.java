/*
 * A GridView whose only addition maps an index among the shown items to an adapter position, so
 * focus can be restored relative to the scroll.
 */
package com.nornezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView for the remote control whose selected item can be set by its index among the shown
 * items (a channel page's grid takes the focus back where it was).
 */
public class FocusGridView extends GridView {

    public FocusGridView(Context context) {
        super(context);
    }

    public FocusGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Selects the shown item at that index (0: the first shown). */
    public void setSelectedViewIndex(int index) {
        // With item 20 the first shown, index 3 selects adapter position 23; an index past the
        // data is passed to setSelection unchanged.
        setSelection(getFirstVisiblePosition() + index);
    }
}
