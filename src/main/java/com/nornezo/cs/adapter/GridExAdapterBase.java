/*
 * Holds a grid's items and serves the count, each item and a position-based id, leaving the views
 * to subclasses. setItems takes the caller's list, with null becoming empty, and refreshes the
 * grid.
 */
package com.nornezo.cs.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of a FocusGridViewEx: a list of items that subclasses make views for.
 */
public abstract class GridExAdapterBase<T> extends BaseAdapter {

    private List<T> items = new ArrayList<T>();

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
