/*
 * Displays one image ad and, when asked, times how long it has been on screen. The constructor
 * adds an ImageView to the container and starts the download, and the loader calls back here. Only
 * a completed image reports PlayerStarted and starts the 300 ms tick that reports elapsed
 * milliseconds to the listener. The timer, its handler and tickRunnable come from
 * AbstractVastPlayer.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornezo.ad.vast.util.AdLog;
import com.nornezo.ad.vast.util.AsyncImageListener;
import com.nornezo.ad.vast.util.AsyncImageLoader;

/**
 * Shows a still image ad in the container. Progress is timed by the uptime clock, and it
 * is reported only when reportImageProgress or reportProgress is set.
 */
public class ImagePlayer extends AbstractVastPlayer implements AsyncImageListener {

	private long startTime = 0;
	private int elapsedTime = 0;
	private int pausedPosition = 0;
	private boolean reportImageProgress;
	private boolean reportProgress;
	private boolean loaded = false;
	private ViewGroup container;
	private VASTPlayerListener listener;
	private ImageView imageView;
	private AsyncImageLoader imageLoader;

	public ImagePlayer(ViewGroup container, Context context, VASTPlayerListener listener, String url,
			int width, int height, int placeholderResId, boolean reportImageProgress, boolean reportProgress,
			boolean shouldFinish) {
		this.container = container;
		this.listener = listener;
		this.reportImageProgress = reportImageProgress;
		this.reportProgress = reportProgress;
		imageView = new ImageView(context);
		// A width or height of 0 or less fills the parent; the view is centred and stretched to
		// fill its box.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
				height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(params);
		// 0 means no placeholder.
		if (placeholderResId != 0) {
			imageView.setImageResource(placeholderResId);
		}
		container.addView(imageView);
		loadUrl(url);
	}

	@Override
	public void loadUrl(String url) {
		if (url == null) {
			return;
		}
		AdLog.log("VASTImagePlayer", "load image " + url);
		// Reset so that play() does nothing until this image has loaded.
		loaded = false;
		imageLoader = new AsyncImageLoader(imageView, true, this);
		imageLoader.load(url.trim());
	}

	@Override
	public void onImageStart() {
	}

	@Override
	public void onImageComplete() {
		// Set before play(), which starts the timer only for a loaded image.
		loaded = true;
		listener.PlayerStarted(this);
		play();
	}

	@Override
	public void onImageFailed() {
		AdLog.log("VASTImagePlayer", "image load failed");
		// A failed image never starts the timer.
		listener.PlayerError(this);
	}

	@Override
	public void onImageCancelled() {
	}

	@Override
	public void play() {
		// Playing on while the timer runs keeps the count; after pause it goes on from pausedPosition.
		if (loaded && (reportImageProgress || reportProgress) && !Boolean.FALSE.equals(timerStopped)) {
			startTime = SystemClock.uptimeMillis();
			startTimer();
		}
	}

	@Override
	public void pause() {
		stopTimer();
		// Saves the count for the next play(). After 4000 ms shown and a pause, a resumed tick 300
		// ms later reports 4300.
		pausedPosition = elapsedTime;
	}

	@Override
	public void stop() {
		// Unlike pause, stop keeps pausedPosition from the last pause, so a later play counts on
		// from there.
		stopTimer();
	}

	@Override
	public void release() {
		// Cancels the download and takes the view out of the container.
		stopTimer();
		if (imageLoader != null) {
			imageLoader.cancel();
		}
		if (imageView != null && imageView.getParent() != null) {
			container.removeView(imageView);
		}
		imageView = null;
	}

	@Override
	protected void onTick() {
		if (timerStopped) return;
		// Time since play() plus the time shown before the last pause.
		elapsedTime = (int) (SystemClock.uptimeMillis() - startTime) + pausedPosition;
		if (reportProgress) {
			listener.PlayerProgressChanged(this, elapsedTime);
		}
		if (reportImageProgress) {
			listener.PlayerImageProgressChanged(this, elapsedTime);
		}
		// Removing first keeps a single tick queued, even if onTick runs twice.
		handler.removeCallbacks(tickRunnable);
		handler.postDelayed(tickRunnable, 300);
	}
}
