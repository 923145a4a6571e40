/*
 * Lays out one property's values in a horizontal row and keeps one of them selected by index.
 * setSelect marks the children and posts a smooth scroll, run by the Scroller and computeScroll,
 * that brings the chosen one into view. onKeyDown turns left and right into setSelect plus a
 * listener call, and centre or enter into a click on the selected child.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * One focusable row of a SKU property's values: left and right move the selected value (shown selected, scrolled
 * into view over the scroll duration) and tell the listener, which the row's focus is handed with.
 */
public class SkuView extends LinearLayout {
    private final Scroller scroller;
    private int referenceDistance;
    private int itemSpace;
    private int scrollDuration;
    /**
     * -1 means no value is selected; setSelect keeps it either -1 or a valid child index.
     */
    private int selectedIndex = -1;
    private OnSelectedItemListener onSelectedItemListener;

    public SkuView(Context context) {
        this(context, null);
    }

    public SkuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        scroller = new Scroller(context);
    }

    public interface OnSelectedItemListener {
        void onItemSelected(int pos, View v, boolean hasFocus);
    }

    public void setOnSelectedItemListener(OnSelectedItemListener listener) {
        this.onSelectedItemListener = listener;
    }

    /** How far from the row's left edge the selected value is kept when it scrolls. */
    public void setReferenceDistance(int referenceDistance) {
        this.referenceDistance = referenceDistance;
    }

    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every ViewGroup addView overload arrives here, so each child added while the row already
        // has one gets itemSpace as its left margin; the value is read at that moment, so
        // setItemSpace must come before the children are added.
        if (getChildCount() > 0 && params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).leftMargin = itemSpace;
        }
        super.addView(child, index, params);
    }

    /** Selects the value at the index (none for an index out of the row) without telling the listener. */
    public void setSelect(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        selectedIndex = index >= 0 && index < getChildCount() ? index : -1;
        if (selectedIndex >= 0) {
            // Posted so the scroll measures child positions after the current work, for example
            // after children just added have been laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    scrollToSelected();
                }
            });
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int next = selectedIndex;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // With nothing selected, both left and right land on the first value.
            next = selectedIndex < 0 ? 0 : selectedIndex - 1;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            next = selectedIndex + 1;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (selectedIndex >= 0) {
                getChildAt(selectedIndex).performClick();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Left and right are consumed even when the move would leave the row, so at either end the
        // key does nothing and focus stays here.
        if (next >= 0 && next < getChildCount() && next != selectedIndex) {
            setSelect(next);
            if (onSelectedItemListener != null) {
                onSelectedItemListener.onItemSelected(next, getChildAt(next), hasFocus());
            }
        }
        return true;
    }

    private void scrollToSelected() {
        View child = getChildAt(selectedIndex);
        if (child == null) {
            return;
        }
        // Aims the value referenceDistance right of the visible start, never before 0: with
        // referenceDistance 100, width 600, the child at 700 to 800 and scrollX 0, the target is
        // 600 and the child is out of view, so the row scrolls 600 pixels over scrollDuration.
        int target = Math.max(0, child.getLeft() - referenceDistance);
        if (child.getRight() - target <= getWidth() && getScrollX() <= child.getLeft() && child.getRight() <= getScrollX() + getWidth()) {
            return;
        }
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, scrollDuration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Drawing calls computeScroll each frame; asking for another redraw keeps the
            // animation going until the Scroller reports it has finished.
            postInvalidate();
        }
    }
}
