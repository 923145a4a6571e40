/*
 * Wraps an inner player view in a full-size layout and interleaves head, mid and tail video ads
 * with its playback. setVideoPath turns the path into a playable URL, then chains device login and
 * a price query through AuthSDK callbacks, and the price callback posts playWhenReadyRunnable,
 * which waits for any ad parameter refresh before startPlayback runs. adState records which ad is
 * on screen: AdLoaded puts the ad view in place of the video view, and the stop, skip and error
 * callbacks swap it back and continue by ad kind. Mid ads are polled each second after prepare,
 * tail ads are checked on completion, and paid content opens a pay dialog from onProgress.
 */
package com.nornezo.comp.videoview;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import app.idcode.IdCodec;
import com.nornezo.comp.ad.AdView;
import com.nornezo.comp.ad.AdViewListener;
import com.nornezo.comp.ad.WasuAdEngine;
import com.nornezo.comp.pay.DialogPay;
import com.nornezo.decode.DecryptUtil;
import com.nornezo.module.log.WLog;
import com.nornezo.vast.model.AdExtension;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import wasu.WasuDecryptUtil;

/**
 * Registers itself as the inner player's intercept listener, so progress, prepare and completion
 * events reach this class before any outside listener; setInterceptListener below ignores every
 * outside listener.
 */
