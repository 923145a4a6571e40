/*
 * A category model whose tab label comes from catName through getTabName, so the tab label and the
 * category name are one field. catEngName is kept separately.
 */
package com.nornezo.tv.page.search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of search results (films, series...): its name on the result tabs and its assets.
 */
public class SearchResultCategory implements ISearchTabModel {
    private String catName;
    private String catEngName;
    /**
     * Empty rather than null until setAssets is called, and setAssets can still pass null.
     */
    private List<SearchAssetsModel> assets = new ArrayList<>();

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    /** The category's code, which the related-results request names. */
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
        // Null when no name was set, and the tab then has no label text.
        return catName;
    }
}
