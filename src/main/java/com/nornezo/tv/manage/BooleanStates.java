package com.nornezo.tv.manage;

import androidx.lifecycle.MutableLiveData;

/**
 * 常见状态flag工具类 只保存状态值不根据状态值取改变其本身
 * 观察变化获取对应的状态值
 */
public class BooleanStates {
    /**
     * Each holder is created on first use and then shared by every caller in the process, so a
     * state set from one screen is seen by all observers.
     */
    private static MutableLiveData<Boolean> loadingFlag;
    private static MutableLiveData<Boolean> errorFlag;
    private static MutableLiveData<Boolean> emptyFlag;
    private static MutableLiveData<Boolean>  refreshFlag;
    private static MutableLiveData<Boolean>  retryFlag;
    private static MutableLiveData<Boolean>  visibleFlag;

    public static MutableLiveData<Boolean> getLoadingFlag() {
        if (loadingFlag == null) loadingFlag = new MutableLiveData<>();
        return loadingFlag;
    }

    public static MutableLiveData<Boolean> getErrorFlag() {
        if (errorFlag == null) errorFlag = new MutableLiveData<>();
        return errorFlag;
    }

    public static MutableLiveData<Boolean> getEmptyFlag() {
        if (emptyFlag == null) emptyFlag = new MutableLiveData<>();
        return emptyFlag;
    }


    public static MutableLiveData<Boolean> getRefreshFlag() {
        if(refreshFlag == null)refreshFlag = new MutableLiveData<>();
        return refreshFlag;
    }

    public static MutableLiveData<Boolean> getRetryFlag() {
        if(retryFlag == null)retryFlag = new MutableLiveData<>();
        return retryFlag;
    }

    public static MutableLiveData<Boolean> getVisibleFlag() {
        if(visibleFlag == null)visibleFlag = new MutableLiveData<>();
        return visibleFlag;
    }

    private static MutableLiveData<Boolean> recordsChanged;

    /** Set true when the user's records (history, favourites, orders) change; the home rows reload. */
    public static MutableLiveData<Boolean> getInstance() {
        if (recordsChanged == null) recordsChanged = new MutableLiveData<>();
        return recordsChanged;
    }

    public static MutableLiveData<Boolean> historyChanged() {
        return getInstance();
    }

    public static MutableLiveData<Boolean> typeOneHistoryChanged() {
        return getInstance();
    }

    public static MutableLiveData<Boolean> favoriteChanged() {
        return getInstance();
    }

    public static MutableLiveData<Boolean> typeOneFavoriteChanged() {
        return getInstance();
    }

    public static MutableLiveData<Boolean> orderStarChanged() {
        return getInstance();
    }

    public static MutableLiveData<Boolean> orderProgramChanged() {
        return getInstance();
    }
}
