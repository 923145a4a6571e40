/*
 * Plays one ad material described by an AdExtension, as video or image, filling its parent, with a
 * back-key hint shown over it. The constructor reads the material type, URL and duration, sends
 * the impression URLs and starts playback at once. Player callbacks turn into AdViewListener
 * calls. Image ads end themselves when the reported progress reaches the duration. destroyAd and
 * onDetachedFromWindow both release the player and the statistics and drop the listener.
 */
package com.nornezo.ad.adcontent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.statics.IStatics;
import com.nornezo.ad.statics.VastNormalStatics;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vast.player.AbstractVastPlayer;
import com.nornezo.ad.vast.player.ImagePlayer;
import com.nornezo.ad.vast.player.VASTPlayerListener;
import com.nornezo.ad.vast.player.VastAdSurfaceView;
import com.nornezo.ad.vast.player.VastExoPlayer;
import com.nornezo.ad.vast.player.VastVideoPlayer;
import com.nornezo.ad.vast.util.AdLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSimplayView extends AdView implements VASTPlayerListener {
    private static final String TAG = "AdSimplayView";
    /**
     * Read once when the class loads; only sp2px uses it.
     */
    private static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    private VASTModel vastData = null;
    private AbstractVastPlayer player;
    private Context context;
    private Map<String, String> mediaTypes;
    private VastAdSurfaceView surfaceView;
    /**
     * Makes the image end handling run once, even if more progress reports follow.
     */
    private boolean hasDealed = false;
    private TextView BackTextView;
    private IStatics statistics;
    private AdViewListener listener;
    /**
     * Set only in onDetachedFromWindow; start and buffer callbacks check it.
     */
    private boolean isDestroy = false;
    private String mediaType;
    private String url;
    private int duration;

    public AdSimplayView(Context context, AdExtension ade, List<String> impressions, AdViewListener adViewListener) {
        super(context);
        this.context = context;
        statistics = new VastNormalStatics(context);
        listener = adViewListener;
        mediaType = ade.getMaterialType();
        url = ade.getMaterialUrl();
        // Material duration is given in seconds and kept in ms, so 5 becomes 5000; progress values
        // are compared against this.
        duration = ade.getMaterialDuration() * 1000;
        if (duration == 0) {
            //默认15s
            duration = 15 * 1000;
        }
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        pl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        pl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pl.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(pl);
        // Must run before startAd below, because createPlayer looks the type up in this map.
        initMediaTypes();
        setPadding(0, 0, 0, 0);

        // Impressions go out at construction, before any player exists, so they are sent even if
        // playback later fails.
        statistics.sendRequests(impressions);
        startAd();
    }

    private void createVideoPlayer() {
        surfaceView = new VastAdSurfaceView(context);

        // ExoPlayer is used only when the engine allows skipping and ExoPlayer is present;
        // otherwise the plain video player is used.
        if (WasuAdEngine.getInstance().isSkipAllowed() && WasuAdEngine.hasExoPlayer) {
            player = new VastExoPlayer(context, surfaceView, this, url);
        } else {
            player = new VastVideoPlayer(context, surfaceView, this, url, 0, 0);
        }
        addView(surfaceView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void createImagePlayer() {

        // The image player draws into this view itself, so no extra surface is added.
        player = new ImagePlayer(this, context, this, url, 0, 0, 0, true, false, true);
    }

    /**
     * Reuses an existing hint view and re-adds it if it was detached; a new one starts hidden and
     * PlayerStarted shows it.
     */
    private void createBackBurron() {
        if (BackTextView != null) {
            if (BackTextView.getParent() == null)
                addView(BackTextView);
            return;
        }
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Margins are in pixels, while the text size below is in sp.
        pl.setMargins(0, 20, 20, 0);
        BackTextView = new TextView(context);
        BackTextView.setLayoutParams(pl);
        BackTextView.setTextColor(Color.WHITE);
        BackTextView.setBackgroundColor(0x88000000);
        BackTextView.setText("按返回键退出");
        BackTextView.setTextSize(16);
        BackTextView.setPadding(8, 4, 4, 4);
        BackTextView.setVisibility(GONE);
        addView(BackTextView);
    }

    /**
     * Rounds spValue times scaledDensity, so 16 sp at scale 2.0 gives 32 px.
     */
    private int sp2px(float spValue) {
        final float scale = displayMetrics.scaledDensity;
        return Math.round(spValue * scale);
    }

    private void createPlayer(String mediaType) {
        // The MIME type maps to a kind: "video/mp4" gives "video" and the video player. The lookup
        // is case-sensitive, so unknown types, any other case and "gif" all fall to the image
        // player.
        if ("video".equalsIgnoreCase(mediaTypes.get(mediaType))) {
            createVideoPlayer();
        } else {
            createImagePlayer();
        }
    }

    /**
     * This view reports no extension and ignores skip requests, key presses and ad space.
     */
    @Override
    public AdExtension getAdExtesion() {
        return null;
    }

    @Override
    public void skipAD(String clientParams) {

    }

    @Override
    public AdExtension adKeyPressed(int keycode) {
        return null;
    }

    @Override
    public void setAdSpace(String adSpace) {

    }

    @Override
    public void startAd() {
        // Player first, then the hint view, so the hint is added after any video surface and sits
        // above it.
        createPlayer(mediaType);
        createBackBurron();
    }

    private void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void stopAd() {
        // Stops without releasing, so the player object stays until destroyPlayer.
        stopPlayer();
        if (listener != null) {
            listener.AdStopped();
        }
    }

    @Override
    public void destroyAd() {
        // After this the listener is null, so no further player callback reaches the caller.
        destroyPlayer();
        if (statistics != null) {
            statistics.release();
        }
        if (BackTextView != null) {
            removeView(BackTextView);
            BackTextView = null;
        }
        if (mediaTypes != null)
            mediaTypes.clear();
        mediaTypes = null;
        statistics = null;
        vastData = null;
        listener = null;
    }

    @Override
    public void pauseAd() {
        if (player != null) {
            player.pause();
        }
        if (listener != null) {
            listener.AdPause();
        }
    }

    @Override
    public void resumeAd() {
        if (player != null) {
            player.play();
        }
        if (listener != null) {
            listener.AdResume();
        }
    }

    @Override
    public int getToatalTime() {
        return 0;
    }

    @Override
    public int getLeftTime() {
        return 0;
    }

    @Override
    public void PlayerStarted(AbstractVastPlayer player) {
        // If the view is already detached, the start is turned into a stop and the hint stays
        // hidden.
        if (isDestroy) {
            if (listener != null) {
                listener.AdStopped();
            }
            return;
        }
        if (BackTextView != null) {
            BackTextView.setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.AdStarted(null);
        }
    }

    @Override
    public void PlayerReady(AbstractVastPlayer player) {

    }

    @Override
    public void PlayerProgressChanged(AbstractVastPlayer player, int progress) {

    }

    @Override
    public void PlayerPaused(AbstractVastPlayer player) {

    }

    @Override
    public void PlayerCompleted(AbstractVastPlayer player) {
        if (BackTextView != null) {
            BackTextView.setVisibility(GONE);
        }
        if (listener != null) {
            listener.AdStopped();
        }
    }

    @Override
    public void PlayerError(AbstractVastPlayer player) {
        // Posted to the view's queue so AdError runs on the UI thread; the listener is checked
        // when the runnable runs, since it may have been cleared by then.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.AdError();
            }
        });
    }

    @Override
    public void PlayerImageProgressChanged(AbstractVastPlayer player, int progress) {
        // With duration 15000, the first progress of 15000 or more stops and releases the player,
        // hides the hint and reports AdStopped once.
        if (progress >= duration && !hasDealed) {
            stopPlayer();
            destroyPlayer();
            if (BackTextView != null) {
                BackTextView.setVisibility(GONE);
            }
            hasDealed = true;
            if (listener != null)
                listener.AdStopped();
        }
    }

    @Override
    public void PlayershowBuffer() {
        // Checked here and again inside the runnable, because the view can be detached between
        // posting and running.
        if (isDestroy) return;
        AdLog.debug(TAG, "PlayershowBuffer ");
        post(new Runnable() {
            @Override
            public void run() {
                if (!isDestroy && listener != null)
                    listener.AdBufferStart();
            }
        });

    }

    @Override
    public void PlayerHideBuffer() {
        if (isDestroy) return;
        AdLog.debug(TAG, "PlayerHideBuffer ");
        post(new Runnable() {
            @Override
            public void run() {
                if (!isDestroy && listener != null)
                    listener.AdBufferEnd();
            }
        });

    }

    /**
     * Nulling the field makes later stop, pause and resume calls no-ops.
     */
    private void destroyPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Same teardown as destroyAd, and it also sets isDestroy for the buffer and start callbacks.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroyPlayer();
        if (statistics != null) {
            statistics.release();
        }
        if (BackTextView != null) {
            removeView(BackTextView);
            BackTextView = null;
        }
        if (mediaTypes != null)
            mediaTypes.clear();
        mediaTypes = null;
        statistics = null;
        isDestroy = true;
        listener = null;
    }

    //
    // Initialization
    //

    private void initMediaTypes() {
        // Keys are MIME types; values are the kind used by createPlayer.
        mediaTypes = new HashMap<String, String>() {{
            put("application/octet-stream", "video");
            put("video/mp4", "video");
            put("image/png", "image");
            put("image/jpeg", "image");
            put("image/jpg", "image");
            put("image/gif", "gif");
        }};
    }


}
