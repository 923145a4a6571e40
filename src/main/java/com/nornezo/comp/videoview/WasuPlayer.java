/*
 * Wraps a video control (a built-in VideoView by default, or a supplied IMediaControl) in a
 * full-screen black layout and inserts head, mid and tail video ads around its playback.
 * setVideoPath resolves the address, either directly or through decryption and a CDN lookup, then
 * posts startPlaybackTask, which plays a head ad or starts the video. Once the video is prepared,
 * adPollTask asks WasuAdEngine for a mid ad every second, and onCompletion asks for a tail ad.
 * While an ad runs, its AdView replaces the video view, and the AdViewListener callbacks swap them
 * back and continue, resume or complete playback. adState, adInterrupted and the observer list are
 * shared across these paths.
 */
package com.nornezo.comp.videoview;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nornezo.comp.ad.AdView;
import com.nornezo.comp.ad.AdViewListener;
import com.nornezo.comp.ad.WasuAdEngine;
import com.nornezo.decode.DecryptUtil;
import com.nornezo.module.log.WLog;
import com.nornezo.vast.model.AdExtension;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import wasu.WasuDecryptUtil;

public final class WasuPlayer extends RelativeLayout implements AdViewListener, IMediaControl, IMediaInterceptListener {

	// ad state: 1 none, 2 head ad, 4 mid ad, 8 tail ad
	private int adState = 1;

	private String videoUrl;
    private UrlProperty urlProperty;
	private AdView adView;
	/**
	 * When true, no head, mid or tail ad is requested and onProgress stops reporting ad
	 * interception; cleared again by resetPlayState and on detach.
	 */
	private boolean adFree;
	/**
	 * Set when the host stops, suspends or changes the video while an ad is active, so that
	 * AdStopped removes the ad without resuming or restarting the video.
	 */
	private boolean adInterrupted;
	/**
	 * Counts onProgress calls whose position differed from the previous one while no ad was
	 * active; adPollTask turns it into the mid-ad query position.
	 */
	private int playTicks;
	/**
	 * Last position reported by onProgress, returned by getCurrentPosition when the control is not
	 * in a playback state.
	 */
	private int lastProgress;
	/**
	 * Duration cached in onPrepareComplete, used for mid-ad queries and as getDuration's fallback.
	 */
	private int videoDuration;
	private IMediaControl mediaControl;
	/**
	 * Mirrors every observer added through this player, so switchPlayer can move them to a new
	 * control.
	 */
	private List<IMediaListener> listeners;

    public int adOption = 0x07 << 1;      // default option is head video ad, mid video ad, tail video ad

	/**
	 * Set on detach so startPlayback and the ad callbacks stop adding views or starting playback.
	 */
	private boolean detached = false;

    /**
     * True while updateParams waits for the ad engine's refresh; startPlaybackTask holds off until
     * it clears.
     */
    private boolean refreshing = false;

	/*
	 * 定时器+1s与视频播放位置进行比较，判断是否为广告
	 */
	private Runnable adPollTask = new Runnable() {
		@Override
		public void run() {
			// Only asks for a mid ad when no ad is showing; the task keeps rescheduling itself
			// regardless until removeCallbacks cancels it.
			if(adState == 1) {
				// The position is the tick count in milliseconds, not the player's real position,
				// e.g. 30 counted progress changes query the engine at 30000.
				int position = playTicks * 1000;

				if (isAdTypeEnabled(4) && !adFree) {
					adView = WasuAdEngine.getInstance().getVideoAd(position, videoDuration, WasuPlayer.this);
					if (adView != null) {
						WLog.e("WasuPlayer", "片中广告");
						adState = 4;
					}
				}
			}

			postDelayed(this, 1000L);	//每隔1秒
		}
	};

	private Runnable startPlaybackTask = new Runnable() {
		@Override
		public void run() {
            // Retries every 500 ms until the parameter refresh finishes or setAdFree(true) clears
            // the flag, so the head-ad decision uses refreshed parameters.
            if (refreshing) {
                postDelayed(this, 500L);
            } else {
                startPlayback();
            }
		}
	};


    public boolean isAdFree() {
        return adFree;
    }

    public void setAdFree(boolean adFree) {
        this.adFree = adFree;

        // Turning ads off releases any playback waiting on a parameter refresh.
        if (this.adFree) {
            this.refreshing = false;
        }
    }

