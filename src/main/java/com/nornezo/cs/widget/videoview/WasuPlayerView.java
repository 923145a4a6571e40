/*
 * Wraps an AdPlayerView core with a MediaController overlay and a WeiBoMask layer, and drives one
 * play at a time. play(PlayerParams) stops the old play, resets the per-play state and sends
 * PROCESS_NEXT. playAuth then picks the play address, and play() hands it to the core with a
 * MediaItem and seeks to a saved position. The limitWatcher listener sits on the core: it records
 * start and completion, stops a paid program at the preview limit that postOnWasuPlayLimit stores,
 * and chains loop-list plays. Full screen stretches this view and its ancestors and restores them
 * from windowSizes, and a one-second timer shows buy-while-watching ads in a dialog. destory must
 * be called when the screen ends, to stop playback and clear the timer, queued steps and
 * listeners.
 */
package com.nornezo.cs.widget.videoview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.media.AdPlayerView;
import com.media.IMediaControl;
import com.media.IMediaListener;
import com.media.MediaItem;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.comp.pay.DialogPay;
import com.nornezo.comp.pay.PayInfo;
import com.nornezo.compfactory.WasuCompFactory;
import com.nornezo.cs.model.BkbmTimeModel;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.module.ScreenSaverModule;
import com.nornezo.cs.mvp.PlayerAuthImpl;
import com.nornezo.cs.widget.mediacontrol.MediaController;
import com.nornezo.comp.videoview.UrlProperty;
import com.nornezo.module.log.WLog;
import com.videoyi.sdk.VdySdk;

