/*
 * Wraps a VideoView_ in a full-size black layout and inserts VAST ads from a VMAP schedule before,
 * during and after the content. Construction starts the VMAP parse. setVideoPath resolves the URL
 * and then polls vmapState until parsing ends. startPlayback then either plays the content or
 * opens a pre-roll VASTView. The VASTViewListener callbacks swap the ad view and the video view,
 * then continue according to adBreakType. A one-second progressTicker finds mid-rolls, and
 * onCompletion holds back the content's completion for a post-roll.
 */
package com.nornezo.comp.videoview;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornezo.comp.ad.AdView;
import com.nornezo.decode.DecryptUtil;
import com.nornezo.vast.VASTView;
import com.nornezo.vast.VASTViewListener;
import com.nornezo.vast.model.AdExtension;
import com.nornezo.vast.util.RequestPamars;
import com.nornezo.vmap.VMAPParser;
import com.nornezo.vmap.VMAPParserListener;
import com.nornezo.vmap.model.AdBreak;
import com.nornezo.vmap.model.AdSource;
import com.nornezo.vmap.model.AdTagURI;
import com.nornezo.vmap.model.VMAPModel;

import java.util.ArrayList;
import java.util.List;

import wasu.WasuDecryptUtil;

@Deprecated
public final class WasuVastPlayerView extends RelativeLayout implements IMediaControl,
        IMediaInterceptListener, VASTViewListener, VMAPParserListener {

    /**
     * Child view for the content; it is taken out of the layout while an ad is shown and put back
     * at index 0 afterwards.
     */
    private VideoView_ videoView;
    private String videoUrl;
    private UrlProperty urlProperty;
    /**
     * Holds a seek requested before videoView is in a playback state; reset() clears it.
     */
    private int pendingSeekPosition;
    /**
     * Mirrors the observers registered on videoView so that notifyAdStatus can send ad status to
     * the same listeners.
     */
    private List<IMediaListener> mediaListeners;

    /**
     * Set by setVideoPath, suspend and stopPlayback when they stop a running ad, so that AdStopped
     * skips the follow-up action of that break; AdStopped clears it.
     */
    private boolean interrupted; // is interrupted while processing VASTView
    /**
     * Kept from onComplete across videos; reset() only calls refresh() on it, and
     * onPrepareComplete gives it the content duration.
     */
    private VMAPModel vmapModel;
    private int vmapState = 2; // 1:loading, 2:complete, 3:error
    private int adBreakType = 0; // 0:none, 1:start, 2:interstitial, 3:end
    /**
     * A new instance is created for each ad break and added to the layout only when AdLoaded
     * fires.
     */
    private VASTView vastView;

    /**
     * Replaced by the constructor argument when a VMAP URL is given; its brand is passed to every
     * VASTView.
     */
    private RequestPamars requestParams = new RequestPamars();
    private String vmapAdUrl;
    /**
     * Seconds of content counted by progressTicker, used as the mid-roll lookup position.
     */
    private int playbackSeconds;

    /**
     * When true, startPlayback, progressTicker and onCompletion skip every ad lookup.
     */
    private boolean adFree;

    /**
     * The VMAP URL stays null, so loadVmap marks the state complete and playback never waits.
     */
    @Deprecated
    public WasuVastPlayerView(Context context) {
        super(context);
        adFree = true;
        init();
    }

    /**
     * init() starts parsing vmap at once; a null or empty vmap skips parsing.
     */
    public WasuVastPlayerView(Context context, String vmap, RequestPamars params) {
        super(context);
        adFree = false;
        vmapAdUrl = vmap;
        requestParams = params;
        init();
    }

    public boolean isAdFree() {
        return adFree;
    }

    /**
     * Setting false does not start a VMAP load that was skipped; ads then depend only on whether
     * vmapModel was loaded.
     */
    public void setAdFree(boolean noAD) {
        adFree = noAD;
        // if no ad, don't wait for vmap
        if (adFree) {
            vmapState = 2;
        }
    }

    public String getVmapAdUrl() {
        return vmapAdUrl;
    }

    public RequestPamars getParams() {
        return requestParams;
    }

    private void init() {
        // Fills the parent on every side, so the content and any ad view cover the same area.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.BLACK);

        mediaListeners = new ArrayList<IMediaListener>();
        // 内部调用videoView实现所有的事件
        videoView = new VideoView_(getContext());
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // Makes this view the receiver of videoView's intercept hooks such as onPrepareComplete,
        // onProgress and onCompletion.
        videoView.setInterceptListener(this);
        addView(videoView);

        // Runs last in construction, so the parse can go on while the caller sets a path;
        // adReadyChecker waits for it.
        loadVmap();
    }

    private void loadVmap() {
        if (TextUtils.isEmpty(vmapAdUrl)) {
            vmapState = 2;
        } else {
            // The parser reports back through onComplete or onError on this view.
            VMAPParser vmapParser = new VMAPParser(this);
            // Loading state is set before parse() is called. onComplete or onError moves it to 2 or
            // 3.
            vmapState = 1;
            vmapParser.parse(vmapAdUrl);
        }
    }

    private void reset() {
        if (mediaListeners != null) {
            mediaListeners.clear();
        }
        // adFree goes back to false here, even for a view built as ad-free; without a loaded model
        // no ad is found anyway.
        adFree = false;
        playbackSeconds = 0;
        videoUrl = null;
        urlProperty = null;
        interrupted = false;
        pendingSeekPosition = 0;
        fakeMediaPlayer = null;

        // Both runnables repost themselves, so they must be removed here or they keep running
        // after a stop or detach.
        removeCallbacks(adReadyChecker);
        removeCallbacks(progressTicker);

        if (vmapModel != null) {
            vmapModel.refresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Resetting on detach cancels the posted checkers and tickers of a view that has left the
        // window.
        reset();
        super.onDetachedFromWindow();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (videoView != null) {
            videoView.finalize();
        }
    }

    @Override
    public void onComplete(VMAPModel model) {
        Log.e("WasuVastPlayerView", "vmap parse done");
        // A null model keeps any earlier vmapModel, but the state still becomes complete so
        // playback is not held up.
        if (model != null) {
            vmapModel = model;
        }
        vmapState = 2;
    }

    @Override
    public void onError() {
        Log.e("WasuVastPlayerView", "vmap parse error");
        // adReadyChecker treats the error state like complete, so content starts with whatever
        // model, possibly null, is present.
        vmapState = 3;
    }

    @Override
    public void AdStarted(AdExtension ext) {
        Log.e("WasuVastPlayerView", "vast ad started");
        // Status 5 with code 0 is sent to every observer in mediaListeners.
        notifyAdStatus(5, 0);
    }

    @Override
    public void AdPause() {

    }

    @Override
    public void AdResume() {

    }

    @Override
    public void AdError() {
        Log.e("WasuVastPlayerView", "vast ad error");
        // Same restore path as AdStopped and AdSkipped: status 2 is sent, the ad view is removed,
        // and the video view is put back beneath other children.
        notifyAdStatus(2, 0);
        if (vastView.getParent() != null) {
            removeView(vastView);
        }
        if (videoView.getParent() == null) {
            addView(videoView, 0);
        }
        // A pre-roll re-enters startPlayback, a mid-roll resumes the content that AdLoaded
        // suspended, and a post-roll posts the completion that onCompletion held back.
        switch (adBreakType) {
            case 1:
                startPlayback();
                break;
            case 2:
                videoView.resume(videoUrl);
                break;
            case 3:
                if (fakeMediaPlayer != null) {
                    // Passes the duration and position captured at completion; clearing the field
                    // afterwards makes getDuration and getCurrentPosition read videoView again.
                    videoView.postOnCompletion(fakeMediaPlayer);
                    fakeMediaPlayer = null;
                } else
                    videoView.postOnCompletion();
                break;
            default:
                break;
        }
        // Back to no break, so progressTicker starts counting content seconds again.
        adBreakType = 0;
    }

    @Override
    public void AdStopped() {
        Log.e("WasuVastPlayerView", "vast ad stoped");
        notifyAdStatus(2, 0);
        if (vastView.getParent() != null) {
            removeView(vastView);
        }
        if (videoView.getParent() == null) {
            addView(videoView, 0);
        }
        // An ad stopped by setVideoPath, suspend or stopPlayback must not continue the old break,
        // for example by resuming content after a new path was set.
        if (!interrupted) {
            switch (adBreakType) {
                case 1:
                    startPlayback();
                    break;
                case 2:
                    videoView.resume(videoUrl);
                    break;
                case 3:
                    if (fakeMediaPlayer != null) {
                        videoView.postOnCompletion(fakeMediaPlayer);
                        fakeMediaPlayer = null;
                    } else
                        videoView.postOnCompletion();
                    break;
                default:
                    break;
            }
        }
        interrupted = false;
        adBreakType = 0;
    }

    @Override
    public void AdClickThru(AdExtension ext) {
        Log.e("WasuVastPlayerView", "vast ad clickThru");
    }

    @Override
    public void AdUserClose() {
        Log.e("WasuVastPlayerView", "vast ad user close");
    }

    @Override
    public void AdSkipped() {
        Log.e("WasuVastPlayerView", "vast ad skipped");
        notifyAdStatus(2, 0);
        if (vastView.getParent() != null) {
            removeView(vastView);
        }
        if (videoView.getParent() == null) {
            addView(videoView, 0);
        }
        switch (adBreakType) {
            case 1:
                startPlayback();
                break;
            case 2:
                videoView.resume(videoUrl);
                break;
            case 3:
                if (fakeMediaPlayer != null) {
                    videoView.postOnCompletion(fakeMediaPlayer);
                    fakeMediaPlayer = null;
                } else
                    videoView.postOnCompletion();
                break;
            default:
                break;
        }
        adBreakType = 0;
    }

    @Override
    public void AdLoaded(AdView.Property p) {
        Log.e("WasuVastPlayerView", "vast ad loaded");
        // Acts only while the ad view is not yet a child, so a repeated load callback does not add
        // it twice; status 1 marks the ad as shown.
        if (vastView.getParent() == null) {
            notifyAdStatus(1, 0);
            if (videoView.getParent() != null) {
                removeView(videoView);
            }
            switch (adBreakType) {
                case 2:
                    // A mid-roll suspends the content so that the end callbacks can resume it with
                    // videoUrl.
                    videoView.suspend();
                    break;
                default:
                    break;
            }
            addView(vastView, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setVideoPath(String url, UrlProperty urlProperty)
            throws IllegalArgumentException {
        // need to stop VAST
        if (adBreakType != 0) {
            interrupted = true;
            if (vastView != null) {
                vastView.stopAd();
                removeView(vastView);
                adBreakType = 0;
            }
        }

        // Each new path restarts the mid-roll clock; onPrepareComplete posts the ticker again.
        playbackSeconds = 0;
        removeCallbacks(progressTicker);

        // 不要沿用上一次的地址
        videoUrl = null;
        // 如果是一个合法的url则不需要解析, else 解析文件
        if (url.startsWith("http") || url.startsWith("multisource")
                || url.startsWith("file")) {
            videoUrl = url;
        }
        // URLs without a known prefix are decrypted; an exception is printed and leaves videoUrl
        // empty, so the next decoder is tried.
        if (TextUtils.isEmpty(videoUrl)) {
            try {
                videoUrl = DecryptUtil.decrypt(getContext(), 1, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(videoUrl)) {
            // 如果解密失败则使用WasuDecryptUtil解密
            try {
                String jniParseUrl = WasuDecryptUtil.decrypt("1", url);
                // Keeps the second '|'-separated field, so a result "a|b" gives "b"; a result
                // without '|' throws inside the try and leaves videoUrl empty.
                videoUrl = jniParseUrl.split("\\|")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only after both decoders failed; a null url fails earlier with a
        // NullPointerException at startsWith.
        if (TextUtils.isEmpty(videoUrl)) {
            throw new IllegalArgumentException("url can't decode");
        }
        this.urlProperty = (urlProperty == null) ? new UrlProperty()
                : urlProperty;

        // Playback is deferred to adReadyChecker, so it starts only after the VMAP result is
        // known.
        post(adReadyChecker);
    }

    /**
     * Polls every 500 ms while the VMAP is loading; if parsing ends 1.2 s after setVideoPath, the
     * runs at 0, 0.5 and 1.0 s repost and the run at 1.5 s starts playback.
     */
    private final Runnable adReadyChecker = new Runnable() {
        @Override
        public void run() {
            switch (vmapState) {
                case 2: // complete
                case 3: // error
                    startPlayback();
                    break;
                case 1: // loading
                default:
                    postDelayed(adReadyChecker, 500);
                    break;
            }
        }
    };

    @Override
    public void setVideoClips(int start, int end) {
        videoView.setVideoClips(start, end);
    }

    @Override
    public void start() {
        videoView.start();
    }

    @Override
    public void resume(String playingUrl) {
        if (TextUtils.isEmpty(playingUrl)) {
            throw new IllegalArgumentException("url is empty");
        }
        // An ad break may have taken videoView out of the layout; it goes back at index 0 under
        // any ad view.
        if (videoView.getParent() == null) {
            addView(videoView, 0);
        }
        videoView.resume(playingUrl);
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public void suspend() {
        // need to stop VAST
        if (adBreakType != 0) {
            interrupted = true;
            if (vastView != null) {
                vastView.stopAd();
                removeView(vastView);
                adBreakType = 0;
            }
        }

        // The ticker stays stopped until onPrepareComplete posts it again.
        removeCallbacks(progressTicker);

        videoView.suspend();
    }

    @Override
    public void seekTo(int i) {
        if (videoView.isInPlaybackState()) {
            videoView.seekTo(i);
        } else { // 还未准备好,先记下位置
            pendingSeekPosition = i;
        }
    }

    @Override
    public void stopPlayback() {
        // Stops a running ad the same way as suspend, before reset clears the listeners and
        // timers.
        if (adBreakType != 0) {
            interrupted = true;
            if (vastView != null) {
                vastView.stopAd();
                removeView(vastView);
                adBreakType = 0;
            }
        }
        reset();
        videoView.stopPlayback();
    }

    /**
     * keepSurface is ignored; the call always does a full stop.
     */
    @Override
    public void stopPlayback(boolean keepSurface) {
        stopPlayback();
    }

    @Override
    public int getDuration() {
        int duration = 0;
        // From post-roll detection until the ad ends or reset, the snapshot taken in onCompletion
        // stands in for videoView's values.
        if (fakeMediaPlayer != null) {
            duration = fakeMediaPlayer.getDuration();
        } else {
            duration = videoView.getDuration();
        }
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        int position = 0;
        if (fakeMediaPlayer != null) {
            position = fakeMediaPlayer.getCurrentPosition();
        } else {
            position = videoView.getCurrentPosition();
        }
        return position;
    }

    @Override
    public int getCurrentADPosition() {
        return videoView.getCurrentADPosition();
    }

    @Override
    public int getCurrentADDuration() {
        return videoView.getCurrentADDuration();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public boolean isPreparing() {
        return videoView.isPreparing();
    }

    @Override
    public void setPlayType(PlayType playType) {
        videoView.setPlayType(playType);
    }

    @Override
    public int getVideoWidth() {
        return videoView.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return videoView.getVideoHeight();
    }

    @Override
    public boolean isInPlaybackState() {
        return videoView.isInPlaybackState();
    }

    @Override
    public View getMediaControl() {
        return this;
    }

    /**
     * Registered on both objects, so observers get videoView's events and also this view's ad
     * status.
     */
    @Override
    public void addObserver(IMediaListener observer) {
        videoView.addObserver(observer);
        mediaListeners.add(observer);
    }

    @Override
    public void removeObserver(IMediaListener observer) {
        videoView.removeObserver(observer);
        mediaListeners.remove(observer);
    }

    /**
     * No outer intercept listener is accepted, and the post* event methods below do nothing.
     */
    @Override
    public void setInterceptListener(IMediaInterceptListener listener) {
    }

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
    public void postOnError(int framework_err, int impl_err) {
    }

    @Override
    public void postOnInfo(int framework_err, int impl_err) {
    }

    /**
     * Set only by onCompletion when a post-roll is found; it holds the content's final duration
     * and position.
     */
    private FakeMediaPlayer fakeMediaPlayer;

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
        if (vmapModel != null) {
            // Gives the model the content length, so later break lookups can use it.
            vmapModel.setDuration(mp.getDuration());
        }
        // Removing first leaves a single ticker chain when prepare completes more than once.
        removeCallbacks(progressTicker);
        post(progressTicker);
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
    public boolean onProgress(int position, int duration, int bufferPercent) {
        // Reports true only while ads are enabled and a break is pending or playing.
        return !adFree && adBreakType != 0;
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
        // Returns true only when a post-roll was set up; the real completion is then sent later by
        // the ad end callbacks through postOnCompletion.
        boolean taken = false;
        if (!adFree && vmapModel != null) {
            if (vmapModel.hasEnd(mp.getDuration())) {
                String vastTagUri = findAdTagContent(-1, 0);// -1 means end
                if (!TextUtils.isEmpty(vastTagUri)) {
                    fakeMediaPlayer = new FakeMediaPlayer(mp.getDuration(),
                                                          mp.getCurrentPosition());
                    Log.e("WasuVastPlayerView", "片尾广告:" + vastTagUri);
                    vastView = new VASTView(getContext(),
                                            requestParams.getBrand(),
                                            vastTagUri,
                                            0,
                                            0,
                                            requestParams,
                                            this);
                    adBreakType = 3;
                    taken = true;
                }
            }
        }
        return taken;
    }

    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int framework_err, int impl_err) {
        return false;
    }

    @Override
    public boolean onStatusChanged(MediaPlayer mp, int position) {
        return false;
    }

    @Override
    public boolean onAdStatusChanged(int adtype, int adcode) {
        return false;
    }

    @Override
    public boolean onWasuError(int fw, String msg) {
        return false;
    }

    @Override
    public boolean onWasuPlayLimit(int fw, String msg) {
        return false;
    }

    /**
     * Runs every 1000 ms from onPrepareComplete until removed. Seconds count only with no break
     * and videoView in a playback state, so ad time is excluded. After 30 counted ticks, the
     * lookup uses 30000 ms with getDuration().
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (adBreakType == 0) {
                if (videoView.isInPlaybackState()) {
                    playbackSeconds++;
                }
            }
            if (adBreakType == 0) {
                int playbackMilliseconds = playbackSeconds * 1000;
                String vastTagUri = findAdTagContent(playbackMilliseconds, getDuration());
                if (!TextUtils.isEmpty(vastTagUri)) {
                    // With adFree set, the lookup still runs but no ad view is created and the
                    // break stays 0.
                    if (!adFree) {
                        Log.e("WasuVastPlayerView", "片中广告:" + vastTagUri);
                        vastView = new VASTView(getContext(), requestParams.getBrand(),
                                vastTagUri, 0, 0, requestParams, WasuVastPlayerView.this);
                        // From here counting stops until an end callback clears the break;
                        // AdLoaded suspends the content.
                        adBreakType = 2;
                    }
                }
            }
            WasuVastPlayerView.this.postDelayed(this, 1000);
        }
    };

    private void startPlayback() {
        // A pre-roll needs ads enabled, a model with a start break and a non-empty tag URI; in
        // every other case the content path goes straight to videoView.
        if (!adFree && vmapModel != null && vmapModel.hasStart()) {
            String vastTagUri = findAdTagContent(0, 0);
            if (TextUtils.isEmpty(vastTagUri)) {
                videoView.setVideoPath(videoUrl, urlProperty);
            } else {
                Log.e("WasuVastPlayerView", "片头广告:" + vastTagUri);
                vastView = new VASTView(getContext(),
                        requestParams.getBrand(),
                        vastTagUri,
                        0,
                        0,
                        requestParams,
                        this);
                adBreakType = 1;
            }
        } else {
            videoView.setVideoPath(videoUrl, urlProperty);
        }
    }

    /**
     * Called with 1 when an ad is shown, 2 when it ends by stop, skip or error, and 5 when it
     * starts.
     */
    private void notifyAdStatus(int adtype, int adcode) {
        if (mediaListeners != null) {
            for (IMediaListener listener : mediaListeners) {
                listener.onAdStatusChanged(adtype, adcode);
            }
        }
    }

    // position 0 means start, -1 means end, otherwise a mid-roll position
    private String findAdTagContent(int position, int duration) {
        // An empty string means no ad; it is returned when the model, break, source or tag is
        // missing, and callers test it with TextUtils.isEmpty.
        String vastTagUri = "";
        if (vmapModel != null) {
            AdBreak adBreak = null;
            if (position == 0) {
                adBreak = vmapModel.getStartAdBreak();
            } else if (position == -1) {
                adBreak = vmapModel.getEndAdBreak();
            } else {
                adBreak = vmapModel.getAdBreak(position, duration);
            }
            if (adBreak != null) {
                AdSource adSource = adBreak.getAdSource();
                if (adSource != null) {
                    AdTagURI adTagURI = adSource.getAdTagURIs();
                    if (adTagURI != null) {
                        vastTagUri = adTagURI.getContent();
                    }
                }
            }
        }
        return vastTagUri;
    }
}
