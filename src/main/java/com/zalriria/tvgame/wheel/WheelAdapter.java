package com.zalriria.tvgame.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Contract the wheel uses to get the item count and item views. convertView is either a recycled
 * view or null, and getView must handle both.
 */
public interface WheelAdapter {
    /**
     * Returns the number of items in the adapter
     */
    int getCount();

    /**
     * Returns a view corresponding to the given index
     */
    View getView(int index, View convertView, ViewGroup parent);

    /**
     * Returns a view corresponding to the drop-down list
     */
    View getDropDownView(View convertView, ViewGroup parent);

    /**
     * Whenever the data set changes, registered observers should be called to
     * update their view (if any)
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Whenever the data set changes, registered observers should be called to
     * update their view (if any)
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
