/*
 * Shares the special page's selection state as LiveData: the category whose assets are shown in
 * the center list, the focused category index in the right list, and the chosen video index in the
 * center list.
 */
package com.nornezo.tv.page.special.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class SpecialLiveDataModel extends AndroidViewModel {
    /**
     * This holds the category bean whose assets are currently shown, posted once that category's
     * assets are available.
     */
    private MutableLiveData<SpecialCatBean> assetList = new MutableLiveData<>();//栏目列表下数据
    private MutableLiveData<Integer> catPosition = new MutableLiveData<>();
    private MutableLiveData<Integer> playIndex = new MutableLiveData<>();//记录视频列表状态

    public MutableLiveData<Integer> getPlayIndex() {
        return playIndex;
    }

    /**
     * The setters replace the LiveData instance itself, so observers already attached to the old
     * instance stay on it and receive no values posted to the new one.
     */
    public void setPlayIndex(MutableLiveData<Integer> playIndex) {
        this.playIndex = playIndex;
    }

    public MutableLiveData<SpecialCatBean> getAssetList() {
        return assetList;
    }

    public void setAssetList(MutableLiveData<SpecialCatBean> assetList) {
        this.assetList = assetList;
    }

    public MutableLiveData<Integer> getCatPosition() {
        return catPosition;
    }

    public void setCatPosition(MutableLiveData<Integer> catPosition) {
        this.catPosition = catPosition;
    }

    public SpecialLiveDataModel(Application application) {
        super(application);
    }
}
