/*
 * Plays the ad creatives of a parsed VAST response inside a full-size RelativeLayout and reports
 * progress to an AdViewListener and to a statistics sender. The constructor configures the
 * statistics from the request parameters and calls onComplete at once. onComplete publishes an
 * AdProperty and then enters playAd. playAd maps each creative's MIME type to video, image or gif,
 * then reuses or rebuilds the player and the countdown and link overlays. Player callbacks drive
 * the remaining-seconds countdown and the quartile and complete tracking, and PlayerCompleted
 * re-enters playAd. destroyAd and onDetachedFromWindow release the player and statistics and null
 * out vastData and listener, so later callbacks mostly return early.
 */
package com.nornezo.ad.adcontent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.statics.IStatics;
import com.nornezo.ad.statics.VastLeShiStatics;
import com.nornezo.ad.statics.VastNormalStatics;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.ad.vast.model.AdModel;
import com.nornezo.ad.vast.model.CreativeModel;
import com.nornezo.ad.vast.model.MediaFileModel;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vast.player.VASTPlayerListener;
import com.nornezo.ad.vast.player.VastAdSurfaceView;
import com.nornezo.ad.vast.player.VastGifPlayer;
import com.nornezo.ad.vast.player.AbstractVastPlayer;
import com.nornezo.ad.vast.player.VastVideoPlayer;
import com.nornezo.ad.vast.player.VastExoPlayer;
import com.nornezo.ad.vast.player.ImagePlayer;
import com.nornezo.ad.vast.util.AdLog;
import com.nornezo.ad.vast.util.AdRequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdCountDownPlayView extends AdView implements VASTPlayerListener {
    private static final String TAG = "VASTView";
    /**
     * Read once from the system resources; sp2px takes its scaledDensity.
     */
    private static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    private Context context;
    private AdViewListener listener;
    /**
     * A new surface is made for each video player built in createVideoPlayer and is added as a
     * full-size child.
     */
    private VastAdSurfaceView surfaceView;
    // 具体播放器
    private AbstractVastPlayer player;
    /**
     * Set to null by destroyAd and onDetachedFromWindow, which is why nearly every method and
     * callback first checks it for null.
     */
    private VASTModel vastData = null;
    /**
     * Set by destroyAd and on detach, cleared again on attach; callbacks and tracking sends return
     * early while it is true.
     */
    private boolean isDestroy = false;
    /**
     * True only between attach and detach or destroyAd; the multi-creative rotation in
     * PlayerImageProgressChanged runs only while it is set.
     */
    private boolean isShow = false;
    //统计
    private IStatics statistics;
    //倒计时文本
    private TextView countDownTextView;
    //了解更多按钮
    private TextView buttonMoreTextView;
    /**
     * -1 means no progress tick has arrived yet, and getLeftTime then falls back to the whole
     * total in seconds.
     */
    private int leftTime = -1;
    /**
     * Set when a creative finishes and cleared by PlayerStarted; trySendCompleteMessage does not
     * send a second complete event while it is set.
     */
    private boolean playcomplete = false;
    /**
     * When true and the countdown reaches zero without shouldfinsh, PlayerProgressChanged stops
     * the ad itself.
     */
    private boolean currentAdIsImageAd = false;
    //是否悬浮剧终的
    private boolean isLayer = false;
    /**
     * The constructor replaces a null argument with a default instance, so this is non-null
     * afterwards.
     */
    private AdRequestParams requestParams;
    /**
     * Set by stopAd; onComplete returns immediately once it is true.
     */
    private boolean isStop = false;
    //播放第index则广告对应的creative
    private int playIndex = -1;
    /**
     * The creative last picked by playAd or by the image rotation; its duration decides when the
     * rotation moves on.
     */
    private CreativeModel screative;
    //是否强制终了
    private boolean shouldfinsh = false;
    /**
     * Duration in ms of the creative now playing, -1 before the first playAd. When the next
     * creative replaces it, this value is subtracted from vastData.duration, so vastData.duration
     * holds the time still to play from the current creative onward.
     */
    private int lastAdlen = -1;
    /**
     * Sent through setAd_seq; playAd adds one on every call after the first, so three creatives
     * report 1, 2 and 3.
     */
    int playOrder = 1;
    /**
     * Maps a media file's MIME type to one of the categories video, image or gif; a type not in
     * the map yields null.
     */
    private Map<String, String> mediaTypes;
    /**
     * Nothing in this class reassigns it, so onDetachedFromWindow runs its teardown on every
     * detach.
     */
    private boolean needRecycle = true;
    /**
     * True between an AdBufferStart sent by addProgressbar and the matching AdBufferEnd from
     * removeProgressBar, so the host receives these as pairs.
     */
    private boolean buffaded = false;

    /**
     * The order matters. mediaTypes and statistics must exist before onComplete, because playAd
     * looks up the type and calls statistics.setAd_seq. vastData must be non-null, since
     * resetVastMod is called on it directly.
     */
    public AdCountDownPlayView(Context context, VASTModel vastData, String tvid, AdRequestParams requestParams, AdViewListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.vastData = vastData;
        initMediaTypes();
        // The ad fills its parent; the child players and overlays are positioned against these
        // bounds.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
        setPadding(0, 0, 0, 0);
        // The engine's specialTvid flag picks the statistics implementation; skipAD and
        // trySendCompleteMessage branch on the same flag.
        if (WasuAdEngine.getInstance().specialTvid)
            statistics = new VastLeShiStatics(context);
        else
            statistics = new VastNormalStatics(context);
        statistics.setTvid(tvid);
        this.requestParams = requestParams;
        // A null argument becomes a default instance, so the getters below can be called without
        // further null checks.
        if (this.requestParams == null) {
            this.requestParams = new AdRequestParams();
        }
        // setDra is only called when both the ad source and the ad code are present; otherwise it
        // is left unset.
        if (this.requestParams.getAdSource() != null && this.requestParams.getAdCode() != null) {
            statistics.setDra(requestParams.getAdSource(), requestParams.getAdCode());
        }
        statistics.setAppName(this.requestParams.getProl());
        statistics.setCCid(this.requestParams.getCcid());
        statistics.setCid(this.requestParams.getCid());
        statistics.setLevUid(this.requestParams.getChannel());
        statistics.setADspace(this.requestParams.getRegion());
        statistics.setSessionId(this.requestParams.getExtraInfo());
        // The same reset the image rotation uses to start over, applied here so that playback
        // begins from a fresh state of the model.
        this.vastData.resetVastMod();
        onComplete(this.vastData);
    }

    /**
     * The double-brace initializer fills a HashMap subclass. application/octet-stream counts as
     * video, and all three image MIME spellings count as image.
     */
    private void initMediaTypes() {
        mediaTypes = new HashMap<String, String>() {{
            put("application/octet-stream", "video");
            put("video/mp4", "video");
            put("image/png", "image");
            put("image/jpeg", "image");
            put("image/jpg", "image");
            put("image/gif", "gif");
        }};

    }

    /**
     * The checks run in this order: after stopAd, do nothing; null data gives AdError; a destroyed
     * view gives AdStopped; a total over 200000 ms gives AdStopped; a forced-finish ad with zero
     * duration gives AdStopped. Only after all of them does it publish the property and start
     * playback.
     */
    public void onComplete(VASTModel data) {
        if (isStop)
            return;
        AdLog.info(TAG, "parse onComplete ");
        if (data == null) {
            AdLog.error(TAG, "parse vast error or get vast failed");
            if (listener != null)
                listener.AdError();
            return;
        }

        if (isDestroy) {
            AdLog.error(TAG, " onComplete isDestroy:" + isDestroy);
            if (listener != null)
                listener.AdStopped();
            return;
        }
        if (data.duration > 200000) {
            if (listener != null) {
                listener.AdStopped();
            }
            return;
        }
        if (shouldfinsh && data.duration == 0) {
            if (listener != null) {
                listener.AdStopped();
            }
            return;
        }
        setDone();
        // An AdProperty already set on the view is updated in place; otherwise a new one is
        // created.
        AdProperty adProperty = getProperty();
        if (adProperty == null)
            adProperty = new AdProperty();
        AdModel adMod = null;
        // With playIndex still -1 the first ad of the list describes the property; otherwise the
        // ad at playIndex does.
        if (playIndex == -1) {
            adMod = vastData.adList.get(0);
        } else {
            adMod = vastData.adList.get(playIndex);
        }
        if (adMod != null) {
            if (adMod.creatives != null) {
                CreativeModel creative = adMod.creatives.get(0);
                if (creative != null) {
                    adProperty.setPosition(creative.duration);
                    if (creative.mediaFiles != null && creative.mediaFiles.size() != 0 && creative.mediaFiles.get(0) != null) {
                        // The property's skip offset is taken from the first media file's width
                        // field, and its duration from that file's height field.
                        adProperty.setSkipOffset(creative.mediaFiles.get(0).width).setDuration(creative.mediaFiles.get(0).height);
                    }
                    // A timed or forced-finish ad with no duration gets 5000 ms for the model, the
                    // creative and the total, so getToatalTime reports 5 and the countdown runs
                    // from 5.
                    if ((shouldfinsh || (adMod.adotherInfo != null && adMod.adotherInfo.showTime)) && data.duration == 0) {
                        vastData.duration = 5000;
                        creative.duration = 5000;
                        vastData.totalTime = 5000;
                    }
                }
            }
            if (adMod.adotherInfo != null) {
                // setMuted receives the showTime flag and setAutoPlay receives isSupportClick. The
                // inherited showTime field is raised for timed ads or for any video with a
                // positive duration, and createPlayer's gif branch reads it.
                adProperty.setMuted(adMod.adotherInfo.showTime).setAutoPlay(adMod.adotherInfo.isSupportClick());
                if (adMod.adotherInfo.showTime || (data.duration > 0 && data.hasVideo()))
                    showTime = true;
            }
        }
        setProperty(adProperty);
        if (listener != null) {
            listener.AdLoaded(adProperty);
        }
        // Listeners get AdLoaded before playback starts, because startAd is called only after it.
        startAd();
    }

    /**
     * Called once from startAd and again after each PlayerCompleted. It picks the next creative
     * and decides, from the current player's class and the new type, whether to reuse that player
     * or rebuild the views.
     */
    private void playAd() {
        if (vastData == null) {
            AdLog.info(TAG, "playAd vastData=null");
            return;
        }
        if (playIndex == -1)
            screative = vastData.findNextCreative();
        else
            screative = vastData.findNextCreative(playIndex);
        // This is the path that ends the ad when no creative is returned or the creative has no
        // playable URI. For example, when PlayerCompleted re-enters after the last creative and no
        // creative is returned, the player is released and AdStopped is sent.
        if (screative == null || screative.mediaFiles == null || screative.mediaFiles.size() == 0 || screative.mediaFiles.get(0).uri == null) {
            AdLog.info(TAG, "no media file to play playIndex=" + playIndex);
            destroyPlayer();
            if (listener != null)
                listener.AdStopped();
            return;
        }
        AdLog.info(TAG, "start palyad  playIndex=" + playIndex);
        // The first call only records the creative's length. A forced-finish ad whose first
        // creative has zero length stops here without playing.
        if (lastAdlen == -1) {
            lastAdlen = screative.duration;
            if (shouldfinsh && lastAdlen == 0) {
                destroyPlayer();
                if (listener != null)
                    listener.AdStopped();
                return;
            }
        } else {
            playOrder++;
        }
        statistics.setAd_seq(playOrder);
        // Only the first media file of a creative is ever played.
        MediaFileModel mfm = screative.mediaFiles.get(0);
        String mediaType = mfm.type;
        String url = mfm.uri;
        AdLog.info(TAG, mediaType + " => " + url);
        String type = mediaTypes.get(mediaType); //得到广告类型 vedio,image
        AdLog.debug(TAG, "playAd() type :" + type);
        // A video following a video keeps the same player. For example, with vastData.duration
        // 30000 and lastAdlen 10000, a 15000 ms creative leaves duration at 20000 and lastAdlen at
        // 15000 before the new URL is loaded.
        if (player != null && "video".equalsIgnoreCase(type)) {//播放视频广告
            AdLog.debug(TAG, "player != null 111");
            if (player instanceof VastVideoPlayer) {
                player.stop();
                vastData.duration = vastData.duration - lastAdlen;
                lastAdlen = screative.duration;// 当前广告的播放时长
                if (lastAdlen == 0) {
                    if (listener != null)
                        listener.AdStopped();
                    return;
                }
                player.loadUrl(url);
                addProgressbar();
                currentAdIsImageAd = false;
            } else if (player instanceof ImagePlayer || player instanceof VastGifPlayer) {
                AdLog.debug(TAG, "playAd()上一次广告是图片 现在的广告类型是视频:");
                destroyPlayer();// 销毁播放器
                removeAllViews();// 清空播放窗口的view
                // removeAllViews detached both overlays, so their references are cleared and
                // createCountdown and createLinkButton build fresh ones.
                countDownTextView = null;
                buttonMoreTextView = null;
                vastData.duration = vastData.duration - lastAdlen;
                lastAdlen = screative.duration;
                // A creative of zero length ends the whole ad rather than being skipped.
                if (lastAdlen == 0) {
                    if (listener != null)
                        listener.AdStopped();
                    return;
                }
                createVideoPlayer(url, 0, 0);// 创建一个新播放器
                createCountdown();
                createLinkButton();
                addProgressbar();
                currentAdIsImageAd = false;
            }
        } else if (player != null && "image".equalsIgnoreCase(type)) {//播放图片广告
            AdLog.debug(TAG, "player != null 222 ");
            // An image following an image keeps the ImagePlayer and only loads the new URL.
            if (player instanceof ImagePlayer) {// 上一次播放的是图片
                AdLog.debug(TAG, "player != null 222 image");
                player.stop();
                vastData.duration = vastData.duration - lastAdlen;
                lastAdlen = screative.duration;
                if (lastAdlen == 0) {
                    if (listener != null)
                        listener.AdStopped();
                    return;
                }
                player.loadUrl(url);
                addProgressbar();
                currentAdIsImageAd = true;
            } else {
                AdLog.debug(TAG, "player != null 222 vedio");
                destroyPlayer();
                removeAllViews();
                countDownTextView = null;
                buttonMoreTextView = null;
                vastData.duration = vastData.duration - lastAdlen;
                lastAdlen = screative.duration;
                if (lastAdlen == 0) {
                    if (listener != null)
                        listener.AdStopped();
                    return;
                }
                // The arguments are retryWhenFailed from shouldStartTimer, then autoplay when the
                // ad shows its time or must finish, then supportSkip from shouldfinsh.
                createImagePlayer(url, 0, 0, shouldStartTimer(), (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh, shouldfinsh);
                createCountdown();
                createLinkButton();
                addProgressbar();
                currentAdIsImageAd = true;
            }
        } else if (player != null && "gif".equalsIgnoreCase(type)) {
            destroyPlayer();
            removeAllViews();
            countDownTextView = null;
            buttonMoreTextView = null;
            vastData.duration = vastData.duration - lastAdlen;
            lastAdlen = screative.duration;
            if (lastAdlen == 0) {
                if (listener != null)
                    listener.AdStopped();
                return;
            }
            createGifPlayer(url, shouldStartTimer(), (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh);
            createCountdown();
            createLinkButton();
            addProgressbar();
            currentAdIsImageAd = true;
        } else {
            AdLog.info(TAG, "create new player");
            destroyPlayer();
            removeAllViews();
            createPlayer(mediaType, url, 0, 0);
        }

    }

    @Override
    public void startAd() {
        playAd();
    }

    /**
     * Only stops playback; the player instance stays until destroyPlayer releases it.
     */
    private void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * The player is stopped but not released, and isStop makes later onComplete calls return at
     * once.
     */
    @Override
    public void stopAd() {
        AdLog.error(TAG, "stopAd() ");
        isStop = true;
        stopPlayer();
        if (listener != null)
            listener.AdStopped();

    }

    /**
     * Sends the complete event only in the specialTvid case, for a forced-finish ad whose
     * completion has not been reported yet. onDetachedFromWindow calls this before its teardown
     * nulls vastData and statistics.
     */
    private void trySendCompleteMessage() {
        if (!WasuAdEngine.getInstance().specialTvid)
            return;
        if (playcomplete || !shouldfinsh)
            return;
        if (vastData == null || statistics == null)
            return;
        sendPlayCompleteStatic();
    }

    /**
     * The displayed time is total seconds minus remaining seconds; with a total of 15 and 4 left,
     * 11 is recorded before the complete URLs are requested.
     */
    private void sendPlayCompleteStatic() {
        if (isDestroy)
            return;
        if (vastData == null || statistics == null)
            return;
        CreativeModel tempCreative = vastData.getPlayingCreative();
        if (tempCreative != null && tempCreative.trackingEvents.size() > 0) {
            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());
            List<String> url = tempCreative.trackingEvents.get("complete");
            statistics.sendRequests(url);
        }
    }

    // 销毁广告
    @Override
    public void destroyAd() {
        // The player is released first, and the listener is nulled last so that no later callback
        // reaches the host. This is the same teardown as onDetachedFromWindow, minus the complete
        // message.
        destroyPlayer();
        isDestroy = true;
        if (statistics != null) {
            statistics.release();
        }
        statistics = null;
        vastData = null;
        isShow = false;
        if (countDownTextView != null) {
            removeView(countDownTextView);
            countDownTextView = null;
        }
        if (buttonMoreTextView != null) {
            removeView(buttonMoreTextView);
            buttonMoreTextView = null;
        }
        if (mediaTypes != null) {
            mediaTypes.clear();
            mediaTypes = null;
        }
        listener = null;
        AdLog.debug(TAG, "destroyAd() isShow " + isShow);
    }

    /**
     * The listener is told of the pause even when no player exists.
     */
    @Override
    public void pauseAd() {
        AdLog.info(TAG, "pauseAd");
        if (player != null) {
            player.pause();
        }
        if (listener != null)
            listener.AdPause();
    }

    /**
     * The same pattern as pauseAd: the player resumes if present, and the listener is always
     * notified.
     */
    @Override
    public void resumeAd() {
        if (player != null)
            player.resume();
        if (listener != null)
            listener.AdResume();
    }

    /**
     * Converts the model's total time from milliseconds to seconds, or returns 0 once vastData has
     * been released.
     */
    @Override
    public int getToatalTime() {
        if (vastData != null)
            return Math.round(vastData.totalTime / 1000);
        return 0;
    }

    /**
     * Before the first progress tick this returns the same value as getToatalTime; afterwards it
     * returns the last countdown second, clamped at 0.
     */
    @Override
    public int getLeftTime() {
        if (leftTime == -1) {
            if (vastData != null)
                return Math.round(vastData.totalTime / 1000);
            return 0;
        }
        return leftTime;
    }

    /**
     * Returns the extension of the ad the model reports as playing, or null if there is none.
     */
    @Override
    public AdExtension getAdExtesion() {
        if (vastData == null)
            return null;
        AdModel adData = vastData.getPlayingAd();
        if (adData == null || adData.adotherInfo == null) {
            return null;
        }
        return adData.adotherInfo;
    }

    /**
     * Replaces the ad space that the constructor took from the request region.
     */
    @Override
    public void setAdSpace(String adSpace) {
        if (statistics != null) {
            statistics.setADspace(adSpace);
        }
    }

    /**
     * In the specialTvid case it records a skip value of 0 and fires the ClickTracking URLs of the
     * current creative. It then stops the ad, but it returns without stopping when statistics or
     * vastData are already released.
     */
    @Override
    public void skipAD(String skipTime) {
        if (statistics == null || vastData == null)
            return;
        if (WasuAdEngine.getInstance().specialTvid) {
            statistics.setAd_ADskip(0);
            CreativeModel tempCreative = vastData.getPlayingCreative();
            if (tempCreative != null) {
                List<String> url = tempCreative.videoClicks.get("ClickTracking");
                if (statistics != null) {
                    statistics.sendRequests(url);
                }
            }
        }
        stopAd();
    }

    /**
     * Only the D-pad center and Enter keys count, and only for an ad that supports clicks; the
     * returned extension is for the caller to act on.
     */
    @Override
    public AdExtension adKeyPressed(int keyIndex) {
        if (keyIndex == KeyEvent.KEYCODE_DPAD_CENTER || keyIndex == KeyEvent.KEYCODE_ENTER) {
            if (vastData == null)
                return null;
            AdModel mAdData = vastData.getPlayingAd();
            if (mAdData == null || mAdData.adotherInfo == null) {
                return null;
            }
            if (mAdData.adotherInfo.isSupportClick())
                return mAdData.adotherInfo;
        }
        return null;
    }

    /**
     * Readiness needs no action here; playback is driven from PlayerStarted and the progress
     * callbacks.
     */
    @Override
    public void PlayerReady(AbstractVastPlayer player) {
    }

    /**
     * Each start ends the buffering signal, resets playcomplete, records skip value 41 and the ad
     * id, then fires the impression URLs followed by the creative's start tracking URLs.
     */
    @Override
    public void PlayerStarted(AbstractVastPlayer player) {
        if (vastData == null)
            return;
        if (isDestroy) {
            if (listener != null)
                listener.AdStopped();
            return;
        }
        if (listener != null) {
            listener.AdStarted(vastData.getPlayingAd().adotherInfo);
        }
        removeProgressBar();
        playcomplete = false;
        if (statistics != null && !isDestroy) {
            statistics.setAd_ADskip(41);
            statistics.setAAid(vastData.getPlayingAd().id);
            AdLog.info(TAG, "PlayerStarted  ad is:" + vastData.getPlayingAd().adTitle);
            List<String> url = vastData.getPlayingAd().impressions;
            statistics.sendRequests(url);
            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());
            List<String> startUrl = vastData.getPlayingCreative().trackingEvents.get("start");
            statistics.sendRequests(startUrl);
        }
    }

    @Override
    public void PlayerPaused(AbstractVastPlayer player) {
    }

    /**
     * 实时进行广告的相关操作
     *
     * @param player
     * @param position 当前广告的播放到哪里
     */
    @Override
    public void PlayerProgressChanged(AbstractVastPlayer player, int position) {
        // The position is measured against vastData.duration, which still includes every later
        // creative, so the countdown shows seconds left for the whole remaining sequence and not
        // just for the current creative.
        if (vastData == null || vastData.duration <= 0)
            return;
        int temp = vastData.duration - position;
        int ss = temp / 1000;//当前广告剩余秒数
        // The count rounds up. With a duration of 15000 and a position of 3200, 11800 gives 11
        // whole seconds plus a remainder, so 12 is shown.
        if ((vastData.duration - position) % 1000 != 0) {
            ss++;//如果不能被整除 则进一
        }
        // Only image ads end themselves on reaching zero; a video goes on until its player reports
        // completion.
        if (ss <= 0 && !shouldfinsh && currentAdIsImageAd) {
            stopPlayer();// 停止播放器
            if (listener != null)
                listener.AdStopped();
        } else {
            // More than 200 seconds left is rejected like a total over 200000 ms in onComplete.
            if (ss > 200) {
                stopPlayer();
                if (listener != null)
                    listener.AdStopped();
            } else {
                if (ss < 0)
                    ss = 0;
                leftTime = ss;
                int ssLen = String.valueOf(ss).length();
                // 设置倒计时
                if (WasuAdEngine.getInstance().isFetchEnabled() && countDownTextView != null) {
                    // 设置倒计时按钮内容
                    Spannable msp = new SpannableString("广告剩余 " + ss + " 秒");
                    // The prefix before the number is five characters long, so for 12 seconds the
                    // span covers indices 5 to 7, which is exactly the digits.
                    msp.setSpan(new ForegroundColorSpan(0xFFFFFF00), 5, 5 + ssLen,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    countDownTextView.setText(msp);
                }
                // Each threshold is compared with the whole seconds left, and the flags on the
                // model keep each event to a single send. The else-if chain fires at most one
                // event per tick.
                if (ss == vastData.quarterTime && !vastData.quarterSendStatic) {
                    vastData.quarterSendStatic = true;
                    sendQuarterStatic();
                } else if (ss == vastData.halfTime && !vastData.halfSendStatic) {
                    vastData.halfSendStatic = true;
                    sendHalfStatic();
                } else if (ss == vastData.thirdQuarterTime && !vastData.thirdQuarterSendStatic) {
                    vastData.thirdQuarterSendStatic = true;
                    sendThirdQuarterStatic();
                }
            }
        }
    }

    /**
     * Fires the firstQuartile URLs with the display time so far; nothing is sent once the view is
     * destroyed or the creative has no tracking events.
     */
    private void sendQuarterStatic() {
        if (isDestroy)
            return;
        if (vastData == null || statistics == null)
            return;
        CreativeModel tempCreative = vastData.getPlayingCreative();
        if (tempCreative != null && tempCreative.trackingEvents.size() > 0) {
            AdLog.info(TAG, "sendQuarterStatic  ");
            List<String> firstQuartileUrl = tempCreative.trackingEvents.get("firstQuartile");
            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());
            statistics.sendRequests(firstQuartileUrl);
        }
    }

    /**
     * The midpoint URLs are looked up under the key midpoint and, failing that, under midPoint.
     */
    private void sendHalfStatic() {
        if (isDestroy)
            return;
        if (vastData == null || statistics == null)
            return;
        AdLog.info(TAG, "sendHalfStatic");
        CreativeModel tempCreative = vastData.getPlayingCreative();
        if (tempCreative != null && tempCreative.trackingEvents.size() > 0) {
            List<String> midpointUrl = tempCreative.trackingEvents.get("midpoint");
            if (midpointUrl == null)
                midpointUrl = tempCreative.trackingEvents.get("midPoint");
            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());
            statistics.sendRequests(midpointUrl);
        }
    }

    /**
     * The same pattern for the thirdQuartile URLs.
     */
    private void sendThirdQuarterStatic() {
        if (isDestroy)
            return;
        if (vastData == null || statistics == null)
            return;
        AdLog.info(TAG, "sendThirdQuarterStatic");
        CreativeModel tempCreative = vastData.getPlayingCreative();
        if (tempCreative != null && tempCreative.trackingEvents.size() > 0) {
            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());
            List<String> thirdQuartileUrl = tempCreative.trackingEvents.get("thirdQuartile");
            statistics.sendRequests(thirdQuartileUrl);
        }
    }

    /**
     * Posting defers the next playAd until this callback has returned, so the reporting player is
     * not stopped or released from inside its own callback.
     */
    @Override
    public void PlayerCompleted(AbstractVastPlayer player) {
        AdLog.info(TAG, "  PlayerCompleted");
        if (vastData == null || statistics == null)
            return;
        playcomplete = true;
        sendPlayCompleteStatic();
        post(new Runnable() {
            @Override
            public void run() {
                playAd();
            }
        });
    }

    /**
     * The error reaches the listener on the view's message queue; the failed player is left in
     * place.
     */
    @Override
    public void PlayerError(AbstractVastPlayer player) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.AdError();
            }
        });
    }

    /**
     * Two modes run here. With several creatives on screen, each creative runs until progress
     * reaches its duration and is then replaced. A single creative in forced-finish or layer mode
     * ends the ad once its duration has passed.
     */
    @Override
    public void PlayerImageProgressChanged(AbstractVastPlayer player, int progress) {
        // 用于多个素材的轮询播放
        if (!isDestroy && isShow && vastData != null && vastData.duration > 0 && vastData.adSize > 1) {
            if (screative != null && screative.duration != 0 && progress >= screative.duration) {
                AdLog.debug(TAG, "PlayerImageProgressChanged creative.duration:" + screative.duration);
                // In slider mode the list loops: when no next creative is left the model is reset
                // and rotation starts again, and vastData.duration is not reduced.
                if (vastData.Slider) {
                    AdLog.debug(TAG, "PlayerImageProgressChanged is loop");
                    screative = vastData.findNextCreative();
                    if (screative != null && screative.mediaFiles != null && screative.mediaFiles.size() != 0
                            && screative.mediaFiles.get(0).uri != null) {
                        MediaFileModel mf = screative.mediaFiles.get(0);
                        String mediaType = mf.type;
                        String url = mediaTypes.get(mediaType);
                        startImageAd(mf.uri, url);
                    } else {
                        vastData.resetVastMod();
                        screative = vastData.findNextCreative();
                        if (screative != null && screative.mediaFiles != null && screative.mediaFiles.size() != 0
                                && screative.mediaFiles.get(0).uri != null) {
                            MediaFileModel mf = screative.mediaFiles.get(0);
                            String mediaType = mf.type;
                            String url = mediaTypes.get(mediaType);
                            startImageAd(mf.uri, url);
                        }
                    }
                } else {
                    AdLog.debug(TAG, "PlayerImageProgressChanged find next creative");
                    screative = vastData.findNextCreative();
                    if (screative != null && screative.mediaFiles != null && screative.mediaFiles.size() != 0
                            && screative.mediaFiles.get(0).uri != null) {
                        MediaFileModel mf = screative.mediaFiles.get(0);
                        String mediaType = mf.type;
                        String url = mediaTypes.get(mediaType);
                        // Outside slider mode, the remaining total shrinks by the finished
                        // creative's length, as in playAd.
                        vastData.duration = vastData.duration - lastAdlen;
                        lastAdlen = screative.duration;
                        if (lastAdlen == 0 && listener != null) {
                            listener.AdStopped();
                            return;
                        }
                        startImageAd(mf.uri, url);
                    } else {
                        // When the list is exhausted, only a forced-finish ad is torn down here;
                        // otherwise the last creative stays up.
                        if (shouldfinsh) {
                            stopPlayer();
                            destroyPlayer();
                            if (listener != null)
                                listener.AdStopped();
                        }
                    }
                }
            } else {
                // A creative with zero duration ends the ad at the first tick.
                if (screative != null && screative.duration == 0 && listener != null) {
                    listener.AdStopped();
                }
            }
        } else if (!isDestroy && (shouldfinsh || isLayer) && vastData != null && vastData.duration > 0 && vastData.adSize == 1) {
            // Marks completion first so the complete event is sent once before the player is
            // released.
            CreativeModel tempCreative = vastData.getPlayingCreative();
            if (tempCreative != null && tempCreative.duration != 0 && progress >= tempCreative.duration) {
                playcomplete = true;
                AdLog.info(TAG, "PlayerImageProgressChanged stop");
                sendPlayCompleteStatic();
                destroyPlayer();
                if (listener != null)
                    listener.AdStopped();
            }
        }
    }

    /**
     * The type argument is a category from mediaTypes, not a MIME type; video goes to playVidioAd.
     * Any existing player is reused for the new URL, with the link button removed and re-added.
     */
    private void startImageAd(String url, String type) {
        if (vastData == null)
            return;
        if ("video".equalsIgnoreCase(type)) {
            playVidioAd(url, type);
            return;
        }
        if (player != null) {
            player.stop();
            if (buttonMoreTextView != null && buttonMoreTextView.getParent() != null) {
                removeView(buttonMoreTextView);
            }
            createLinkButton();
            player.loadUrl(url);
        } else {
            createImagePlayer(url, 0, 0, shouldStartTimer(), (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh, shouldfinsh);
        }
    }

    /**
     * Only acts when a player exists and the type is video. A VastVideoPlayer is reused; any other
     * player is replaced with a video surface and a countdown, while the link button is not
     * rebuilt.
     */
    private void playVidioAd(String url, String mediaType) {
        if (player != null && "video".equalsIgnoreCase(mediaType)) {
            AdLog.info(TAG, "playVidioAdplayer != null 111");
            if (player instanceof VastVideoPlayer) {
                AdLog.info(TAG, "playVidioAd go on");
                player.stop();
                player.loadUrl(url);
            } else {
                AdLog.info(TAG, "  create playVidioAd o");
                player.stop();
                destroyPlayer();
                removeAllViews();
                countDownTextView = null;
                createVideoPlayer(url, 0, 0);
                createCountdown();
            }
            addProgressbar();
        }
    }

    @Override
    public void PlayershowBuffer() {
        // isDestroy is checked again inside the runnable because the view may be destroyed between
        // posting and running.
        if (isDestroy)
            return;
        AdLog.debug(TAG, "PlayershowBuffer ");
        post(new Runnable() {
            @Override
            public void run() {
                if (isDestroy)
                    return;
                if (listener != null)
                    listener.AdBufferStart();
            }
        });
    }

    /**
     * Attaching re-enables the callbacks and the image rotation, even after an earlier destroyAd.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdLog.debug(TAG, "onAttachedToWindow");
        isDestroy = false;
        isShow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // trySendCompleteMessage must run before the teardown below, which nulls the vastData and
        // statistics it needs.
        super.onDetachedFromWindow();
        if (needRecycle) {
            trySendCompleteMessage();
            isDestroy = true;
            if (countDownTextView != null) {
                removeView(countDownTextView);
                countDownTextView = null;
            }
            if (buttonMoreTextView != null) {
                removeView(buttonMoreTextView);
                buttonMoreTextView = null;
            }
            destroyPlayer();
            if (statistics != null) {
                statistics.release();
            }
            statistics = null;
            vastData = null;
            isShow = false;
            if (mediaTypes != null) {
                mediaTypes.clear();
                mediaTypes = null;
            }
            listener = null;
            AdLog.debug(TAG, "onDetachedFromWindow end");
        }
    }

    @Override
    public void PlayerHideBuffer() {
        // The mirror of PlayershowBuffer, sending AdBufferEnd with the same double destroy check.
        if (isDestroy)
            return;
        AdLog.debug(TAG, "PlayerHideBuffer ");
        post(new Runnable() {
            @Override
            public void run() {
                if (isDestroy)
                    return;
                if (listener != null)
                    listener.AdBufferEnd();
            }
        });
    }

    /**
     * Release frees the player's resources, and the null makes the type checks in playAd treat the
     * next creative as the first one.
     */
    private void destroyPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Does nothing without a player, and after one AdBufferStart it stays silent until
     * removeProgressBar clears the flag.
     */
    private void addProgressbar() {
        if (player != null) {
            if (buffaded) {
                return;
            }
            AdLog.debug(TAG, "addProgressbar buffaded= " + buffaded);
            buffaded = true;
            if (listener != null)
                listener.AdBufferStart();
        }

    }

    /**
     * The flag is cleared only when a listener is present, so with no listener a later
     * addProgressbar stays silent.
     */
    private void removeProgressBar() {
        if (buffaded) {
            if (listener != null) {
                buffaded = false;
                listener.AdBufferEnd();
            }
        }
    }

    private void createVideoPlayer(String url, int startPos, int endPos) {
        surfaceView = new VastAdSurfaceView(context);
        // ExoPlayer is used only for a single-ad list, and only when the engine allows skipping
        // and reports ExoPlayer as available; every other case uses VastVideoPlayer with the given
        // start and end positions.
        if (vastData != null && vastData.adSize == 1 && WasuAdEngine.getInstance().isSkipAllowed() && WasuAdEngine.hasExoPlayer) {
            player = new VastExoPlayer(context, surfaceView, this, url);
            AdLog.info(TAG, "create exoplay");
        } else {
            player = new VastVideoPlayer(context, surfaceView, this, url, startPos, endPos);// 创建播放器实例
            AdLog.info(TAG, "create systemplay");
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(surfaceView, layoutParams);
    }

    // 初始化图片播放view
    private void createImagePlayer(String url, int startPos, int endPos, boolean retryWhenFailed, boolean autoplay, boolean supportSkip) {
        // This view is passed as both the parent and the listener, so the image player draws into
        // it and reports back through the callbacks above.
        player = new ImagePlayer(this, context, this, url, startPos, endPos, 0, retryWhenFailed, autoplay, supportSkip);
    }

    private void createGifPlayer(String url, boolean retryWhenFailed, boolean autoplay) {
        // Like the image player, but without positions or a skip flag.
        player = new VastGifPlayer(this, context, this, url, retryWhenFailed, autoplay);
    }

    /**
     * 创建广告播放时间的TextView 并添加到Relativelayout中去
     */
    private void createCountdown() {
        AdLog.info(TAG, "create count down");
        // A countdown is wanted only for a video, a timed ad or a forced-finish ad, and then only
        // when the engine's fetch flag is on.
        if (vastData == null || vastData.getPlayingAd() == null || !(vastData.hasVideo() || (vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh))
            AdLog.info(TAG, "current ad do not need create count down");
        else {
            if (!WasuAdEngine.getInstance().isFetchEnabled()) {
                return;
            }
            // A surviving view is blanked and re-added at the end of the child list so that it
            // draws above the player surface.
            if (countDownTextView != null) {
                countDownTextView.setText("");
                if (countDownTextView.getParent() == null)
                    addView(countDownTextView, getChildCount());
                AdLog.info(TAG, "create count down not empty");
            } else {
                // Wrapped to its text, pinned to the top-right corner, with a semi-transparent
                // backing.
                RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rl1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rl1.setMargins(0, 4, 4, 0);
                countDownTextView = new TextView(context);
                countDownTextView.setLayoutParams(rl1);
                countDownTextView.setTextColor(Color.WHITE);
                countDownTextView.setBackgroundColor(0x88000000);
                countDownTextView.setTextSize(16.0f);
                countDownTextView.setPadding(8, 4, 4, 4);
                addView(countDownTextView, getChildCount());
            }
        }
    }

    /**
     * 创建“点击了解更多”的按钮
     */
    private void createLinkButton() {
        AdLog.info(TAG, "create link button");
        // A link button needs the engine's auto-play flag, a playing ad and click support from
        // that ad.
        if (!WasuAdEngine.getInstance().isAutoPlayEnabled() || vastData == null || vastData.getPlayingAd() == null || !vastData.getPlayingAd().adotherInfo.isSupportClick())
            AdLog.info(TAG, "current ad do not need createLinkButton()");
        else {
            if (buttonMoreTextView != null) {
                // An existing button is re-added only if something detached it.
                if (buttonMoreTextView.getParent() == null)
                    addView(buttonMoreTextView);
            } else {
                RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rl1.setMargins(0, 0, 20, 20);
                buttonMoreTextView = new TextView(context);
                buttonMoreTextView.setLayoutParams(rl1);
                buttonMoreTextView.setTextColor(0xFFFFFF00);
                buttonMoreTextView.setBackgroundColor(0x88000000);
                buttonMoreTextView.setText("了解更多详情＞");
                buttonMoreTextView.setTextSize(16);
                buttonMoreTextView.setFocusable(true);
                // Taking focus lets the D-pad select the button directly.
                buttonMoreTextView.requestFocus();
                addView(buttonMoreTextView);
                buttonMoreTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The playing ad is looked up at click time, so the click goes to
                        // whichever creative is up when the button is pressed.
                        AdModel adMod = vastData.getPlayingAd();
                        if (adMod == null || adMod.adotherInfo == null) {
                            return;
                        }
                        if (listener != null)
                            listener.AdClickThru(adMod.adotherInfo);

                        CreativeModel tempCreative = vastData.getPlayingCreative();
                        if (tempCreative != null) {
                            List<String> url = tempCreative.videoClicks.get("ClickTracking");
                            if (statistics != null) {
                                statistics.sendRequests(url);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * A timer is wanted for layer, forced-finish or slider ads with time left; for example, a
     * slider ad whose duration has dropped to 0 gets false.
     */
    private boolean shouldStartTimer() {
        if (vastData == null)
            return false;
        return (isLayer || shouldfinsh || vastData.Slider) && vastData.duration > 0;
    }

    /**
     * 根据素材类型判断创建什么播放器
     *
     * @param mediaType 素材类型
     * @param url       素材地址
     */
    private void createPlayer(String mediaType, String url, int startPos, int endPos) {
        if (vastData == null)
            return;
        // Video creatives always call createCountdown, which does its own filtering. Images call
        // it only for timed or forced-finish ads, and gifs only when onComplete raised showTime.
        String type = mediaTypes.get(mediaType);
        AdLog.info(TAG, "createPlayer type=" + type);
        if ("video".equalsIgnoreCase(type)) {// 视频广告
            AdLog.info(TAG, "create video player");
            createVideoPlayer(url, startPos, endPos);
            createCountdown();
            if (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.isSupportClick()) {
                createLinkButton();
            }
            currentAdIsImageAd = false;
        } else if ("image".equalsIgnoreCase(type)) {// 图片广告
            AdLog.info(TAG, "create image player" + " shouldfinsh=" + shouldfinsh);
            createImagePlayer(url, startPos, endPos, shouldStartTimer(),
                    (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh, shouldfinsh);
            if ((vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh) {
                createCountdown();
            }
            if (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.isSupportClick()) {
                createLinkButton();
            }
            currentAdIsImageAd = true;

        } else if ("gif".equalsIgnoreCase(type)) {// gif广告
            AdLog.info(TAG, "create gif player");
            createGifPlayer(url, shouldStartTimer(),
                    (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime));
            if (showTime) {
                createCountdown();
            }
            if (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.isSupportClick()) {
                createLinkButton();
            }
            currentAdIsImageAd = true;
        }
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    private int sp2px(float spValue) {
        // Scales by the user's font scale and rounds; 14 sp at a scaledDensity of 2.0 gives 28 px.
        final float fontScale = displayMetrics.scaledDensity;
        return Math.round(spValue * fontScale);
    }
}
