/*
 * onCreate registers one receiver for the open command and the four controls, all prefixed with
 * the package name. Opening always releases the previous MediaPlayer first, prepares the new one
 * asynchronously and starts it once prepared. Every command and callback ends by copying state
 * into MusicSession through update(). onBind returns null, so the service can only be started, not
 * bound.
 */
package com.hpplay.media.lebosample;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.hpplay.common.utils.LeLog;

import java.io.IOException;

/**
 * Plays pushed audio in the background: "com.hpplay.jartest.playmusic" (URL, SP start, TYPE, SESSIONID)
 * opens a url, and playmusic, pausemusic, seekmusic (seekTo ms) and stopmusic, each after the package
 * name, steer it. MusicSession tells the servers its state.
 */
public class MusicPlayer extends Service {

	private static final String TAG = "MusicPlayer";
	private MediaPlayer mPlayer;
	private String mPackage;
	private final MusicSession mSession = MusicSession.getInstance();

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LeLog.i(TAG, "onReceive " + action);
			if (action == null) {
				return;
			}
			if (action.equals(mPackage + "com.hpplay.jartest.playmusic")) {
				open(intent.getStringExtra("URL"), intent.getFloatExtra("SP", 0), intent.getStringExtra("SESSIONID"));
			} else if (mPlayer == null) {
				return;
			} else if (action.equals(mPackage + "playmusic")) {
				mPlayer.start();
			} else if (action.equals(mPackage + "pausemusic")) {
				mPlayer.pause();
			} else if (action.equals(mPackage + "seekmusic")) {
				mPlayer.seekTo(intent.getIntExtra("seekTo", 0));
			} else if (action.equals(mPackage + "stopmusic")) {
				close();
			}
			update();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mPackage = getPackageName();
		IntentFilter filter = new IntentFilter();
		filter.addAction(mPackage + "com.hpplay.jartest.playmusic");
		filter.addAction(mPackage + "playmusic");
		filter.addAction(mPackage + "pausemusic");
		filter.addAction(mPackage + "seekmusic");
		filter.addAction(mPackage + "stopmusic");
		registerReceiver(mReceiver, filter);
	}

	private void open(String url, final float start, String sessionId) {
		// Releases any earlier player, so only one MediaPlayer exists at a time; a null url leaves
		// nothing loaded.
		close();
		if (url == null) {
			return;
		}
		mSession.mUri = url;
		// A missing SESSIONID is stored as the text "null" by String.valueOf.
		mSession.mCurrentSessionID = String.valueOf(sessionId);
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// SP is read as seconds: 12.5 seeks to 12500 ms, while 0, the default when the
				// extra is missing, starts at the beginning.
				if (start > 0) {
					mp.seekTo((int) (start * 1000));
				}
				mp.start();
				update();
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				close();
			}
		});
		try {
			mPlayer.setDataSource(url);
			mPlayer.prepareAsync();
		} catch (IOException e) {
			LeLog.w(TAG, e);
			// A data source that cannot be opened releases the player at once, so later controls
			// are ignored.
			close();
		}
	}

	private void update() {
		mSession.isPlaying = mPlayer != null && mPlayer.isPlaying();
		mSession.mCurrentPosition = mPlayer == null ? 0 : mPlayer.getCurrentPosition();
		mSession.mCurrentDuration = mPlayer == null ? 0 : Math.max(mPlayer.getDuration(), 0);
	}

	private void close() {
		if (mPlayer != null) {
			// After release the player cannot be reused, so the field is cleared and update()
			// reports zeros and not playing.
			mPlayer.release();
			mPlayer = null;
		}
		update();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		close();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
