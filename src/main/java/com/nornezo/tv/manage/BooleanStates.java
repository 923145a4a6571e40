package com.nornezo.tv.manage;

import androidx.lifecycle.h;

/**
 * 常见状态flag工具类 只保存状态值不根据状态值取改变其本身
 * 观察变化获取对应的状态值
 */
public class BooleanStates {
    /**
     * Each holder is created on first use and then shared by every caller in the process, so a
     * state set from one screen is seen by all observers.
     */
    private static h<Boolean> loadingFlag;
    private static h<Boolean> errorFlag;
    private static h<Boolean> emptyFlag;
    private static h<Boolean>  refreshFlag;
    private static h<Boolean>  retryFlag;
    private static h<Boolean>  visibleFlag;

    public static h<Boolean> getLoadingFlag() {
        if (loadingFlag == null) loadingFlag = new h<>();
        return loadingFlag;
    }

    public static h<Boolean> getErrorFlag() {
        if (errorFlag == null) errorFlag = new h<>();
        return errorFlag;
    }

    public static h<Boolean> getEmptyFlag() {
        if (emptyFlag == null) emptyFlag = new h<>();
        return emptyFlag;
    }


    public static h<Boolean> getRefreshFlag() {
        if(refreshFlag == null)refreshFlag = new h<>();
        return refreshFlag;
    }

    public static h<Boolean> getRetryFlag() {
        if(retryFlag == null)retryFlag = new h<>();
        return retryFlag;
    }

    public static h<Boolean> getVisibleFlag() {
        if(visibleFlag == null)visibleFlag = new h<>();
        return visibleFlag;
    }
}
