/*
 * Stand-in for the TV focus-widget library class of the same name (com.yunos.tv.app.widget, outside
 * code no registry serves): only the members the shopping SDK calls, on plain Android.
 */
package com.yunos.tv.app.widget.focus.listener;

import android.view.View;

/** Told when an item of a focus list is selected or loses the selection. */
public interface ItemSelectedListener {
    void onItemSelected(View parent, int position, boolean selected, View selectedView);
}
