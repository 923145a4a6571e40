/*
 * Plays a VAST video ad through an Android MediaPlayer drawn on a VastAdSurfaceView and reports
 * start, progress, buffering, completion and errors to a VASTPlayerListener. Surface creation
 * drives the flow: surfaceCreated builds the player, loadUrl prepares it asynchronously under a
 * load timeout, and onPrepared starts playback and the tick timer inherited from
 * AbstractVastPlayer. Each tick polls the position, reports progress and counts stalls, while
 * buffering events run a second timeout on accumulated buffering time. The load timeout and the
 * buffer timer share checkTimer and checkTask, so starting either one cancels whatever the other
 * had scheduled.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.util.AdLog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VastVideoPlayer extends AbstractVastPlayer implements
		OnBufferingUpdateListener, OnCompletionListener, OnErrorListener,
		OnInfoListener, OnPreparedListener, OnVideoSizeChangedListener,
		SurfaceHolder.Callback {
	private final String logTag = "VASTVideoPlayer";
	private VASTPlayerListener listener;
	Context context;
	protected final List<String> supportedMimeTypes = Arrays.asList(
			"application/octet-stream", "video/mp4");
	private MediaPlayer mediaPlayer;
	private VastAdSurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private int videoWidth = 0;
	private int videoHeight = 0;
	private int requestedWidth = 0;
	private int requestedHeight = 0;
	private String url = "";
	/**
	 * Playback position in milliseconds, refreshed by pause and by every tick; onPrepared seeks to
	 * it when nonzero, so a recreated surface resumes where it left off, and stop resets it to 0.
	 */
	private int playerPosition = 0;
	/**
	 * Last position reported to the listener; onTick compares each new reading with it to detect a
	 * stall.
	 */
	private int lastPosition = 0;

	/**
	 * Milliseconds spent in buffering stalls that have already ended since the last loadUrl or
	 * stop; the buffer timer adds the current stall to it.
	 */
	long bufferedTime = 0;
	/**
	 * True between buffering start and end; while it is set, stalled ticks do not count toward
	 * errorCount.
	 */
	boolean buffering = false;

	/**
	 * Shared by the load timeout and the buffer timer; java.util.Timer runs their tasks on its own
	 * background thread, not the main looper.
	 */
	private Timer checkTimer = null;
	private TimerTask checkTask = null;
	long bufferStartTime = 0;

	/**
	 * Read by the load timeout task on the timer thread; onPrepared sets it, loadUrl clears it.
	 */
	private boolean prepared = false;
	/**
	 * Consecutive stalled ticks outside buffering; it is reset only when the position advances.
	 */
	private int errorCount=0;

	/**
	 * The surface callback is registered here, so the player is built only once the surface
	 * exists, in surfaceCreated.
	 */
	public VastVideoPlayer(Context context, VastAdSurfaceView surfaceView,
			VASTPlayerListener listener, String mediaUrl) {
		this.context = context;
		this.surfaceView = surfaceView;
		this.listener = listener;
		this.url = mediaUrl;

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
	}

	public VastVideoPlayer(Context context, VastAdSurfaceView surfaceView,
			VASTPlayerListener listener, String mediaUrl, int requestedWidth,
			int requestedHeight) {
		this(context, surfaceView, listener, mediaUrl);
		this.requestedWidth = requestedWidth;
		this.requestedHeight = requestedHeight;
	}

	@Override
	public void loadUrl(String url) {
		AdLog.debug(logTag, url);
		
		this.url = url;
		
		// URLs shorter than 80 characters always pass; longer ones fail if "http:" appears at
		// least twice, and then the listener gets an error straight away.
		if(isUrlWellFormed(url.trim(),"http:")){
			// With no player, createPlayer builds one and itself calls loadUrl with the stored
			// url, which is why url is assigned above.
			if (mediaPlayer == null) {
				AdLog.info(logTag, "media player is null");
				createPlayer();
			} else {
				mediaPlayer.reset();
			}
	
			// Clearing prepared before the timeout starts keeps a value left from an earlier load
			// from silencing the new timeout.
			prepared = false;
			bufferedTime = 0;
			
			startLoadTimeout();
			
			// Exceptions here are only printed; the load timeout started above is then what
			// reports the failure to the listener.
			try {
				mediaPlayer.setDataSource(url.trim());
				mediaPlayer.prepareAsync();
				AdLog.debug(logTag, "media preparing");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			AdLog.info(logTag, "url is not legal videoUrl:" + url);
			listener.PlayerError(this);
		}
		
	}

	/**
	 * Cancels any pending check first, then schedules a single run after the engine's getTimeoutMs
	 * delay.
	 */
	private void startLoadTimeout() {
		cancelLoadTimeout();
		// report an error if the media is not prepared in time
		checkTimer = new Timer();
		checkTask = new TimerTask() {
			@Override
			public void run() {
				if (prepared == false) {
					AdLog.info(logTag, "5 second arrived");

					if (listener != null) {
						listener.PlayerError(VastVideoPlayer.this);
					}
				}
			}
		};
		checkTimer.schedule(checkTask, WasuAdEngine.getInstance().getTimeoutMs());
	}

	private void cancelLoadTimeout() {
		AdLog.info(logTag, "stopCheckTimer");
		if (checkTask != null) {
			checkTask.cancel();
			checkTask = null;
		}
		if (checkTimer != null) {
			checkTimer.cancel();
			checkTimer = null;
		}
	}

	/**
	 * Cancels any pending check, including a load timeout, and records when this stall began; the
	 * task runs at once and then every 500 ms.
	 */
	private void startBufferTimer() {
		stopBufferTimer();

		bufferStartTime = System.currentTimeMillis();
		AdLog.info(logTag, "startCheckSBufferTimer buffStartTime="
				+ bufferStartTime);
		// report an error once the total buffering time reaches the timeout
		checkTimer = new Timer();
		checkTask = new TimerTask() {

			@Override
			public void run() {
				long currentTime = System.currentTimeMillis();
				// Example with a 5000 ms timeout: after 3000 ms of earlier stalls, this reports an
				// error 2000 ms into the current stall, and again every 500 ms until
				// stopBufferTimer runs.
				if ((currentTime - bufferStartTime + bufferedTime) >= WasuAdEngine.getInstance().getTimeoutMs()) {
					AdLog.info(logTag, "buffer 5 seconds arrived");
					if (listener != null) {
						listener.PlayerError(VastVideoPlayer.this);
					}
				}
			}
		};
		checkTimer.schedule(checkTask, 0, 500);
	}

	private void stopBufferTimer() {
		if (checkTask != null) {
			AdLog.info(logTag, "stopCheckBufferTimer");
			checkTask.cancel();
			checkTask = null;
		}
		if (checkTimer != null) {
			checkTimer.cancel();
			checkTimer = null;
		}
	}

	/**
	 * Serves both first start and, through resume, continuing after pause; restarting the tick
	 * timer resumes progress reports.
	 */
	@Override
	public void play() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			startTimer();
		}
	}

	@Override
	public void pause() {
		stopTimer();
		stopBufferTimer();
		buffering = false;
		// The position is saved only while playing, so pausing an already paused player keeps the
		// earlier value.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			playerPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
		}
	}

	@Override
	public void stop() {
		stopTimer();
		stopBufferTimer();
		buffering = false;

		// Clearing the positions makes the next onPrepared send PlayerStarted instead of seeking,
		// and restarts stall detection from the first tick.
		playerPosition = 0;
		bufferedTime = 0;
		bufferStartTime = 0;
		lastPosition = 0;

		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void release() {
		stop();
		if (mediaPlayer != null) {
			try {
				mediaPlayer.setScreenOnWhilePlaying(false);
				mediaPlayer.reset();
				mediaPlayer.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} finally {
				mediaPlayer = null;
			}
		}
		mediaPlayer = null;
		if (surfaceView.getParent() != null) {
			((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
		}

		// Removing every pending callback ends the tick chain, since onTick reposts only through
		// this handler.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		listener = null;
	}

	@Override
	public void onCompletion(MediaPlayer mp) throws IllegalStateException {
		AdLog.debug(logTag, "media completed");

		stopTimer();
		stopBufferTimer();

		listener.PlayerCompleted(VastVideoPlayer.this);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopTimer();
		stopBufferTimer();

		listener.PlayerError(VastVideoPlayer.this);
		// Returning false from an error listener makes MediaPlayer also call onCompletion, so the
		// listener receives PlayerCompleted after PlayerError.
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			AdLog.warn(logTag, "MEDIA_INFO_UNKNOWN extra is :" + extra);
			break;
		// The stall clock starts here: the indicator is shown and the buffer timer begins
		// measuring.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			AdLog.warn(logTag, "MEDIA_INFO_BUFFERING_START :" + extra);

			buffering = true;
			listener.PlayershowBuffer();
			startBufferTimer();

			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			AdLog.warn(logTag, "MEDIA_INFO_BUFFERING_END :" + extra);

			buffering = false;
			listener.PlayerHideBuffer();
			// With no recorded start, the start is taken as now, so this stall adds 0 ms instead
			// of the whole clock value.
			if (bufferStartTime == 0)
				bufferStartTime = System.currentTimeMillis();
			bufferedTime += System.currentTimeMillis() - bufferStartTime;

			stopBufferTimer();

			break;
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			AdLog.warn(logTag, "MEDIA_INFO_BAD_INTERLEAVING extra is :" + extra);
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			AdLog.warn(logTag, "MEDIA_INFO_NOT_SEEKABLE extra is :" + extra);
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			AdLog.warn(logTag, "MEDIA_INFO_METADATA_UPDATE extra is :" + extra);
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			AdLog.warn(logTag, "MEDIA_INFO_VIDEO_TRACK_LAGGING extra is :"
					+ extra);
			break;
		}

		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		AdLog.info(logTag, "onPrepared playerPosition" + playerPosition);
		// The player may have been released by surfaceDestroyed or release before preparation
		// finished; then nothing starts.
		if (mediaPlayer == null) {
			return;
		}

		cancelLoadTimeout();

		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		surfaceView.setmVideoHeight(videoHeight);
		surfaceView.setmVideoWidth(videoWidth);
		AdLog.debug(logTag, "media width/height/duration " + videoWidth + "/"
				+ videoHeight + "/" + mp.getDuration());

		if ((videoWidth > 0) && (videoHeight > 0))
			surfaceHolder.setFixedSize(videoWidth, videoHeight);
		prepared = true;

		mp.start();

		// A nonzero position means this preparation follows a pause or a surface recreation, so
		// playback seeks back and PlayerStarted is not sent again.
		if (playerPosition != 0) {
			mp.seekTo(playerPosition);
		} else {
			listener.PlayerStarted(this);
		}

		startTimer();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		AdLog.info(logTag, "media size changed width/height" + width + "/" + height);

		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();

		if ((videoWidth != 0) && (videoHeight != 0)) {
			surfaceHolder.setFixedSize(videoWidth, videoHeight);
			surfaceView.setmVideoWidth(videoWidth);
			surfaceView.setmVideoHeight(videoHeight);
			surfaceView.requestLayout();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int format, int w, int h) {
		AdLog.info(logTag, "surface changed");

		// A new surface size is applied and the display rebound only once a player exists and both
		// dimensions are positive.
		if (mediaPlayer != null && arg0 != null && w > 0 && h > 0) {
			AdLog.debug(logTag, "surfaceChanged: change surface to " + w + " X "
					+ h);

			surfaceHolder.setFixedSize(w, h);
			mediaPlayer.setDisplay(surfaceHolder);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		AdLog.info(logTag, "surface created");
		createPlayer();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		AdLog.info(logTag, "surface destroyed");

		buffering = false;
		stopTimer();
		stopBufferTimer();

		// The player is released because it cannot draw without the surface; playerPosition is
		// kept, so the next surfaceCreated rebuilds and resumes.
		if (mediaPlayer != null) {
			try {
				mediaPlayer.setScreenOnWhilePlaying(false);
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} finally {
				mediaPlayer = null;
			}
		}
	}

	private void createPlayer() {
		if(surfaceView == null){
			AdLog.info(logTag, "surfaceview is null");
			return;
		}
		// ask the music player to pause
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		context.sendBroadcast(i);
		// The old player is released before replacing it, so only one MediaPlayer holds the
		// surface.
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// This object receives every player callback, which links the MediaPlayer's events to
			// the listener reports.
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);

			AdLog.info(logTag, "media player created");

		} catch (Exception e) {
			e.printStackTrace();
			AdLog.error(logTag, "create media error", e);
		}
		// Loading starts here, which is why surfaceCreated alone begins playback of the url given
		// to the constructor.
		loadUrl(url);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
			throws IllegalStateException {

	}

	@Override
	protected void onTick() {
		if (timerStopped == true)
			return;
		try {
			// If mediaPlayer is null, the exception is caught below before the repost, so the tick
			// chain ends.
			playerPosition = mediaPlayer.getCurrentPosition();

			// For a 15000 ms video whose first reading is 15000, 0 is reported and lastPosition
			// stays 0, so the next tick takes this branch again.
			if (lastPosition == 0) {
				// a first position at or past the end is reported as 0
				if (mediaPlayer.getDuration() > 3000
						&& playerPosition >= mediaPlayer.getDuration()) {
					listener.PlayerProgressChanged(this, 0);
				} else {
					listener.PlayerProgressChanged(this, playerPosition);
					lastPosition = playerPosition;
				}

				AdLog.debug(logTag, "onTimerTick playerPosition=" + playerPosition);
			} else {
				// the position did not advance: count a stall unless buffering
				if (playerPosition <= lastPosition)
					{
					if (buffering == false) {
						errorCount++;
					}
					
					listener.PlayerProgressChanged(this, lastPosition);
					AdLog.info(logTag, "onTimerTick errorCount="+errorCount);
					// With ticks every 500 ms, five stalled ticks in a row, about 2.5 seconds
					// without progress, report an error; the test is for exactly 5.
					boolean bError=(errorCount == 5) & (listener != null);
					if (bError) {
						listener.PlayerError(this);
					}
				} else {
					listener.PlayerProgressChanged(this, playerPosition);
					lastPosition = playerPosition;
					errorCount = 0;
				} 
			}

			// Ticks after the first run every 500 ms, replacing the 300 ms delay that startTimer
			// uses.
			if (handler != null) {
				handler.removeCallbacks(tickRunnable);
				handler.postDelayed(tickRunnable, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// a long url that contains the scheme twice is rejected
	private boolean isUrlWellFormed(String url,String find){
		// Example: a 120 character url with "http:" at its start and again inside a query
		// parameter stops the scan at the second match and returns false.
		boolean bWellFormed = true;
		int len = find.length();
		int findedCount = 0;
		
		if(url.length()<80){
			bWellFormed = true;
		}else{
			for(int i=0;i<url.length()-len;i++){
				String subStr = url.substring(i, i+len);
				if(subStr.equalsIgnoreCase(find)){
					findedCount++;
				}
				if(findedCount>=2){
					bWellFormed = false;
					break;
				}
			}
		}
		
		return bWellFormed;
	}
}
