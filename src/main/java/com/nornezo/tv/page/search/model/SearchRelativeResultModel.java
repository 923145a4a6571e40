/*
 * Holds related-result categories and exposes the first category's assets as a flat list, tagging
 * each of those assets with item type 4 when the data is set.
 */
package com.nornezo.tv.page.search.model;

import java.util.List;

public class SearchRelativeResultModel implements ISearchModel {
    private List<SearchResultCategory> data;
    private List<SearchAssetsModel> assets;

    public void setData(List<SearchResultCategory> data) {
        this.data = data;
        if (null != data && !data.isEmpty()){
            // Only the first category is used; assets in later categories are never exposed
            // through getAssets. A null or empty list leaves assets as they were before.
            assets = data.get(0).getAssets();
            if (null != assets && !assets.isEmpty()){
                for (SearchAssetsModel assetsModel : assets){
                    assetsModel.setItemType(4);
                }
            }
        }
    }

    public List<SearchResultCategory> getData() {
        return data;
    }

    public List<SearchAssetsModel> getAssets() {
        return assets;
    }

    /**
     * True only when the first category supplied at least one asset.
     */
    public boolean hasData(){
        return null != assets && !assets.isEmpty();
    }
}
