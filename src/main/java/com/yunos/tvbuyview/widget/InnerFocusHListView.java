/*
 * A FocusHListView that passes key handling and inner-focus resets to its selected row when that
 * row is an InnerFocusLayout. handleKeyDown is meant to be asked before the list moves its own
 * selection; a false answer leaves the key to the list.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.yunos.tv.app.widget.FocusHListView;

/**
 * The overlay's goods list laid across: the keys go first to the selected row's own buttons (its
 * inner focus, see InnerFocusLayout), then to the list.
 */
public class InnerFocusHListView extends FocusHListView {
    public InnerFocusHListView(Context context) {
        super(context);
    }

    public InnerFocusHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerFocusHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private InnerFocusLayout selectedRow() {
        View selected = getSelectedView();
        // Rows of any other type give null, and every method then does nothing or returns false.
        return selected instanceof InnerFocusLayout ? (InnerFocusLayout) selected : null;
    }

    /** True when the selected row used the key (moved its inner focus or clicked its button). */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        InnerFocusLayout row = selectedRow();
        if (row == null) {
            return false;
        }
        // Enter and DPAD center click the row's selected button. Every other key is offered to the
        // row's inner focus, which takes only the keys its canHandleKey accepts.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            return row.performInnerClick();
        }
        return row.moveInnerFocus(keyCode);
    }

    public void resetInnerFocus() {
        InnerFocusLayout row = selectedRow();
        if (row != null) {
            row.resetInnerFocus();
        }
    }

    public void moveInnerFocus(int keyCode) {
        InnerFocusLayout row = selectedRow();
        if (row != null) {
            row.moveInnerFocus(keyCode);
        }
    }

    /**
     * Same as resetInnerFocus.
     */
    public void resetFocusState() {
        resetInnerFocus();
    }

    /** Keeps the selected row at least offset pixels from the list's start. */
    public void refreshFocusOffset(int offset) {
        View selected = getSelectedView();
        if (selected != null) {
            // mHorizontal and mScrollOffset belong to the parent list; the row's left or its top
            // is compared, depending on orientation.
            int start = mHorizontal ? selected.getLeft() : selected.getTop();
            if (start < offset) {
                // Example: an offset of 40 with the row starting at 10 lowers the scroll offset by
                // 30, floored at 0, and the relayout moves the row.
                mScrollOffset -= offset - start;
                if (mScrollOffset < 0) {
                    mScrollOffset = 0;
                }
                requestLayout();
            }
        }
    }
}
