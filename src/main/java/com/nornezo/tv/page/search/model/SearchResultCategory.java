package com.nornezo.tv.page.search.model;

import java.util.List;

/**
 * One category of VOD search results (a tab of the result list): its name, its English name that
 * the related-video request takes, and its assets.
 */
public class SearchResultCategory implements ISearchTabModel {
    private String catName;
    private String catEngName;
    private List<SearchAssetsModel> assets;

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getCatEngName() {
        return catEngName;
    }

    public void setCatEngName(String catEngName) {
        this.catEngName = catEngName;
    }

    public List<SearchAssetsModel> getAssets() {
        return assets;
    }

    public void setAssets(List<SearchAssetsModel> assets) {
        this.assets = assets;
    }

    @Override
    public String getTabName() {
        return catName;
    }
}
