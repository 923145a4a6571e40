/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, not served by any registry here): an item
 * that names its row type, for BaseMultiItemQuickAdapter.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
