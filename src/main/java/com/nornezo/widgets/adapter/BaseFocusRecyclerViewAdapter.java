/*
 * Maps adapter positions onto an optional header, the data list and an optional footer, in that
 * order. Item events go through a fixed dispatcher that forwards to whatever OnItemListener is
 * current. Subclasses create and bind item views; header and footer get a plain holder wrapping
 * the stored view and are never bound. Of the setters, only clearData notifies RecyclerView.
 */
package com.nornezo.widgets.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.widgets.focuswidget.FocusRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of a FocusRecyclerView: a list of items that subclasses make views for (createItem) and
 * fill (bindData, with the item's index in the list); the items' clicks and focus changes go to the
 * OnItemListener set at any time, with their adapter position. An optional header (view type 0, before
 * the items) and footer (after them) are shown as given.
 */
public abstract class BaseFocusRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseFocusRecyclerViewHolder> {

    public interface OnItemListener {
        void onItemClick(int pos);

        void onItemLongClick(int pos);

        void onItemFocusChange(View view, int pos, boolean hasFocus);
    }

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    private final FocusRecyclerView parent;
    private View headerView;
    private View footerView;
    /**
     * Held as passed, not copied, so later changes to the caller's list show up here once the
     * adapter is notified.
     */
    private List<T> data = new ArrayList<T>();
    private OnItemListener onItemListener;

    /** Hands each event to the listener set when it happens. */
    private final OnItemListener dispatcher = new OnItemListener() {
        @Override
        public void onItemClick(int pos) {
            // Negative positions, such as RecyclerView.NO_POSITION for a holder no longer in the
            // list, are dropped, as are events before any listener is set.
            if (onItemListener != null && pos >= 0) {
                onItemListener.onItemClick(pos);
            }
        }

        @Override
        public void onItemLongClick(int pos) {
            if (onItemListener != null && pos >= 0) {
                onItemListener.onItemLongClick(pos);
            }
        }

        @Override
        public void onItemFocusChange(View view, int pos, boolean hasFocus) {
            if (onItemListener != null && pos >= 0) {
                onItemListener.onItemFocusChange(view, pos, hasFocus);
            }
        }
    };

    public BaseFocusRecyclerViewAdapter(FocusRecyclerView parent) {
        this.parent = parent;
    }

    protected abstract BaseFocusRecyclerViewHolder createItem(ViewGroup parent, int viewType);

    protected abstract void bindData(BaseFocusRecyclerViewHolder holder, int position);

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    private int headerCount() {
        // 0 or 1; when present, the header always occupies position 0.
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // With a header, 3 items and a footer: position 0 is the header, 1 to 3 are items with
        // list indexes 0 to 2, and 4 is the footer.
        return position - headerCount() < data.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public BaseFocusRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            return new BaseFocusRecyclerViewHolder(viewType == TYPE_HEADER ? headerView : footerView, this.parent, null) {
                @Override
                protected View getView() {
                    return itemView;
                }
            };
        }
        return createItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseFocusRecyclerViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            // The header is subtracted so bindData receives a list index, not an adapter position.
            bindData(holder, position - headerCount());
        }
    }

    @Override
    public int getItemCount() {
        // The list's size plus one for each of the header and footer that is present.
        return data.size() + headerCount() + (footerView == null ? 0 : 1);
    }

    public void setData(List<T> data) {
        // null becomes an empty list, so the size and index methods never see null; nothing is
        // notified, so callers refresh the view themselves.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public List<T> getData() {
        return data;
    }

    /** The item at the position, or null outside the list. */
    public T getItemData(int position) {
        // Takes a list index; with a header, an adapter position must first be reduced by one.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** Empties the list (the screen is closing). */
    public void clearData() {
        // A new list rather than clearing the old one, so the list handed to setData is left
        // intact.
        data = new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setOnItemListener(OnItemListener listener) {
        onItemListener = listener;
    }

    protected FocusRecyclerView getItemParent() {
        return parent;
    }

    protected OnItemListener getItemListener() {
        // Holders get the dispatcher, not the listener, so a listener set later still receives
        // their events.
        return dispatcher;
    }
}
