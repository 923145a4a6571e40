/*
 * Wraps a playback engine (the given IMediaControl, or a new VideoView when none is given) in a
 * full-size black layout and places video ads before, during and after the content. It registers
 * itself as the engine's intercept listener: onPrepareComplete starts a once-a-second poller that
 * may fetch a mid ad, onProgress counts watched ticks, and onCompletion may swap in a tail ad. Ads
 * come from WasuAdEngine; AdLoaded stops or suspends the engine and replaces its view with the ad
 * view, and AdStopped, AdSkipped and AdError restore that view and then start content, resume it
 * or post completion according to adState. Observers are kept both on the engine and in a local
 * list, so they carry over when switchPlayer changes engines.
 */
package com.nornezo.comp.videoview;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.comp.ad.AdView;
import com.nornezo.comp.ad.AdViewListener;
import com.nornezo.comp.ad.WasuAdEngine;
import com.nornezo.decode.DecryptUtil;
import com.nornezo.module.log.WLog;
import com.nornezo.vast.model.AdExtension;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import wasu.WasuDecryptUtil;

public final class AdPlayerView extends RelativeLayout implements AdViewListener,WasuAdEngine.VideoSurface,IMediaControl,IMediaInterceptListener {

    private final static String TAG = "AdPlayerView";

    /**
     * The engine that plays content; most IMediaControl calls are forwarded to it, and it calls
     * back into this view through IMediaInterceptListener.
     */
    private IMediaControl player;

    /**
     * The ad currently shown or loading; it stays set after an ad ends, so the ad callbacks check
     * its parent to know whether it is on screen.
     */
    private AdView adView;
    private Map<String, String> params;
    private boolean adFree;// whether the user is ad free
    /**
     * Incremented on each onProgress call whose position differs from the last one while no ad
     * runs; times 1000 it becomes the position the poller passes to the ad engine.
     */
    private int elapsedSeconds;// calc how long user watched video(seconds)
    private String url;
    private UrlProperty urlProperty;
    /**
     * When set, AdStopped only restores the engine view and does not continue playback; AdStopped
     * clears it again at its end.
     */
    private boolean adInterrupted;// set when setVideoPath, suspend or stopPlayback interrupts a playing ad
    private int lastPosition;
    private int duration;
    /**
     * Only one ad state is held at a time; any value other than 1 also hides progress from outer
     * listeners unless adFree is set.
     */
    private int adState = 1;// 1 none, 2 head ad, 4 mid ad, 8 tail ad
    /**
     * The bits are tested by isAdOptionEnabled and cleared by the ignore methods; 14 is 2|4|8, so
     * resetAdOptions re-enables all three. Example: after ignoreMidAd, 14 & ~4 = 10, so mid ads
     * are off while head and tail stay on.
     */
    public int adOption = 14;// head | mid | tail

    /**
     * Passed to every getVideoAd request.
     */
    private String tip = "";

    /**
     * Set on detach or finalize and never cleared; afterwards the ad control methods and
     * playHeadAdOrContent do nothing.
     */
    private boolean released = false;
    /**
     * Copy-on-write, so listeners may be added or removed while a notification loop iterates the
     * list.
     */
    private List<IMediaListener> observers;

    /**
     * Mid-ad poller, scheduled by onPrepareComplete and cancelled by resetState, suspend,
     * setVideoPath and detach. It reschedules itself every second whatever happens, so only
     * removeCallbacks stops it.
     */
    private Runnable adPoller = new Runnable() {

        @Override
        public void run() {
            if (adState == 1) {
                // Watched ticks in milliseconds, e.g. 90 ticks give 90000; the checks skip a
                // position of 0 or one equal to duration.
                int currentPosition = elapsedSeconds * 1000;
                if (!adFree && currentPosition != 0 && currentPosition != duration && isAdOptionEnabled(4)) {
                    // A non-null ad moves adState to 4, so the poller stops asking until the ad
                    // ends and adState returns to 1.
                    adView = WasuAdEngine.getInstance().getVideoAd(AdPlayerView.this, currentPosition, duration, tip, AdPlayerView.this);
                    if (adView != null) {
                        WLog.e(TAG, "片中广告");
                        adState = 4;
                    }
                }
            }
            postDelayed(this, 1000);
        }
    };

