/*
 * A FrameLayout drawn over the player that owns one shown child view at a time (currentView) plus
 * a five-second auto-hide timer. The header and seek bar are registered at construction, and every
 * player event is fanned out to the registered views. Keys reach the shown view unless it shields
 * them; otherwise left and right open the seek bar while playing in full screen. Ad status moves
 * the controller into STATE_AD, which hides the shown view and ignores keys until the ad ends. A
 * pause ad can be laid over everything, and destory tears all of this down.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.media.IMediaControl;
import com.media.IMediaListener;
import com.nornezo.ad.AdView;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.IAssetList;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The on-screen controls of a WasuPlayerView, laid over it: the header (program, rate, time) when playing starts,
 * the seek bar on left/right in full screen. A shown view takes the keys it does not shield; auto-hiding views go
 * after AUTO_HIDE_MS without a key. Every player event goes to every view.
 */
public class MediaController extends FrameLayout implements IMediaController, IMediaListener {

    /**
     * Milliseconds; 5000 means a view hides 5 s after it is shown or after its last key.
     */
    public static final int AUTO_HIDE_MS = 5000;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_AD = 1;

    /** The ad position of the pause picture ("play_stop" of the ad engine's positions). */
    public static final int AD_POSITION_PAUSE = 76;

    /**
     * Gives ids unique within the process, so currentViewBack and hideCurrentView(int) can tell
     * views apart.
     */
    public static int generateID() {
        return View.generateViewId();
    }

    /**
     * Set from the player params; getAssetInfo falls back to the player's own info while this is
     * null.
     */
    public DemandProgram assetInfo;
    private final WasuPlayerView player;
    /**
     * Only views added through addChildView, the header and the seek bar, receive player events
     * and clear. Views that subclasses add directly are shown but never hear events.
     */
    private final List<IMediaControllerChildView<IMediaController>> views = new ArrayList<>();
    private IMediaControllerChildView<IMediaController> currentView;
    private PlayerParams playerParams;
    private int curState = STATE_NORMAL;
    private final PromptHeader header;
    private final SeekbarController seekbar;
    private AdView pauseAd;

