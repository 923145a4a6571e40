/*
 * A headerless variant: adapter positions are list indexes directly, the item count is the list
 * size, and every view holder comes from createItem and is filled by bindData. Item events go
 * through a fixed dispatcher that forwards to whatever OnItemListener is current, so holders made
 * before setOnItemListener still reach it.
 */
package com.nornezo.widgets.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.widgets.focuswidget.IRecyclerView;
import com.nornezo.widgets.focuswidget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of a TvRecyclerView: a list of items that subclasses make views for (createItem) and
 * fill (bindData); clicks and focus changes go to the OnItemListener set at any time. setEmptyView
 * is the subclass's placeholder rows before the data comes.
 */
public abstract class BaseFocusRecyclerViewAdapterTv<T> extends RecyclerView.Adapter<BaseFocusRecyclerViewHolderTv> {

    public interface OnItemListener {
        void onItemClick(IRecyclerView parent, View view, int position);

        void onItemFocusChanged(IRecyclerView parent, View view, int position, boolean hasFocus);
    }

    private final TvRecyclerView parent;
    /**
     * Held as passed, not copied; setData does not notify, so callers refresh the view themselves.
     */
    private List<T> data = new ArrayList<T>();
    private OnItemListener onItemListener;

    private final OnItemListener dispatcher = new OnItemListener() {
        @Override
        public void onItemClick(IRecyclerView parent, View view, int position) {
            // Negative positions, and events arriving before a listener is set, are dropped.
            if (onItemListener != null && position >= 0) {
                onItemListener.onItemClick(parent, view, position);
            }
        }

        @Override
        public void onItemFocusChanged(IRecyclerView parent, View view, int position, boolean hasFocus) {
            if (onItemListener != null && position >= 0) {
                onItemListener.onItemFocusChanged(parent, view, position, hasFocus);
            }
        }
    };

    public BaseFocusRecyclerViewAdapterTv(TvRecyclerView parent) {
        this.parent = parent;
    }

    protected abstract BaseFocusRecyclerViewHolderTv createItem(ViewGroup parent, int viewType);

    protected abstract void bindData(BaseFocusRecyclerViewHolderTv holder, int position);

    protected abstract void setEmptyView(int position);

    @Override
    public BaseFocusRecyclerViewHolderTv onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseFocusRecyclerViewHolderTv holder, int position) {
        bindData(holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<T> data) {
        // null becomes an empty list, so getItemCount and getItemData never see null.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public T getItemData(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** Empties the list (the screen is closing). */
    public void clearData() {
        // A new list, leaving the one passed to setData untouched, followed by a full refresh.
        data = new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setOnItemListener(OnItemListener listener) {
        onItemListener = listener;
    }

    protected TvRecyclerView getItemParent() {
        return parent;
    }

    protected OnItemListener getItemListener() {
        // Returns the dispatcher rather than the listener itself, so whichever listener is set
        // when an event happens receives it.
        return dispatcher;
    }
}
