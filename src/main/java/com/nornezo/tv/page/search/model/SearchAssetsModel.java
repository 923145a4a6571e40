/*
 * Plain data holder for one searchable asset, with a getter and setter for each field: title,
 * picture, type, score points, episode counts, category ids, navigation layout and jsonUrl. It
 * implements MultiItemEntity so that a multi-type list adapter can pick a view from getItemType.
 * That item type is not part of the parsed data. It is stamped afterwards by the result
 * containers: 1 for main results in SearchVodResultModel, and 4 for related assets in
 * SearchVodResultModel and SearchRelativeResultModel. Serializable is declared directly and also
 * through ISearchModel.
 */
package com.nornezo.tv.page.search.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class SearchAssetsModel implements MultiItemEntity, ISearchModel , Serializable {

    private String title;
    private String picUrl;
    /**
     * VodResultViewHolder compares this value to Series, ignoring case, to decide whether to show
     * episode progress.
     */
    private String assetType;
    /**
     * Passed to the result card as its corner mark.
     */
    private String cmark;
    /**
     * Kept as a string and passed to the card's score unchanged; no number is parsed here.
     */
    private String points;
    private int status;
    private String assetDirector;
    private int catId;
    private String assetDescription;
    private String summary;
    private String assetActor;
    /**
     * Total item count. Together with nowItem, it is shown only for series assets.
     */
    private int itemNum;
    private int siteId;
    private int assetFrom;
    private String assetArea;
    /**
     * layout and jsonUrl are passed together to IntentMap.startIntent when a result card is
     * clicked.
     */
    private String layout;
    private String id;
    private String categoryId1;
    private String categoryId2;
    private int catFid;
    /**
     * View type for the list adapter. It stays 0 until a container sets it.
     */
    private int itemType;
    private String jsonUrl;
    private String catClassUrl;
    /**
     * Current item number, shown against itemNum for series assets.
     */
    private int nowItem;

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getAssetType() {
        return assetType;
    }

    public int getNowItem() {
        return nowItem;
    }

    public void setNowItem(int nowItem) {
        this.nowItem = nowItem;
    }

    public String getCmark() {
        return cmark;
    }

    public void setCmark(String cmark) {
        this.cmark = cmark;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAssetDirector() {
        return assetDirector;
    }

    public void setAssetDirector(String assetDirector) {
        this.assetDirector = assetDirector;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getAssetDescription() {
        return assetDescription;
    }

    public void setAssetDescription(String assetDescription) {
        this.assetDescription = assetDescription;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAssetActor() {
        return assetActor;
    }

    public void setAssetActor(String assetActor) {
        this.assetActor = assetActor;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public int getAssetFrom() {
        return assetFrom;
    }

    public void setAssetFrom(int assetFrom) {
        this.assetFrom = assetFrom;
    }

    public String getAssetArea() {
        return assetArea;
    }

    public void setAssetArea(String assetArea) {
        this.assetArea = assetArea;
    }

    public int getCatFid() {
        return catFid;
    }

    public void setCatFid(int catFid) {
        this.catFid = catFid;
    }

    public String getCategoryId2() {
        return categoryId2;
    }

    public void setCategoryId2(String categoryId2) {
        this.categoryId2 = categoryId2;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId1() {
        return categoryId1;
    }

    public void setCategoryId1(String categoryId1) {
        this.categoryId1 = categoryId1;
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

    public String getCatClassUrl() {
        return catClassUrl;
    }

    public void setCatClassUrl(String catClassUrl) {
        this.catClassUrl = catClassUrl;
    }

    /**
     * SearchVodResultModel and SearchRelativeResultModel call this after parsing. Code that builds
     * assets directly must set it too, or getItemType returns 0.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
