/*
 * setVideoPath releases any earlier player, builds an IjkMediaPlayer on the surface and prepares
 * it asynchronously. start and seekTo called before preparation only record a pending start or
 * position, which onPrepared applies in order: seek first, then the host's prepared listener, then
 * start. Every state change ends in updateSession, which copies the playing state, position and
 * length into VideoSession and refreshes the MediaController; stopPlayback zeroes that state.
 */
package com.hpplay.media.lebosample;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.hpplay.common.utils.LeLog;

import lebotv.danmaku.ijk.media.player.IMediaPlayer;
import lebotv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The SDK's video surface over the ijk player: opens a path, starts once prepared, and keeps VideoSession
 * up to date. The buffering indicator shows while nothing plays yet.
 */
public class VideoView extends FrameLayout {

	private static final String TAG = "VideoView";

	/** Told when a pause asked through the player is done. */
	public interface ActionPauseListener {
		void onPauseOK(Boolean isOk);
	}

	private final SurfaceView mSurfaceView;
	private IMediaPlayer mMediaPlayer;
	private String mPath;
	private boolean mPrepared;
	/**
	 * Set by start() before preparation and cleared by pause() and release(), so it holds only the
	 * most recent request.
	 */
	private boolean mStartWhenPrepared;
	/**
	 * 0 means no pending seek, so a seek to 0 before preparation is not replayed.
	 */
	private long mSeekWhenPrepared;
	private View mBufferingIndicator;
	private MediaController mMediaController;
	private IMediaPlayer.OnPreparedListener mOnPreparedListener;
	private IMediaPlayer.OnCompletionListener mOnCompletionListener;
	private IMediaPlayer.OnErrorListener mOnErrorListener;
	private ActionPauseListener mActionPauseListener;
	private final VideoSession mSession = VideoSession.getInstance();

	public VideoView(Context context) {
		super(context);
		mSurfaceView = new SurfaceView(context);
		addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setFocusable(true);
	}

	public void setVideoPath(String path) {
		LeLog.i(TAG, "setVideoPath " + path);
		// release() also clears a pending start, so start() must come after setVideoPath to play
		// the new path.
		release();
		mPath = path;
		mPrepared = false;
		mMediaPlayer = new IjkMediaPlayer();
		mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				mPrepared = true;
				if (mSeekWhenPrepared > 0) {
					mp.seekTo(mSeekWhenPrepared);
					// Cleared once used, so the stored position is applied only once.
					mSeekWhenPrepared = 0;
				}
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
				if (mStartWhenPrepared) {
					start();
				}
				updateSession();
			}
		});
		mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				updateSession();
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mp);
				}
			}
		});
		mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				mSession.isPlaying = false;
				// The host listener decides the return value; with none set, false is returned.
				return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
			}
		});
		mMediaPlayer.setDisplay(mSurfaceView.getHolder());
		mMediaPlayer.setDataSource(path);
		mMediaPlayer.prepareAsync();
		mSession.mUri = Uri.parse(path);
		mSession.isActive = true;
		// The indicator stays visible until start() actually starts a prepared player.
		setvisblepro();
	}

	public String getVideoPath() {
		return mPath;
	}

	public void setMediaController(MediaController controller) {
		mMediaController = controller;
		if (controller != null) {
			controller.setMediaPlayer(this);
		}
	}

	public void setMediaBufferingIndicator(View indicator) {
		mBufferingIndicator = indicator;
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setActionPauseListener(ActionPauseListener l) {
		mActionPauseListener = l;
	}

	public void start() {
		if (mMediaPlayer != null && mPrepared) {
			mMediaPlayer.start();
			setinvisionpro();
		} else {
			mStartWhenPrepared = true;
		}
		updateSession();
	}

	public void pause() {
		// Clearing the pending start first means a pause before preparation keeps the video paused
		// once it is ready.
		mStartWhenPrepared = false;
		if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			updateSession();
			if (mActionPauseListener != null) {
				// Called only when something was playing and got paused; a pause with nothing
				// playing calls no listener.
				mActionPauseListener.onPauseOK(true);
			}
		}
	}

	public void seekTo(long msec) {
		if (mMediaPlayer != null && mPrepared) {
			mMediaPlayer.seekTo(msec);
		} else {
			mSeekWhenPrepared = msec;
		}
		updateSession();
	}

	public void stopPlayback() {
		release();
		mSession.isActive = false;
		mSession.isPlaying = false;
		mSession.mCurrentPosition = 0;
		mSession.mCurrentDuration = 0;
	}

	public boolean isPlaying() {
		return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
	}

	public int getDuration() {
		// -1 until prepared; updateSession and MediaController both turn that into 0.
		return mMediaPlayer != null && mPrepared ? (int) mMediaPlayer.getDuration() : -1;
	}

	public int getCurrentPosition() {
		return mMediaPlayer != null && mPrepared ? (int) mMediaPlayer.getCurrentPosition() : 0;
	}

	/** Shows the buffering indicator. */
	public void setvisblepro() {
		if (mBufferingIndicator != null) {
			mBufferingIndicator.setVisibility(View.VISIBLE);
		}
	}

	/** Hides the buffering indicator. */
	public void setinvisionpro() {
		if (mBufferingIndicator != null) {
			mBufferingIndicator.setVisibility(View.GONE);
		}
	}

	private void updateSession() {
		mSession.isPlaying = isPlaying();
		mSession.mCurrentPosition = getCurrentPosition();
		mSession.mCurrentDuration = Math.max(getDuration(), 0);
		if (mMediaController != null) {
			mMediaController.update();
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			// release() leaves VideoSession as it was; stopPlayback adds the reset.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
		mStartWhenPrepared = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		SurfaceHolder holder = mSurfaceView.getHolder();
		if (holder != null && mMediaPlayer != null) {
			// The player is cut from the surface when the view leaves the window, so it stops
			// drawing to a surface that goes away with the view.
			mMediaPlayer.setDisplay(null);
		}
	}
}
