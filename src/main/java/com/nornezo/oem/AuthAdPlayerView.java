/*
 * Video player view that prices an item before letting it play. setVideoPath fills in a payload,
 * checkQuery picks a price query and queryPrice runs it. Its callbacks publish price and VIP state
 * to the shared PlayInfoViewModel and choose FREE, TRIAL or NO_TRIAL mode, and playVideo finally
 * hands the URL to the base player. In TRIAL mode onProgress halts at the preview limit, and a
 * PriceRefreshEvent for the same context re-runs the query so playback resumes at mSeekWhenPay.
 */
package com.nornezo.oem;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.media.AdPlayerView;
import com.media.MediaItem;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.module.log.LogManager;
import com.nornezo.oem.pay.PayResultInterface;
import com.nornezo.oem.pay.PayTools;
import com.nornezo.oem.pay.payTypes.BasePriceQuery;
import com.nornezo.oem.pay.payTypes.MovieQuery;
import com.nornezo.tv.model.PriceAndPaytypeBean;
import com.nornezo.tv.oem.OemConfig;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.widget.LoadingViewSmall;
import com.nornezo.tv.util.ErrorMessageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.PriceRefreshEvent;

public class AuthAdPlayerView extends AdPlayerView {
    private final String TAG = "AuthAdPlayerView";
    private PlayInfoViewModel mPlayInfoViewModel;
    Context mContext;
    private PlayInfoViewModel.TRIAL_MODE mTrialMode;
    private int mPreviewTimeMs;
    private int mSeekWhenPay = 0; //付费前的播放的进度时间，当付费成功后用户跳转到 这个位置开始播放
    private boolean mIsSkipAllQuery = false; //是否跳过所有的询价，直接起播
    private boolean mNoNeedPay = false;  //是否需要付费 (包含是否VIP，免广告，全免)
    private boolean mIsInAuth = false; //询价 + playdata过程中
    String ADtip = "，按OK键订会员免广告";

