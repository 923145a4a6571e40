/*
 * Holds the player page's shared state as LiveData that views observe and write: episode index,
 * series and special lists, play tags, price, trial and pay mode, speed, loading status and the
 * detail header. The constructor seeds the loading status as IDLE and the speed as 1.0, so
 * observers get a value at once. setBasePlayInfo stores the base film info and pushes its detail
 * into mDetailInfo. The simpleGet and getUnEmpty readers return each holder's current value, or a
 * fallback (null, 0, an empty list or FREE) when nothing has been posted yet.
 */
package com.nornezo.tv.page.player;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.tv.page.detail.model.DetaiHeadModel;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.detail.model.TagBean;
import com.nornezo.tv.page.detail.model.TvBackDetailModel;
import com.nornezo.tv.page.player.model.BasePlayInfo;
import com.nornezo.tv.page.player.widget.LoadingViewSmall;
import com.nornezo.tv.page.staistic.BaseStaisticInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayInfoViewModel extends ViewModel {
    /**
     * Each getter below hands out this same MutableLiveData instance, so a caller can both observe
     * it and post new values to it; the fields stay package-private.
     */
    MutableLiveData<TvBackDetailModel> tvBackModel = new MutableLiveData<>();
    MutableLiveData<LoadingViewSmall.LOADING_STATUS> mLoadingStatus = new MutableLiveData<>();
    MutableLiveData<List<DetailSpecialBean>> mSeriseList = new MutableLiveData<>();
    MutableLiveData<List<DetailSpecialBean>> mSpecialShortVideoList = new MutableLiveData<>();
    MutableLiveData<List<DetailSpecialBean>> mSpecialList = new MutableLiveData<>();
    MutableLiveData<TagBean.DataBean> mFirstPlayTag = new MutableLiveData<>();
    MutableLiveData<TagBean.DataBean> mCurrentPlayTagBean = new MutableLiveData<>();
    MutableLiveData<PriceInfo> mPriceInfo = new MutableLiveData<>();
    MutableLiveData<Integer> mPlayIndex = new MutableLiveData<>();
    MutableLiveData<Boolean> mIsFavorate = new MutableLiveData<>();
    MutableLiveData<Boolean> mIsSkipHead = new MutableLiveData<>();
    MutableLiveData<String> mRateTag = new MutableLiveData<>();
    MutableLiveData<Float> mPlaySpeed = new MutableLiveData<>();
    MutableLiveData<DetaiHeadModel> mDetailInfo = new MutableLiveData<>();
    MutableLiveData<TRIAL_MODE> mTrialMode = new MutableLiveData<>();
    MutableLiveData<Object> mOemPayInfo = new MutableLiveData<>();
    MutableLiveData<ASSET_PAY_TYPE> mPayType = new MutableLiveData<>();
    MutableLiveData<Boolean> mIsVip = new MutableLiveData<>();

    /**
     * Both constants are negative, and they differ from each other.
     */
    public final static int FORCE_PLAY_INDEX = -100;
    public final static int FORCE_RESUME_INDEX = -200;
    //基础影片信息 专辑id等
    BasePlayInfo mBasePlayInfo = new BasePlayInfo();
    //埋点通用信息
    BaseStaisticInfo mStaisticInfo = new BaseStaisticInfo();

    public PlayInfoViewModel() {
        // LiveData.setValue must run on the main thread, so this ViewModel has to be built there.
        mLoadingStatus.setValue(LoadingViewSmall.LOADING_STATUS.IDLE);
        mPlaySpeed.setValue(1.0f);
    }

    public MutableLiveData<List<DetailSpecialBean>> getSpecialShortVideoList() {
        return mSpecialShortVideoList;
    }

    public MutableLiveData<LoadingViewSmall.LOADING_STATUS> getLoadingStatus() {
        return mLoadingStatus;
    }



    public BasePlayInfo getBasePlayInfo() {
        return mBasePlayInfo;
    }

    public void setBasePlayInfo(BasePlayInfo basePlayInfo) {
        this.setBasePlayInfo(basePlayInfo, true);
    }

    public void setBasePlayInfo(BasePlayInfo basePlayInfo, boolean isFilterFocus) {
        // The base info is replaced even when the argument is null. mDetailInfo only changes when
        // a detail is present, so with a null detail observers keep seeing the previous header.
        mBasePlayInfo = basePlayInfo;
        if (basePlayInfo != null && basePlayInfo.detail != null) {
            this.mDetailInfo.setValue(basePlayInfo.detail);
        }
    }

    /**
     * 是否为vip
     */
    public MutableLiveData<Boolean> getIsVip() {
        return mIsVip;
    }

    public BaseStaisticInfo getStaisticInfo() {
        return mStaisticInfo;
    }

    /**
     * The new instance replaces the old one rather than being merged into it; callers still
     * holding the old reference will not see later changes.
     */
    public void setStaisticInfo(BaseStaisticInfo staticInfo) {
        this.mStaisticInfo = staticInfo;
    }

    public MutableLiveData<List<DetailSpecialBean>> getSeriseList() {
        return mSeriseList;
    }

    public MutableLiveData<List<DetailSpecialBean>> getSpecialList() {
        return mSpecialList;
    }

    public MutableLiveData<TagBean.DataBean> getFirstPlayTag() {
        return mFirstPlayTag;
    }


    public MutableLiveData<TagBean.DataBean> getCurrentPlayTagBean() {
        return mCurrentPlayTagBean;
    }

    public MutableLiveData<PriceInfo> getPriceInfo() {
        return mPriceInfo;
    }

    public MutableLiveData<Integer> getPlayIndex() {
        return mPlayIndex;
    }

    public MutableLiveData<Boolean> getIsFavorate() {
        return mIsFavorate;
    }




    public MutableLiveData<Boolean> getIsSkipHead() {
        return mIsSkipHead;
    }
    public MutableLiveData<String> getRateTag() {
        return mRateTag;
    }
    public MutableLiveData<Float> getPlaySpeed() {
        return mPlaySpeed;
    }

    public MutableLiveData<TvBackDetailModel> getTvBackModel() {
        return tvBackModel;
    }

    public MutableLiveData<DetaiHeadModel> getDetailInfo() {
        return mDetailInfo;
    }

    public MutableLiveData<TRIAL_MODE> getTrialMode() {
        return mTrialMode;
    }

    public MutableLiveData<Object> getOemPayInfo() {
        return mOemPayInfo;
    }

    public MutableLiveData<ASSET_PAY_TYPE> getPayType() {
        return mPayType;
    }

    public PriceInfo simpleGetPriceInfo() {
        // Returns the price most recently posted, or null before any has been set.
        if (mPriceInfo != null && mPriceInfo.getValue() != null) {
            return mPriceInfo.getValue();
        }
        return null;
    }

    public TRIAL_MODE simpleGetTrialMode() {
        // Returns null before any trial mode has been posted, so callers must still handle that
        // case.
        if (mTrialMode != null && mTrialMode.getValue() != null) {
            return mTrialMode.getValue();
        }
        return null;
    }


    public int getUnEmptyPlayIndex() {
        if (mPlayIndex != null && mPlayIndex.getValue() != null) {
            // Auto-unboxing is guarded by the null check; with no index posted yet this returns 0,
            // the first entry.
            return mPlayIndex.getValue();
        }
        return 0;
    }

    public List<DetailSpecialBean> getUnEmptySeriseList() {
        if(mSeriseList != null && mSeriseList.getValue() != null){
            // When no list has been posted, the fresh empty ArrayList returned below is not
            // stored, so adding to it leaves mSeriseList unchanged.
            return mSeriseList.getValue();
        }
        return new ArrayList<>();
    }

    public int getUnEmptyPreviewTime() {
        if (mCurrentPlayTagBean != null && mCurrentPlayTagBean.getValue() != null) {
            // Reads the preview time from the current play tag, not the first one; with no current
            // tag set it yields 0.
            return mCurrentPlayTagBean.getValue().getPreviewtime();
        }
        return 0;
    }

    public DetaiHeadModel getUnEHeadModel(){
        if (mDetailInfo != null && mDetailInfo.getValue() != null) {
            return mDetailInfo.getValue();
        }
        return null;
    }

    public ASSET_PAY_TYPE getUnEmptyPayType() {
        if (mPayType != null && mPayType.getValue() != null) {
            return mPayType.getValue();
        }
        // A pay type that has never been posted is treated as FREE.
        return ASSET_PAY_TYPE.FREE;
    }

    /**
     * 试看模式
     */
    public enum TRIAL_MODE {
        FREE, TRIAL, NO_TRIAL
    }

    /**
     * Pay types held in mPayType; getUnEmptyPayType falls back to FREE.
     */
    public enum ASSET_PAY_TYPE { //专辑付费类型
        FREE, PACKAGE, SINGLE, BOTH
    }
}