    public void updateParams(Map<String, String> params) {
        // A null map leaves the engine and the refreshing flag untouched.
        if (params != null) {
            WasuAdEngine.getInstance().removeDirectP();
            refreshing = true;

            WasuAdEngine.getInstance().refreshParams(params, true, new WasuAdEngine.OnRefreshListener() {
                @Override
                public void OnRefreshFinish(boolean success) {
                    // Cleared whatever the outcome, so a failed refresh still lets queued playback
                    // start.
                    refreshing = false;
                }
            });
        }
    }

    public void ignoreHeadAd() {
        // Each ignore call clears one bit of adOption, e.g. 14 (2|4|8) becomes 12 after
        // ignoreHeadAd; resetAdOptions restores 14.
        adOption &= ~2;
    }

    public void ignoreMidAd() {
        adOption &= ~4;
    }

    public void ignoreTailAd() {
        adOption &= ~8;
    }

    public void skipCurrentAd() {
        WLog.e("WasuPlayer", "WasuPlayer skip current ad");

        // Nothing happens after detach or when no ad view exists.
        if (!detached) {
            if (adView != null) {
                adView.stopAd();
            }
        }
    }

    public void skipAllAds() {
        WLog.e("WasuPlayer", "WasuPlayer skip all ads");

        if (!detached) {
            ignoreHeadAd();
            ignoreMidAd();
            ignoreTailAd();

            if (adView != null) {
                adView.stopAd();
            }
        }
    }

    private boolean isAdTypeEnabled(int adType) {
        // All bits of adType must be set in adOption; the values passed are 2, 4 and 8.
        return (adOption & adType) == adType;
    }

    private void resetAdOptions() {
        adOption = 0x07 << 1;
    }

    public WasuPlayer(Context context) {
		// Passing null makes setupControl create a VideoView.
		this(context, null);
	}

    private WasuPlayer(Context context, IMediaControl mediaControl) {
        super(context);

        setFocusable(false);
        setFocusableInTouchMode(false);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(rlParams);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.BLACK);

        // A copy-on-write list lets listeners be added or removed while a notify loop is
        // iterating.
        listeners =  new CopyOnWriteArrayList<>();

