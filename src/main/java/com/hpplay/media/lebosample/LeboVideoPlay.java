/*
 * onCreate builds a full-screen android.widget.VideoView (the platform one, not this package's
 * VideoView), records the url and session in VideoSession, flags playbackService as playing with
 * type "system", and registers for the four commands. Each command and the prepared callback end
 * in updateSession, which copies the playing state, position and length into both VideoSession and
 * playbackService. Completion or RTMP_STOP finishes the screen, and onDestroy undoes the
 * registration and the flags.
 */
package com.hpplay.media.lebosample;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.playbackService;

/**
 * The system-player screen: plays the pushed url ("playurl", from "starttime") with the platform's video
 * view and follows the RTMP_PLAY, RTMP_PASUE, RTMP_SEEK_TO and RTMP_STOP commands.
 */
public class LeboVideoPlay extends Activity {

	private static final String TAG = "LeboVideoPlay";
	private android.widget.VideoView mVideoView;
	private final VideoSession mSession = VideoSession.getInstance();
	private String mAction;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LeLog.i(TAG, "onReceive " + action);
			if (action == null) {
				return;
			}
			if (action.equals(mAction + "RTMP_STOP")) {
				finish();
			} else if (action.equals(mAction + "RTMP_PASUE")) {
				mVideoView.pause();
			} else if (action.equals(mAction + "RTMP_PLAY")) {
				mVideoView.start();
			} else if (action.equals(mAction + "RTMP_SEEK_TO")) {
				mVideoView.seekTo(intent.getIntExtra("seekTo", 0));
			}
			// Runs after every command, RTMP_STOP included, since finish() only schedules the
			// close and the view still exists.
			updateSession();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Action names are this prefix plus the command with no separator, so senders must join
		// the package name, "com.hpplay.happyplay.aw." and a command such as "RTMP_STOP" the same
		// way.
		mAction = getPackageName() + "com.hpplay.happyplay.aw.";
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mVideoView = new android.widget.VideoView(this);
		root.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		setContentView(root);

		String url = getIntent().getStringExtra("playurl");
		final float start = parse(getIntent().getStringExtra("starttime"));
		// String.valueOf on a missing extra stores the text "null", not a null reference.
		mSession.mCurrentSessionID = String.valueOf(getIntent().getStringExtra("SESSIONID"));
		mSession.mUri = url == null ? null : Uri.parse(url);
		mSession.isActive = true;
		playbackService.getInstance().setPlayer(true);
		playbackService.getInstance().setPlayTyoe("system");
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// a start below 1 is a share of the length, else seconds
				int duration = mVideoView.getDuration();
				// Example: starttime "0.25" on a 200000 ms video seeks to 50000 ms, and "30" seeks
				// to 30000 ms; a fraction while the length is not positive, or a start of 0, plays
				// from the beginning.
				if (start > 0 && start < 1 && duration > 0) {
					mVideoView.seekTo((int) (start * duration));
				} else if (start >= 1) {
					mVideoView.seekTo((int) (start * 1000));
				}
				mVideoView.start();
				updateSession();
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		// Without a url nothing is loaded, yet the receiver is still registered and the session is
		// marked active.
		if (url != null) {
			mVideoView.setVideoPath(url);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(mAction + "RTMP_STOP");
		filter.addAction(mAction + "RTMP_PASUE");
		filter.addAction(mAction + "RTMP_PLAY");
		filter.addAction(mAction + "RTMP_SEEK_TO");
		registerReceiver(mReceiver, filter);
	}

	private static float parse(String value) {
		try {
			return value == null ? 0 : Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void updateSession() {
		mSession.isPlaying = mVideoView.isPlaying();
		mSession.mCurrentPosition = mVideoView.getCurrentPosition();
		// Clamped because the platform view reports -1 while it has no length.
		mSession.mCurrentDuration = Math.max(mVideoView.getDuration(), 0);
		playbackService.getInstance().mplayPosition = mSession.mCurrentPosition;
		playbackService.getInstance().mplayDuration = mSession.mCurrentDuration;
	}

	@Override
	protected void onDestroy() {
		// Unregistered first, so a late command cannot reach a view whose playback has already
		// been stopped.
		unregisterReceiver(mReceiver);
		mVideoView.stopPlayback();
		mSession.isActive = false;
		mSession.isPlaying = false;
		playbackService.getInstance().setPlayer(false);
		super.onDestroy();
	}
}
