/*
 * Wraps an IMediaControl video player in a full-screen layout and interleaves ad views with the
 * main video. setVideoPath resolves the URL and calls playHeadAd, which either asks the ad engine
 * for a pre-roll view or starts the player directly. The wrapped player reports back through the
 * IMediaInterceptListener callbacks, where onProgress may request a mid-roll and onCompletion a
 * post-roll. The AdViewListener callbacks then swap the video view and the ad view in this layout
 * and decide what plays next. adState (which kind of ad is active), adOption (a permission bit per
 * ad kind) and adInterrupted are shared between the public controls and these callbacks.
 */
package com.media;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.layer.ILayerAdInterface;
import com.nornezo.ad.layer.LayerAdManager;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.module.log.LogManager;
import sta.config.FeatureFlags;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdPlayerView extends RelativeLayout implements IMediaControl, IMediaInterceptListener, AdViewListener, WasuAdEngine.VideoSurface {
    private static String TAG = "AdPlayerView";

    //无广告
    private static final int AD_STATE_NORMAL = 0x01;
    //片头广告
    private static final int AD_STATE_INTRO = 0x02;
    //片中广告
    private static final int AD_STATE_TRAILER = 0x04;
    //片尾广告
    private static final int AD_STATE_OUTRO = 0x08;


    // 表示当前广告状态:初始状态(正片)/片头，片中，片尾
    private int adState = AD_STATE_NORMAL;

    // 片头广告不自动播放时，广告开始后需暂停
    private boolean pauseAdOnStart = false;

    // 表征广告去除情况的标志 (第1，2，3位表示片头，片中，片尾）
    public int adOption = 0x0E;

    /**
     * Resolved URL from MediaUtil.resolveUrl rather than the raw path; cleared on detach, and when
     * empty playHeadAd returns without starting the player.
     */
    private String videoPath;
    /**
     * The info given to setVideoPath, or an empty MediaItem when that was null; resume reuses it
     * to resolve a new path.
     */
    private MediaItem videoInfo;
    //最近一次上报的播放进度
    private int lastPosition;
    //视频节目时长
    private int duration;
    /**
     * Current ad view; set to null when an attached ad ends in AdStopped, AdSkipped or AdError, or
     * when setVideoPath, suspend or stopPlayback cut an active ad short.
     */
    private AdView adView;

    //时间片计数
    private int progressTicks;
    /**
     * A CopyOnWriteArrayList so notify loops can run while observers are added or removed; every
     * entry is also registered on the wrapped player.
     */
    private List<IMediaListener> listeners;
    /**
     * Set when setVideoPath, suspend or stopPlayback end an active ad; AdStopped then skips its
     * follow-up (resume, start video or completion) and clears it, while AdSkipped and AdError
     * ignore it.
     */
    private boolean adInterrupted;
    /**
     * Passed unchanged to createSurfaceAdView for every pre-, mid- and post-roll request.
     */
    private String tip = "";
    /**
     * While true no ad is requested and onProgress returns false; reset to false by resetState and
     * on detach.
     */
    private boolean adFree;
    /**
     * Outer listener that sees onError and the post* events first and can consume them before
     * observers do; set to null on detach.
     */
    private IMediaInterceptListener interceptListener = null;
    /**
     * Wrapped player; its video view sits at child index 0 whenever no ad is showing.
     */
    private IMediaControl player;
    /**
     * True from onDetachedFromWindow until the next attach; ad requests and ad controls return
     * early while set, so a late-loading ad is not added to a removed view.
     */
    private boolean detached = false;

    /**
     * Created once in setupPlayer and kept across switchPlayer; checked on every setVideoPath and
     * closed on detach.
     */
    ILayerAdInterface adLayer;

    public AdPlayerView(Context context) {
        this(context, null);
    }

    /**
     * Fills the parent with a black background; a null player makes setupPlayer build a
     * MediaPlayerController with normal scaling.
     */
    public AdPlayerView(Context context, IMediaControl player) {
        super(context);
        setFocusable(false);
        setFocusableInTouchMode(false);
        LayoutParams selfParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        selfParams.addRule(ALIGN_PARENT_LEFT);
        selfParams.addRule(ALIGN_PARENT_TOP);
        selfParams.addRule(ALIGN_PARENT_RIGHT);
        selfParams.addRule(ALIGN_PARENT_BOTTOM);
        selfParams.addRule(CENTER_IN_PARENT);
        setLayoutParams(selfParams);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.BLACK);
        listeners = new CopyOnWriteArrayList<>();
        setupPlayer(player);
    }

    /**
     * Hands params to the ad engine's refresh with the same flag applyVideoInfo uses; null params
     * are ignored.
     */
    public void updateParams(Map<String, String> params) {
        if(params == null) {
            return;
        }
        WasuAdEngine.getInstance().refreshAds(params,true);
    }

    public void setAdFree (boolean adFree){
        this.adFree = adFree;
    }

    /**
     * Clears the pre-roll bit: 0x0E & ~0x02 = 0x0C, so hasAdOption(AD_STATE_INTRO) stays false
     * until resetAdOption restores 0x0E.
     */
    public void ignoreHeadAd(){
        adOption &= (~AD_STATE_INTRO);
    }

    public void ignoreMidAd(){
        adOption &= (~AD_STATE_TRAILER);
    }

    public void ignoreTailAd(){
        adOption &= (~AD_STATE_OUTRO);
    }

    /**
     * Null while detached or when no ad view exists.
     */
    public AdExtension getAdExtesion(){
        if (!detached && null != adView) {
            return adView.getAdExtesion();
        }
        return null;
    }

    public void skipCurrentAd(){
        LogManager.debug("AdPlayerView","skip current ad");
        if (!detached && null != adView) {
            adView.skipAD("");
        }
    }

    /**
     * Clears all three ad bits before stopping the ad, so if the stop leads to AdStopped for a
     * pre-roll, playHeadAd starts the video rather than another pre-roll, and no mid- or post-roll
     * is requested until resetAdOption runs.
     */
    public void skipAllAds(){
        LogManager.debug("AdPlayerView","skip all ads");
        if (detached)return ;

        ignoreHeadAd();
        ignoreMidAd();
        ignoreTailAd();

        if (null != adView) {
            adView.stopAd();
        }
    }

    public void pauseCurrentAd(){
        LogManager.debug("AdPlayerView","pause current ad");
        if (detached)return ;

        if (null != adView) {
            adView.pauseAd();
        }
    }

    public void resumeCurrentAd(){
        LogManager.error("AdPlayerView","resume current ad");
        if (detached)return ;

        if (null != adView) {
            adView.resumeAd();
        }
    }

    //是否有广告的播放可能
    private boolean hasAdOption(int option) {
        // True only if every bit of option is set; with adOption 0x0C and option 0x02, 0x0C & 0x02
        // = 0x00, which is not 0x02, so false.
        return (adOption & option) == option;
    }

    private void resetAdOption() {
        // 0x0E is AD_STATE_INTRO | AD_STATE_TRAILER | AD_STATE_OUTRO (0x02 + 0x04 + 0x08), so all
        // three ad kinds are allowed again.
        adOption = 0x0E;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Runs from onProgress after each new position; currentPos is the tick count times 1000, so
     * the fifth distinct report gives 5000. Nothing is requested at 0, at exactly duration, when
     * adFree is set or when the mid-roll bit is cleared. A non-null view from the engine switches
     * adState, so onProgress stops counting and starts returning true.
     */
    private void playMidAd() {
        int currentPos = progressTicks * 1000;
        if (!adFree && currentPos != 0 && currentPos != duration) {
            if(hasAdOption(AD_STATE_TRAILER)) {
                adView = WasuAdEngine.getInstance().createSurfaceAdView(this, currentPos, duration, tip, this);
                if(null != adView) {
                    LogManager.error(TAG, "片中广告");
                    adState = AD_STATE_TRAILER;
                }
            }
        }
    }

    /**
     * Order matters: the old player is stopped and its observers removed before its view leaves
     * the layout, then setupPlayer inserts the new view and the same listeners are registered on
     * it, so observers follow the active player; adLayer survives because setupPlayer creates it
     * only when null.
     */
    public void switchPlayer(IMediaControl player) {
        this.player.stopPlayback();
        if (listeners != null) {
            for (IMediaListener listener : listeners) {
                this.player.removeObserver(listener);
            }
        }
        removeChildView(this.player.getVideoView());
        setupPlayer(player);
        if (listeners != null) {
            for (IMediaListener listener : listeners) {
                this.player.addObserver(listener);
            }
        }
    }

    /**
     * Registering this view as the intercept listener is how onProgress, onCompletion and the
     * other callbacks below reach the ad logic; index 0 keeps the video view under any child added
     * later.
     */
    private void setupPlayer(IMediaControl player) {
        if (player == null) {
            player = new MediaPlayerController(this.getContext()).setScaleType(IVideoView.ScaleType.normal);
        }
        if (adLayer == null) {
            adLayer = new LayerAdManager();
        }

        this.player = player;
        this.player.setInterceptListener(this);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(this.player.getVideoView(), 0, videoParams);
    }


    /**
     * Used both to begin playback and as the follow-up after a pre-roll. On the first call adState
     * is normal, and an engine view sets adState to the pre-roll value and returns without
     * starting the video. The end-of-ad callbacks call it again while adState still holds that
     * value, so the ad branch is skipped and the video starts; they reset adState only afterwards.
     */
    private void playHeadAd() {
        if (detached)return ;

        if (adState == AD_STATE_NORMAL && !adFree && hasAdOption(AD_STATE_INTRO)) {
            if (WasuAdEngine.getInstance().hasAds()) {
                adView = WasuAdEngine.getInstance().createSurfaceAdView(this, 0, 0 ,tip, this);
                if (null != adView) {
                    adView.setAdSpace("1");
                    LogManager.debug(TAG, "==服务端已开启片头广告");
                    adState = AD_STATE_INTRO;
                    return;
                }
            }
        }

        if (TextUtils.isEmpty(videoPath))return ;
        player.setVideoPath(videoPath, videoInfo);
        player.start();
    }

    /**
     * Status codes sent in this class: 1 on ad load, 2 when the ad view is removed, 5 on ad start,
     * and 6 and 7 on ad buffering start and end; ext is always 0 here.
     */
    private void notifyAdStatus(int status, int ext) {
        Log.d("autotest", "adstatus:" + status);
        if (listeners == null)
            return;
        for (IMediaListener listener : listeners) {
            listener.onAdStatusChanged(status,ext);
        }
    }

    private void postOnAdClick(AdExtension ext) {
        if (listeners == null)
            return;
        for (IMediaListener listener: listeners) {
        }
    }

    /**
     * Zeroes the per-video counters so the next video's mid-roll timing starts from tick 0; only
     * closeAds true releases the ad engine.
     */
    private void resetState(boolean closeAds) {
        adFree = false;
        progressTicks = 0;
        adInterrupted = false;
        lastPosition = 0;
        duration = 0;
        if (closeAds) {
            WasuAdEngine.getInstance().release();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        if (null != listeners) {
            listeners.clear();
        }
        interceptListener = null;

        adFree = false;
        progressTicks = 0;
        videoPath = null;
        videoInfo = null;
        adInterrupted = false;

        stopPlayback();

        if (null != adView) {
            adView.destroyAd();
        }

        if(adLayer != null) {
            adLayer.close();
        }

        super.onDetachedFromWindow();
    }

    ///////////////////////////////////////////////////////////////////
    // AdViewListener
    ///////////////////////////////////////////////////////////////////
    @Override
    public String getSurfaceId() {
        // The id handed to the ad engine is this instance's hashCode.
        return String.valueOf(this.hashCode());
    }

    @Override
    public void AdLoaded(AdView.AdProperty property) {
        LogManager.error(TAG, "AdPlayerView AdLoaded");
        if (null != adView && null == adView.getParent() && (!detached)) {
            Log.d("autotest", "adtype:" + adState);
            notifyAdStatus(1, 0);
            switch (adState) {
                case AD_STATE_TRAILER:
                    player.suspend();
                    break;
                case AD_STATE_INTRO:
                    player.stopPlayback();
                    break;
                case AD_STATE_OUTRO:
                    player.stopPlayback();
                    break;
            }
            removeChildView(player.getVideoView());
            if (!detached) {//防止快速切换界面时，尚未停止的广告仍被重新加入Window
                LayoutParams adParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                addView(adView, adParams);
            }
            if(adState == AD_STATE_INTRO) {
                pauseAdOnStart = !FeatureFlags.isEnabled("ad.autoplay");
            }
        }
    }

    @Override
    public void AdStarted(AdExtension ext) {
        LogManager.error(TAG, "AdPlayerView AdStarted");

        if(pauseAdOnStart) {
            if (null != adView) {
                adView.pauseAd();
                pauseAdOnStart = false;
            }
        }
        notifyAdStatus(5,0);
    }

    @Override
    public void AdStopped() {
        LogManager.error(TAG, "AdPlayerView AdStopped");
        if(null != adView && null != adView.getParent()) {
            notifyAdStatus(2,0);
            removeChildView(adView);
            adView = null;
        }
        addChildView(player.getVideoView());
        if(!adInterrupted) {
            switch (adState) {
                case AD_STATE_TRAILER:
                    if(!player.isInPlaybackState() && !TextUtils.isEmpty(videoPath)) {
                        player.resume(videoPath);
                    }
                    break;
                case AD_STATE_INTRO:
                    playHeadAd();//播放完片头广告之后，播放视频
                    break;
                case AD_STATE_OUTRO:
                    resetAdOption();
                    WasuAdEngine.getInstance().clearCustomParams();
                    WasuAdEngine.getInstance().release();
                    postOnCompletion();
                    break;
            }
        }
        adInterrupted = false;
        adState = AD_STATE_NORMAL;
    }

    @Override
    public void AdSkipped() {
        LogManager.error(TAG, "AdPlayerView AdSkipped");
        if(null != adView && null != adView.getParent()) {
            notifyAdStatus(2,0);
            removeChildView(adView);
            adView = null;
        }
        addChildView(player.getVideoView());
        switch (adState) {
            case AD_STATE_TRAILER:
                if(!player.isInPlaybackState() && !TextUtils.isEmpty(videoPath)) {
                    player.resume(videoPath);
                }
                break;
            case AD_STATE_INTRO:
                playHeadAd();//播放完片头广告之后，播放视频
                break;
            case AD_STATE_OUTRO:
                resetAdOption();
                WasuAdEngine.getInstance().clearCustomParams();
                WasuAdEngine.getInstance().release();
                postOnCompletion();
                break;
        }
        adState = AD_STATE_NORMAL;
    }

    @Override
    public void AdError() {
        LogManager.error(TAG, "AdPlayerView AdError");
        if(null != adView && null != adView.getParent()) {
            notifyAdStatus(2,0);
            removeChildView(adView);
            adView = null;
        }
        addChildView(player.getVideoView());
        switch (adState) {
            case AD_STATE_TRAILER:
                if(!player.isInPlaybackState() && !TextUtils.isEmpty(videoPath)) {
                    player.resume(videoPath);
                }
                break;
            case AD_STATE_INTRO:
                playHeadAd();//播放完片头广告之后，播放视频
                break;
            case AD_STATE_OUTRO:
                resetAdOption();
               WasuAdEngine.getInstance().clearCustomParams();
                WasuAdEngine.getInstance().release();
                postOnCompletion();
                break;
        }
        adState = AD_STATE_NORMAL;
    }

    @Override
    public void AdBufferStart() {
        LogManager.info(TAG, "AdBufferStart");
        if(null != adView && null != adView.getParent()) {
            notifyAdStatus(6,0);
        }
    }

    @Override
    public void AdBufferEnd() {
        LogManager.info(TAG, "AdBufferEnd");
        if(null != adView && null != adView.getParent()) {
            notifyAdStatus(7,0);
        }
    }

    @Override
    public void AdClickThru(AdExtension ext) {
        LogManager.error(TAG, "AdPlayerView AdClickThru");
        postOnAdClick(ext);
    }

    @Override
    public void AdUserClose() {
        LogManager.error(TAG, "AdPlayerView AdUserClose");
    }

    @Override
    public void AdPause() {

    }

    @Override
    public void AdResume() {

    }

    /**
     * Skips views with no parent, so a repeated remove does nothing.
     */
    private void removeChildView(View child) {
        if(null != child && null != child.getParent()) {
            removeView(child);
        }
    }

    /**
     * Index 0 keeps the video under any other child; a view that already has a parent is left
     * alone.
     */
    private void addChildView(View child) {
        if(null != child && null == child.getParent()) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            params.addRule(CENTER_IN_PARENT);
            addView(child,0,params);
        }
    }
    ///////////////////////////////////////////////////////////////////
    // IMediaControl
    ///////////////////////////////////////////////////////////////////
    @Override
    public View getVideoView() {
        // Returns this layout rather than the inner video view, so callers place the video and its
        // ads together.
        return this;
    }

    /**
     * Sends the film title as "cid" and the film name as "cName", skipping empty values; ads are
     * refreshed even when the map ends up empty, and a null item does nothing.
     */
    private void applyVideoInfo(MediaItem mediaItem) {
        if (mediaItem == null) return;
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(mediaItem.getFilmTitle())) {
            params.put("cid", mediaItem.getFilmTitle());
        }
        if (!TextUtils.isEmpty(mediaItem.getFilmName())) {
            params.put("cName", mediaItem.getFilmName());
        }
        WasuAdEngine.getInstance().refreshAds(params,true);
    }

    @Override
    public void setVideoPath(String path, MediaItem info) throws IllegalArgumentException {
        if (adState != AD_STATE_NORMAL) {
            adInterrupted = true;
            if (null != adView) {
                adView.stopAd();
                removeChildView(adView);
                adView = null;
                adState = AD_STATE_NORMAL;
            }
        }
        applyVideoInfo(info);
        progressTicks = 0;
        if (info == null) {
            info = new MediaItem();
        }
        videoInfo = info;
        videoPath = MediaUtil.resolveUrl(this.getContext(), path, info);
        if (TextUtils.isEmpty(videoPath)) {
            throw new IllegalArgumentException("path is null");
        }

        ILayerAdInterface adLayer = this.adLayer;
        if(adLayer != null) {
            adLayer.check(info.getCoverUrl(), info.getFilmTitle(), info.getVideoId(),this, getContext());
        }

        playHeadAd();
    }

    @Override
    public void setVideoClips(int startMs, int endMs) {
        player.setVideoClips(startMs, endMs);
    }

    /**
     * Only a MediaPlayerController supports speed; any other player, or none, throws
     * UnsupportedOperationException.
     */
    public void setPlaySpeed(Float speed) throws UnsupportedOperationException, IllegalStateException {
        if (player == null || !(player instanceof MediaPlayerController)) {
            throw new UnsupportedOperationException();
        }
        ((MediaPlayerController) player).setSpeed(speed);
    }

    /**
     * Ignored for players other than MediaPlayerController.
     */
    public void setScaleType(IVideoView.ScaleType scaleType) {
        if (player == null || !(player instanceof MediaPlayerController)) {
            return;
        }
        ((MediaPlayerController) player).setScaleType(scaleType);
    }

    @Override
    public void start() {
        if(null != adView && !FeatureFlags.isEnabled("ad.autoplay")) {
            adView.resumeAd();
        }
        player.start();
    }

    @Override
    public void resume(String path) {
        addChildView(player.getVideoView());
        this.videoPath = MediaUtil.resolveUrl(this.getContext(), path, this.videoInfo);
        if (TextUtils.isEmpty(this.videoPath)) {
            throw new IllegalArgumentException("url can't decode");
        }
        player.resume(this.videoPath);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void suspend() {
        if (adState != AD_STATE_NORMAL) {
            adInterrupted = true;
            if (null != adView) {
                adView.stopAd();
                removeChildView(adView);
                adView = null;
                adState = AD_STATE_NORMAL;
            }
        }
        player.suspend();
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public void stopPlayback() {
        if (player.isInPlaybackState()) {
            resetAdOption();
           WasuAdEngine.getInstance().clearCustomParams();
        }
        if (adState != AD_STATE_NORMAL) {
            adInterrupted = true;
            if (null != adView) {
                adView.stopAd();
                removeChildView(adView);
                adView = null;
                adState = AD_STATE_NORMAL;
            }
            addChildView(player.getVideoView());
        }
        player.stopPlayback();
        resetState(true);
    }

    @Override
    public void stopPlayback(boolean closeAds) {
        if (player.isInPlaybackState()) {
            resetAdOption();
            WasuAdEngine.getInstance().clearCustomParams();
        }
        if (adState != AD_STATE_NORMAL) {
            adInterrupted = true;
            if (null != adView) {
                adView.stopAd();
                removeChildView(adView);
                adView = null;
                adState = AD_STATE_NORMAL;
            }
            addChildView(player.getVideoView());
        }
        player.stopPlayback();
        resetState(closeAds);

    }

    @Override
    public int getDuration() {
        if (player.isInPlaybackState()) {
            return player.getDuration();
        }
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        if (player.isInPlaybackState()) {
            return player.getCurrentPosition();
        }
        return lastPosition;
    }

    @Override
    public int getCurrentADPosition() {
        if(null != adView) {
            return adView.getToatalTime() - adView.getLeftTime();
        }
        return 0;
    }

    @Override
    public int getCurrentADDuration() {
        if(null != adView) {
            return adView.getToatalTime();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isPreparing() {
        return player.isPreparing();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void addObserver(IMediaListener listener) {
        player.addObserver(listener);
        listeners.add(listener);
    }

    @Override
    public void removeObserver(IMediaListener listener) {
        player.removeObserver(listener);
        listeners.remove(listener);
    }

    @Override
    public void setInterceptListener(IMediaInterceptListener listener) {
        this.interceptListener = listener;
    }

    ///////////////////////////////////////////////////////////////////
    // IMediaInterceptListener
    ///////////////////////////////////////////////////////////////////

    @Override
    public boolean onStart(MediaPlayer player) {
        return false;
    }

    @Override
    public boolean onStop(MediaPlayer player) {
        return false;
    }

    @Override
    public boolean onPause(MediaPlayer player) {
        return false;
    }

    @Override
    public boolean onResume(MediaPlayer player) {
        return false;
    }

    @Override
    public boolean onSeeking(MediaPlayer player) {
        return false;
    }

    @Override
    public boolean onSeekComplete(MediaPlayer player) {
        return false;
    }

    @Override
    public boolean onStatusChanged(MediaPlayer player, int status) {
        return false;
    }

    @Override
    public boolean onPreparing(MediaPlayer player) {
        return false;
    }

    @Override
    public boolean onPrepareComplete(MediaPlayer player) {
        duration = this.player.getDuration();
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        return false;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        return interceptListener != null && interceptListener.onError(player, what, extra);
    }

    @Override
    public boolean onCompletion(MediaPlayer player) {
        //有片尾广告时先播放片尾广告，否则重置广告状态
        if(adState == AD_STATE_NORMAL && !adFree && hasAdOption(AD_STATE_OUTRO)) {
            if(WasuAdEngine.getInstance().hasAdForPosition(this.player.getDuration())){
                adView = WasuAdEngine.getInstance().createSurfaceAdView(this, -1, 0, tip, this);
                if(null != adView) {
                    LogManager.error(TAG, "片尾广告");
                    adState = AD_STATE_OUTRO;
                    return true;
                }
            }
        }
        resetAdOption();
       WasuAdEngine.getInstance().clearCustomParams();
        WasuAdEngine.getInstance().release();
        return false;
    }


    @Override
    public boolean onProgress(int time, int totalTime, int buffer) {
        duration = totalTime;
        if (adState == AD_STATE_NORMAL && lastPosition != time) {
            progressTicks++;
            lastPosition = time;
            playMidAd();
        }

        if (adFree) {
            return false;
        }
        return adState != AD_STATE_NORMAL;
    }

    /**
     * Each post* method offers the event to interceptListener first; observers get it only if that
     * returns false, and null entries are skipped.
     */
    protected void postOnStart() {
        if (interceptListener != null && interceptListener.onStart(null)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null)
                l.onStart(null);
        }

    }

    protected void postOnInfo(int what, int extra) {
        if (interceptListener != null && interceptListener.onInfo(null, what, extra)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null)
                l.onInfo(null, what, extra);
        }
    }

    protected void postOnError(int what, int extra) {
        if (interceptListener != null && interceptListener.onError(null, what, extra)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null)
                l.onError(null, what, extra);
        }
    }

    public void postOnCompletion() {
        if (interceptListener != null && interceptListener.onCompletion(null)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null)
                l.onCompletion(null);
        }
    }

    @Override
    public boolean onAdStatusChanged(int what, int extra) {
        return false;
    }

    @Override
    public boolean isInPlaybackState() {
        if(null != player) {
            return player.isInPlaybackState();
        }
        return false;
    }

    @Override
    public IMediaControl getMediaControl() {
        return player.getMediaControl();
    }
}
