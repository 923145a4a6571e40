/*
 * Click callback for an item inside a pager page, typed by its data.
 */
package com.nornezo.tv.page.detail.dertailinterface;

import android.view.View;

public interface OnViewpagerItemClickListener<T> {
    void onVPitemClick(int viewPagerCurrentitem, int position, View itemView, T t);
}
