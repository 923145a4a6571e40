/*
 * Tracks one selected child view and keeps it in step with focus. requestChildFocus moves the
 * selected mark to whichever child gains focus and notifies the listener.
 * onRequestFocusInDescendants sends incoming focus back to that child. A position requested before
 * its view exists is parked in focusPosition and applied in onChildAttachedToWindow when that
 * child appears. selectedView holds a view, not a position, so getCurrentSelected asks the adapter
 * for the position on every call.
 */
package com.nornezo.tv.page.home.tv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornezo.tv.lib.BaseRecyclerView;

/**
 * A list that keeps one item selected: focus coming in goes to the selected item, an item that takes
 * focus becomes the selected one and the selected listener hears of it.
 */
public class FocusKeepRecyclerView extends BaseRecyclerView {
    /**
     * This is the child marked with View.setSelected(true). It is null until something is selected
     * and again after setCurrentFocusPosition.
     */
    private View selectedView;
    /**
     * Holds a position waiting for its view to attach; -1 means nothing is pending. It is reset to
     * -1 when the position is applied.
     */
    private int focusPosition = -1;
    private OnSelectedListener selectedListener;

    public interface OnSelectedListener {
        void onSelected(View view);
    }

    public FocusKeepRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public FocusKeepRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusKeepRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // FOCUS_AFTER_DESCENDANTS lets the list itself take focus only when no child does, so
        // focus entering the list normally lands on an item.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setSelectedListener(OnSelectedListener listener) {
        this.selectedListener = listener;
    }

    /** The position of the selected item, -1 when none. */
    public int getCurrentSelected() {
        return selectedView == null ? -1 : getChildAdapterPosition(selectedView);
    }

    public View getSelectedView() {
        return selectedView;
    }

    /** Marks the item at position selected without focusing it or telling the listener. */
    public void setSelected(int position) {
        // Without a layout manager no view can be found, so the call does nothing and no position
        // is parked either.
        if (getLayoutManager() == null) return;
        View child = getLayoutManager().findViewByPosition(position);
        // The item is not laid out yet, either off screen or before the first layout. Its position
        // is parked for onChildAttachedToWindow, and selectedView keeps its old value meanwhile.
        if (child == null) {
            focusPosition = position;
            return;
        }
        // The old mark is cleared first so only one child shows as selected. Selecting the same
        // child again leaves it marked.
        if (selectedView != null && selectedView != child) selectedView.setSelected(false);
        child.setSelected(true);
        selectedView = child;
    }

    /** Selects the item at position and tells the listener. */
    public void changeSelected(int position) {
        setSelected(position);
        // The listener is called only when setSelected leaves some view selected.
        if (selectedView != null && selectedListener != null) selectedListener.onSelected(selectedView);
    }

    /** The item that takes focus next time focus comes in. */
    public void setCurrentFocusPosition(int position) {
        focusPosition = position;
        // With selectedView dropped, onRequestFocusInDescendants falls back to the default search
        // until the parked position's view attaches and is selected.
        selectedView = null;
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        // focusPosition is cleared before setSelected runs. If findViewByPosition cannot see the
        // child yet, setSelected parks the position again and a later attach retries.
        if (focusPosition >= 0 && getChildAdapterPosition(child) == focusPosition) {
            focusPosition = -1;
            setSelected(getChildAdapterPosition(child));
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // child is the direct list item that contains the focused view, so selection follows the
        // item even when focus lands on a view inside it.
        super.requestChildFocus(child, focused);
        // When focus moves within the item that is already selected, nothing changes and the
        // listener is not called again.
        if (child != selectedView) {
            if (selectedView != null) selectedView.setSelected(false);
            child.setSelected(true);
            selectedView = child;
            if (selectedListener != null) selectedListener.onSelected(child);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Incoming focus goes back to the remembered item only while that item is still a child of
        // this list. Otherwise the default search picks a child by direction.
        if (selectedView != null && selectedView.getParent() == this) {
            return selectedView.requestFocus();
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