        setupControl(mediaControl);
	}

	public void switchPlayer(IMediaControl control) {
        // Observers are removed from the old control before setupControl overwrites mediaControl,
        // since afterwards the old control is no longer reachable.
        mediaControl.stopPlayback();

        if (listeners != null) {
            for(IMediaListener listener : listeners) {
                mediaControl.removeObserver(listener);
            }
        }

        View view;
        if (mediaControl instanceof VideoView) {
            view = (View) mediaControl;
        } else {
            view = mediaControl.getMediaControl();
        }
        // Removed only when attached, so a control whose view was already taken out during an ad
        // is not removed twice.
        if (view.getParent() != null) {
            removeView(view);
        }

        // The new control's view is added at index 0, and the same observers are then registered
        // on it.
        setupControl(control);

        if (listeners != null) {
            for(IMediaListener listener : listeners) {
                mediaControl.addObserver(listener);
            }
        }
    }

    private void setupControl(IMediaControl control) {
        if (control == null) {
            mediaControl = new VideoView(getContext());
            mediaControl.setInterceptListener(this);

            ((View) mediaControl).setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Index 0 keeps the video view beneath any ad view added later.
            addView((View) mediaControl, 0);
        } else {
            mediaControl = control;
            mediaControl.setInterceptListener(this);

            // A supplied control must expose a view; otherwise construction or switchPlayer fails
            // with IllegalArgumentException.
            if (mediaControl.getMediaControl() == null) {
                throw new IllegalArgumentException("IMediaControl getMediaControl is null");
            } else {
                mediaControl.getMediaControl().setLayoutParams(new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                addView(mediaControl.getMediaControl(), 0);
            }
        }
    }

    private void startPlayback() {
		if(detached){
			return;
		}

		// The head ad is only considered when its bit is set, ads are not disabled and no other ad
		// is active; in every other case the video starts directly, and an empty videoUrl starts
		// nothing.
		if (isAdTypeEnabled(2) && !adFree
				&& adState == 1) {
			if (WasuAdEngine.getInstance().hasHeadVideoAd()) {
				// If the engine reports a head ad but returns no view, the video starts directly
				// instead of waiting.
				adView = WasuAdEngine.getInstance().getVideoAd(0, 0, WasuPlayer.this);
				if (adView != null) {
					WLog.e("WasuPlayer", "片头广告");
					adState = 2;
				} else if (!TextUtils.isEmpty(videoUrl)) {
                    mediaControl.setVideoPath(videoUrl, urlProperty);
                    mediaControl.start();
				}
			} else if (!TextUtils.isEmpty(videoUrl)) {
                mediaControl.setVideoPath(videoUrl, urlProperty);
                mediaControl.start();
			}

		} else if (!TextUtils.isEmpty(videoUrl)) {
            mediaControl.setVideoPath(videoUrl, urlProperty);
            mediaControl.start();
        }
	}

	/**
	 * Sends action 1 when an ad view is about to be shown, 5 when the ad starts and 2 when a shown
	 * ad view is removed.
	 */
	private void notifyAdStatus(int action, int playTime) {
		if (listeners != null) {
			for (IMediaListener listener : listeners) {
				listener.onAdStatusChanged(action, playTime);
			}
		}
	}

	private void notifyAdClick(AdExtension extension) {
		if (listeners != null) {
            for (IMediaListener listener : listeners) {
            }
		}
	}

    /**
     * Zeroes the counters used by mid-ad polling and the position and duration fallbacks, and
     * cancels both pending tasks so no stale playback start or mid-ad query fires after a stop.
     */
    private void resetPlayState(boolean refreshAd) {
        adFree = false;
        playTicks = 0;
        adInterrupted = false;
        lastProgress = 0;
        videoDuration = 0;

        removeCallbacks(startPlaybackTask);
        removeCallbacks(adPollTask);

        if (refreshAd) {
            WasuAdEngine.getInstance().refreshAD();
        }
    }

	@Override
	protected void onAttachedToWindow() {
		// Cleared so a player that is re-attached can start playback and show ads again.
		detached = false;

		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		detached = true;

        if (listeners != null) {
            // Listeners are dropped before stopPlayback, so they receive no notifications from the
            // stop that follows.
            listeners.clear();
        }

        adFree = false;
        playTicks = 0;
        // Clearing the address means a later resume with a non-http path decrypts it again rather
        // than reusing the old one.
        videoUrl = null;
        urlProperty = null;
        adInterrupted = false;

        removeCallbacks(adPollTask);
		stopPlayback();

		super.onDetachedFromWindow();
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
		detached = true;

        // Tears down the wrapped VideoView and any ad view and drops listeners, pending polling
        // and child views.
        if (mediaControl != null && mediaControl instanceof VideoView) {
            ((VideoView)mediaControl).finalize();
        }
		if (adView != null) {
			adView.destroyAd();
		}

        if (listeners != null) {
            listeners.clear();
        }

		removeCallbacks(adPollTask);
        removeAllViews();
	}

	// ======================================== AdViewListener ================================================= //

	@Override
	public void AdLoaded(AdView.Property property) {
		WLog.e("WasuPlayer", "WasuPlayer AdLoaded");

		// skip when the ad view is already shown or the player is detached
        if (adView != null && adView.getParent() != null || detached) {
            return;
        }

        notifyAdStatus(1, 0);

        // Head and tail ads stop the video, while a mid ad only suspends it so AdStopped can
        // resume it later.
        switch (this.adState) {
            case 2:
                mediaControl.stopPlayback();
                break;
            case 4:
                mediaControl.suspend();
                break;
            case 8:
                mediaControl.stopPlayback();
                break;
            default:
                break;
        }

        View view;
        if (mediaControl instanceof VideoView) {
            view = (View) mediaControl;
        } else {
            view = mediaControl.getMediaControl();
        }
        // The video view is taken out so the ad view fills the player on its own.
        if (view != null && view.getParent() != null) {
            removeView(view);
        }

		if (!detached) {
			addView(adView, new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void AdStarted(AdExtension extension) {
        WLog.e("WasuPlayer", "WasuPlayer AdStarted");

        notifyAdStatus(5, 0);
	}

	@Override
	public void AdStopped() {
		WLog.e("WasuPlayer", "WasuPlayer AdStopped");

		// only remove the ad view when it is shown
        if (adView != null && adView.getParent() != null) {
            notifyAdStatus(2, 0);
            removeView(adView);
        }

        View view;
        if (mediaControl instanceof VideoView) {
            view = (View)mediaControl;
        } else {
            view = mediaControl.getMediaControl();
        }
        // The video view is put back at index 0 whether or not the ad view was still attached.
        if (view != null && view.getParent() == null) {
            addView(view, 0);
        }

        // Skipped when the host interrupted the ad, because the host has already stopped,
        // suspended or replaced the video.
        if (!adInterrupted) {
            switch (this.adState) {
                case 2:
                    // adState is still 2 here, so startPlayback skips the head-ad check and plays
                    // videoUrl directly; adState returns to 1 only after this switch.
                    startPlayback();
                    break;
                case 4:
                    if (!mediaControl.isInPlaybackState()) {
                        // A mid ad resumes the suspended video with the address already resolved,
                        // unless the control is already in a playback state.
                        mediaControl.resume(videoUrl);
                    }
                    break;
                case 8:
                    // After a tail ad, the control is asked to post its completion.
                    mediaControl.postOnCompletion();
                    break;
                default:
                    break;
            }
        }

        adInterrupted = false;
        adState = 1;
	}

	@Override
	public void AdSkipped() {
		WLog.e("WasuPlayer", "WasuPlayer AdSkipped");

        // only remove the ad view when it is shown
        if (adView != null && adView.getParent() != null) {
            notifyAdStatus(2, 0);
            removeView(adView);
        }

        View view;
        if (mediaControl instanceof VideoView) {
            view = (View)mediaControl;
        } else {
            view = mediaControl.getMediaControl();
        }
        if (view != null && view.getParent() == null) {
            addView(view, 0);
        }

        // Unlike AdStopped, a skip continues playback even when the host interrupted the ad.
        switch (this.adState) {
            case 2:
                startPlayback();
                break;
            case 4:
                if (!mediaControl.isInPlaybackState()) {
                    mediaControl.resume(videoUrl);
                }
                break;
            case 8:
                mediaControl.postOnCompletion();
                break;
            default:
                break;
        }

        adState = 1;
	}

	@Override
	public void AdError() {
		WLog.e("WasuPlayer", "WasuPlayer AdError");

        // only remove the ad view when it is shown
        if (adView != null && adView.getParent() != null) {
            notifyAdStatus(2, 0);
            removeView(adView);
        }

        View view;
        if (mediaControl instanceof VideoView) {
            view = (View)mediaControl;
        } else {
            view = mediaControl.getMediaControl();
        }
        if (view != null && view.getParent() == null) {
            addView(view, 0);
        }

        // An ad failure is handled like a skip, so the viewer falls through to the video.
        switch (this.adState) {
            case 2:
                startPlayback();
                break;
            case 4:
                if (!mediaControl.isInPlaybackState()) {
                    mediaControl.resume(videoUrl);
                }
                break;
            case 8:
                mediaControl.postOnCompletion();
                break;
            default:
                break;
        }

        adState = 1;
	}

	@Override
	public void AdClickThru(AdExtension extension) {
		WLog.e("WasuPlayer", "WasuPlayer AdClickThru");
        notifyAdClick(extension);
	}

    @Override
    public void AdPause() {
    }

    @Override
    public void AdResume() {
    }

    @Override
    public void AdUserClose() {
        WLog.e("WasuPlayer", "WasuPlayer AdUserClose");
    }

    // ==================================== IMediaControl ================================ //

    @Override
	public void setVideoPath(String path, UrlProperty property) throws IllegalArgumentException {
        // A new address ends any active ad first and marks it interrupted, so the ad callbacks do
        // not restart the previous video.
        if (adState != 1) {
			adInterrupted = true;
            if (adView != null) {
                adView.stopAd();
                removeView(adView);
                adState = 1;
            }
		}

        playTicks = 0;
        removeCallbacks(adPollTask);

        // The property is stored, with a default instance when null, before the path check, so it
        // is replaced even when an empty path throws.
        this.urlProperty = property == null ? new UrlProperty() : property;
		if (TextUtils.isEmpty(path)) {
			throw new IllegalArgumentException("path is null");
		}

        // An http address is used as is; any other path is tried with DecryptUtil and then
        // WasuDecryptUtil, each failure only printed so the next step runs.
        if (path.startsWith("http")) {
			videoUrl = path;
		} else {
			videoUrl = null;
		}
        if (TextUtils.isEmpty(videoUrl)) {
            try {
                videoUrl = DecryptUtil.decrypt(getContext(), 1, path);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
        if (TextUtils.isEmpty(videoUrl)) {
            try {
                String[] result = WasuDecryptUtil.decrypt("1", path).split("\\|");
                // The second field of the '|'-separated result is used; a result without '|'
                // throws inside the try and leaves videoUrl empty.
                videoUrl = result[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
        if (TextUtils.isEmpty(videoUrl)) {
            throw new IllegalArgumentException("url decode failed");
        }

        // Only the built-in VideoView needs a CDN address, and it requires both tvId and appId,
        // otherwise IllegalArgumentException.
        if (mediaControl instanceof VideoView) {
            if (!TextUtils.isEmpty(this.urlProperty.getTvId()) && !TextUtils.isEmpty(this.urlProperty.getAppId())) {
                videoUrl = DecryptUtil.fetchCdnUrl(getContext(), videoUrl, this.urlProperty.getTvId(), this.urlProperty.getAppId());
            } else {
                throw new IllegalArgumentException("tvId or appId is null");
            }
            if (TextUtils.isEmpty(videoUrl)) {
                throw new SecurityException("fetch cdn url failed");
            }
        }

        // Posted rather than called, so playback starts from the view's message queue and can wait
        // for a parameter refresh.
        post(startPlaybackTask);
	}

    @Override
    public void setVideoClips(int videoClipIn, int videoClipOut) {
        mediaControl.setVideoClips(videoClipIn, videoClipOut);
    }

    @Override
    public void start() {
        mediaControl.start();
    }

    @Override
    public void resume(String path) {
        View view;
        if (mediaControl instanceof VideoView) {
            view = (View) mediaControl;
        } else {
            view = mediaControl.getMediaControl();
        }
        // The video view is re-added in case an ad view had replaced it.
        if (view != null && view.getParent() == null) {
            addView(view, 0);
        }

        // A non-http path is only decrypted when videoUrl is empty, so after a successful
        // setVideoPath the earlier address is reused and the path is ignored.
        if (path.startsWith("http")) {
            videoUrl = path;
        }
        if (TextUtils.isEmpty(videoUrl)) {
            try {
                videoUrl = DecryptUtil.decrypt(getContext(), 1, path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(videoUrl)) {
            try {
                String[] result = WasuDecryptUtil.decrypt("1", path).split("\\|");
                videoUrl = result[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(videoUrl)) {
            throw new IllegalArgumentException("url decode failed");
        }
        // Unlike setVideoPath, missing tvId or appId skips the CDN lookup instead of throwing.
        if (mediaControl instanceof VideoView
                && !TextUtils.isEmpty(urlProperty.getTvId()) && !TextUtils.isEmpty(urlProperty.getAppId())) {
            videoUrl = DecryptUtil.fetchCdnUrl(getContext(), videoUrl, urlProperty.getTvId(), urlProperty.getAppId());
            if (TextUtils.isEmpty(videoUrl)) {
                throw new SecurityException("fetch cdn url failed");
            }
        }

        mediaControl.resume(videoUrl);
    }

    @Override
    public void pause() {
        mediaControl.pause();
    }

    @Override
    public void suspend() {
        // An active ad is stopped and marked interrupted, and mid-ad polling is cancelled until
        // onPrepareComplete restarts it.
        if (adState != 1) {
            adInterrupted = true;
            if (adView != null) {
                adView.stopAd();
                removeView(adView);
                adState = 1;
            }
        }

        removeCallbacks(adPollTask);
        mediaControl.suspend();
    }

    @Override
	public void seekTo(int position) {
		mediaControl.seekTo(position);
	}

	@Override
	public void stopPlayback() {
		// Ad options are restored and removeDirectP is called only when the control was in a
		// playback state.
		if (mediaControl.isInPlaybackState()) {
            resetAdOptions();
            WasuAdEngine.getInstance().removeDirectP();
		}
		if (adState != 1) {
			adInterrupted = true;
            if (adView != null) {
                adView.stopAd();
                removeView(adView);
                adState = 1;
            }
		}

        mediaControl.stopPlayback();
        // Always refreshes the engine's ads; stopPlayback(boolean) lets the caller skip that
        // refresh.
        resetPlayState(true);
	}

    @Override
    public void stopPlayback(boolean refreshAd) {
        if (mediaControl.isInPlaybackState()) {
            resetAdOptions();
            WasuAdEngine.getInstance().removeDirectP();
        }
        if (adState != 1) {
            adInterrupted = true;
            if (adView != null) {
                adView.stopAd();
                removeView(adView);
                adState = 1;
            }
        }

        mediaControl.stopPlayback();
        resetPlayState(refreshAd);
    }

    @Override
    public int getDuration() {
        // When the control is not in a playback state, the cached duration is returned, which is
        // zero after a reset.
        return mediaControl.isInPlaybackState() ? mediaControl.getDuration() : videoDuration;
    }

    @Override
	public int getCurrentPosition() {
		return mediaControl.isInPlaybackState() ? mediaControl.getCurrentPosition() : lastProgress;
	}

    @Override
    public int getCurrentADPosition() {
        return mediaControl.getCurrentADPosition();
    }

    @Override
    public int getCurrentADDuration() {
        return mediaControl.getCurrentADDuration();
    }

    @Override
	public boolean isPlaying() {
		return mediaControl.isPlaying();
	}

    @Override
    public boolean isPreparing() {
        return mediaControl.isPreparing();
    }

    @Override
    public void setPlayType(PlayType playType) {
        mediaControl.setPlayType(playType);
    }

    @Override
	public int getVideoWidth() {
		return mediaControl.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mediaControl.getVideoHeight();
	}

    @Override
    public void addObserver(IMediaListener listener) {
        // Also kept locally so switchPlayer can re-register it on a replacement control.
        mediaControl.addObserver(listener);
        listeners.add(listener);
    }

    @Override
    public void removeObserver(IMediaListener listener) {
        mediaControl.removeObserver(listener);
        listeners.remove(listener);
    }

    @Override
    public void setInterceptListener(IMediaInterceptListener listener) {
        // do nothing
    }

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
        // The duration is cached for mid-ad queries and for getDuration after playback stops.
        videoDuration = mediaControl.getDuration();

        // Removing first keeps a second prepare from starting a second one-second polling chain.
        removeCallbacks(adPollTask);
        postDelayed(adPollTask, 1000L);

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
    public boolean onProgress(int currentPos, int currentBuffer, int progressPos) {
        // Ticks are counted only while no ad is active and the position has moved, so repeated
        // reports of the same position add nothing.
        if (adState == 1) {
            if (lastProgress != currentPos) {
                playTicks++;
                lastProgress = currentPos;
            }
        }

        // True exactly when an ad is active and ads are not disabled.
        return !adFree && adState != 1;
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
        boolean result = false;

        // A tail ad needs its bit set, ads enabled, no other active ad and an engine tail ad for
        // the media player's duration; -1 is the position passed to request it.
        if (isAdTypeEnabled(8) && !adFree && adState == 1) {
            if (WasuAdEngine.getInstance().hasTailVideoAd(mp.getDuration())) {
                adView = WasuAdEngine.getInstance().getVideoAd(-1, 0, this);
                if (adView != null) {
                    WLog.e("WasuPlayer", "片尾广告");
                    adState = 8;
                    // Returning true reports the completion as intercepted while the tail ad
                    // plays.
                    result = true;
                }
            }
        }

        // With no tail ad, playback is finished, so ad options are restored and the engine's ads
        // are refreshed for the next video.
        if (!result) {
            resetAdOptions();
            WasuAdEngine.getInstance().removeDirectP();
            WasuAdEngine.getInstance().refreshAD();
        }

        return result;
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
    public boolean onAdStatusChanged(int action, int playTime) {
        return false;
    }

    @Override
    public boolean onWasuError(int code, String describle) {
        return false;
    }

    @Override
    public boolean onWasuPlayLimit(int code, String describle) {
        return false;
    }

    @Override
    public boolean isInPlaybackState() {
        // Reports false when no control has been set.
        return mediaControl != null ? mediaControl.isInPlaybackState() : false;
    }

    @Override
    public View getMediaControl() {
        // Delegates to the control; the view this player adds to its layout is the control itself
        // for a VideoView and this view otherwise.
        return mediaControl.getMediaControl();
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
    public void postOnError(int what, int extra) {
    }

    @Override
    public void postOnInfo(int what, int extra) {
    }
}