    /**
     * The base view gets the application context, while mContext keeps the given one for the event
     * hash check and for PayTools. Without a fragment, context must be a FragmentActivity, which
     * then serves as both view-model scope and lifecycle owner.
     */
    public AuthAdPlayerView(Context context, Fragment fragment) {
        super(context.getApplicationContext());
        mContext = context;
        setTip(ADtip);
        if (fragment != null) {
            mPlayInfoViewModel = ViewModelProviders.of(fragment).get(PlayInfoViewModel.class);
        } else {
            mPlayInfoViewModel = ViewModelProviders.of((FragmentActivity) context).get(PlayInfoViewModel.class);
        }

        LifecycleOwner ownerForObserver;
        if (fragment == null) {
            ownerForObserver = (LifecycleOwner) mContext;
        } else {
            ownerForObserver = fragment;
        }
        // Every isVip change, including the one queryPrice posts, lands here: true drops all ads,
        // and the query's isVip field becomes 2 for VIP or 1 otherwise.
        mPlayInfoViewModel.getIsVip().observe(ownerForObserver, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    skipAllAds();  //获得到VIP状态后，去掉所有所有广告
                    if (mPriceQuery != null) {
                        mPriceQuery.isVip = 2;
                    }
                    LogManager.debug(TAG, "检测到VIP，跳过广告");
                } else {
                    if (mPriceQuery != null) {
                        mPriceQuery.isVip = 1;
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PriceRefreshEvent event) {
        // Only events whose contextHash matches this view's context trigger a refresh, so players
        // on other screens ignore them; the view receives events only while it is attached to a
        // window.
        if (event == null || event.contextHash != mContext.hashCode()) {
            return;
        }
        queryPrice(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private OemConfig oemPlayExtra;

    private String mOriginUrl;
    private MediaItem mOriginUrlProperty;

    /**
     * The flag is kept in a field, so it also applies to later calls of the two-argument overload.
     */
    public void setVideoPath(boolean isSkipAllQuery, String url, MediaItem urlPropertys) throws IllegalArgumentException {
        mIsSkipAllQuery = isSkipAllQuery;
        setVideoPath(url, urlPropertys);
    }

    @Override
    public void setVideoPath(String url, MediaItem urlPropertys) throws IllegalArgumentException {
        // Resets the position so a new item starts at zero rather than where an earlier item
        // stopped.
        mSeekWhenPay = 0;
        if (urlPropertys == null) {
            urlPropertys = new MediaItem();
        }
        // A missing payload gets type 10, which checkQuery maps to MovieQuery: the asset is the item's program and
        // the trial is the playing tag's preview time.
        if (urlPropertys.getPayload() == null) {
            OemConfig playExtra = new OemConfig().setFilmTitle(urlPropertys.getFilmTitle())
                    .setPreviewTime(mPlayInfoViewModel.getUnEmptyPreviewTime()).buildPayload(urlPropertys.getVideoId());
            playExtra.setType(10);
            urlPropertys.setPayload(playExtra);
        }
        oemPlayExtra = (OemConfig) urlPropertys.getPayload();
        mOriginUrl = url;
        mOriginUrlProperty = urlPropertys;
        // Preview time comes in seconds, so 30 gives 30000 ms for the onProgress check.
        mPreviewTimeMs = oemPlayExtra.getPreviewTime() * 1000;
        // When VIP is already known, ads are skipped at once instead of waiting for an isVip
        // change.
        if (mPlayInfoViewModel.getIsVip() != null && mPlayInfoViewModel.getIsVip().getValue() != null && mPlayInfoViewModel.getIsVip().getValue()) {
            skipAllAds();
            LogManager.debug(TAG, "VIP 免广告");
        }
        // This path plays in FREE mode with no price query, so mPriceQuery may stay null.
        if (mIsSkipAllQuery) {
            LogManager.debug(TAG, "跳过了所有的询价，直接起播");
            mNoNeedPay = true;
            mTrialMode = PlayInfoViewModel.TRIAL_MODE.FREE;
            mPlayInfoViewModel.getTrialMode().setValue(mTrialMode);
            playVideo();
        } else {
            checkQuery();
            queryPrice(false);
        }
    }

    BasePriceQuery mPriceQuery;

    /**
     * The query is built once per view and reused by later items even if their payload type
     * differs: types 1 and 10 get MovieQuery, anything else BasePriceQuery.
     */
    private void checkQuery() {
        if (mPriceQuery == null) {
            if (oemPlayExtra == null || (oemPlayExtra.getType() != 1 && oemPlayExtra.getType() != 10)) {
                mPriceQuery = new BasePriceQuery();
            } else {
                mPriceQuery = new MovieQuery();
            }
        }

    }

    /**
     * Needs setVideoPath to have set mPriceQuery and mOriginUrlProperty first. mIsInAuth stays
     * true until a callback ends the query, and meanwhile seekTo only records the position.
     */
    private void queryPrice(boolean isRefresh) {
        mIsInAuth = true;
        mPriceQuery.queryPrice(isRefresh, mOriginUrlProperty.getFilmName(), oemPlayExtra, new PayResultInterface() {
            @Override
            public void onResPriceSuccess(PriceAndPaytypeBean bean, boolean isVip) {
                LogManager.debug(TAG, "获得价格，现价 = " + bean.priceInfo.getPrice() + " , 原价 = " + bean.priceInfo.getOriginalPrice());
                mPlayInfoViewModel.getPriceInfo().setValue(bean.priceInfo);
                mKePriceBackup = bean.priceInfo;
                mPlayInfoViewModel.getPayType().setValue(bean.pay_type);
                // Setting isVip here fires the constructor's observer, which skips ads and updates
                // mPriceQuery.isVip.
                mPlayInfoViewModel.getIsVip().setValue(isVip);
            }

            @Override
            public void onItemPriceSuccess(boolean isFree) {
                mIsInAuth = false;
                mNoNeedPay = isFree; //不需要付款
                if (!isFree) {
                    if (mPreviewTimeMs > 0) {
                        mTrialMode = PlayInfoViewModel.TRIAL_MODE.TRIAL;
                        mPlayInfoViewModel.getTrialMode().setValue(mTrialMode);
                        playVideo();  //只有当进度 大于0 才可以试看
                    } else {
                        mTrialMode = PlayInfoViewModel.TRIAL_MODE.NO_TRIAL;
                        mPlayInfoViewModel.getTrialMode().setValue(mTrialMode);
                        mPlayInfoViewModel.getLoadingStatus().setValue(LoadingViewSmall.LOADING_STATUS.VIP_FREE);
                    }
                } else {
                    mTrialMode = PlayInfoViewModel.TRIAL_MODE.FREE;
                    mPlayInfoViewModel.getTrialMode().setValue(mTrialMode);
                    playVideo();
                }
                LogManager.debug(TAG, "播放器子集是否付费,现价 isFree = ：" + isFree);
            }

            @Override
            public void onFail(int code, String msg) {
                mIsInAuth = false;
                mPlayInfoViewModel.getBasePlayInfo().errorString = ErrorMessageUtils.formatError(getContext(), code, msg);
                mPlayInfoViewModel.getLoadingStatus().setValue(LoadingViewSmall.LOADING_STATUS.ERROR);
                // This is the overriding stopPlayback, so it also cancels the query and clears the
                // resume position.
                stopPlayback();
                postOnError(code, 0);
            }
        });
    }

    PriceInfo mKePriceBackup;


    @Override
    public void stopPlayback() {
        super.stopPlayback();
        cancelAuth();
        mSeekWhenPay = 0;
    }

    @Override
    public void seekTo(int msec) {
        // The position is recorded in every case; during a query the base player has not yet
        // started this item, so playVideo applies the position later.
        if (!mIsInAuth) {
            super.seekTo(msec);
        }
        mSeekWhenPay = msec;
    }

    private void cancelAuth() {
        if (mPriceQuery != null) {
            mPriceQuery.cancelAuth();
        }
    }

    @Override
    public boolean onProgress(int percent, int currentPosition, int duration) {
        // The trial ends once the value passed as percent reaches mPreviewTimeMs.
        if ((mTrialMode == PlayInfoViewModel.TRIAL_MODE.TRIAL) && (mPreviewTimeMs <= percent)) {
            if (!mNoNeedPay) {
                mSeekWhenPay = getCurrentPosition();
                // Calls the base stopPlayback, not the override, so the saved position and the
                // price query survive for a later refresh.
                super.stopPlayback();
                mPlayInfoViewModel.getLoadingStatus().setValue(LoadingViewSmall.LOADING_STATUS.VIP_FREE);
                PayTools.dealPayType(mContext);
            }
        }

        return super.onProgress(percent, currentPosition, duration);
    }

    /**
     * Goes to the base setVideoPath so that no new query starts. The saved position is applied
     * once and then cleared, so a trial stopped at 30000 ms resumes there after a refresh reports
     * the item free.
     */
    private void playVideo() {
        mIsInAuth = false;
        mOriginUrlProperty.setSourceId("");
        super.setVideoPath(mOriginUrl, mOriginUrlProperty);
        if (mSeekWhenPay > 0) {
            super.seekTo(mSeekWhenPay);
            mSeekWhenPay = 0;
        }
    }


}
