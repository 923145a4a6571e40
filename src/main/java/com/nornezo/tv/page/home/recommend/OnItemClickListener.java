/*
 * Callback that receives a clicked item's position and its object of type T.
 */
package com.nornezo.tv.page.home.recommend;

/**
 * 点击监听
 */
public interface OnItemClickListener<T> {
    void onItemClick(int position, T obj);
}
