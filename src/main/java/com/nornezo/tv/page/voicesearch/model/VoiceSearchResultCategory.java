/*
 * A category model with a name and a list of assets. Unlike the typed search category, it has no
 * tab name, and its list is null until setAssets is called.
 */
package com.nornezo.tv.page.voicesearch.model;

import com.nornezo.tv.page.search.model.ISearchModel;

import java.util.List;

/**
 * One category of a voice search result: its name and assets.
 */
public class VoiceSearchResultCategory implements ISearchModel {
    private String catName;
    /**
     * Null until it is set, so readers have to check it before looping.
     */
    private List<VoiceSearchAssetsModel> assets;

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public List<VoiceSearchAssetsModel> getAssets() {
        return assets;
    }

    public void setAssets(List<VoiceSearchAssetsModel> assets) {
        this.assets = assets;
    }
}
