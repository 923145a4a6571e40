/*
 * A SurfaceView that drives one MediaPlayer at a time through a small state machine. It tracks
 * both the state reached (currentState) and the state the caller asked for (targetState), so
 * requests made before the player is ready are carried out later. Playback needs a surface:
 * openVideo waits until surfaceCreated supplies a holder, and surfaceDestroyed saves the position
 * and releases the player so it can be reopened and sought when the surface returns. Player
 * callbacks update the state and fan out as events, first to an optional intercept listener that
 * can swallow them, then to weakly held observers. A handler tick reports progress about once a
 * second, relative to an optional clip window, and can stop non-VIDEO play types at the clip's
 * end.
 */
package com.nornezo.comp.videoview;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.nornezo.base.mediaplayer.WasuPlayer;
import com.nornezo.base.mediaplayer.onMessageListener;
import app.idcode.IdCodec;
import com.nornezo.comp.videoview.mediaplayer.MTKPlayer;
import com.nornezo.module.log.WLog;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Positions taken by seekTo and reported by progress events are relative to clipStart, while the
 * player itself works in absolute milliseconds.
 */
public class VideoView_ extends SurfaceView implements IMediaControl {
	private static final String TAG = "VideoView";
	/**
	 * Last percent from onBufferingUpdate; it is reset to 0 on each openVideo and sent with every
	 * progress tick.
	 */
	private int bufferPercent;
	/**
	 * These hold the view's measured size from onMeasure, not the video's own size, which
	 * getVideoWidth and getVideoHeight ask the player for.
	 */
	private int videoWidth, videoHeight;
	// all possible internal states
	private int currentState = IDLE;
	/**
	 * State the caller asked for. start, pause and the callbacks compare against it, so a start
	 * requested while preparing or seeking happens once the player is ready. Errors, completion
	 * and release(true) reset it to IDLE.
	 */
	private int targetState = IDLE;
	private static final int ERROR = -1;
	private static final int IDLE = 0;
	private static final int PREPARING = 1;
	private static final int PREPARED = 2;
	private static final int BUFFERING = 3;
	private static final int PLAYING = 4;
	private static final int PAUSED = 5;
	private static final int COMPLETED = 6;

	// recording the seek position while preparing
	protected int mSeekWhenPrepared;

	private SurfaceHolder surfaceHolder = null;
	protected MediaPlayer mMediaPlayer = null;

	private PlayType playType = PlayType.VIDEO;
	/**
	 * Set when the surface is destroyed while playing or on the way to playing, so the next
	 * surfaceCreated calls start().
	 */
	private boolean resumeOnSurface = false;
	/**
	 * When true, the next onPrepared releases the player instead of starting it. Only stopPlayback
	 * sets it, and openVideo clears it before each new prepare.
	 */
	private boolean restartPending = false;
	private boolean pendingSurface = false;
	/**
	 * Counts surfaceCreated calls that found no player. stopPlayback needs it above 1, together
	 * with pendingSurface, before it sets restartPending.
	 */
	private int surfaceCreateCount = 0;
	/**
	 * Absolute position sampled by the progress tick and never below clipStart. surfaceDestroyed
	 * and suspend subtract clipStart from it to save a resume point.
	 */
	private int currentPosition = 0;
	/**
	 * Cached duration: 0 means not yet known, getDuration stores -1 outside a playback state, and
	 * the tick caps it at clipLength.
	 */
	private int duration = 0;
	private int clipStart = 0;
	/**
	 * clipLength 0 means the duration is not capped by a clip.
	 */
	private int clipLength = 0;

