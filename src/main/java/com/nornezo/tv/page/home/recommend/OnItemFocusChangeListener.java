/*
 * Callback that reports whether the item at a position gained or lost focus.
 */
package com.nornezo.tv.page.home.recommend;

public interface OnItemFocusChangeListener {
    void onFocusChange(int position, boolean b);
}
