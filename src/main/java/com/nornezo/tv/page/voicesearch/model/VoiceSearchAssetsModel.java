/*
 * Flat record for one search-result asset, used through three interfaces. As a MultiItemEntity,
 * its item type picks the row layout in a BaseRecyclerViewAdapterHelper multi-type adapter; it is
 * also an ISearchModel and a Serializable value. Every field is a String or an int with a plain
 * getter and setter, so an instance can be filled by a JSON parser or by hand in any order. Fields
 * that are never set stay null or 0.
 */
package com.nornezo.tv.page.voicesearch.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.nornezo.tv.page.search.model.ISearchModel;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Changing fields
 * or non-private methods changes that id, and instances serialized before the change will no
 * longer deserialize.
 */
public class VoiceSearchAssetsModel implements MultiItemEntity, ISearchModel, Serializable{

    private int assetFrom;//资产站点id，资产唯一标示
    private String assetDescription;//资产描述
    private String assetType;
    private String summary;
    private String assetDirector;//导演信息
    private String assetArea;//地区信息
    private String assetActor;//主演信息
    private String title;//资产标题名称
    private String layout;
    private String picUrl;//封面图片
    /**
     * Held as one comma-separated String such as 0,1, so checking for a level means splitting or
     * searching the text rather than comparing an int.
     */
    private String points;//清晰度，0为标清，1为高清，比如说：0,1
    private String jsonUrl;//jsonurl ,由于去回看等操作
    private String catClassUrl;
    private String cmark;//付费标识,比如说：0
    private String id;//数据的id标识
    private String categoryId1;//类别id
    private String categoryId2;//子类别id
    /**
     * catId and catFid are ints, while categoryId1 and categoryId2 are Strings, so comparing them
     * needs an explicit conversion.
     */
    private int catId;
    private int catFid;
    /**
     * Defaults to 0 until setItemType is called, so the adapter sees view type 0 for any instance
     * whose type was never set.
     */
    private int itemType;
    /**
     * Only a raw int; nothing here limits it to the three listed values.
     */
    private int status;//视频的状态，1可回看，0可直播，2可点播
    private int siteId;
    /**
     * itemNum and nowItem are independent ints; nothing keeps nowItem at or below itemNum, so a
     * reader must bound it itself.
     */
    private int itemNum;//可以点播的场次数,场次
    private int nowItem;//当前播放的集数数,场次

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

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Required by MultiItemEntity: the multi-type adapter calls this to choose which registered
     * layout renders the item.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
