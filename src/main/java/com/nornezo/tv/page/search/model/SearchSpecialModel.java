/*
 * A row that carries nothing but its view type.
 */
package com.nornezo.tv.page.search.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the result list that is no asset, such as "show more" (type 5).
 */
public class SearchSpecialModel implements MultiItemEntity, ISearchModel {
    /**
     * 0 unless setItemType sets it.
     */
    private int itemType;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
