/*
 * A star model made of plain string fields, all of them null until set. Unlike the typed search
 * star row, it has no view type.
 */
package com.nornezo.tv.page.voicesearch.model;

import com.nornezo.tv.page.search.model.ISearchModel;

/**
 * A star of a voice search result (star_data): name, picture and the page a click opens.
 */
public class VoiceSearchStarModel implements ISearchModel {
    private String starName;
    private String picUrl;
    /**
     * layout and jsonUrl are stored as given; nothing here checks that either one is set.
     */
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
}
