/*
 * Callbacks a row adapter uses to report an item's focus change together with the row's parent
 * view, and to report focus leaving the row to the left or going down.
 */
package com.nornezo.cs.adapter;

import android.view.ViewGroup;

/**
 * Focus in a row of the records and favourites pages: an item of row "row" took or lost the focus,
 * the focus left the row's first item to the left, or went down from the row.
 */
public interface OnItemFocusChangeListener {

    void onItemFocusChange(ViewGroup rowView, int position, boolean hasFocus, int row);

    void onFirstItemFocusLeft();

    void onItemFocusDown();
}