	/**
	 * Handles two message codes: 1 is the progress tick and 2 ends buffering after a delay. Both
	 * are handled by handleMessage below.
	 */
	private WeakHandler handler = null;
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mediaPlayer) {
			// Restarts the progress tick at once, so listeners see the new position without
			// waiting up to a second.
			handler.removeMessages(1);
			handler.sendEmptyMessage(1);
			// A start() requested during the seek was recorded only in targetState; this call
			// carries it out.
			if (targetState == PLAYING) {
				start();
			}
			PostOnSeekComplete(mediaPlayer);
		}
	};

	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			WLog.d(TAG, "onPrepared: " + targetState);
			setPlayerStatus(PREPARED);
			// stopPlayback asked to abandon this prepare, so the player is released and
			// targetState cleared instead of starting.
			if (restartPending) {
				restartPending = false;
				release(true);

			} else {
				// Cached before initSeek, so progress ticks need not query the player.
				duration = mMediaPlayer.getDuration();
				// The seek runs asynchronously, and onSeekComplete calls start() again if
				// targetState is still PLAYING.
				initSeek();
				if (targetState == PLAYING) {
					start();
				}
				PostOnPrepareComplete(mediaPlayer);
			}

		}
	};

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			WLog.d(TAG, "onCompletion");

			// COMPLETED is set before notifying. PostOnCompletion then releases the player, which
			// drops the state to IDLE, and sets COMPLETED again so openVideo may prepare later.
			setPlayerStatus(COMPLETED);
			targetState = IDLE;
			PostOnCompletion(mediaPlayer);
		}

	};

	/**
	 * Returning true marks every error as handled, so MediaPlayer does not follow it with an
	 * onCompletion call.
	 */
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mediaPlayer, int framework_err,
				int impl_err) {
			WLog.d(TAG, "onError: " + framework_err + ";" + impl_err);
			switch (framework_err) {
			case -110:
			case 1:
			case 100:
			case -1004:// 网络异常
			case 261:
				// retry opening the video up to two times before reporting
				if (retryCount < 2) {
					// retryCount is a field shared across opens and is reset only when an error is
					// reported. Counts 0 and 1 reopen, so the third listed error since the last
					// report is passed on.
					retryCount++;
					openVideo();
				} else {
					retryCount = 0;
					setPlayerStatus(ERROR);
					targetState = IDLE;
					PostOnError(mediaPlayer, framework_err, impl_err);
				}
				break;

			default:
				// Any other code is reported at once, without a retry.
				setPlayerStatus(ERROR);
				targetState = IDLE;
				PostOnError(mediaPlayer, framework_err, impl_err);
				break;
			}

			return true;
		}
	};

	private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
			bufferPercent = percent;
		}
	};

	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			WLog.i(TAG, "surfaceCreated CurrentState: " + currentState
					+ " TargetState:" + targetState);
			// Kept for openVideo, which returns early without a holder.
			surfaceHolder = holder;
			if (mMediaPlayer != null) {
				try {
					// A player that still exists is bound to the new surface. An
					// IllegalStateException here is reported to listeners only and does not change
					// the state.
					mMediaPlayer.setDisplay(surfaceHolder);
				} catch (IllegalStateException exc) {
					PostOnError(mMediaPlayer,
							IdCodec.combineIds(100, 9),
							0);
				}
			} else {
				// No player yet, so the surface is noted. openVideo runs now only if a start was
				// requested; otherwise the next setVideoURI or resume opens the video.
				pendingSurface = true;
				surfaceCreateCount++;
				if (targetState == PLAYING) {
					openVideo();
				}
			}
			// At this point the player is usually still preparing, so start() only records PLAYING
			// and onPrepared begins playback.
			if (resumeOnSurface) {
				start();
				resumeOnSurface = false;
			}

		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {
			WLog.i(TAG, "surfaceChanged w: " + w + " h: " + h
					+ " CurrentState: " + currentState + " TargetState:"
					+ targetState);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			WLog.i(TAG, " surfaceDestroyed CurrentState: " + currentState
					+ " TargetState:" + targetState);

			surfaceHolder = null;
			// The tick stops because the player is about to be released.
			handler.removeMessages(1);
			if (isInPlaybackState()) {
				// currentPosition comes from the last tick, so the saved point can lag by up to a
				// second. For example, clipStart 10000 and a last tick at 25000 give 15000, and
				// initSeek later sends the player back to 25000.
				mSeekWhenPrepared = currentPosition - clipStart;
				WLog.i(TAG, " surfaceDestroyed mSeekWhenPrepared: "
						+ mSeekWhenPrepared);
			}
			if (currentState == PLAYING || targetState == PLAYING) {
				resumeOnSurface = true;
			}
			// release(false) keeps targetState, so the next surfaceCreated can reopen the video by
			// itself.
			release(false);
		}
	};

	private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer player, int framework_err,
				int impl_err) {
			String ss = "";
			switch (framework_err) {
			case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING: {
				ss = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
				break;
			}

			case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
				ss = "MEDIA_INFO_BUFFERING_START";
				// Cancels a pending buffering end, so a stall that begins again within 500 ms
				// stays BUFFERING rather than briefly returning to PLAYING.
				handler.removeMessages(2);
				setPlayerStatus(BUFFERING);
				break;
			}

			case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
				ss = "MEDIA_INFO_BUFFERING_END";
				// PLAYING comes back after 500 ms, and only if no new buffering start arrived in
				// between; see case 2 in handleMessage.
				handler.sendMessageDelayed(handler.obtainMessage(2), 500);
				break;
			}

			case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING: {
				ss = "MEDIA_INFO_BAD_INTERLEAVING";
				break;
			}

			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE: {
				ss = "MEDIA_INFO_NOT_SEEKABLE";
				break;
			}

			case MediaPlayer.MEDIA_INFO_METADATA_UPDATE: {
				ss = "MEDIA_INFO_METADATA_UPDATE";
				break;
			}

			case MediaPlayer.MEDIA_INFO_UNKNOWN: {
				ss = "MEDIA_INFO_UNKNOWN";
				break;
			}

			}
			// Every info code is forwarded, whether listed or not. The name is used only for the
			// log, and returning false reports the info as not handled here.
			PostOnInfo(player, framework_err, impl_err);
			WLog.i(TAG, " OnInfoListener.onInfo what: " + ss + " extra: "
					+ impl_err);
			return false;

		}
	};

	/**
	 * Always 0; no bitrate is read from the player.
	 */
	public double getBitrate() {
		return 0;
	}

	public double getFramesPerSecond() {
		return 0;
	}

	/**
	 * Position in seconds as a double; for example, 12345 ms gives 12.345. Returns 0.0 without a
	 * player, outside a playback state, or if the query throws. Like getCurrentPosition, it is the
	 * player's absolute position.
	 */
	public double getPosition() {
		if (mMediaPlayer != null && isInPlaybackState()) {
			double d = 0.0;
			try {
				d = (double) mMediaPlayer.getCurrentPosition() / 1000.0d;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return d;
		}
		return 0.0;
	}

	/**
	 * Receives messages from the player that has a message listener set in openVideo. Codes 1 to 4
	 * become ad status events with the same code, and any other code is only logged with an empty
	 * name.
	 */
	private onMessageListener messageListener = new onMessageListener() {

		@Override
		public boolean onMessage(MediaPlayer mp, int what, int what2, Object obj) {

			String ss = "";
			switch (what) {
			case 1:
				ss = "MESSAGE_INFO_ADVERTISEMENT_BEGIN";
				PostOnAdStatusChanged(1, what2, obj);
				break;

			case 2:
				ss = "MESSAGE_INFO_ADVERTISEMENT_END";
				PostOnAdStatusChanged(2, what2, obj);
				break;

			case 3:
				ss = "MESSAGE_INFO_AD_SINGLE_PLAY_START";
				PostOnAdStatusChanged(3, what2, obj);
				break;

			case 4:
				ss = "MESSAGE_INFO_AD_SINGLE_PLAY_END";
				PostOnAdStatusChanged(4, what2, obj);
				break;
			}
			WLog.i(TAG, " OnMessageListener what:" + ss);
			return false;
		}

	};

	@Override
	public void addObserver(IMediaListener observer) {
		// Keyed by hashCode, so two observers with equal hash codes count as one and the first is
		// kept. The reference is weak, so the caller must keep the observer reachable or it stops
		// getting events.
		if (observersArray.get(observer.hashCode()) == null) {
			observersArray.put(observer.hashCode(),
					new WeakReference<IMediaListener>(observer));
		}
	}

	@Override
	public void removeObserver(IMediaListener observer) {
		observersArray.remove(observer.hashCode());

	}

	public void clearObservers() {
		observersArray.clear();
	}

	/**
	 * Every state change goes through here, so observers hear of each one, including the IDLE set
	 * by init and release.
	 */
	private void setPlayerStatus(int status) {
		currentState = status;
		PostOnStatusChanged(mMediaPlayer, status);
	}

	/**
	 * Held weakly and empty at first. An intercept that returns true from a callback stops that
	 * event from reaching the observers.
	 */
	private WeakReference<IMediaInterceptListener> interceptListenerRef = new WeakReference<IMediaInterceptListener>(
			null);

	public IMediaInterceptListener getInterceptListener() {
		return interceptListenerRef.get();
	}

	@Override
	public void setInterceptListener(IMediaInterceptListener lis) {
		interceptListenerRef = new WeakReference<IMediaInterceptListener>(lis);
	}

	public VideoView_(Context context) {
		// Built on the application context, so getContext() in openVideo returns that context.
		super(context.getApplicationContext());
		init();
	}

	public VideoView_(Context context, AttributeSet attrs, int defStyle) {
		super(context.getApplicationContext(), attrs, defStyle);

		init();
	}

	public VideoView_(Context context, AttributeSet attrs) {
		this(context.getApplicationContext(), attrs, 0);
	}

	private void init() {
		handler = new WeakHandler(this);
		videoWidth = 0;
		videoHeight = 0;
		getHolder().setKeepScreenOn(true);
		getHolder().setSizeFromLayout();
		getHolder().addCallback(surfaceCallback);
		// setKeepScreenOn keeps the display awake while the surface is shown. setType was required
		// for video surfaces on older platform versions and is ignored on newer ones.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Goes through setPlayerStatus, so a status event is dispatched even though no observer
		// can be registered yet.
		setPlayerStatus(IDLE);
		targetState = IDLE;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Resetting the count means a later attach starts again below stopPlayback's more-than-one
		// threshold.
		surfaceCreateCount = 0;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view takes the full size offered by the parent without fitting to the video's aspect
		// ratio, and the surface buffer is fixed to that size.
		videoWidth = MeasureSpec.getSize(widthMeasureSpec);
		videoHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(videoWidth, videoHeight);
		WLog.i(TAG, " onMeasure mVideoWidth: " + videoWidth + " mVideoHeight: "
				+ videoHeight);
		if (surfaceHolder != null) {
			surfaceHolder.setFixedSize(videoWidth, videoHeight);
		}
	}

	private void initSeek() {
		// Seeks even with a zero offset when a clip is set, so playback begins at clipStart:
		// seekTo(0) with clipStart 10000 sends the player to 10000.
		if (mSeekWhenPrepared != 0 || clipStart != 0) {
			WLog.i(TAG, " initSeek mSeekWhenPrepared: " + mSeekWhenPrepared);
			seekTo(mSeekWhenPrepared);
		}

	}

	// set video clip
	@Override
	public void setVideoClips(int startPosition, int endPosition) {
		// Both values are absolute milliseconds; for example, 10000 and 40000 give a 30000 ms
		// clip. They take effect on the next tick or seek, and stopPlayback clears them.
		clipStart = startPosition;
		clipLength = endPosition - startPosition;
	}

	// set play type
	@Override
	public void setPlayType(PlayType type) {
		// The tick stops any type other than VIDEO once the clip-relative position reaches the
		// duration.
		playType = type;
	}

	private UrlProperty urlProperty;

	@Override
	public void setVideoPath(String path, UrlProperty prop)
			throws IllegalArgumentException {
		// Rejects null and paths of seven characters or fewer. The length is checked before
		// trimming.
		if (path == null || path.length() <= 7)
		{
			throw new IllegalArgumentException("url is wrong: " + path);
		}

		// openVideo reads this to choose the player class; when it is null, openVideo uses a plain
		// MediaPlayer.
		urlProperty = prop;

		setVideoURI(Uri.parse(path.trim()));
	}

	private Uri videoUri;

	public void setVideoURI(Uri uri) {
		// Opening does not start playback, because targetState is left as it is. Without a
		// surface, openVideo returns early, and surfaceCreated reopens only when targetState is
		// PLAYING.
		videoUri = uri;
		openVideo();
		requestLayout();
		invalidate();
	}

	@Override
	public int getVideoWidth() {
		return mMediaPlayer != null ? mMediaPlayer.getVideoWidth() : 0;
	}

	@Override
	public int getVideoHeight() {
		return mMediaPlayer != null ? mMediaPlayer.getVideoHeight() : 0;
	}

	/**
	 * Builds a fresh player for videoUri and begins an asynchronous prepare. It is called from
	 * setVideoURI, resume, surfaceCreated and the error retry.
	 */
	private void openVideo() {
		if (surfaceHolder == null) {
			// not ready for playback just yet, will try again later
			return;
		}

		// Broadcasts a pause command to music players that listen for this action, so their audio
		// does not mix with the video.
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");

		getContext().sendBroadcast(intent);
		// Any earlier player is torn down first, which also returns currentState to IDLE so the
		// prepare below can run.
		release(false);
		try {
			bufferPercent = 0;
			if (mMediaPlayer == null) {
				// The player class follows the URL property's preferred player.
				if (null == urlProperty)
					mMediaPlayer = new MediaPlayer();
				else {
					switch (urlProperty.getPreferPlayer()) {
					case DEFAULT:
					case SYSTEM:
						mMediaPlayer = new MediaPlayer();
						break;
					case ArcSoft:
						mMediaPlayer = new WasuPlayer(32);
						((WasuPlayer) mMediaPlayer)
								.setOnMessageListener(messageListener);
						break;
					case sony_mtk:
						mMediaPlayer = new MTKPlayer(getContext());
						break;
					}
				}
			}

			// Listeners are attached before prepareAsync, so no callback from this prepare is
			// missed.
			mMediaPlayer.setOnPreparedListener(preparedListener);
			mMediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
			mMediaPlayer.setOnCompletionListener(completionListener);
			mMediaPlayer.setOnErrorListener(errorListener);
			mMediaPlayer.setOnBufferingUpdateListener(bufferingListener);
			mMediaPlayer.setOnInfoListener(infoListener);
			// set surface
			mMediaPlayer.setDisplay(surfaceHolder);
			// Music will be streamed
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			// The prepare runs only from IDLE or COMPLETED. In any other state the new player is
			// set up, but no data source is given to it.
			if (videoUri == null) {
				WLog.i(TAG, " openVideo mUri is null");
			} else if (currentState == IDLE || currentState == COMPLETED) {
				WLog.i(TAG, " openVideo mUri: " + videoUri);
				// A stop request from an earlier prepare does not apply to this one.
				restartPending = false;

				mMediaPlayer.setDataSource(videoUri.toString());

				mMediaPlayer.prepareAsync();
				// Events go out in this order: status PREPARING, then start, then preparing.
				setPlayerStatus(PREPARING);
				PostOnStart(mMediaPlayer);
				PostOnPreparing(mMediaPlayer);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			WLog.i(TAG, " setDataSource exception " + ex);
			setPlayerStatus(ERROR);
			targetState = IDLE;
			// The failure goes through errorListener with MEDIA_ERROR_UNKNOWN. Its value, 1, is in
			// the retry list, so the open is tried again up to the retry limit.
			errorListener
					.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			WLog.i(TAG, " setDataSource exception " + ex);
			setPlayerStatus(ERROR);
			targetState = IDLE;
			errorListener
					.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalStateException exc) {
			exc.printStackTrace();
			// An IllegalStateException is only reported; the state is not changed and no retry is
			// made.
			PostOnError(mMediaPlayer,
					IdCodec.combineIds(100, 9), 0);
		}
	}

	// 返回当前播放媒体的位置
	@Override
	public int getCurrentPosition() {
		// Absolute position from the player, or 0 outside a playback state.
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	// 返回媒体时长
	@Override
	public int getDuration() {
		// Cached after the first positive answer. Outside a playback state, -1 is both stored and
		// returned, so the next call made during playback queries the player again.
		if (isInPlaybackState()) {
			if (duration > 0) {
				return duration;
			} else {
				duration = mMediaPlayer.getDuration();
				return duration;
			}
		} else {
			duration = -1;
			return duration;
		}
	}

	@Override
	public int getCurrentADDuration() {
		return mMediaPlayer != null ? ((WasuPlayer) mMediaPlayer)
				.getCurrentADSDuration() : -1;
	}

	@Override
	public int getCurrentADPosition() {
		return mMediaPlayer != null ? ((WasuPlayer) mMediaPlayer)
				.getCurrentADSPosition() : -1;
	}

	private int retryCount;

	/**
	 * Stops the player only if it is playing, then resets and releases it and drops the reference.
	 * Without a player, nothing happens and no status event is sent. cleartargetstate is false for
	 * reopen and surface loss, so a wanted start survives.
	 */
	private void release(boolean cleartargetstate) {
		if (mMediaPlayer != null) {
			WLog.d(TAG, "called release");
			if (mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			setPlayerStatus(IDLE);
			if (cleartargetstate) {
				targetState = IDLE;
			}
		}
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Outside a playback state only targetState changes, and onPrepared or onSeekComplete calls
	 * start() again later. In a playback state the progress tick restarts at once.
	 */
	@Override
	public void start() {
		WLog.i(TAG, " start isInPlaybackState(): " + isInPlaybackState());
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			handler.removeMessages(1);
			handler.sendEmptyMessage(1);
			setPlayerStatus(PLAYING);
		}
		targetState = PLAYING;
	}

	// 暂停播放
	@Override
	public void pause() {
		// targetState becomes PAUSED even when nothing is playing, so a prepare or seek in flight
		// will not start playback by itself.
		if (isPlaying()) {
			mMediaPlayer.pause();
			handler.removeMessages(1);
			setPlayerStatus(PAUSED);
			PostOnPause(mMediaPlayer);
		}
		targetState = PAUSED;
	}

	@Override
	public void resume(String path) {
		WLog.i(TAG, " resume isInPlaybackState(): " + isInPlaybackState()
				+ " mSeekWhenPrepared: " + mSeekWhenPrepared);
		// An empty or null path keeps the previous URI.
		if (!TextUtils.isEmpty(path))
			videoUri = Uri.parse(path);
		// Forcing IDLE lets openVideo prepare again. mSeekWhenPrepared saved by suspend or
		// surfaceDestroyed is kept, and initSeek applies it.
		setPlayerStatus(IDLE);
		targetState = PLAYING;
		// This tick is dropped without rescheduling until a playback state is reached; start()
		// posts it again after prepare.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
		PostOnResume(mMediaPlayer);
		openVideo();
	}

	// seekto
	@Override
	public void seekTo(int msec) {

		WLog.i(TAG, " seekTo isInPlaybackState(): " + isInPlaybackState()
				+ " msec: " + (clipStart + msec) + " mCurrentState: "
				+ currentState);
		// msec is clip-relative: with clipStart 10000, seekTo(5000) sends the player to 15000.
		// Outside a playback state the offset is stored for initSeek. The tick stays off until
		// onSeekComplete restarts it.
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(clipStart + msec);
			handler.removeMessages(1);
			mSeekWhenPrepared = 0;
			PostOnSeeking(mMediaPlayer);
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	@Override
	public void stopPlayback(boolean release) {
		stopPlayback();
	}

	@Override
	public void stopPlayback() {
		// Stop is announced before anything is reset, so listeners still see the current player.
		PostOnStop(mMediaPlayer);
		// A stop that arrives while a prepare is running, after surfaceCreated has found no player
		// more than once, sets restartPending so onPrepared discards that player.
		if (surfaceCreateCount > 1 && pendingSurface && !restartPending
				&& isPreparing()) {

			restartPending = true;
			pendingSurface = false;
		}
		WLog.i(TAG, " stopPlayback()");
		// Clip and position data are cleared, so the next video starts without a window.
		// mSeekWhenPrepared is not cleared.
		currentPosition = 0;
		duration = 0;
		clipStart = 0;
		clipLength = 0;
		release(true);
	}

	@Override
	public void suspend() {
		WLog.d(TAG, "called suspend");
		// Saves the clip-relative resume point from the last tick, then releases the player and
		// clears targetState, so playback returns only through resume().
		mSeekWhenPrepared = currentPosition - clipStart;
		release(true);
	}

	@Override
	public boolean isPlaying() {
		return mMediaPlayer != null && isInPlaybackState()
				&& mMediaPlayer.isPlaying();
	}

	@Override
	public boolean isPreparing() {
		return PREPARING == currentState;
	}

	@Override
	public boolean isInPlaybackState() {
		// PREPARED, BUFFERING, PLAYING and PAUSED count as playback states, and only while a
		// player exists. start, pause, seekTo and the position queries depend on this.
		return (mMediaPlayer != null && currentState != ERROR
				&& currentState != IDLE && currentState != PREPARING && currentState != COMPLETED);
	}

	@Override
	public View getMediaControl() {
		return this;
	}

	/**
	 * Runs on the looper of the thread that built the view, because WeakHandler uses the default
	 * Handler constructor.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2: {
			// buffering end: return to PLAYING if still buffering
			if (currentState == BUFFERING) {
				setPlayerStatus(PLAYING);
			}
			break;
		}

		case 1: {

			if (isInPlaybackState()) {
				// Clamped to clipStart, so the clip-relative pos computed below is never negative.
				currentPosition = Math.max(clipStart,
						mMediaPlayer.getCurrentPosition());
				// getDuration returns -1 outside playback, and taking the max with 0 keeps an
				// unknown duration at 0.
				if (duration <= 0) {
					duration = Math.max(0, getDuration());
				}
				// For example, duration 60000 and clipLength 30000 give 30000, so progress runs
				// from 0 to 30000.
				if (clipLength > 0) {
					duration = Math.min(duration, clipLength);
				}

				int pos = currentPosition - clipStart;

				PostOnProgress(pos, duration, bufferPercent);

				// For example, clipStart 10000, duration 30000 and a player at 40000 give pos
				// 30000, which stops playback. Both values must be positive, so an unknown
				// duration never stops playback at once.
				if (PlayType.VIDEO != playType && pos >= duration && pos > 0
						&& duration > 0) {
					stopPlayback();
				} else {
					// The tick repeats every 1000 ms only while a start is wanted. pause and seeks
					// remove it, and start or seek completion post it again.
					if (targetState == PLAYING) {

						Message m = handler.obtainMessage(1);
						handler.sendMessageDelayed(m, 1000);
					}
				}
			}

			break;
		}

		default:
			break;
		}
	}

	/**
	 * Holds the view weakly, so delayed ticks in the queue do not keep the view alive. Messages
	 * that arrive after the view is collected are dropped.
	 */
	private static class WeakHandler extends Handler {
		private WeakReference<VideoView_> owner;

		WeakHandler(VideoView_ owner) {
			this.owner = new WeakReference<VideoView_>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			VideoView_ theView = owner.get();
			if (theView == null) {
				WLog.i(TAG, " handleMessage() outVideoView WeakReference is null");
				return;
			}
			theView.handleMessage(msg);
		}
	}

	/**
	 * Keyed by observer hashCode. Cleared weak references are skipped during dispatch but stay in
	 * the array until removed.
	 */
	public SparseArray<WeakReference<IMediaListener>> observersArray = new SparseArray<WeakReference<IMediaListener>>();

	/**
	 * Every Post method follows the same pattern: the intercept listener sees the event first and
	 * can consume it by returning true; otherwise each live observer is called in key order.
	 */
	private void PostOnStart(final MediaPlayer mp) {
		if (interceptListenerRef.get() != null) {
			if (interceptListenerRef.get().onStart(mp)) {
				return;
			}
		}
		int size = observersArray.size();

		for (int i = 0; i < size; i++) {
			WeakReference<IMediaListener> listener = observersArray.valueAt(i);
			if (listener.get() != null) {
				listener.get().onStart(mp);
			}
		}
	}

	private void PostOnPreparing(final MediaPlayer mp) {
		if (interceptListenerRef.get() != null) {
			if (interceptListenerRef.get().onPreparing(mp)) {
				return;
			}
		}
		int size = observersArray.size();
		for (int i = 0; i < size; i++) {
			WeakReference<IMediaListener> listener = observersArray.valueAt(i);
			if (listener.get() != null) {
				listener.get().onPreparing(mp);
			}
		}
	}

	protected void PostOnPrepareComplete(final MediaPlayer mp) {
		if (interceptListenerRef.get() != null) {
			if (interceptListenerRef.get().onPrepareComplete(mp)) {
				return;
			}
		}
		int size = observersArray.size();
		for (int i = 0; i < size; i++) {
			WeakReference<IMediaListener> listener = observersArray.valueAt(i);
			if (listener.get() != null) {
				listener.get().onPrepareComplete(mp);
			}
		}
	}

	private void PostOnSeeking(final MediaPlayer mp) {
		if (interceptListenerRef.get() != null) {
			if (interceptListenerRef.get().onSeeking(mp)) {
				return;
			}
		}
		int size = observersArray.size();
		for (int i = 0; i < size; i++) {
			WeakReference<IMediaListener> listener = observersArray.valueAt(i);
			if (listener.get() != null) {
				listener.get().onSeeking(mp);
			}
		}
	}

	private void PostOnSeekComplete(final MediaPlayer mp) {
		if (interceptListenerRef.get() != null) {
			if (interceptListenerRef.get().onSeekComplete(mp)) {
				return;
			}
		}
		int size = observersArray.size();
		for (int i = 0; i < size; i++) {
			WeakReference<IMediaListener> listener = observersArray.valueAt(i);
			if (listener.get() != null) {
				listener.get().onSeekComplete(mp);
			}
		}
	}

	protected void PostOnProgress(final int positon, final int duration,
			final int percent) {
		if (interceptListenerRef.get() != null) {
			if (interceptListenerRef.get()
					.onProgress(positon, duration, percent)) {
				return;
			}
		}
		int size = observersArray.size();
		for (int i = 0; i < size; i++) {
			WeakReference<IMediaListener> listener = observersArray.valueAt(i);
			if (listener.get() != null) {
				listener.get().onProgress(positon, duration, percent);
			}
		}
	}

	private void PostOnPause(final MediaPlayer mp) {
		if (interceptListenerRef.get() != null) {
			if (interceptListenerRef.get().onPause(mp)) {
				return;
			}
		}
		int size = observersArray.size();
		for (int i = 0; i < size; i++) {
			WeakReference<IMediaListener> listener = observersArray.valueAt(i);
			if (listener.get() != null) {
				listener.get().onPause(mp);
			}
		}
	}

	private void PostOnResume(final MediaPlayer mp) {
		if (interceptListenerRef.get() != null) {
			if (interceptListenerRef.get().onResume(mp)) {
				return;
			}
		}
		int size = observersArray.size();
		for (int i = 0; i < size; i++) {
			WeakReference<IMediaListener> listener = observersArray.valueAt(i);
			if (listener.get() != null) {
				listener.get().onResume(mp);
			}
		}
	}

	private void PostOnStop(final MediaPlayer mp) {
		if (interceptListenerRef.get() != null) {
			if (interceptListenerRef.get().onStop(mp)) {
				return;
			}
		}
		int size = observersArray.size();
		for (int i = 0; i < size; i++) {
			WeakReference<IMediaListener> listener = observersArray.valueAt(i);
			if (listener.get() != null) {
				listener.get().onStop(mp);
			}
		}
	}

	/**
	 * After notifying observers, this dispatcher also releases the player. If the intercept
	 * consumes the event, it returns before that and the player is left as it is.
	 */
	protected void PostOnCompletion(final MediaPlayer mp) {
		if (interceptListenerRef.get() != null) {
			if (interceptListenerRef.get().onCompletion(mp)) {
				return;
			}
		}
		int size = observersArray.size();
		for (int i = 0; i < size; i++) {
			WeakReference<IMediaListener> listener = observersArray.valueAt(i);
			if (listener.get() != null) {
				listener.get().onCompletion(mp);
			}
		}
		// release(true) moves the status through IDLE, so setting COMPLETED afterward lets a later
		// resume prepare again.
		release(true);
		setPlayerStatus(COMPLETED);
		targetState = IDLE;
	}

	private void PostOnError(final MediaPlayer mp, final int what,
			final int extra) {
		if (interceptListenerRef.get() != null) {
			if (interceptListenerRef.get().onError(mp, what, extra)) {
				return;
			}
		}
		int size = observersArray.size();
		for (int i = 0; i < size; i++) {
			WeakReference<IMediaListener> listener = observersArray.valueAt(i);
			if (listener.get() != null) {
				listener.get().onError(mp, what, extra);
			}
		}
	}

	private void PostOnInfo(final MediaPlayer mp, final int what,
			final int extra) {

		if (interceptListenerRef.get() != null) {
			if (interceptListenerRef.get().onInfo(mp, what, extra)) {
				return;
			}
		}
		int size = observersArray.size();
		for (int i = 0; i < size; i++) {
			WeakReference<IMediaListener> listener = observersArray.valueAt(i);
			if (listener.get() != null) {
				listener.get().onInfo(mp, what, extra);
			}
		}
	}

	private void PostOnStatusChanged(final MediaPlayer mp, final int newstatus) {
		if (interceptListenerRef.get() != null) {
			if (interceptListenerRef.get().onStatusChanged(mp, newstatus)) {
				return;
			}
		}

		int size = observersArray.size();
		for (int i = 0; i < size; i++) {
			WeakReference<IMediaListener> listener = observersArray.valueAt(i);
			if (listener.get() != null) {
				listener.get().onStatusChanged(mp, newstatus);
			}
		}
	}

	/**
	 * Listeners receive only the status code and what2.
	 */
	protected void PostOnAdStatusChanged(final int newstatus, final int what2,
			final Object obj) {
		if (interceptListenerRef.get() != null) {
			if (interceptListenerRef.get().onAdStatusChanged(newstatus, what2)) {
				return;
			}
		}

		int size = observersArray.size();
		for (int i = 0; i < size; i++) {
			WeakReference<IMediaListener> listener = observersArray.valueAt(i);
			if (listener.get() != null) {
				listener.get().onAdStatusChanged(newstatus, what2);
			}
		}
	}

	protected void PostOnWasuError(final int code, final String msg) {
		if (interceptListenerRef.get() != null) {
			if (interceptListenerRef.get().onWasuError(code, msg)) {
				return;
			}
		}

		int size = observersArray.size();
		for (int i = 0; i < size; i++) {
			WeakReference<IMediaListener> listener = observersArray.valueAt(i);
			if (listener.get() != null) {
				listener.get().onWasuError(code, msg);
			}
		}
	}

	protected void PostOnWasuPlayLimit(final int code, final String msg) {
		if (interceptListenerRef.get() != null) {
			if (interceptListenerRef.get().onWasuPlayLimit(code, msg)) {
				return;
			}
		}

		int size = observersArray.size();
		for (int i = 0; i < size; i++) {
			WeakReference<IMediaListener> listener = observersArray.valueAt(i);
			if (listener.get() != null) {
				listener.get().onWasuPlayLimit(code, msg);
			}
		}
	}

	/**
	 * These public wrappers let other code send events through the same intercept-then-observers
	 * path, using the current player, which may be null.
	 */
	@Override
	public void postOnStart() {
		PostOnStart(mMediaPlayer);
	}

	@Override
	public void postOnPreparing() {
		PostOnPreparing(mMediaPlayer);
	}

	@Override
	public void postOnPrepareComplete() {
		PostOnPrepareComplete(mMediaPlayer);
	}

	@Override
	public void postOnSeeking() {
		PostOnSeeking(mMediaPlayer);
	}

	@Override
	public void postOnSeekcomplete() {
		PostOnSeekComplete(mMediaPlayer);
	}

	@Override
	public void postOnPause() {
		PostOnPause(mMediaPlayer);
	}

	@Override
	public void postOnResume() {
		PostOnResume(mMediaPlayer);
	}

	@Override
	public void postOnStop() {
		PostOnStop(mMediaPlayer);
	}

	/**
	 * Unlike the other wrappers, this one also releases the player through PostOnCompletion unless
	 * the intercept consumes the event.
	 */
	@Override
	public void postOnCompletion() {
		PostOnCompletion(mMediaPlayer);
	}

	/**
	 * Same as postOnCompletion(), but passes the given player to listeners; the player released is
	 * still mMediaPlayer.
	 */
	public void postOnCompletion(MediaPlayer mp) {
		PostOnCompletion(mp);
	}
	
	@Override
	public void postOnError(int what, int extra) {
		PostOnError(mMediaPlayer, what, extra);
	}

	@Override
	public void postOnInfo(int what, int extra) {
		PostOnInfo(mMediaPlayer, what, extra);
	}
	
	public void postOnWasuError(int code,String msg){
		PostOnWasuError(code,msg);
	}
	public void postOnWasuPlayLimit(int code,String msg){
		PostOnWasuPlayLimit(code,msg);
	}
}
