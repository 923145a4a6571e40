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

    /*
     * RecordStore raises these when the records change; each is the flag its list's screen observes
     * to read the store again.
     */

    /** The home's history rows (RecBanner, ElderMyActivity) reload on it: the history's flag. */
    public static MutableLiveData<Boolean> getInstance() {
        return getLoadingFlag();
    }

    /** History_norm (HisFragment), the "my" page's history row and the kids home's banner. */
    public static MutableLiveData<Boolean> historyChanged() {
        return getLoadingFlag();
    }

    /** History_Child (ActKidsPresenter): the children's records (product type 1). */
    public static MutableLiveData<Boolean> typeOneHistoryChanged() {
        return getEmptyFlag();
    }

    /** Favorite_norm (FavFragment). */
    public static MutableLiveData<Boolean> favoriteChanged() {
        return getErrorFlag();
    }

    /** Favorite_Child (ActKidsPresenter). */
    public static MutableLiveData<Boolean> typeOneFavoriteChanged() {
        return getRefreshFlag();
    }

    /** User_Subscri (OrderStarFragment). */
    public static MutableLiveData<Boolean> orderStarChanged() {
        return getRetryFlag();
    }

    /** User_Order (OrderProgramFragment). */
    public static MutableLiveData<Boolean> orderProgramChanged() {
        return getVisibleFlag();
    }
}