import cn.com.nornezo.main.AppUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older app's player view: WasuPlayerViewBase's steps (asset, price, rate, history) end here, where the play
 * address of the chosen episode goes to the player core (com.media's AdPlayerView, with its ads). A paid program
 * plays its preview only: at the end of it playback stops and the listeners get error -3.
 */
public class WasuPlayerView extends WasuPlayerViewBase implements IMediaControl {

    private static final String TAG = "WasuPlayerView";

    /** Full screen on or off. */
    public interface OnScreenChangedListener {
        void onScreenChanged(boolean fullScreen);
    }

    /** The program of a loop list that plays: its index in the list, its episode and the episodes. */
    public interface OnPlayIndexChangedListener {
        void onPlayIndexChanged(int playIndex, int episode, int seriesCount);
    }

    /**
     * The core that every IMediaControl call is forwarded to; init creates it once and nothing
     * replaces it.
     */
    private AdPlayerView player;
    private MediaController mediaController;
    /**
     * Set by playAuth and read by play(); getCurPlayUrl and getRealUrl both return it.
     */
    private String playUrl;
    private boolean fullScreen;
    /**
     * Reset by play(params) and set on the core's next onStart; until then saveStopHistory writes
     * nothing.
     */
    private boolean hasStart;
    /**
     * Set on the core's onCompletion and reset by every play(params); isLastSeriesFinish reads it.
     */
    private boolean completed;
    /**
     * Preview length in ms while a paid program plays; -1 means no limit.
     */
    private int previewLimit = -1;
    /**
     * Each view that full screen resized, from this view outward, with {width, height, left, top,
     * right, bottom}; the insertion order of the LinkedHashMap is the order of the restore.
     */
    private final Map<View, int[]> windowSizes = new LinkedHashMap<>();
    private String payTypeUrl;
    private final ArrayList<OnScreenChangedListener> screenChangedListeners = new ArrayList<>();
    private ExtPlayer curPlayer = ExtPlayer.Default;
    /**
     * Only stored here; isFullPlay reads it back.
     */
    private boolean fullPlay;
    private boolean payFail;
    /**
     * Once ignoreAllAdWithAllPlayLife sets it, it stays true, so every later play() makes the core
     * ad-free.
     */
    private boolean adFreeAlways;
    private DialogPay payDialog;
    private Dialog bkbmDialog;
    private WeiBoMask weiboMask;
    private VdySdk vdySdk;
    private PlayerAuthImpl playerAuth;
    /**
     * The frame picture and the picture's place in it, both from setPlayerWindow; while
     * windowParams is null, applyPlayerWindow leaves the core's layout alone.
     */
    private int windowRes;
    private ViewGroup.MarginLayoutParams windowParams;
    /** The buy-while-watching points (seconds) already shown in this play. */
    private final ArrayList<Long> bkbmShown = new ArrayList<>();

    /** Once a second while the timer runs: a buy-while-watching point reached shows its ad. */
    private final Runnable bkbmTimer = new Runnable() {
        @Override
        public void run() {
            // The check runs before the repost. The chain repeats every 1000 ms until StopTimer
            // removes it, and StartTimer removes it first so two chains never run at once.
            checkBkbm();
            postDelayed(this, 1000);
        }
    };

    /** The preview limit and the loop list follow the play; the screen saver waits while a program plays. */
    private final IMediaListener limitWatcher = new IMediaListener() {
        public void onStart(MediaPlayer mp) {
            hasStart = true;
            ScreenSaverModule.getInstance().setVideoPlaying(true);
        }

        public void onPreparing(MediaPlayer mp) {
        }

        public void onPrepareComplete(MediaPlayer mp) {
        }

        public void onSeeking(MediaPlayer mp) {
        }

        public void onSeekComplete(MediaPlayer mp) {
        }

        public void onProgress(int curr, int secondProgress, int total) {
            // Every progress tick compares the position in ms with the preview limit.
            checkPreviewLimit(curr);
        }

        public void onPause(MediaPlayer mp) {
            ScreenSaverModule.getInstance().setVideoPlaying(false);
        }

        public void onResume(MediaPlayer mp) {
            ScreenSaverModule.getInstance().setVideoPlaying(true);
        }

        public void onStop(MediaPlayer mp) {
            ScreenSaverModule.getInstance().setVideoPlaying(false);
        }

        public void onCompletion(MediaPlayer mp) {
            // completed stays true until the posted next play of a loop resets it.
            completed = true;
            ScreenSaverModule.getInstance().setVideoPlaying(false);
            playNextOfLoop();
        }

        public void onError(MediaPlayer mp, int what, int extra) {
            ScreenSaverModule.getInstance().setVideoPlaying(false);
        }

        public void onInfo(MediaPlayer mp, int what, int extra) {
        }

        public void onStatusChanged(MediaPlayer mp, int status) {
        }

        public void onAdStatusChanged(int code, int position) {
        }

        public void onWasuError(int errorType, String msg) {
        }

        public void onWasuPlayLimit(int ret, String msg) {
        }
    };

    public WasuPlayerView(Context context) {
        super(context);
        init();
    }

    /** payTypeUrl: the pay page of the older app; excludeOption: the ads this player leaves out. */
    public WasuPlayerView(Context context, String payTypeUrl) {
        this(context);
        // showPayDialog builds its pay dialog from this address the first time it is called.
        this.payTypeUrl = payTypeUrl;
    }

    public WasuPlayerView(Context context, String payTypeUrl, int excludeOption) {
        this(context, payTypeUrl);
        // Clears these bits in the core's ad option mask.
        setExcludeOption(excludeOption);
    }

    /** playerAuth: the detail page's presenter, whose ad-free answer each play follows. */
    public WasuPlayerView(Context context, PlayerAuthImpl playerAuth, String payTypeUrl, int excludeOption) {
        this(context, payTypeUrl, excludeOption);
        // play() reads its getAdFree() on every play.
        this.playerAuth = playerAuth;
    }

    /** extPlayer: the player of the program's source. */
    public WasuPlayerView(Context context, String payTypeUrl, ExtPlayer extPlayer) {
        this(context, payTypeUrl);
        // A null player becomes ExtPlayer.Default.
        switchPlayer(extPlayer);
    }

    public WasuPlayerView(Context context, String payTypeUrl, ExtPlayer extPlayer, int excludeOption) {
        this(context, payTypeUrl, excludeOption);
        switchPlayer(extPlayer);
    }

    public WasuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The listener lists are made before anything else, because addObserver(mediaController)
        // below puts the controller into mediaListeners.
        mediaListeners = new CopyOnWriteArrayList<>();
        playIdxChgListener = new CopyOnWriteArrayList<>();
        player = new AdPlayerView(getContext());
        addView(player);
        // limitWatcher is added to the core directly, not through addObserver, so it is never in
        // mediaListeners and the clearing in destory leaves it in place.
        player.addObserver(limitWatcher);
        mediaController = createMediaController();
        // Added after the core, so the controls draw over the picture; the mask, added last, lies
        // on top of both.
        addView(mediaController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addObserver(mediaController);
        weiboMask = new WeiBoMask(getContext());
        addView(weiboMask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The controls laid over the player (a kind of player has its own). */
    protected MediaController createMediaController() {
        return new MediaController(getContext(), this);
    }

    /** The player takes the whole of its window (a view of the screen). */
    public void setAnchorView(ViewGroup window, Activity activity) {
        // A view can have only one parent, so it leaves any earlier window first; otherwise
        // addView would throw.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        window.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public String getPayTypeUrl() {
        return payTypeUrl;
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    /** The controls take the keys first (a shown view, the seek bar in full screen). */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A key that the controller consumes never reaches the children.
        return mediaController.handleKey(event) || super.dispatchKeyEvent(event);
    }

    public static long getDefaultPlayRate() {
        return DEFAULT_PLAY_RATE;
    }

    /** Plays a program from its detail address. */
    public void play(String assetUrl) {
        PlayerParams params = new PlayerParams();
        params.setAssetUrl(assetUrl);
        play(params);
    }

    /** Plays what the params name: a program (its data or its address) or the program of a loop list. */
    public void play(PlayerParams params) {
        // Stopping first saves the old program's history while hasStart and assetHistory still
        // belong to it.
        stopPlayback();
        // Each new play may show every buy-while-watching point again.
        bkbmShown.clear();
        assetInfo = params.getAssetInfo();
        assetUrl = params.getAssetUrl();
        playType = params.getPlayType();
        playIndex = params.getPlayIndex();
        assetList = params.getAssetList();
        bitrate = params.getBitrate();
        domain = params.getDomain();
        // The controller keeps this params object; playNextOfLoop and changeRate later edit and
        // replay the same object.
        mediaController.setPlayerParams(params);
        // Cleared so that nothing of the previous program's series or address carries into the new
        // play.
        assetSeries = null;
        urlProperty = null;
        previewLimit = -1;
        completed = false;
        hasStart = false;
        currentStatus = STATUS_INIT;
        // The steps run through processHandler: each step that succeeds sends PROCESS_NEXT again.
        processHandler.sendEmptyMessage(PROCESS_NEXT);
    }

    @Override
    public void playAuth() {
        currentStatus = STATUS_PLAY_AUTH;
        playUrl = getFitPlayUrl();
        // A null or empty address ends the chain here: listeners get -4 and no PROCESS_NEXT is
        // sent.
        if (TextUtils.isEmpty(playUrl)) {
            postOnWasuError(-4, "获取播放地址失败");
            WLog.e(TAG, "获取播放地址失败");
            return;
        }
        processHandler.sendEmptyMessage(PROCESS_NEXT);
    }

    @Override
    public void play() {
        currentStatus = STATUS_DONE;
        // urlProperty must have been set by an earlier step; it supplies the resource id, name,
        // node, ppv path and free flag.
        MediaItem item = new MediaItem()
                .setId(urlProperty.getResourceId())
                .setTitle(urlProperty.getResourceName())
                .setCatId(urlProperty.getNodeId())
                .setPpv(urlProperty.getPpvPath())
                .setFree(urlProperty.IsFree());
        if (urlProperty.getPreferPlayer() != null) {
            // The enum is mapped by constant name, so both enums need the same names; Enum.valueOf
            // throws IllegalArgumentException for a name it lacks.
            item.setPreferPlayer(IMediaControl.PreferPlayer.valueOf(urlProperty.getPreferPlayer().name()));
        }
        // && binds before ||, so the core goes ad-free if this view is always ad-free or the
        // presenter reports adFree 1; no call in this view turns it back.
        if (adFreeAlways || playerAuth != null && playerAuth.getAdFree() == 1) {
            player.setAdFree(true);
        }
        try {
            player.setVideoPath(playUrl, item);
        } catch (IllegalArgumentException e) {
            postOnWasuError(-4, "播放地址无效");
            return;
        }
        // An explicit position such as the one changeRate sets comes first. Otherwise history
        // resumes only the same episode: lastSeries 3, current index 3 and lastPlayTime 120000
        // seek to 120000 ms.
        if (getPosition() > 0) {
            player.seekTo(getPosition());
        } else if (assetHistory != null && assetHistory.lastPlayTime > 0 && assetHistory.lastSeries == assetInfo.getCurPlayIndex()) {
            player.seekTo((int) assetHistory.lastPlayTime);
        }
        processHandler.sendEmptyMessage(PROCESS_NEXT);
    }

    @Override
    public void done() {
        WLog.i(TAG, "play " + (assetInfo == null ? "" : assetInfo.getTitle()) + " episode "
                + (assetInfo == null ? 0 : assetInfo.getCurPlayIndex()));
    }

    @Override
    public void updateAssetList() {
        // Listeners get 0 for the episode and the count when no program data is loaded.
        for (OnPlayIndexChangedListener listener : playIdxChgListener) {
            listener.onPlayIndexChanged(playIndex, assetInfo == null ? 0 : assetInfo.getCurPlayIndex(),
                    assetInfo == null ? 0 : assetInfo.getSeriesCount());
        }
    }

    @Override
    public void postOnWasuPlayLimit(int what, String extra) {
        // 1: a paid program, extra is its preview in ms; 2: no limit.
        previewLimit = what == 1 ? Integer.parseInt(extra) : -1;
        // previewLimit is stored before any listener hears. When what is 1, extra must parse as an
        // int (priceChanged passes e.g. "300000"), or parseInt throws before any listener runs.
        for (IMediaListener listener : mediaListeners) {
            listener.onWasuPlayLimit(what, extra);
        }
    }

    @Override
    public void postOnWasuError(int code, String msg) {
        // Only listeners added through addObserver hear it, not limitWatcher.
        for (IMediaListener listener : mediaListeners) {
            listener.onWasuError(code, msg);
        }
    }

    /** A continuous-play list goes on with its next program once one ends (after the listeners have heard the end). */
    private void playNextOfLoop() {
        // With a list of size 3, index 2 stops here because 3 >= 3, while index 1 goes on to index
        // 2.
        if (playType != PLAY_TYPE_LOOP || assetList == null || playIndex + 1 >= assetList.getSize()) {
            return;
        }
        // The controller's own params object is updated in place, so the bitrate and other
        // settings carry over to the next program.
        final PlayerParams next = mediaController.getPlayerParams();
        next.setAssetList(assetList);
        next.setPlayIndex(playIndex + 1);
        // Posted, so the new play begins after the core's completion callback has returned, not
        // inside it.
        post(new Runnable() {
            @Override
            public void run() {
                play(next);
            }
        });
    }

    private void checkPreviewLimit(int position) {
        // mbNeedPay comes from priceChanged; with a limit of 300000, the first tick at 300000 ms
        // or later stops playback.
        if (mbNeedPay && previewLimit >= 0 && position >= previewLimit) {
            // Cleared before stopping, so later ticks cannot raise the error again.
            previewLimit = -1;
            stopPlayback();
            postOnWasuError(-3, "试看结束，请先支付后再观看");
        }
    }

    public DemandProgram getAssetInfo() {
        return assetInfo;
    }

    public UrlProperty getUrlProperty() {
        return urlProperty;
    }

    public double getmOriginPrice() {
        return mOriginPrice;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public String getCurPlayUrl() {
        return playUrl;
    }

    public boolean isHasStart() {
        return hasStart;
    }

    /** The last episode has played to its end. */
    public boolean isLastSeriesFinish() {
        // Any index at or past getLastSeries counts as the last episode.
        return completed && assetInfo != null && assetInfo.getCurPlayIndex() >= assetInfo.getLastSeries();
    }

    public void setExcludeOption(int option) {
        // Bitwise: adOption 0b111 with option 0b010 leaves 0b101; bits already clear stay clear.
        player.adOption &= ~option;
    }

    public void ignoreAllAd() {
        player.setAdFree(true);
    }

    public void skipCurrentAd() {
        player.skipCurrentAd();
    }

    public void addOnScreenChangedListener(OnScreenChangedListener listener) {
        screenChangedListeners.add(listener);
    }

    public void addOnPlayIndexChangedListener(OnPlayIndexChangedListener listener) {
        playIdxChgListener.add(listener);
    }

    public void removeOnPlayIndexChangedListener(OnPlayIndexChangedListener listener) {
        playIdxChgListener.remove(listener);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        // Toggles only on a real change, so the same value twice does nothing.
        if (this.fullScreen != fullScreen) {
            toggleFullScreen();
        }
    }

    /**
     * Full screen grows the player and each view that holds it, up to the screen's content, over its parent and
     * brings it to the front; back gives each its size again. The player stays attached: its core stops when it
     * leaves the window.
     */
    public void toggleFullScreen() {
        // A view with no parent has nothing to grow, and fullScreen keeps its value.
        if (getParent() == null) {
            return;
        }
        if (!fullScreen) {
            windowSizes.clear();
            View view = this;
            // Climbs the parents and stops at the content view, at a null view, or at a view whose
            // parent is not a ViewGroup; the content view itself is never resized.
            while (view != null && view.getId() != android.R.id.content && view.getParent() instanceof ViewGroup) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Slots: width, height, then left, top, right, bottom margins; the margins stay 0
                // for plain LayoutParams.
                int[] size = new int[]{params.width, params.height, 0, 0, 0, 0};
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                    size[2] = margins.leftMargin;
                    size[3] = margins.topMargin;
                    size[4] = margins.rightMargin;
                    size[5] = margins.bottomMargin;
                    margins.setMargins(0, 0, 0, 0);
                }
                windowSizes.put(view, size);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(params);
                // Each view is lifted over its siblings, so the stretched chain is not hidden
                // behind them.
                view.bringToFront();
                view = (View) view.getParent();
            }
        } else {
            // Each saved view gets its width, height and margins back, in the order they were
            // saved.
            for (Map.Entry<View, int[]> entry : windowSizes.entrySet()) {
                ViewGroup.LayoutParams params = entry.getKey().getLayoutParams();
                int[] size = entry.getValue();
                params.width = size[0];
                params.height = size[1];
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).setMargins(size[2], size[3], size[4], size[5]);
                }
                entry.getKey().setLayoutParams(params);
            }
            windowSizes.clear();
        }
        // Flipped after the layout change, so applyPlayerWindow and the listeners see the new
        // state.
        fullScreen = !fullScreen;
        applyPlayerWindow();
        relayoutVdy();
        requestFocus();
        for (OnScreenChangedListener listener : screenChangedListeners) {
            listener.onScreenChanged(fullScreen);
        }
    }

    @Override
    public void setVideoPath(String path, MediaItem metas) throws IllegalArgumentException {
        player.setVideoPath(path, metas);
    }

    @Override
    public void setVideoClips(int startMs, int endMs) {
        player.setVideoClips(startMs, endMs);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void resume(String path) {
        player.resume(path);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void suspend() {
        player.suspend();
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public void stopPlayback() {
        // History is saved before the core stops, while its position and duration are still
        // readable.
        saveStopHistory();
        player.stopPlayback();
    }

    @Override
    public void stopPlayback(boolean stopAds) {
        saveStopHistory();
        player.stopPlayback(stopAds);
    }

    /** A program that has started keeps where it stopped in the history, unless a pay failure holds it. */
    private void saveStopHistory() {
        // isInPlaybackState keeps the position and duration from being read off a core that is
        // idle or in error.
        if (!payFail && hasStart && assetHistory != null && player.isInPlaybackState()) {
            saveHistory(player.getCurrentPosition(), player.getDuration());
        }
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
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
    public boolean isInPlaybackState() {
        return player.isInPlaybackState();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    /** The listener gets the player core's events and the view's own (info, errors, play limits). */
    @Override
    public void addObserver(IMediaListener listener) {
        // A listener that is already present is ignored, so the core never gets it twice through
        // this path.
        if (mediaListeners.contains(listener)) {
            return;
        }
        mediaListeners.add(listener);
        player.addObserver(listener);
    }

    @Override
    public void removeObserver(IMediaListener listener) {
        mediaListeners.remove(listener);
        player.removeObserver(listener);
    }

    @Override
    public void setInterceptListener(com.media.IMediaInterceptListener listener) {
        player.setInterceptListener(listener);
    }

    @Override
    public View getVideoView() {
        return player.getVideoView();
    }

    @Override
    public IMediaControl getMediaControl() {
        return player;
    }

    /**
     * The frame the player shows in when not in full screen (a picture) and where the picture sits in it (size and
     * margins); full screen has no frame.
     */
    public void setPlayerWindow(int drawableRes, ViewGroup.MarginLayoutParams params) {
        windowRes = drawableRes;
        windowParams = params;
        applyPlayerWindow();
    }

    private void applyPlayerWindow() {
        // With no window set, the core keeps its layout in both modes.
        if (windowParams == null) {
            return;
        }
        LayoutParams params;
        if (fullScreen) {
            setBackgroundResource(0);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            setBackgroundResource(windowRes);
            params = new LayoutParams(windowParams.width, windowParams.height);
            params.setMargins(windowParams.leftMargin, windowParams.topMargin, windowParams.rightMargin, windowParams.bottomMargin);
        }
        player.setLayoutParams(params);
    }

    /** The detail page's video-ad SDK over the player: it is told the player's size again when full screen changes. */
    public void setVdy(VdySdk vdySdk) {
        this.vdySdk = vdySdk;
    }

    private void relayoutVdy() {
        if (vdySdk == null) {
            return;
        }
        // Posted, so getWidth and getHeight give the size after the new layout; vdySdk is checked
        // again because destory may have cleared it in the meantime.
        post(new Runnable() {
            @Override
            public void run() {
                if (vdySdk != null) {
                    vdySdk.initLayout(getContext(), WasuPlayerView.this, getWidth(), getHeight());
                }
            }
        });
    }

    public ExtPlayer getCurPlayer() {
        return curPlayer;
    }

    /** The partner's player for the program's source (its SDK is outside code: the core plays it). */
    public void switchPlayer(ExtPlayer extPlayer) {
        curPlayer = extPlayer == null ? ExtPlayer.Default : extPlayer;
    }

    /** The program is played in full screen from its start. */
    public void setFullPlay(boolean fullPlay) {
        this.fullPlay = fullPlay;
    }

    public boolean isFullPlay() {
        return fullPlay;
    }

    /** While true, stopping keeps the history as it was saved (a replay from 0 after a pay failure). */
    public void setPayFail(boolean payFail) {
        this.payFail = payFail;
    }

    public String getRealUrl() {
        return playUrl;
    }

    public boolean isAdPlaying() {
        return mediaController.getCurState() == MediaController.STATE_AD;
    }

    public void ignoreHeadAd() {
        player.ignoreHeadAd();
    }

    /** No ads for this play and every later one of this view (an ad-free user). */
    public void ignoreAllAdWithAllPlayLife() {
        adFreeAlways = true;
        player.setAdFree(true);
    }

    /** A VIP sees no ads. */
    public void skipVIPAd(boolean vip) {
        if (vip) {
            ignoreAllAdWithAllPlayLife();
        }
    }

    /** The play speed; false when the player core cannot play at speeds. */
    public boolean setmPlaySpeed(float speed) {
        try {
            player.setPlaySpeed(speed);
            return true;
        } catch (UnsupportedOperationException | IllegalStateException e) {
            WLog.e(TAG, "play speed not supported");
            return false;
        }
    }

    /** A new rate: the default of later plays, and the program plays again at it from where it is. */
    public void changeRate(long rate) {
        // Stored as the default even when nothing is replayed.
        DEFAULT_PLAY_RATE = rate;
        // && binds before ||: returns when the rate is unchanged, or when neither program data nor
        // an address has been given.
        if (bitrate == rate || assetInfo == null && assetUrl == null) {
            return;
        }
        // -1 when the core is not in playback, so play() falls back to the history position.
        int at = player.isInPlaybackState() ? player.getCurrentPosition() : -1;
        PlayerParams params = mediaController.getPlayerParams();
        if (params == null) {
            return;
        }
        params.setBitrate(rate);
        play(params);
        // Works after play(params) because that call only queues PROCESS_NEXT, and play() reads
        // the position later: at = 60000 resumes at 60000 ms at the new rate.
        setPosition(at);
    }

    /** The detail's price query answered: a paid program plays its preview, a paid-for one plays whole. */
    public void priceChanged(int code, String msg, Object data) {
        // Ignored on a non-zero code, on data that is not a PriceInfo, or before urlProperty has
        // been set.
        if (code != 0 || !(data instanceof PriceInfo) || urlProperty == null) {
            return;
        }
        PriceInfo priceInfo = (PriceInfo) data;
        urlProperty.setPrice(priceInfo.mPrice);
        mOriginPrice = priceInfo.mOriginalPrice;
        boolean needPay = priceInfo.mPrice > 0;
        // Listeners hear only when need-to-pay changes, so a repeated answer does not reset the
        // limit.
        if (needPay != mbNeedPay) {
            mbNeedPay = needPay;
            if (needPay) {
                // The preview in ms is the series' preview seconds × 1000, so 120 gives 120000;
                // without series data it is 5 minutes, 300000.
                int preview = assetSeries != null ? assetSeries.getPreviewTime() * 1000 : 5 * 60 * 1000;
                postOnWasuPlayLimit(1, String.valueOf(preview));
            } else {
                postOnWasuPlayLimit(2, "-1");
            }
        }
    }

    /** The pay page for one program (single) or the month package; the listener gets its end. */
    public void showPayDialog(boolean single, String name, String id, double price, DialogPay.PayStatusListener listener) {
        // Closing the ad dialog keeps it from covering the pay page.
        closeBKBMDialog();
        // Built once with payTypeUrl and reused by later calls.
        if (payDialog == null) {
            payDialog = new WasuCompFactory().createUniPay(getContext(), payTypeUrl);
        }
        PayInfo payInfo = single ? new PayInfo().setPayType(PayInfo.PAY_TYPE_DEMAND).setResourceId(id)
                .setResourceName(name).setPrice(price) : new PayInfo().setPayType(PayInfo.PAY_TYPE_PLAN);
        payDialog.setPayInfo(payInfo, listener);
        // A dialog that is already open only receives the new info and listener.
        if (!payDialog.isShowing()) {
            payDialog.show();
        }
    }

    public void showPayDialog(boolean single, String name, String id, Double price, DialogPay.PayStatusListener listener) {
        // A null price is passed on as 0.
        showPayDialog(single, name, id, price == null ? 0 : price.doubleValue(), listener);
    }

    public WeiBoMask getmWeiboMask() {
        return weiboMask;
    }

    /** The screen is shown again: a paused ad goes on. */
    public void onResume() {
        player.resumeCurrentAd();
    }

    /** The screen goes: a playing ad waits. */
    public void onPause() {
        player.pauseCurrentAd();
    }

    /** The partner player (source 94) goes on where it paused. */
    public void onResumeQqb() {
        // Only a core in playback state that is paused starts again; an idle core or one in error
        // is left alone.
        if (player.isInPlaybackState() && !player.isPlaying()) {
            player.start();
        }
    }

    public void onPauseQqb() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    /** Starts the buy-while-watching timer: each point of AppUtil.bkbmTime shows its ad once a play. */
    public void StartTimer() {
        removeCallbacks(bkbmTimer);
        postDelayed(bkbmTimer, 1000);
    }

    public void StopTimer() {
        removeCallbacks(bkbmTimer);
    }

    private void checkBkbm() {
        // Skipped while the switch is off, the program is paused, an ad is playing or the ad
        // dialog is already up.
        if (!AppUtil.bkbmSwitch || !player.isPlaying() || isAdPlaying() || (bkbmDialog != null && bkbmDialog.isShowing())) {
            return;
        }
        // Milliseconds become whole seconds: 605900 ms gives 605.
        long second = player.getCurrentPosition() / 1000;
        for (BkbmTimeModel point : AppUtil.bkbmTime) {
            // A point matches inside a 5-second window, so point 600 matches seconds 600 to 604
            // and a tick that comes late still finds it; bkbmShown keeps each point to once per
            // play.
            if (second >= point.getTime() && second < point.getTime() + 5 && !bkbmShown.contains(point.getTime())) {
                bkbmShown.add(point.getTime());
                showBkbm(point.getPos());
                // Only the first matching point shows on a tick.
                return;
            }
        }
    }

    private void showBkbm(int position) {
        // Every way the ad can end (stopped, skipped, error, user close) closes the dialog.
        AdView adView = WasuAdEngine.getInstance().createAdView(position, 0, false, null, new AdViewListener() {
            public void AdLoaded(AdView.AdProperty property) {
            }

            public void AdStarted(AdExtension ext) {
            }

            public void AdStopped() {
                closeBKBMDialog();
            }

            public void AdSkipped() {
                closeBKBMDialog();
            }

            public void AdError() {
                closeBKBMDialog();
            }

            public void AdBufferStart() {
            }

            public void AdBufferEnd() {
            }

            public void AdClickThru(AdExtension ext) {
            }

            public void AdUserClose() {
                closeBKBMDialog();
            }

            public void AdPause() {
            }

            public void AdResume() {
            }
        });
        // With no ad for the position nothing is shown, but the point is already marked as shown.
        if (adView == null) {
            return;
        }
        bkbmDialog = new Dialog(getContext());
        bkbmDialog.setContentView(adView);
        bkbmDialog.show();
    }

    /** Closes the buy-while-watching ad (before a pay or login page opens). */
    public void closeBKBMDialog() {
        if (bkbmDialog != null) {
            if (bkbmDialog.isShowing()) {
                bkbmDialog.dismiss();
            }
            // Nulled so that checkBkbm's showing test passes and the next point can build a new
            // dialog.
            bkbmDialog = null;
        }
    }

    /** The screen ends: playback, timer, ads and dialogs. */
    public void destory() {
        // Cleared first, so a relayout that is already posted does nothing.
        vdySdk = null;
        StopTimer();
        closeBKBMDialog();
        stopPlayback(true);
        mediaController.destory();
        mediaListeners.clear();
        playIdxChgListener.clear();
        screenChangedListeners.clear();
        // Drops queued process steps, so no step runs after the screen has ended.
        processHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void finalize() {
        StopTimer();
    }
}