    public AdPlayerView(Context context) {
        this(context, null);
    }

    /**
     * The view fills its RelativeLayout parent with a black background and takes no focus itself.
     */
    public AdPlayerView(Context context, IMediaControl control) {
        super(context);
        setFocusable(false);
        setFocusableInTouchMode(false);
        params = new HashMap<String, String>();
        LayoutParams selfLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        selfLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        selfLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        selfLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        selfLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        selfLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(selfLayoutParams);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.BLACK);

        // 播放器数据监听者
        observers = new CopyOnWriteArrayList<IMediaListener>();
        // A null control makes attachPlayer build a default VideoView.
        attachPlayer(control);
    }

    /**
     * Merges the entries into the local params and hands the same map to the ad engine with the
     * refresh flag set; a null map is ignored.
     */
    public void updateParams(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
            WasuAdEngine.getInstance().refreshParams(map, true);
        }
    }

    /**
     * Each ignore method clears one bit of adOption; the change lasts until resetAdOptions runs on
     * stop or on content completion.
     */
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
     * 中断当前播放的广告并播放视频
     */
    public void skipCurrentAd() {
        WLog.e(TAG, TAG + " skip current ad");
        // Does nothing after release or when no ad view exists.
        if (!released && adView != null) {
            adView.stopAd();
        }
    }

    /**
     * 中断播放广告并播放视频
     * 跳过接下来的广告
     */
    public void skipAllAds() {
        WLog.e(TAG, TAG + " skip all ads");
        // Clearing all three bits before stopping the current ad keeps any later head, mid or tail
        // ad from being requested until the options are reset.
        if (!released) {
            ignoreHeadAd();
            ignoreMidAd();
            ignoreTailAd();
            if (adView != null) {
                adView.stopAd();
            }
        }
    }

    public void pauseCurrentAd() {
        WLog.e(TAG, "WasuPlayer pause current ad");
        if (!released && adView != null) {
            adView.pauseAd();
        }
    }

    public void resumeCurrentAd() {
        WLog.e(TAG, "WasuPlayer resume current ad");
        if (!released && adView != null) {
            adView.resumeAd();
        }
    }

    /**
     * True only when every bit of adPos is set, e.g. adOption 10 with adPos 4 gives 10 & 4 = 0, so
     * false.
     */
    private boolean isAdOptionEnabled(int adPos) {
        return (adOption & adPos) == adPos;
    }

    private void resetAdOptions() {
        adOption = 14;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * The old engine is stopped and its observers detached before its view leaves the layout;
     * attachPlayer then installs the new engine and the saved observers are registered on it.
     */
    public void switchPlayer(IMediaControl control) {
        player.stopPlayback();
        if (observers != null) {
            for (IMediaListener observer : observers) {
                player.removeObserver(observer);
            }
        }
        // A built-in VideoView is itself the view, while any other engine supplies its view
        // through getMediaControl; the same test recurs wherever the engine view is added or
        // removed.
        View view = player instanceof VideoView ? (View) player : player.getMediaControl();
        if (view.getParent() != null) {
            removeView(view);
        }

        attachPlayer(control);
        if (observers != null) {
            for (IMediaListener observer : observers) {
                player.addObserver(observer);
            }
        }
    }

    /**
     * The engine view goes in at index 0 so an ad view added later lies on top of it; in both
     * branches this view becomes the engine's intercept listener.
     */
    private void attachPlayer(IMediaControl control) {
        // 如果没有指定播放内核就新建一个media player
        if (control == null) {
            player = new VideoView(getContext());
            player.setInterceptListener(this);
            ((View) player).setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView((View) player, 0);
        } else {
            player = control;
            player.setInterceptListener(this);
            player.getMediaControl().setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(player.getMediaControl(), 0);
        }
    }

    /**
     * Called once the ad-free check is done and again when a head ad ends. At that second call
     * adState is still 2, so the head-ad branch is skipped and content plays; with adState 1 a
     * head ad is tried first and the method returns while it loads.
     */
    private void playHeadAdOrContent() {
        if (released) {
            return;
        }

        if (adState == 1) {
            // The position arguments differ by slot: 0 here, the watched position for a mid ad and
            // -1 for a tail ad.
            if (!adFree && isAdOptionEnabled(2) && WasuAdEngine.getInstance().hasHeadVideoAd()) {
                adView = WasuAdEngine.getInstance().getVideoAd(this, 0, 0, tip, this);
                if (adView != null) {
                    WLog.e(TAG, "片头广告");
                    adState = 2;
                    return;
                }
            }
        }

        // With an empty url nothing plays.
        if (!TextUtils.isEmpty(url)) {
            player.setVideoPath(url,urlProperty);
            player.start();
        }
    }

    private void notifyAdStatus(int code, int position) {
        if (observers != null) {
            for (IMediaListener listener : observers) {
                listener.onAdStatusChanged(code, position);
            }
        }
    }

    private void notifyAdClicked(AdExtension extension) {
        if (observers != null) {
            for (IMediaListener listener : observers) {
            }
        }
    }

    /**
     * Clears per-video counters and stops the poller; updateAllAds also asks the ad engine to
     * refresh its ads. adState and adOption are left as they are.
     */
    private void resetState(boolean updateAllAds) {
        adFree = false;
        elapsedSeconds = 0;
        adInterrupted = false;
        lastPosition = 0;
        duration = 0;
        removeCallbacks(adPoller);
        if (updateAllAds)
            WasuAdEngine.getInstance().refreshAD();
    }

    /**
     * Marks the view released so later ad calls are ignored, and drops observers, url, urlProperty
     * and the poller.
     */
    @Override
    protected void onDetachedFromWindow() {
        released = true;
        if (observers != null) {
            observers.clear();
        }
        adFree = false;
        elapsedSeconds = 0;
        url = null;
        urlProperty = null;
        adInterrupted = false;
        removeCallbacks(adPoller);
        super.onDetachedFromWindow();
    }

    /**
     * Besides the detach work, it finalizes a built-in VideoView, destroys any ad and removes all
     * child views.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        released = true;
        if (player != null && (player instanceof VideoView)) {
            ((VideoView)player).finalize();
        }
        if (adView != null) {
            adView.destroyAd();
        }
        if (observers != null) {
            observers.clear();
        }
        removeCallbacks(adPoller);
        removeAllViews();
    }

    /*-----------------------------WasuAdEngine.VideoSurface implements-----------------------------*/
    @Override
    public String getSurfaceId() {
        // Built from hashCode, so the id stays the same for the life of this instance.
        return String.valueOf(hashCode());
    }
    /*-----------------------------end-----------------------------*/


    /*-----------------------------AdViewListener implements-----------------------------*/
    @Override
    public void AdLoaded(AdView.Property mProperty) {
        WLog.e(TAG, "AdPlayerView AdLoaded");
        if (adView != null && adView.getParent() == null && !released) {
            notifyAdStatus(IMediaListener.AD_START, 0);
            switch (adState) {
                case 2: {
                    player.stopPlayback();
                    break;
                }
                // A mid ad only suspends the engine, so AdStopped can later call resume(url); head
                // and tail ads stop it.
                case 4: {
                    player.suspend();
                    break;
                }
                case 8: {
                    player.stopPlayback();
                    break;
                }
                default:
                    break;
            }
            // The engine view is removed and the ad view added full size, so only one of the two
            // is on screen.
            View view = player instanceof VideoView ? (View) player : player.getMediaControl();
            if (view != null && view.getParent() != null) {
                removeView(view);
            }
            if (!released) {
                addView(adView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public void AdStarted(AdExtension extension) {
        WLog.e(TAG, "AdPlayerView AdStarted");
        notifyAdStatus(IMediaListener.AD_PLAY, 0);
    }

    @Override
    public void AdStopped() {
        WLog.e(TAG, "AdPlayerView AdStopped");
        if (adView != null && adView.getParent() != null) {
            notifyAdStatus(IMediaListener.AD_END, 0);
            removeView(adView);
        }
        View view = player instanceof VideoView ? (View) player : player.getMediaControl();
        if (view != null && view.getParent() == null) {
            addView(view, 0);
        }
        if (!adInterrupted) {
            switch (adState) {
                case 2: {
                    playHeadAdOrContent();
                    break;
                }
                case 4: {
                    // Resume is skipped when the engine is already in a playback state or no url
                    // is known.
                    if (!player.isInPlaybackState() && !TextUtils.isEmpty(url)) {
                        player.resume(url);
                    }
                    break;
                }
                case 8: {
                    // Completion was held back when the tail ad began, because onCompletion
                    // returned true, so it is posted now.
                    player.postOnCompletion();
                    break;
                }
                default:
                    break;
            }
        }
        adInterrupted = false;
        adState = 1;
    }

    @Override
    public void AdSkipped() {
        WLog.e(TAG, "AdPlayerView AdSkipped");
        if (adView != null && adView.getParent() != null) {
            notifyAdStatus(IMediaListener.AD_END, 0);
            removeView(adView);
        }
        View view = player instanceof VideoView ? (View) player : player.getMediaControl();
        if (view != null && view.getParent() == null) {
            addView(view, 0);
        }
        switch (adState) {
            case 2: {
                playHeadAdOrContent();
                break;
            }
            case 4: {
                if (!player.isInPlaybackState() && !TextUtils.isEmpty(url)) {
                    player.resume(url);
                }
                break;
            }
            case 8: {
                player.postOnCompletion();
                break;
            }
            default:
                break;
        }
        adState = 1;
    }

    @Override
    public void AdError() {
        WLog.e(TAG, "AdPlayerView AdError");
        if (adView != null && adView.getParent() != null) {
            notifyAdStatus(IMediaListener.AD_END, 0);
            removeView(adView);
        }
        View view = player instanceof VideoView ? (View) player : player.getMediaControl();
        if (view != null && view.getParent() == null) {
            addView(view, 0);
        }
        switch (adState) {
            case 2: {
                playHeadAdOrContent();
                break;
            }
            case 4: {
                if (!player.isInPlaybackState() && !TextUtils.isEmpty(url)) {
                    player.resume(url);
                }
                break;
            }
            case 8: {
                player.postOnCompletion();
                break;
            }
            default:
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
    public void AdClickThru(AdExtension extension) {
        WLog.e(TAG, "AdPlayerView AdClickThru");
        notifyAdClicked(extension);
    }

    @Override
    public void AdUserClose() {
        WLog.e(TAG, "AdPlayerView AdUserClose");
    }
    /*-----------------------------end-----------------------------*/

    /*-----------------------------IMediaControl implements-----------------------------*/
    @Override
    public void setVideoPath(String url, UrlProperty mProperty) throws IllegalArgumentException {
        if (adState != 1) {
            adInterrupted = true;
            if (adView != null) {
                adView.stopAd();
                removeView(adView);
                adState = 1;
            }
        }
        elapsedSeconds = 0;
        removeCallbacks(adPoller);

        if (mProperty == null) {
            mProperty = new UrlProperty();
        }
        urlProperty = mProperty;
        this.url = url;
        if (TextUtils.isEmpty(this.url)) {
            throw new IllegalArgumentException("path is null");
        }

        // With no userKey, a head ad or content starts at once; otherwise playback starts from the
        // ad-free callback whatever its outcome. A failed lookup or an unreadable reply leaves
        // adFree unchanged.
        if (TextUtils.isEmpty(AuthSDK.getInstance().getValue("userKey"))) {// if WasuSDK has no keys, we play ad
            playHeadAdOrContent();
        } else {// if WasuSDK has keys, check to see if ad needed
            AuthSDK.getInstance().verifyUserIsAdFree(new AuthListener() {
                @Override
                public void result(int state, String s, Object o) {
                    if (state != 0) {
                        WLog.e(TAG, TAG + " setVideoPath verifyUserIsAdFree fail:" + s);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(new String((byte[]) o, "utf-8"));
                            // The reply bytes are read as UTF-8 JSON; isFree equal to 1 sets
                            // adFree, while any other value or a missing key clears it.
                            adFree = jsonObject.optInt("isFree") == 1;// 1免费
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    playHeadAdOrContent();
                }
            });
        }
    }

    @Override
    public void setVideoClips(int start, int last) {
        player.setVideoClips(start, last);
    }

    @Override
    public void start() {
        player.start();
    }

    // resume from suspend state; non-JSON paths that are not plain urls get decrypted first
    @Override
    public void resume(String path) {
        View view = player instanceof VideoView ? (View) player : player.getMediaControl();
        if (view != null && view.getParent() == null) {
            addView(view, 0);
        }
        try {
            new JSONObject(path);
            this.url = path;
        } catch (JSONException e) {
            try {
                // A path starting with http, multisource or file is kept as is; any other is
                // decrypted with DecryptUtil, and with WasuDecryptUtil if that throws.
                if (!(path.startsWith("http") || path.startsWith("multisource") || path.startsWith("file"))) {
                    try {
                        this.url = DecryptUtil.decrypt(getContext(), 1, path);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        try {
                            // Keeps the second '|'-separated field; if both decryptions fail, url
                            // keeps its previous value, so the empty check below only throws when
                            // there was none.
                            this.url = WasuDecryptUtil.decrypt("1",path).split("\\|")[1];
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } else {
                    this.url = path;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(this.url)) {
            throw new IllegalArgumentException("url can't decode");
        }

        // Without a userKey, adFree is cleared and the engine resumes at once; otherwise it
        // resumes after the ad-free lookup.
        if (TextUtils.isEmpty(AuthSDK.getInstance().getValue("userKey"))) {// if WasuSDK has no keys, we play
            // content directly
            adFree = false;
            player.resume(url);
            return;
        }

        AuthSDK.getInstance().verifyUserIsAdFree(new AuthListener() {
            @Override
            public void result(int state, String s, Object o) {
                if (state != 0) {
                    WLog.e(TAG, TAG + " setVideoPath verifyUserIsAdFree fail:" + s);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(new String((byte[]) o, "utf-8"));
                        adFree = jsonObject.optInt("isFree") == 1;// 1免费
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                player.resume(url);
            }
        });
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void suspend() {
        if (adState != 1) {
            adInterrupted = true;
            if (adView != null) {
                adView.stopAd();
                removeView(adView);
                adState = 1;
            }
        }
        removeCallbacks(adPoller);
        player.suspend();
    }

    @Override
    public void seekTo(int position) {
        player.seekTo(position);
    }

    @Override
    public void stopPlayback() {
        // The ad options are reset and removeDirectP called only when the engine was in a playback
        // state.
        if (player.isInPlaybackState()) {
            resetAdOptions();
            WasuAdEngine.getInstance().removeDirectP();
        }
        // A running ad is stopped and its view swapped back for the engine view before the engine
        // stops; resetState then refreshes all ads.
        if (adState != 1) {
            adInterrupted = true;
            if (adView != null) {
                adView.stopAd();
                if (adView.getParent() != null) {
                    removeView(adView);
                }
                adState = 1;
            }
            View view = player instanceof VideoView ? (View) player : player.getMediaControl();
            if (view != null && view.getParent() == null) {
                addView(view, 0);
            }
        }
        player.stopPlayback();
        resetState(true);
    }

    @Override
    public void stopPlayback(boolean updateAllAds) {
        if (player.isInPlaybackState()) {
            resetAdOptions();
            WasuAdEngine.getInstance().removeDirectP();
        }
        if (adState != 1) {
            adInterrupted = true;
            if (adView != null) {
                adView.stopAd();
                if (adView.getParent() != null) {
                    removeView(adView);
                }
                adState = 1;
            }
            View view = player instanceof VideoView ? (View) player : player.getMediaControl();
            if (view != null && view.getParent() == null) {
                addView(view, 0);
            }
        }
        player.stopPlayback();
        resetState(updateAllAds);
    }

    @Override
    public boolean isInPlaybackState() {
        return player != null ? player.isInPlaybackState() : false;
    }

    @Override
    public int getDuration() {
        // Outside a playback state, the value last recorded by onPrepareComplete or onProgress is
        // returned, and lastPosition likewise for getCurrentPosition; both are 0 after resetState.
        return player.isInPlaybackState() ? player.getDuration() : duration;
    }

    @Override
    public int getCurrentPosition() {
        return player.isInPlaybackState() ? player.getCurrentPosition() : lastPosition;
    }

    @Override
    public int getCurrentADPosition() {
        return player.getCurrentADPosition();
    }

    @Override
    public int getCurrentADDuration() {
        return player.getCurrentADDuration();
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
    public void setPlayType(PlayType type) {
        player.setPlayType(type);
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    /**
     * The post hooks do nothing on this wrapper; AdStopped posts completion on the engine itself.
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

    @Override
    public void postOnCompletion() {

    }

    @Override
    public void postOnError(int what, int extra) {

    }

    @Override
    public void postOnInfo(int what, int extra) {

    }

    @Override
    public void addObserver(IMediaListener observer) {
        // Registered on the engine and in the local list; switchPlayer re-registers the local copy
        // and notifyAdStatus informs it.
        player.addObserver(observer);
        observers.add(observer);
    }

    @Override
    public void removeObserver(IMediaListener observer) {
        player.removeObserver(observer);
        observers.remove(observer);
    }

    @Override
    public void setInterceptListener(IMediaInterceptListener listener) {

    }

    @Override
    public View getMediaControl() {
        return player.getMediaControl();
    }
    /*-----------------------------end-----------------------------*/

    /*-----------------------------IMediaInterceptListener intercept-----------------------------*/
    @Override
    public boolean onStart(MediaPlayer mp) {
        // Returning false reports the event as not consumed.
        return false;
    }

    @Override
    public boolean onPreparing(MediaPlayer mp) {
        return false;
    }

    @Override
    public boolean onPrepareComplete(MediaPlayer mp) {
        // Records the content duration and restarts the mid-ad poller one second later; removing
        // it first keeps two copies from running.
        duration = player.getDuration();
        removeCallbacks(adPoller);
        postDelayed(adPoller, 1000);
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

    @Override
    public boolean onProgress(int curr, int secondProgress, int duration) {
        this.duration = secondProgress;
        // A tick counts only when the position changes, e.g. positions 1000, 1000, 2000 reported
        // from a start of 0 give two ticks.
        if (adState == 1 && lastPosition != curr) {// 更新有效播放时间
            elapsedSeconds++;
            lastPosition = curr;
        }
        return !adFree && adState != 1;// intercept progress while an ad is playing for a non ad-free user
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

    @Override
    public boolean onCompletion(MediaPlayer mp) {
        // With no ad running, ads allowed and a tail ad available, the assignment inside the
        // condition stores the tail ad and true claims the completion until AdStopped posts it.
        // Otherwise the options are reset and the ad engine cleared and refreshed for the next
        // video, and completion passes through.
        if (adState == 1 && !adFree && isAdOptionEnabled(8) && WasuAdEngine.getInstance().hasTailVideoAd(player.getDuration())
                && (adView = WasuAdEngine.getInstance().getVideoAd(this, -1, 0, tip, this)) != null) {
            WLog.e(TAG, "片尾广告");
            adState = 8;
            return true;
        } else {
            resetAdOptions();
            WasuAdEngine.getInstance().removeDirectP();
            WasuAdEngine.getInstance().refreshAD();
        }
        return false;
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
    public boolean onStatusChanged(MediaPlayer mp, int status) {
        return false;
    }

    @Override
    public boolean onAdStatusChanged(int code, int position) {
        return false;
    }

    @Override
    public boolean onWasuError(int type, String message) {
        return false;
    }

    @Override
    public boolean onWasuPlayLimit(int limit, String eid) {
        return false;
    }
    /*-----------------------------end-----------------------------*/
}
