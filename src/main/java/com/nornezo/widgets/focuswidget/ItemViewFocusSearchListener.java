/*
 * Receives every key that a TvRecyclerView gets while one of its children has the focus, together
 * with the adapter's item count and that child's adapter position.
 */
package com.nornezo.widgets.focuswidget;

import android.view.KeyEvent;
import android.view.View;

/**
 * Asked before a TvRecyclerView moves the focus off an item by a key: true keeps the key (the
 * listener handled it).
 */
public interface ItemViewFocusSearchListener {

    boolean onItemViewFocusSearch(IRecyclerView parent, View view, int itemCount, int position, KeyEvent event);
}