    /**
     * Posted by restartAutoHide and removed whenever the shown view changes or is hidden.
     */
    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            hideCurrentView();
        }
    };

    public MediaController(Context context, WasuPlayerView player) {
        super(context);
        this.player = player;
        header = new PromptHeader(context);
        seekbar = new SeekbarController(context);
        // Both start GONE; the header sits at the top and the seek bar at the bottom.
        addChildView(header, LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP);
        addChildView(seekbar, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM);
    }

    private void addChildView(View view, int height, int gravity) {
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, height, gravity));
        // Unchecked cast: a view passed here must implement IMediaControllerChildView, or the cast
        // throws.
        views.add((IMediaControllerChildView<IMediaController>) view);
    }

    /** The player starts a program (its params). */
    public void setPlayerParams(PlayerParams params) {
        playerParams = params;
        // params must not be null here.
        assetInfo = params.getAssetInfo();
    }

    public void showView(IMediaControllerChildView<IMediaController> view) {
        // Showing the view that is already shown skips the hide, so onShow runs again and only the
        // timer restarts.
        if (currentView != view) {
            hideCurrentView();
        }
        currentView = view;
        ((View) view).setVisibility(VISIBLE);
        view.onShow(this);
        restartAutoHide();
    }

    private void restartAutoHide() {
        // Removing before posting means every key pushes the hide back a full AUTO_HIDE_MS,
        // instead of stacking callbacks.
        removeCallbacks(autoHide);
        if (currentView != null && currentView.isAutoHide()) {
            postDelayed(autoHide, AUTO_HIDE_MS);
        }
    }

    @Override
    public void hideCurrentView() {
        removeCallbacks(autoHide);
        if (currentView != null) {
            IMediaControllerChildView<IMediaController> view = currentView;
            // currentView is cleared before onHide runs, so a hide call made from inside onHide
            // does nothing.
            currentView = null;
            ((View) view).setVisibility(GONE);
            view.onHide(this);
        }
    }

    @Override
    public void currentViewBack(int viewId) {
        // Hides only if the given id is the shown view's, but focus always goes back to the
        // player.
        if (currentView != null && ((View) currentView).getId() == viewId) {
            hideCurrentView();
        }
        player.requestFocus();
    }

    public IMediaControllerChildView<IMediaController> getCurrentView() {
        return currentView;
    }

    /** A key of the player: a shown view takes what it does not shield; else left/right in full screen seek. */
    public boolean handleKey(KeyEvent event) {
        if (curState == STATE_AD) {
            // While an ad plays, no key is handled here, so it goes on to the next handler.
            return false;
        }
        // Keys the shown view shields fall through to the seek check below; any other key resets
        // the timer and goes to the view.
        if (currentView != null && !currentView.onShield(event)) {
            restartAutoHide();
            return ((View) currentView).dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && player.isFullScreen() && player.isInPlaybackState()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The seek bar is shown first, so it is visible with its timer running, and
                    // then it receives the same left or right key.
                    showView(seekbar);
                    return ((View) seekbar).dispatchKeyEvent(event);
            }
        }
        return false;
    }

    @Override
    public DemandProgram getAssetInfo() {
        // Lets the controls show the player's asset before setPlayerParams has run.
        return assetInfo != null ? assetInfo : player.getAssetInfo();
    }

    @Override
    public IMediaControl getPlayer() {
        return player;
    }

    public WasuPlayerView getWasuPlayer() {
        return player;
    }

    public PlayerParams getPlayerParams() {
        return playerParams;
    }

    public IAssetList getAssetList() {
        return player.assetList;
    }

    public String getAssetUrl() {
        return player.assetUrl;
    }

    public int getPlayType() {
        return player.playType;
    }

    public int getPlayIndex() {
        return player.playIndex;
    }

    /** STATE_AD while an ad plays (the controls wait), else STATE_NORMAL. */
    public int getCurState() {
        return curState;
    }

    @Override
    public void clear() {
        // Hides before clearing, so no view is left visible in a cleared state.
        hideCurrentView();
        for (IMediaControllerChildView<IMediaController> view : views) {
            view.clear();
        }
    }

    /** The pause picture (an ad of the pause position) over the player while it is paused. */
    public void showPauseAD() {
        // Any earlier pause ad is stopped and removed first. createAdView may return null, and
        // then no picture appears.
        hidePauseAD();
        pauseAd = WasuAdEngine.getInstance().createAdView(AD_POSITION_PAUSE, 0, false, null, null);
        if (pauseAd != null) {
            // Added after the header and seek bar, so it is drawn above them.
            addView(pauseAd, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void hidePauseAD() {
        if (pauseAd != null) {
            pauseAd.stopAd();
            removeView(pauseAd);
            pauseAd = null;
        }
    }

    /** The trace id of the recommendation that opened the screen (its intent's "traceid"). */
    public String getTraceid() {
        // Null when the context is not an Activity, when there is no intent, or when the extra is
        // absent.
        if (getContext() instanceof Activity && ((Activity) getContext()).getIntent() != null) {
            return ((Activity) getContext()).getIntent().getStringExtra("traceid");
        }
        return null;
    }

    public void destory() {
        // The ad is stopped, the views are cleared and the timer is cancelled, leaving no pending
        // hide callback after teardown.
        hidePauseAD();
        clear();
        removeCallbacks(autoHide);
    }

    @Override
    public void onStart(MediaPlayer mp) {
        for (IMediaControllerChildView<IMediaController> view : views) {
            view.onStart(mp);
        }
        // The views hear the start first; the header is then shown only in full screen and
        // auto-hides after 5 s.
        if (player.isFullScreen()) {
            showView(header);
        }
    }

    @Override
    public void onPreparing(MediaPlayer mp) {
        for (IMediaControllerChildView<IMediaController> view : views) {
            view.onPreparing(mp);
        }
    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {
        for (IMediaControllerChildView<IMediaController> view : views) {
            view.onPrepareComplete(mp);
        }
    }

    @Override
    public void onSeeking(MediaPlayer mp) {
        for (IMediaControllerChildView<IMediaController> view : views) {
            view.onSeeking(mp);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        for (IMediaControllerChildView<IMediaController> view : views) {
            view.onSeekComplete(mp);
        }
    }

    @Override
    public void onProgress(int curr, int secondProgress, int total) {
        for (IMediaControllerChildView<IMediaController> view : views) {
            view.onProgress(curr, secondProgress, total);
        }
    }

    @Override
    public void onPause(MediaPlayer mp) {
        for (IMediaControllerChildView<IMediaController> view : views) {
            view.onPause(mp);
        }
    }

    @Override
    public void onResume(MediaPlayer mp) {
        for (IMediaControllerChildView<IMediaController> view : views) {
            view.onResume(mp);
        }
    }

    @Override
    public void onStop(MediaPlayer mp) {
        for (IMediaControllerChildView<IMediaController> view : views) {
            view.onStop(mp);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        for (IMediaControllerChildView<IMediaController> view : views) {
            view.onCompletion(mp);
        }
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        for (IMediaControllerChildView<IMediaController> view : views) {
            view.onError(mp, what, extra);
        }
    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {
        for (IMediaControllerChildView<IMediaController> view : views) {
            view.onInfo(mp, what, extra);
        }
    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {
        for (IMediaControllerChildView<IMediaController> view : views) {
            view.onStatusChanged(mp, status);
        }
    }

    @Override
    public void onAdStatusChanged(int code, int position) {
        // AD_START and AD_PLAY enter STATE_AD, AD_END returns to STATE_NORMAL, and any other code
        // keeps the current state.
        if (code == AD_START || code == AD_PLAY) {
            curState = STATE_AD;
        } else if (code == AD_END) {
            curState = STATE_NORMAL;
        }
        // The shown view is hidden on every ad event while in STATE_AD, not only on the first one.
        if (curState == STATE_AD) {
            hideCurrentView();
        }
        for (IMediaControllerChildView<IMediaController> view : views) {
            view.onAdStatusChanged(code, position);
        }
    }

    @Override
    public void onWasuError(int errorType, String msg) {
        for (IMediaControllerChildView<IMediaController> view : views) {
            view.onWasuError(errorType, msg);
        }
    }

    @Override
    public void onWasuPlayLimit(int ret, String msg) {
        for (IMediaControllerChildView<IMediaController> view : views) {
            view.onWasuPlayLimit(ret, msg);
        }
    }
}
