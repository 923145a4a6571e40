/*
 * A thin progress bar for a non-full-screen WasuPlayerView, fed by media callbacks and screen-mode
 * changes. When preparation completes it sets the bar maximum either to a preview window with a
 * "previewing N minutes" label, or to the real duration with the label hidden. notifPriceChanged
 * applies the same rules again. Progress is ignored in full screen, and visibility follows both
 * the idle flag and the screen mode. setPlayView must be called before preparation, or no maximum
 * is ever set.
 */
package com.nornezo.cs.widget.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.media.IMediaListener;
import com.nornezo.cs.widget.mediacontrol.MediaController;

public class VideoProgressBar extends LinearLayout implements IMediaListener, WasuPlayerView.OnScreenChangedListener {
    private TextView infoText;
    private SeekBar progressBar;
    private boolean fullScreen = false;
    private WasuPlayerView playerView;

    public VideoProgressBar(Context context) {
        super(context);
        init(context);
    }

    public VideoProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Starts hidden; onPrepareComplete or onScreenChanged shows it.
     */
    private void init(Context context) {
        setId(MediaController.generateID());
        LayoutInflater.from(context).inflate(R.layout.video_progress_bar, this);
        infoText = (TextView) findViewById(R.id.progressbar_tv_msg);
        progressBar = (SeekBar) findViewById(R.id.progress_sb_seekbar);
        setFocusable(false);
        setVisibility(View.GONE);
    }

    /**
     * True until preparation completes and again after notifyVideoPlayOver; onScreenChanged shows
     * the bar only while this is false.
     */
    private boolean idle = true;

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {
        idle = false;
        // fullScreen is updated here only when the player is not in full screen, so it can only
        // become false.
        if (playerView != null && !playerView.isFullScreen()) {
            fullScreen = playerView.isFullScreen();
            setVisibility(View.VISIBLE);
        }
        if (playerView != null && playerView.assetSeries != null) {
            // Source 91, type 1, with both the URL price and the origin price at 99999, gets a
            // preview window: previewTime is in seconds, so 300 gives a 300000 ms maximum and a
            // 5-minute label. Integer division means 45 seconds shows no label. A non-positive
            // previewTime falls back to 5 minutes.
            if (playerView.getAssetInfo() != null && playerView.getAssetInfo().getAssetFrom() == 91
                    && playerView.getAssetInfo().getAssetType() == 1
                    && playerView.getUrlProperty() != null && playerView.getUrlProperty().getPrice() == 99999
                    && playerView.getmOriginPrice() == 99999) {
                if (playerView.assetSeries.getPreviewTime() > 0) {
                    setDuration(playerView.assetSeries.getPreviewTime() * 1000);
                    setTextInfo(playerView.assetSeries.getPreviewTime() / 60);
                } else {
                    setDuration(5 * 60 * 1000);
                    setTextInfo(5);
                }
            } else if ((playerView.getAssetInfo() != null && playerView.getAssetInfo().getOttEarly() != null)
                    && (!playerView.getAssetInfo().getOttEarly().equals("1"))
                    && playerView.mbNeedPay) {
                if (playerView.assetSeries.getPreviewTime() > 0) {
                    setDuration(playerView.assetSeries.getPreviewTime() * 1000);
                    setTextInfo(playerView.assetSeries.getPreviewTime() / 60);
                } else {
                    setDuration(5 * 60 * 1000);
                    setTextInfo(5);
                }
            } else {
                setTextInfo(0);
                if (playerView.getDuration() > 0) {
                    setDuration(playerView.getDuration());
                } else {
                    setDuration(Integer.valueOf(playerView.assetSeries.getDuration()));
                }
            }
        }
    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onError(MediaPlayer mp, int framework_err, int impl_err) {

    }

    @Override
    public void onProgress(int cPos, int bPercent, int sPercent) {
        // In full screen the bar is hidden, so positions are dropped.
        if (fullScreen) return;
        setProgress(cPos);
    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onStop(MediaPlayer mp) {
        setVisibility(View.GONE);
    }

    @Override
    public void onAdStatusChanged(int status, int adPos) {

    }

    /**
     * Only values strictly between 0 and the maximum are applied; with a 300000 ms maximum,
     * position 300000 is ignored and the bar stays where it was.
     */
    public void setProgress(int progress) {
        if (progress > 0 && progress < progressBar.getMax())
            progressBar.setProgress(progress);
    }

    /**
     * A non-positive duration falls back to 7200000 ms, which is two hours.
     */
    private void setDuration(int duration) {
        if (duration > 0) {
            progressBar.setMax(duration);
        } else {
            progressBar.setMax(7200000);
        }
    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void onScreenChanged(boolean fullscreen) {
        this.fullScreen = fullscreen;
        // Full screen always hides the bar; otherwise it is shown only after preparation and
        // before playback ends.
        if (fullscreen) {
            setVisibility(View.GONE);
        } else if (!idle) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onWasuError(int errCode, String msg) {

    }

    @Override
    public void onWasuPlayLimit(int errCode, String msg) {

    }

    /**
     * INVISIBLE keeps the label's space, so the bar does not shift when the label goes away.
     */
    private void setTextInfo(int previewTime) {
        if (previewTime > 0) {
            String time = "正在试看" + previewTime + "分钟";
            infoText.setText(time);
            infoText.setVisibility(VISIBLE);
        } else {
            infoText.setVisibility(INVISIBLE);
        }
    }

    /**
     * 通知视频播放结束
     */
    public void notifyVideoPlayOver() {
        // Marks the bar idle so a later screen change will not show it again.
        idle = true;
        setVisibility(View.GONE);
    }

    public void notifPriceChanged() {
        // Recomputes only when a player is attached and the maximum differs from its duration, for
        // example while a preview window is shown; the rules match onPrepareComplete.
        if (playerView != null && progressBar.getMax() != playerView.getDuration()) {

        } else {
            return;
        }

        if (playerView != null && playerView.assetSeries != null) {
            if (playerView.getAssetInfo() != null && playerView.getAssetInfo().getAssetFrom() == 91
                    && playerView.getAssetInfo().getAssetType() == 1
                    && playerView.getUrlProperty() != null && playerView.getUrlProperty().getPrice() == 99999
                    && playerView.getmOriginPrice() == 99999) {
                if (playerView.assetSeries.getPreviewTime() > 0) {
                    setDuration(playerView.assetSeries.getPreviewTime() * 1000);
                    setTextInfo(playerView.assetSeries.getPreviewTime() / 60);
                } else {
                    setDuration(5 * 60 * 1000);
                    setTextInfo(5);
                }
            } else if ((playerView.getAssetInfo() != null && playerView.getAssetInfo().getOttEarly() != null)
                    && (!playerView.getAssetInfo().getOttEarly().equals("1"))
                    && playerView.mbNeedPay) {
                if (playerView.assetSeries.getPreviewTime() > 0) {
                    setDuration(playerView.assetSeries.getPreviewTime() * 1000);
                    setTextInfo(playerView.assetSeries.getPreviewTime() / 60);
                } else {
                    setDuration(5 * 60 * 1000);
                    setTextInfo(5);
                }
            } else {
                setTextInfo(0);
                if (playerView.getDuration() > 0) {
                    setDuration(playerView.getDuration());
                } else {
                    setDuration(Integer.valueOf(playerView.assetSeries.getDuration()));
                }
            }
        }
    }

    /**
     * Source of the asset, price and duration data read in onPrepareComplete and
     * notifPriceChanged.
     */
    public void setPlayView(WasuPlayerView wasuPlayerView) {
        this.playerView = wasuPlayerView;
    }
}
