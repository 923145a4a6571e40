/*
 * Reports item focus changes and intercepts D-pad keys for a row of focusable tiles. While
 * attached, it watches focus changes across the whole window and maps the old and new focused
 * views to its items. A move inside one item is therefore not reported, and a move between two
 * items gives a lost-focus call before a gained-focus call. Keys go to the search listener only
 * for a D-pad direction while the focus is inside one of its items.
 */
package com.nornezo.widgets.focuswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A row of home page tiles for the remote control: its items are its focusable descendants in layout
 * order. It tells the onItemFocusChangeListener which item took or lost the focus (with its index), and
 * offers a D-pad key on an item to the ItemViewFocusSearchListener first (true keeps the key).
 */
public class FocusLinearLayout extends LinearLayout {

    public interface onItemFocusChangeListener {
        void onItemFocusChange(View view, int position, boolean hasfocus);
    }

    public interface ItemViewFocusSearchListener {
        boolean onItemViewFocusSearch(FocusLinearLayout layout, View itemView, int itemCount, int index, KeyEvent event);
    }

    private onItemFocusChangeListener itemFocusChangeListener;
    private ItemViewFocusSearchListener itemViewFocusSearchListener;

    /**
     * Registered on the window's view tree, so it sees every focus change, including ones outside
     * this layout; those map to null items and report nothing.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusWatcher = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (itemFocusChangeListener == null) {
                return;
            }
            ArrayList<View> items = FocusItems.of(FocusLinearLayout.this);
            View oldItem = FocusItems.itemOf(FocusLinearLayout.this, items, oldFocus);
            View newItem = FocusItems.itemOf(FocusLinearLayout.this, items, newFocus);
            // A focus move within a single item maps both views to the same item and reports
            // neither call.
            if (oldItem != null && oldItem != newItem) {
                itemFocusChangeListener.onItemFocusChange(oldItem, items.indexOf(oldItem), false);
            }
            if (newItem != null && newItem != oldItem) {
                itemFocusChangeListener.onItemFocusChange(newItem, items.indexOf(newItem), true);
            }
        }
    };

    public FocusLinearLayout(Context context) {
        super(context);
    }

    public FocusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemFocusChangeListener(onItemFocusChangeListener listener) {
        itemFocusChangeListener = listener;
    }

    public void setItemViewFocusSearchListener(ItemViewFocusSearchListener listener) {
        itemViewFocusSearchListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (itemViewFocusSearchListener != null && FocusItems.direction(event) != 0) {
            ArrayList<View> items = FocusItems.of(this);
            View item = FocusItems.itemOf(this, items, findFocus());
            // itemCount and index come from the focusable list, so tiles that are not focusable
            // are not counted.
            if (item != null && itemViewFocusSearchListener.onItemViewFocusSearch(this, item, items.size(),
                    items.indexOf(item), event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The watcher exists only while the view is attached: it is added here and removed on
        // detach.
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusWatcher);
        super.onDetachedFromWindow();
    }
}
