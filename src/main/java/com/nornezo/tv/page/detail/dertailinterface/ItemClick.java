/*
 * Click callback carrying the item's view type, view, position and data.
 */
package com.nornezo.tv.page.detail.dertailinterface;

import android.view.View;

public interface ItemClick {

    void onItemClick(int viewType, View view, int position, Object info);
}