public final class WasuPlayerViewSp extends RelativeLayout implements
        AdViewListener, IMediaControl, IMediaInterceptListener {

    /**
     * Created in initPlayer as a VideoView_; most IMediaControl calls are passed straight to it,
     * and error and play-limit events are posted by casting it back to VideoView_.
     */
    private IMediaControl playerView;
    /**
     * Last ad handed out by getVideoAd; it is added as a child only in AdLoaded and removed when
     * the ad stops, is skipped, fails or is dropped, but the field keeps the reference afterwards.
     */
    private AdView adView;
    /**
     * Copy-on-write so notifyAdStatus can iterate while listeners are added or removed; cleared on
     * detach, so listeners must be added again after re-attaching.
     */
    private List<IMediaListener> observers;
    // 1: no ad, 2: head ad, 4: mid ad, 8: tail ad
    private int adState = 1;
    /**
     * Counts distinct progress values seen while no ad is active; adCheckRunnable multiplies it by
     * 1000 to get the position passed to getVideoAd, so 30 changes ask for a mid ad at 30000.
     */
    private int elapsedSeconds;
    private String videoUrl;
    private UrlProperty urlProperty;
    /**
     * Suppresses head, mid and tail ads while true; resetState and detaching set it back to false,
     * so it must be set again after each stopPlayback.
     */
    private boolean adFree;
    /**
     * Set when a running ad is dropped by setVideoPath, suspend or stopPlayback, so that AdStopped
     * does not continue playback; cleared at the end of AdStopped and in resetState.
     */
    private boolean adInterrupted;
    /**
     * Last first argument of onProgress; getCurrentPosition returns it when the inner player is
     * not in its playback state.
     */
    private int lastProgress;
    /**
     * Cached in onPrepareComplete; it is the fallback for getDuration and the duration given to
     * getVideoAd for mid ads.
     */
    private int duration;
    private DialogPay payDialog;
    /**
     * Set by the price query when the price is above zero, which makes onProgress open the pay
     * dialog; cleared by a failed query or a successful payment.
     */
    private boolean payRequired;

    // enabled ad types as bits: 2 head, 4 mid, 8 tail
    public int adOption = 14;

    public boolean isAdFree() {
        return adFree;
    }

    /**
     * While true, startPlayback and AdLoaded return early, so an ad or the video does not start on
     * a view that has left the window.
     */
    private boolean detached = false;
    /**
     * True while the ad engine refreshes parameters; playWhenReadyRunnable keeps polling every 500
     * ms until the refresh callback clears it.
     */
    private boolean refreshingParams = false;

    public WasuPlayerViewSp(Context ctx) {
        this(ctx, null);
    }

    /**
     * The dialog may be null, in which case showPayDialog does nothing, though onProgress still
     * suspends paid content.
     */
    public WasuPlayerViewSp(Context ctx, DialogPay dialog) {
        super(ctx);
        payRequired = false;
        setFocusable(false);
        setFocusableInTouchMode(false);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(lp);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.BLACK);

        observers = new CopyOnWriteArrayList<IMediaListener>();
        payDialog = dialog;
        initPlayer();
    }

    /**
     * Turning ads off also clears refreshingParams, so a waiting playWhenReadyRunnable starts
     * playback on its next poll instead of waiting for the refresh callback.
     */
    public void setAdFree(boolean adFree) {
        this.adFree = adFree;
        if(this.adFree) {
            this.refreshingParams = false;
        }
    }
    /**
     * 刷新广告参数
     */
    public void updateParams(Map<String, String> params) {
        // Null params do nothing; otherwise the flag is raised before the refresh and cleared by
        // its callback whether or not the refresh succeeded.
        if(params != null) {
            WasuAdEngine.getInstance().removeDirectP();
            this.refreshingParams = true;
            WasuAdEngine.getInstance().refreshParams(params, true,
                    new WasuAdEngine.OnRefreshListener() {

                        @Override
                        public void OnRefreshFinish(boolean isSucc) {
                            refreshingParams = false;
                        }
                    });
        }
    }

    public void ignoreHeadAd() {
        adOption &= ~2;
    }

    public void ignoreMidAd() {
        adOption &= ~4;
    }

    public void ignoreTailAd() {
        adOption &= ~8;
    }

    /**
     * Requires every bit of adtype to be set; the callers pass a single bit (2, 4 or 8).
     */
    private boolean isAdTypeEnabled(int adtype) {
        return (adOption & adtype) == adtype;
    }

    private void resetAdOption() {
        adOption = 14;
    }

    /**
     * The player is inserted at index 0 so that an ad view added later draws above it, and this
     * class becomes its intercept listener.
     */
    private void initPlayer() {
        playerView = new VideoView_(getContext());
        playerView.setInterceptListener(this);
        View v = (View) playerView;
        v.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(v, 0);
    }

    /**
     * Reposts itself every second until removed by removeCallbacks, and asks for a mid ad only
     * when no ad is active; a non-null ad sets adState to 4 and appears later through AdLoaded.
     */
    private Runnable adCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (adState == 1) {
                int msSecond = elapsedSeconds * 1000;
                if (isAdTypeEnabled(4) && !adFree
                        && (adView = WasuAdEngine.getInstance().getVideoAd(
                        msSecond, duration, WasuPlayerViewSp.this))
                        != null) {
                    WLog.e(WasuPlayerViewSp.class.getSimpleName(), "片中广告");
                    adState = 4;
                }
            }
            postDelayed(this, 1000);
        }
    };

    /**
     * This class notifies action 1 when an ad view is added, 2 when it is removed and 5 when an ad
     * starts, always with position 0.
     */
    private void notifyAdStatus(int action, int pos) {
        if (observers != null) {
            for (IMediaListener o : observers) {
                o.onAdStatusChanged(action, pos);
            }
        }
    }

    /**
     * A head ad needs bit 2, ads not disabled, no ad active, an announced head ad and a non-null
     * ad from getVideoAd(0, 0); otherwise the inner player starts on videoUrl, and an empty URL
     * starts nothing.
     */
    private void startPlayback() {
        if (detached) return;
        if (isAdTypeEnabled(2) && !adFree
                && (adState == 1)
                && WasuAdEngine.getInstance().hasHeadVideoAd()
                && (adView = WasuAdEngine.getInstance().getVideoAd(0, 0, this))
                != null) {
            WLog.e(WasuPlayerViewSp.class.getSimpleName(), "片头广告");
            adState = 2;
        } else {
            if (!TextUtils.isEmpty(videoUrl)) {
                playerView.setVideoPath(videoUrl, urlProperty);
                playerView.start();
            }
        }
    }

    /**
     * Clears per-video counters and cancels both runnables so neither a pending start nor mid-ad
     * polling outlives the stopped video.
     */
    private void resetState() {
        adFree = false;
        elapsedSeconds = 0;
        adInterrupted = false;
        lastProgress = 0;
        duration = 0;
        removeCallbacks(playWhenReadyRunnable);
        removeCallbacks(adCheckRunnable);
        WasuAdEngine.getInstance().refreshAD();
    }

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops observers, the URL and the ad-free flag, so a re-attached view needs setVideoPath
        // and its listeners again.
        detached = true;
        if (observers != null) {
            observers.clear();
        }
        adFree = false;
        elapsedSeconds = 0;
        videoUrl = null;
        urlProperty = null;
        adInterrupted = false;
        removeCallbacks(adCheckRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        detached = true;
        if (playerView != null && playerView instanceof VideoView) {
            ((VideoView) playerView).finalize();
        }
        if (adView != null) {
            adView.destroyAd();
        }
        if (observers != null) {
            observers.clear();
        }
        payDialog = null;
        removeCallbacks(adCheckRunnable);
        removeAllViews();
    }

    /*
     * AdView listener
     */

    @Override
    public void AdLoaded(AdView.Property prop) {
        // An ad view that already has a parent is not added twice; head and tail ads stop the
        // inner player, while a mid ad only suspends it so AdStopped can resume it.
        WLog.e(WasuPlayerViewSp.class.getSimpleName(), "WasuPlayer AdLoaded");
        if (adView != null && adView.getParent() != null) {
            return;
        }
        if (detached) {
            return;
        }
        notifyAdStatus(1, 0);
        switch (adState) {
            case 2:
                playerView.stopPlayback();
                break;
            case 4:
                // we suspend player view, to resume when mid ad end.
                playerView.suspend();
                break;
            case 8:
                playerView.stopPlayback();
                break;
        }

        // When the player is a VideoView the player itself is swapped out; otherwise the view from
        // getMediaControl is.
        View videoView = null;
        if (playerView instanceof VideoView) {
            videoView = (View) playerView;
        } else {
            videoView = playerView.getMediaControl();
        }
        if (videoView != null && videoView.getParent() != null) {
            removeView(videoView);
        }
        // Detachment is checked again because observers notified just above may have detached the
        // view.
        if (!detached) {
            addView(adView, new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void AdStarted(AdExtension adinfo) {
        WLog.e(WasuPlayerViewSp.class.getSimpleName(), "WasuPlayer AdStarted");
        notifyAdStatus(5, 0);
    }

    @Override
    public void AdStopped() {
        // Removes the ad, puts the video view back at index 0 and continues by ad kind. For a head
        // ad adState is still 2 when startPlayback runs, so its adState == 1 check fails and the
        // video starts instead of a second head ad; adState returns to 1 only after the switch.
        WLog.e(WasuPlayerViewSp.class.getSimpleName(), "WasuPlayer AdStopped");
        if (adView != null && adView.getParent() != null) {
            notifyAdStatus(2, 0);
            removeView(adView);
        }

        View videoView = null;
        if (playerView instanceof VideoView) {
            videoView = (View) playerView;
        } else {
            videoView = playerView.getMediaControl();
        }
        if (videoView != null && videoView.getParent() == null) {
            addView(videoView, 0);
        }

        if (!adInterrupted) {
            switch (adState) {
                case 2:
                    startPlayback();
                    break;
                case 4:
                    if (!playerView.isInPlaybackState()) {
                        playerView.resume(videoUrl);
                    }
                    break;
                case 8:
                    // A tail ad runs after the video has finished, so the end is reported through
                    // the inner player once the ad is gone.
                    playerView.postOnCompletion();
                    break;
            }
        }
        adInterrupted = false;
        adState = 1;
    }

    @Override
    public void AdSkipped() {
        // Same restore path as AdStopped, but it continues playback even when adInterrupted is set
        // and leaves that flag unchanged.
        WLog.e(WasuPlayerViewSp.class.getSimpleName(), "WasuPlayer AdSkipped");
        if (adView != null && adView.getParent() != null) {
            notifyAdStatus(2, 0);
            removeView(adView);
        }

        View videoView = null;
        if (playerView instanceof VideoView) {
            videoView = (View) playerView;
        } else {
            videoView = playerView.getMediaControl();
        }
        if (videoView != null && videoView.getParent() == null) {
            addView(videoView, 0);
        }

        switch (adState) {
            case 2:
                startPlayback();
                break;
            case 4:
                if (!playerView.isInPlaybackState()) {
                    playerView.resume(videoUrl);
                }
                break;
            case 8:
                playerView.postOnCompletion();
                break;
        }

        adState = 1;
    }

    @Override
    public void AdError() {
        // Same restore path as AdSkipped, so a failed ad falls through to the video just as a
        // skipped one does.
        WLog.e(WasuPlayerViewSp.class.getSimpleName(), "WasuPlayer AdError");
        if (adView != null && adView.getParent() != null) {
            notifyAdStatus(2, 0);
            removeView(adView);
        }

        View videoView = null;
        if (playerView instanceof VideoView) {
            videoView = (View) playerView;
        } else {
            videoView = playerView.getMediaControl();
        }
        if (videoView != null && videoView.getParent() == null) {
            addView(videoView, 0);
        }

        switch (adState) {
            case 2:
                startPlayback();
                break;
            case 4:
                if (!playerView.isInPlaybackState()) {
                    playerView.resume(videoUrl);
                }
                break;
            case 8:
                playerView.postOnCompletion();
                break;
        }

        adState = 1;
    }

    @Override
    public void AdPause() {
    }

    @Override
    public void AdResume() {
    }

    @Override
    public void AdClickThru(AdExtension adinfo) {
        WLog.e(WasuPlayerViewSp.class.getSimpleName(), "WasuPlayer AdClickThru");
    }

    @Override
    public void AdUserClose() {
        WLog.e(WasuPlayerViewSp.class.getSimpleName(), "WasuPlayer AdUserClose");
    }

    /*
     * VideoView interface
     */

    @Override
    public void setVideoPath(String path, UrlProperty urlProperty)
            throws IllegalArgumentException {
        // A running ad is stopped and removed before a new path is taken; adState returns to 1
        // only when adView is non-null.
        if (adState != 1) {
            // the running ad is dropped, so AdStopped must not resume playback
            adInterrupted = true;
            if (adView != null) {
                adView.stopAd();
                removeView(adView);
                adState = 1;
            }
        }
        elapsedSeconds = 0;
        removeCallbacks(adCheckRunnable);
        // A missing property falls back to a default, so getModule and the resource getters in the
        // auth callbacks have an object to read.
        this.urlProperty = (urlProperty != null) ? urlProperty
                : new UrlProperty();
        // The check runs after the ad is dropped, so an empty path still cancels the running ad
        // before throwing.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path is null");
        }
        // Any path starting with "http", which includes "https", is used as is; anything else must
        // be decoded.
        if (path.startsWith("http"))
            videoUrl = path;
        else
            videoUrl = null;
        if (TextUtils.isEmpty(videoUrl)) {
            try {
                // Module "2" selects mode 2 for both decoders; any other value, null included,
                // selects mode 1.
                if("2".equalsIgnoreCase(this.urlProperty.getModule())) {
                    videoUrl = DecryptUtil.decrypt(getContext(), 2, path);
                }else{
                    videoUrl = DecryptUtil.decrypt(getContext(), 1, path);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(videoUrl)) {
            try {
                if("2".equalsIgnoreCase(this.urlProperty.getModule())) {
                    // The decoded text is split on "|" and its second field used, e.g. "a|b" gives
                    // "b"; with fewer than two fields the exception is caught and the URL stays
                    // empty.
                    videoUrl = WasuDecryptUtil.decrypt("2",path).split("\\|")[1];
                }else {
                    videoUrl = WasuDecryptUtil.decrypt("1",path).split("\\|")[1];
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(videoUrl))
            throw new IllegalArgumentException("url decode failed");

        // When already logged in, the login callback is called directly with 0, so both branches
        // continue into the price query.
        if (!AuthSDK.getInstance().isDeviceLogin()) {
            try {
                AuthSDK.getInstance().deviceLogin(loginListener);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                ((VideoView_) playerView).PostOnWasuError(-1, null);
            }
        } else {
            loginListener.result(0, null, null);
        }
    }

    /**
     * Posted by priceListener; it polls every 500 ms while ad parameters refresh, so the head-ad
     * check sees the refreshed parameters.
     */
    private Runnable playWhenReadyRunnable = new Runnable() {

        @Override
        public void run() {
            if (refreshingParams) {
                postDelayed(this, 500);
            } else startPlayback();
        }
    };

    /**
     * A non-zero login result posts error -1 with the message and stops the chain; success queries
     * the price for the current resource with order type 0.
     */
    private AuthListener loginListener = new AuthListener() {

        @Override
        public void result(int ret, String msg, Object data) {
            if (ret != 0) {
                ((VideoView_) playerView).PostOnWasuError(-1,
                        msg);
                return;
            }
            try {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("resourceId", urlProperty.getResourceId());
                params.put("resourceName", urlProperty.getResourceName());
                params.put("orderType", 0);
                AuthSDK.getInstance().queryPrice(params, priceListener);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // When the query cannot be issued, the code from IdCodec.combineIds(101, 5) is fed
                // to priceListener as its result.
                priceListener.result(IdCodec.combineIds(
                        101,
                        5), null, null);
            }
        }
    };
    /**
     * On success the price is stored and a positive price sets payRequired and posts limit type 1;
     * a failed query sets the price to 0, and if the resource is not free it posts -5 for 601 or
     * -2 otherwise and stops.
     */
    private AuthListener priceListener = new AuthListener() {

        @Override
        public void result(int ret, String msg, Object data) {
            if (ret == 0) {
                PriceInfo priceInfo = (PriceInfo) data;
                urlProperty.setPrice(priceInfo.mPrice);
                if (priceInfo.mPrice > 0) {
                    payRequired = true;
                    ((VideoView_) playerView).PostOnWasuPlayLimit(
                            1, String.valueOf(5));
                } else {
                    payRequired = false;
                    ((VideoView_) playerView).PostOnWasuPlayLimit(
                            2, "-1");
                }
            } else {
                payRequired = false;
                urlProperty.setPrice(0);
                WLog.w(WasuPlayerViewSp.class.getSimpleName(),
                        "queryPrice failed: ret=" + ret + ";msg=" + msg);
                if (!urlProperty.IsFree()) {
                    // 只有在cms上是不免费的，才向用户报告错误，不操作了
                    WLog.w(WasuPlayerViewSp.class.getSimpleName(),
                            "queryPrice not free in cms, we stop playback");
                    if (ret == 601) {
                        ((VideoView_) playerView).PostOnWasuError(
                                -5, msg);
                    } else {
                        ((VideoView_) playerView).PostOnWasuError(
                                -2, msg);
                    }
                    stopPlayback();
                    return;
                }
            }
            // Every path that does not stop playback reaches here, so free content, priced content
            // and failed queries on free content all go on to startPlayback.
            post(playWhenReadyRunnable);
        }
    };

    @Override
    public void setVideoClips(int startPos, int endPos) {
        playerView.setVideoClips(startPos, endPos);
    }

    @Override
    public void start() {
        playerView.start();
    }

    /**
     * Puts the video view back, then keeps the current videoUrl unless url starts with "http";
     * decoding is tried only when videoUrl is empty, and always in mode 1.
     */
    @Override
    public void resume(String url) {
        View videoView = null;
        if (playerView instanceof VideoView) {
            videoView = (View) playerView;
        } else {
            videoView = playerView.getMediaControl();
        }
        if (videoView != null && videoView.getParent() == null) {
            addView(videoView, 0);
        }

        if (url.startsWith("http"))
            videoUrl = url;
        if (TextUtils.isEmpty(videoUrl)) {
            try {
                videoUrl = DecryptUtil.decrypt(getContext(),
                        1, url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(videoUrl)) {
            try {
                videoUrl = WasuDecryptUtil.decrypt("1",url).split("\\|")[1];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(videoUrl))
            throw new IllegalArgumentException("url decode failed");

        playerView.resume(videoUrl);
    }

    @Override
    public void pause() {
        playerView.pause();
    }

    @Override
    public void suspend() {
        // Drops any running ad and stops mid-ad polling; onPrepareComplete starts polling again.
        if (adState != 1) {
            // the running ad is dropped, so AdStopped must not resume playback
            adInterrupted = true;
            if (adView != null) {
                adView.stopAd();
                removeView(adView);
                adState = 1;
            }
        }
        removeCallbacks(adCheckRunnable);
        playerView.suspend();
    }

    @Override
    public void seekTo(int pos) {
        playerView.seekTo(pos);
    }

    /**
     * Ad options and the engine's direct setting are reset only when the inner player was in its
     * playback state; the running ad is then dropped before the inner player stops and resetState
     * clears the counters.
     */
    @Override
    public void stopPlayback() {
        if (playerView.isInPlaybackState()) {
            resetAdOption();
            WasuAdEngine.getInstance().removeDirectP();
        }
        WasuAdEngine.getInstance().refreshAD();
        if (adState != 1) {
            // the running ad is dropped, so AdStopped must not resume playback
            adInterrupted = true;
            if (adView != null) {
                adView.stopAd();
                removeView(adView);
                adState = 1;
            }
        }
        playerView.stopPlayback();
        resetState();
    }

    @Override
    public void stopPlayback(boolean rawHD) {
        stopPlayback();
    }

    @Override
    public int getDuration() {
        // Falls back to the duration cached at prepare time when the inner player is not in its
        // playback state.
        return playerView.isInPlaybackState() ? playerView.getDuration() : duration;
    }

    @Override
    public int getCurrentPosition() {
        return playerView.isInPlaybackState() ? playerView
                .getCurrentPosition() : lastProgress;
    }

    @Override
    public int getCurrentADPosition() {
        return playerView.getCurrentADPosition();
    }

    @Override
    public int getCurrentADDuration() {
        return playerView.getCurrentADDuration();
    }

    @Override
    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    @Override
    public boolean isPreparing() {
        return playerView.isPreparing();
    }

    @Override
    public void setPlayType(IMediaControl.PlayType type) {
        playerView.setPlayType(type);
    }

    @Override
    public int getVideoWidth() {
        return playerView.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return playerView.getVideoHeight();
    }

    @Override
    public void addObserver(IMediaListener arg0) {
        // Registered on both the inner player, for playback events, and the local list, for the ad
        // status events from notifyAdStatus.
        playerView.addObserver(arg0);
        observers.add(arg0);
    }

    @Override
    public void removeObserver(IMediaListener arg0) {
        playerView.removeObserver(arg0);
        observers.remove(arg0);
    }

    @Override
    public boolean isInPlaybackState() {
        return (playerView != null) ? playerView.isInPlaybackState() : false;
    }

    @Override
    public View getMediaControl() {
        return playerView.getMediaControl();
    }

    /*
     * IMediaListener interface
     */

    @Override
    public boolean onStart(MediaPlayer mp) {
        return false;
    }

    @Override
    public boolean onPreparing(MediaPlayer mp) {
        return false;
    }

    @Override
    public boolean onPrepareComplete(MediaPlayer mp) {
        // Existing callbacks are removed before posting, so a second prepare does not start a
        // second polling chain.
        duration = playerView.getDuration();
        removeCallbacks(adCheckRunnable);
        postDelayed(adCheckRunnable, 1000);
        return false;
    }

    @Override
    public boolean onSeeking(MediaPlayer mp) {
        return false;
    }

    @Override
    public boolean onSeekComplete(MediaPlayer mp) {
        return false;
    }

    /**
     * With payRequired, a first argument of 300000 or more opens the pay dialog and suspends. The
     * counter rises once per changed value, so 1000, 1000, 2000 adds 2; the result is true while
     * an ad is active and ads are not disabled, false otherwise.
     */
    @Override
    public boolean onProgress(int duration, int current, int buffer) {
        if(payRequired && duration >= 300000) {
            showPayDialog();
            suspend();
        }
        if (adState == 1
                && lastProgress != duration) {
            elapsedSeconds++;
            lastProgress = duration;
        }
        if (!adFree && (adState != 1)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onPause(MediaPlayer mp) {
        return false;
    }

    @Override
    public boolean onResume(MediaPlayer mp) {
        return false;
    }

    @Override
    public boolean onStop(MediaPlayer mp) {
        return false;
    }

    /**
     * Returns true only when a tail ad was obtained; otherwise ad options and the engine are reset
     * for the next video.
     */
    @Override
    public boolean onCompletion(MediaPlayer mp) {
        boolean playTailAd = false;
        if (isAdTypeEnabled(8) && !adFree
                && (adState == 1)
                && WasuAdEngine.getInstance()
                .hasTailVideoAd(mp.getDuration())
                && (adView = WasuAdEngine.getInstance().getVideoAd(-1, 0, this))
                != null) {
            playTailAd = true;
            WLog.e(WasuPlayerViewSp.class.getSimpleName(), "片尾广告");
            adState = 8;
        } else {
            resetAdOption();
            WasuAdEngine.getInstance().removeDirectP();
            WasuAdEngine.getInstance().refreshAD();
        }
        return playTailAd;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onStatusChanged(MediaPlayer mp, int newStatus) {
        return false;
    }

    @Override
    public boolean onAdStatusChanged(int action, int pos) {
        return false;
    }

    @Override
    public boolean onWasuError(int type, String msg) {
        return false;
    }

    @Override
    public boolean onWasuPlayLimit(int type, String msg) {
        return false;
    }

    /*
     * IMediaControl interface.
     */

    @Override
    public void postOnStart() {
    }

    @Override
    public void postOnPreparing() {
    }

    @Override
    public void postOnPrepareComplete() {
    }

    @Override
    public void postOnSeeking() {
    }

    @Override
    public void postOnSeekcomplete() {
    }

    @Override
    public void postOnPause() {
    }

    @Override
    public void postOnResume() {
    }

    @Override
    public void postOnStop() {
    }

    /**
     * The postOn methods do nothing here; AdStopped calls postOnCompletion on the inner player,
     * not on this view.
     */
    @Override
    public void postOnCompletion() {
    }

    @Override
    public void postOnError(int error_type, int error_code) {
    }

    @Override
    public void postOnInfo(int error_type, int error_code) {
    }

    @Override
    public void setInterceptListener(IMediaInterceptListener l) {
        /*
         * our implementation will set myself as Intercept Listener, all other
         * outer implementation will be ignored.
         */
    }

    /**
     * Builds the payment details from urlProperty and shows the dialog if it is not already
     * showing, then posts limit type 4; a null dialog does nothing.
     */
    private void showPayDialog() {
        if (payDialog != null) {
            PayInfo payInfo = new PayInfo();
            payInfo
                    .setPayType("GodBuy")
                    .setPrice(urlProperty.getPrice())
                    .setResourceId(urlProperty.getResourceId())
                    .setResourceName(urlProperty.getResourceName())
                    .setNodeId(urlProperty.getNodeId())
                    .setShowType(urlProperty.getShowType())
                    .setPpvPath(urlProperty.getPpvPath());
            payDialog.setPayInfo(payInfo, payListener);
            if (!payDialog.isShowing()) payDialog.show();
            ((VideoView_) playerView).PostOnWasuPlayLimit(
                    4, "-1");
        }
    }

    /**
     * A zero result clears payRequired, zeroes the price and resumes on the current URL; any other
     * result posts error -3 and stops playback.
     */
    private DialogPay.PayStatusListener payListener = new DialogPay.PayStatusListener() {

        @Override
        public void onPay(int ret, int state) {
            if (ret == 0) {
                payRequired = false;
                ((VideoView_) playerView).PostOnWasuPlayLimit(
                        2, "-1");
                urlProperty.setPrice(0);
                if (videoUrl != null)
                    resume(videoUrl);
            } else {
                ((VideoView_) playerView).PostOnWasuError(-3, null);
                stopPlayback();
            }
        }

    };
}
