/*
 * Lays out an adapter's views once as direct children of a horizontal row and moves focus between
 * neighbours on left and right keys. Items must call setFocusedItemIndex when they gain focus: it
 * records the index and scrolls so that item sits mid-row.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A row of an adapter's views that scrolls sideways with the focus: the focused item (setFocusedItemIndex, from
 * the items) is kept in view; left and right keys move the focus along the row. The items are its children.
 */
public class HorizontalListView extends LinearLayout {

    /**
     * Refers to the row itself; the items are its own children.
     */
    private final LinearLayout itemsLayout = this;
    private int focusedIndex = -1;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setAdapter(Adapter adapter) {
        // Every call rebuilds all children from the adapter, with no recycling.
        itemsLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            itemsLayout.addView(adapter.getView(i, null, itemsLayout));
        }
    }

    /** The item that has the focus now (null: it lost it). */
    public void setFocusedItemIndex(View view, int index) {
        if (view == null) {
            return;
        }
        focusedIndex = index;
        Rect rect = new Rect();
        view.getHitRect(rect);
        // Scroll offset that puts the item's centre at the row's centre: an item centred at 900 px
        // in a 600 px row gives 600. Items left of half the width clamp to 0.
        int center = rect.centerX() - getWidth() / 2;
        scrollTo(Math.max(0, center), 0);
    }

    public int getFocusedIndex() {
        return focusedIndex;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View focused = findFocus();
        if (focused == null) {
            return false;
        }
        int index = itemsLayout.indexOfChild(focused);
        // At the last child, right is not consumed, so the key passes to the default handling;
        // left at the first child does the same.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && index >= 0 && index + 1 < itemsLayout.getChildCount()) {
            return itemsLayout.getChildAt(index + 1).requestFocus();
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && index > 0) {
            return itemsLayout.getChildAt(index - 1).requestFocus();
        }
        return false;
    }
}
