/*
 * Wraps a list of SearchAssetsModel entries. It starts empty, is returned directly by getAssets,
 * and has no setter.
 */
package com.nornezo.tv.page.search.model;

import java.util.ArrayList;
import java.util.List;

public class SearchTopModel implements ISearchModel {
    private List<SearchAssetsModel> assets = new ArrayList<>();

    public List<SearchAssetsModel> getAssets() {
        return assets;
    }
}
