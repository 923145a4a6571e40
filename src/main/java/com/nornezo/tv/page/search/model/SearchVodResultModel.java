/*
 * Parsed search result in three parts: main result categories, related-video categories (JSON key
 * related_video) and star entries (key star_data). Setting the main or the related categories
 * stamps every asset inside them with item type 1 or 4, so the list adapter can tell the two
 * apart. A null or empty input to those two setters is ignored and keeps the previous list, which
 * starts empty.
 */
package com.nornezo.tv.page.search.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class SearchVodResultModel implements ISearchModel {

    @JSONField(name = "related_video")
    private List<SearchResultCategory> relativeData = new ArrayList<>();
    private List<SearchResultCategory> data = new ArrayList<>();
    @JSONField(name = "star_data")
    private List<SearchStarModel> starData = new ArrayList<>();

    public void setRelativeData(List<SearchResultCategory> relativeData) {
        if (null == relativeData || relativeData.isEmpty()){
            return;
        }
        this.relativeData = relativeData;
        for (SearchResultCategory category : relativeData){
            updateItemType(category.getAssets(), 4);
        }
    }

    public List<SearchResultCategory> getRelativeData() {
        return relativeData;
    }

    public void setData(List<SearchResultCategory> data) {
        if (null == data || data.isEmpty()){
            return;
        }
        this.data = data;
        for (SearchResultCategory category : data){
            updateItemType(category.getAssets(), 1);
        }
    }

    public List<SearchResultCategory> getData() {
        return data;
    }

    public List<SearchStarModel> getStarData() {
        return starData;
    }

    /**
     * Unlike the two category setters, this stores a null or empty star list as given.
     */
    public void setStarData(List<SearchStarModel> starData) {
        this.starData = starData;
    }

    /**
     * Changes each asset in place rather than copying it, so the new type shows through any other
     * reference to the same assets.
     */
    public void updateItemType(List<SearchAssetsModel> data , int itemType){
        for (SearchAssetsModel assetsModel : data){
            assetsModel.setItemType(itemType);
        }
    }
}
