/*
 * Plain data holder for one carousel channel: its name, id, start time, a live flag, a URL string
 * and a list of CarouselAssetModel entries, each with a getter and setter that apply no checks.
 */
package com.nornezo.cs.model;

import java.util.List;

public class CarouselChannelModel {
    private String startTime;
    private boolean isLive;
    private String channelId;
    /**
     * Held by reference: setListModels stores the caller's list and getListModels returns that
     * same list, so changes on either side are shared.
     */
    private List<CarouselAssetModel> listModels;
    private String mRealUrl;
    private String name;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public String getmRealUrl() {
        return mRealUrl;
    }

    public void setmRealUrl(String mRealUrl) {
        this.mRealUrl = mRealUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public List<CarouselAssetModel> getListModels() {
        return listModels;
    }

    public void setListModels(List<CarouselAssetModel> listModels) {
        this.listModels = listModels;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
