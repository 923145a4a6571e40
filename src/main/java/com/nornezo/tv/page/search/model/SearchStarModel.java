/*
 * A person row that holds a name, a picture, and the layout and jsonUrl that together name the
 * page to open. All string fields are null until they are set, while the view type starts at 3.
 */
package com.nornezo.tv.page.search.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A person found by the search: name, picture and the page that opens.
 */
public class SearchStarModel implements MultiItemEntity, ISearchModel {
    private String starName;
    private String picUrl;
    private String layout;
    private String jsonUrl;
    /**
     * Starts at 3 and can be changed by setItemType; getItemType always returns the current value.
     */
    private int itemType = 3;

    public String getStarName() {
        return starName;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
