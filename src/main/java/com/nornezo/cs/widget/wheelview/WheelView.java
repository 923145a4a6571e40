/*
 * Builds one unfocusable row per adapter item inside a vertical layout, so the scroll view itself
 * keeps the focus and tracks the selection as an index. Up and down move that index one step, tell
 * every listener which row was left and which was chosen, and scroll the chosen row into view.
 * Both keys are always consumed, so focus does not move out through them; upward it leaves only
 * through the header callback. Gaining or losing focus re-sends the current row with no old row,
 * so listeners can restyle it.
 */
package com.nornezo.cs.widget.wheelview;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical column of choices (one filter's values): up and down move the selection, which the listeners hear
 * (also when the column takes or loses the focus, so they can mark it); up on the first item asks the header
 * (OnRequsetHeader) to take the focus.
 */
public class WheelView extends ScrollView {

    /** Up from the first item: the screen's header takes the focus. */
    public interface OnRequsetHeader {
        void request();
    }

    private final LinearLayout itemsLayout;
    private final OnRequsetHeader onRequsetHeader;
    private final List<OnWheelItemSelectedListener> listeners = new ArrayList<>();
    private AbstractWheelAdapter adapter;
    /**
     * -1 means no row is selected, either because no adapter has been set yet or because it has no
     * items.
     */
    private int currentItem = -1;

    public WheelView(Context context, OnRequsetHeader onRequsetHeader) {
        super(context);
        this.onRequsetHeader = onRequsetHeader;
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVerticalScrollBarEnabled(false);
    }

    public void addItemSelectedListener(OnWheelItemSelectedListener listener) {
        listeners.add(listener);
    }

    public void setAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        itemsLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, itemsLayout);
            // Rows stay unfocusable so key events keep reaching this view and its own index,
            // instead of focus moving into the rows.
            item.setFocusable(false);
            itemsLayout.addView(item);
        }
        // the first value stands chosen; the listeners hear it when the column takes the focus
        currentItem = adapter.getCount() > 0 ? 0 : -1;
    }

    public AbstractWheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // An index out of range, including -1, is ignored and nobody is notified.
        if (index < 0 || index >= itemsLayout.getChildCount()) {
            return;
        }
        // There is no old row when nothing was selected before.
        View oldView = currentItem >= 0 ? itemsLayout.getChildAt(currentItem) : null;
        currentItem = index;
        View newView = itemsLayout.getChildAt(index);
        notifySelected(oldView, newView);
        // Asks the scroll view to bring the new row's bounds, given in the items layout's
        // coordinates, into view without animating.
        requestChildRectangleOnScreen(itemsLayout, new Rect(newView.getLeft(), newView.getTop(),
                newView.getRight(), newView.getBottom()), false);
    }

    private void notifySelected(View oldView, View newView) {
        for (OnWheelItemSelectedListener listener : listeners) {
            listener.onItemSelected(this, oldView, newView);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Sent on both gain and loss; a listener tells them apart by the wheel's own focus state.
        if (currentItem >= 0) {
            notifySelected(null, itemsLayout.getChildAt(currentItem));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // This branch is also taken when nothing is selected (-1), so up on an empty
                    // wheel passes to the header as well.
                    if (currentItem <= 0) {
                        if (onRequsetHeader != null) {
                            onRequsetHeader.request();
                        }
                    } else {
                        setCurrentItem(currentItem - 1);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // On the last row, or on an empty wheel where -1 < -1 is false, down does
                    // nothing but is still consumed.
                    if (currentItem < itemsLayout.getChildCount() - 1) {
                        setCurrentItem(currentItem + 1);
                    }
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
