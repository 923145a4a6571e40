/*
 * Callback that receives the position of a selected item.
 */
package com.nornezo.tv.page.channel.widget;

public interface OnTabSonItemSelectedListener {
    void onItemSelected(int position);
}
