/*
 * Plays a GIF creative. The constructor starts an AsyncGif download, and gifLoaded then tells the
 * listener playback started, builds a GifImage that fills the container and, if either progress
 * flag is set, starts the inherited media timer. Each timer tick works out a position from the
 * wall clock plus pausedOffset, reports it and posts the next tick 300 ms later. pauseView and
 * resumeView stop and restart both the timer and the animation, and destroy cancels a running
 * download and removes the view.
 */
package com.nornezo.vast.player;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nornezo.vast.util.AsyncGif;
import com.nornezo.vast.util.AsyncGifListener;

public class VASTGifPlayer extends VASTPlayer implements AsyncGifListener {

	private long startTime = 0;
	private int currentPosition = 0;
	@SuppressWarnings("unused")
	private boolean enabled = true;

	private ViewGroup container;
	private Context context;
	private AsyncGif gifLoader;

	private boolean progressEnabled = false;
	/**
	 * Position in ms reached before the last pause, added to the time since startTime so reported
	 * progress carries on across pauses.
	 */
	private int pausedOffset = 0;

	private VASTPlayerListener listener;
	private GifImage gifImage = null;

	private boolean imageProgressEnabled;

	public VASTGifPlayer(ViewGroup container, Context context,
			VASTPlayerListener listener, String gifUrl,
			boolean imageProgressEnabled, boolean progressEnabled) {
		super();
		this.container = container;
		this.context = context;
		this.listener = listener;
		this.imageProgressEnabled = imageProgressEnabled;
		this.progressEnabled = progressEnabled;
		loadGif(gifUrl);
	}

	private void loadGif(String gifUrl) {
		Log.d("VASTGifPlayer", "load gifurl " + gifUrl);
		gifLoader = new AsyncGif(this);
		// The download runs as an AsyncTask, and its result comes back through the
		// AsyncGifListener callbacks.
		gifLoader.execute(new String[] { gifUrl });
	}

	@Override
	public void gifLoadStart() {
	}

	@Override
	public void gifLoaded(byte[] bitmapBytes) {
		Log.d("VASTGifPlayer", "gifLoaded ");
		this.listener.PlayerStarted(this);
		gifImage = new GifImage(this.context, listener);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The view fills the container, and GifImage stretches each frame to those bounds.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		gifImage.setLayoutParams(lp);
		gifImage.setNetResource(bitmapBytes);
		this.container.addView(gifImage);
		if (imageProgressEnabled || progressEnabled) {
			this.startTime = System.currentTimeMillis();
			startTimer();
		}
	}

	@Override
	public void gifLoadFailed() {
		Log.d("VASTGifPlayer", "gifLoaded  fail");
		// A failed download is reported as a player error, and no view is added.
		listener.PlayerError(this);
	}

	@Override
	public void gifLoadCancelled() {

	}

	@Override
	public boolean isCompatibleWith(String MIMEType) {
		// Returns false for every type, so a MIME check never selects this player.
		return false;
	}

	@Override
	public void play(String url) {
	}

	@Override
	public void pauseView() {
		stopTimer();
		pausedOffset = this.currentPosition;
		if (gifImage != null) {
			gifImage.pause();
		}
	}

	@Override
	public void stop() {
	}

	@Override
	public void destroy() {
		stopTimer();
		// Cancels only a download that is still running.
		if (this.gifLoader != null
				&& this.gifLoader.getStatus() == AsyncTask.Status.RUNNING) {
			gifLoader.cancel(true);
		}
		// The view is removed only while it is attached to a parent.
		if (gifImage != null && gifImage.getParent() != null) {
			Log.d("VASTGifPlayer", "gif iamge ");
			gifImage.destroy();
			container.removeView(gifImage);
			gifImage = null;
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resumeView() {
		// The progress timer restarts only when a progress flag is set.
		if (imageProgressEnabled || progressEnabled) {
			// For example, a pause at 4200 ms sets pausedOffset to 4200; resuming at wall time T
			// sets startTime to T, so a tick 300 ms later reports 4500.
			this.startTime = System.currentTimeMillis();
			startTimer();
		}
		if (gifImage != null) {
			gifImage.start();
		}
	}

	@Override
	protected void onTimerTick() {
		// Returning here posts no new tick, which ends the timer loop.
		if (mediaTimerNeedStop)
			return;

		try {
			this.currentPosition = (int) ((System.currentTimeMillis() - this.startTime) + this.pausedOffset);

			if (this.progressEnabled == true) {
				this.listener.PlayerProgressChanged(this, currentPosition);
			}

			if (this.imageProgressEnabled) {
				this.listener.PlayerImageProgressChanged(this, currentPosition);
			}

			// Removing before posting keeps at most one tick pending.
			mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
			mediaTimerHandler.postDelayed(mediaTimerRunnable, 300L);

		} catch (Exception e) {
		}
	}

}
