package com.nornezo.tv.page.search.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A star found by a VOD search: name and picture, and the page (layout, jsonUrl) a click opens.
 * Its row type is 3.
 */
public class SearchStarModel implements MultiItemEntity, ISearchModel {
    private String starName;
    private String picUrl;
    private String layout;
    private String jsonUrl;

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

    @Override
    public int getItemType() {
        return 3;
    }
}
