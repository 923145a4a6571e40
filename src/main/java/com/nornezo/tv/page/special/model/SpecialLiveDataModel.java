package com.nornezo.tv.page.special.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.h;

/**
 * Holds the special page's shared state: the current block, its position in the right list, and
 * the playing index.
 */
public class SpecialLiveDataModel extends AndroidViewModel {
    private h<SpecialCatBean> assetList = new h<>();//栏目列表下数据
    private h<Integer> catPosition = new h<>();
    private h<Integer> playIndex = new h<>();//记录视频列表状态

    public h<Integer> getPlayIndex() {
        return playIndex;
    }

    /**
     * The setters swap the holder object itself. Observers registered on the old holder stay
     * attached to the old one.
     */
    public void setPlayIndex(h<Integer> playIndex) {
        this.playIndex = playIndex;
    }

    public h<SpecialCatBean> getAssetList() {
        return assetList;
    }

    public void setAssetList(h<SpecialCatBean> assetList) {
        this.assetList = assetList;
    }

    public h<Integer> getCatPosition() {
        return catPosition;
    }

    public void setCatPosition(h<Integer> catPosition) {
        this.catPosition = catPosition;
    }

    public SpecialLiveDataModel(Application application) {
        super(application);
    }
}
