/*
 * Plays one video URL full screen and reports its state to other components through broadcasts and
 * the shared VideoSession singleton. onCreate reads the type, session id, URL and start ratio from
 * the intent extras, wires this activity as every MediaPlayer listener, loads the URI and starts a
 * once-per-second poll that copies play state into the session. Broadcasts with the actions stop,
 * pause, play, seek and ready steer playback while the activity is resumed. Completion, error,
 * back or pause each end the activity. The statusSent flag makes sure only one "stopped" status
 * broadcast goes out per playback.
 */
package com.nornezo.cs.lebo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import basic.app.TvApp;

import cn.com.nornezo.main.R;

import android.widget.MediaController;
import com.hpplay.media.lebosample.VideoSession;

import java.util.Locale;

public class VideoPlayer extends Activity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnVideoSizeChangedListener {
	public static final String TAG = "VideoPlayer";

	private VideoView videoView;
	private AudioManager audioManager;
	private MediaController mediaController;

	private int videoHeight = 0;
	private int videoWidth = 0;
	private Uri videoUri = null;

	private String url = null;
	/**
	 * Fraction of the total duration to start from, read from the "SP" extra; onPrepared
	 * multiplies it by the duration in milliseconds.
	 */
	private float seekRatio =0;

	private IntentFilter intentFilter = null;
	private String sessionId = "";
	private String playType = "AIRPLAY";
	/**
	 * Set by completion or error; once true, the poll in mPlaybackInfoHandler stops rescheduling
	 * itself.
	 */
	private boolean playbackEnded = false;
	/**
	 * Only a "play" broadcast sets this and only "pause" clears it, so onSeekComplete resumes
	 * playback only after an explicit remote play.
	 */
	private boolean playRequested = false;
	private PlaybackReceiver receiver = new PlaybackReceiver();
	/**
	 * Shared singleton that this activity fills with the session id, the URI, the prepared flag
	 * and the polled playing, duration and position values.
	 */
	private VideoSession session = VideoSession.getInstance();
	private ProgressDialog loadingDialog = null;

	/**
	 * Becomes true once any path has sent or suppressed the stopped status, so onPause does not
	 * broadcast a second one.
	 */
	private boolean statusSent = false;

	/**
	 * Message 0 is a self-rescheduling poll: each run copies the view's state into the session and
	 * posts itself again 1000 ms later until playbackEnded is set or the messages are removed.
	 */
	public Handler mPlaybackInfoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case 0:
					if (!playbackEnded) {

						try {
							// The view can throw IllegalStateException before preparation or after
							// release; the session then keeps its previous values and polling
							// continues.
							session.isPlaying = videoView.isPlaying();
							session.mCurrentDuration = videoView.getDuration();
							session.mCurrentPosition = videoView
									.getCurrentPosition();
						} catch (IllegalStateException ex) {

						}

						sendEmptyMessageDelayed(0, 1000);

					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.i(TAG, "onActivityResult=" + resultCode);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");

		// Hide the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Full-screen flags plus low-profile system UI dim the status and navigation bars for
		// video.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LOW_PROFILE);
		// Get the URI of the video to play from the intent
		Bundle extras = getIntent().getExtras();

		// Without extras, playType keeps its default and videoUri stays null.
		if (extras != null) {
			playType = extras.getString("TYPE", "AIRPLAY");
			sessionId = extras.getString("SESSIONID", "");
			url = extras.getString("URL", "");
			// A missing URL falls back to an empty string, which still parses to a Uri rather than
			// null.
			videoUri = Uri.parse(url);
			seekRatio = extras.getFloat("SP", 0);
			session.mCurrentSessionID = sessionId;
			session.mUri = videoUri;
		}

		setContentView(R.layout.nativeplayer);
        Log.e(TAG, "***********duration="+"");
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		final String country = Locale.getDefault().getCountry();
		if (country.equals("CN")) {
			loadingDialog.setMessage("正在努力加载...");
		} else if (country.equals("TW")) {
			loadingDialog.setMessage("正在努力加载...");
		} else {
			loadingDialog.setMessage("Loading Please wait...");
		}
		loadingDialog.setIndeterminate(true);
		// Cancelable, so the user can dismiss the spinner before onPrepared, onInfo or a zero
		// video size closes it.
		loadingDialog.setCancelable(true);
		loadingDialog.show();

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		videoView = (VideoView) findViewById(R.id.HappyPlayvideoview);

		intentFilter = new IntentFilter();

		videoWidth = 0;
		videoHeight = 0;

		// Listeners are attached before loadVideo so the prepared, error and info callbacks for
		// this URI reach this activity.
		setupListeners();


		loadVideo();

		// Starts the poll right away; before preparation the reads may throw and are ignored.
		mPlaybackInfoHandler.sendEmptyMessage(0);

		Log.i(TAG, "Init Video Player OK " + this.hashCode());
	}

	/**
	 * Called from onResume and undone in onPause, so remote commands are accepted only while the
	 * activity is in the foreground.
	 */
	private void registerPlaybackReceiver() {
		intentFilter = new IntentFilter();
		intentFilter.addAction("ready");
		intentFilter.addAction("seek");
		intentFilter.addAction("stop");
		intentFilter.addAction("pause");
		intentFilter.addAction("play");
		intentFilter.addAction("ready");
		registerReceiver(receiver, intentFilter);
	}

	private void unregisterPlaybackReceiver() {
		unregisterReceiver(receiver);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.i(TAG, "onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterPlaybackReceiver();
		Log.i(TAG, "onPause " + this.hashCode());

		// Removes every pending poll message so the handler no longer touches the view after it is
		// released.
		while (mPlaybackInfoHandler.hasMessages(0)) {
			mPlaybackInfoHandler.removeMessages(0);
		}

		// Clears the player flag that onResume set to true.
		TvApp.setPlayer(false);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		// Sends the stopped status only when no stop command, completion, error or back press has
		// already reported one. For the matching install channel it first broadcasts a mirror
		// force-stop.
		if (!statusSent) {
			String installChannel = getMetaDataOrDefault("InstallChannel", "sdk");
			if (installChannel.equalsIgnoreCase("tcl")) {
				Intent forceStopMirrorIntent = new Intent(
						"com.hpplaysdk.happyplay.MIRROR_FORCE_STOP");
				sendBroadcast(forceStopMirrorIntent);
			}

			statusSent = true;
			Intent stopIntent = null;
			// The default type sends the AIRPLAY status action and any other type the DLNA one;
			// the same choice is repeated in onCompletion, onError and onBackPressed.
			if (playType.equals("AIRPLAY")) {
				stopIntent = new Intent("com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS");
			} else {
				stopIntent = new Intent("com.hpplaysdk.happyplay.QUERY_DLNA_STATUS");
			}
			Bundle data = new Bundle();
			data.putString("STATUS", "stopped");
			data.putString("REASON", "stopped");
			data.putString("SESSIONID", sessionId);
			stopIntent.putExtras(data);
			sendBroadcast(stopIntent);
		}
		// Pausing always stops playback and finishes, so this activity never resumes an old
		// session.
		cleanupPlayer();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		registerPlaybackReceiver();

		TvApp.setPlayer(true);

		Log.i(TAG, "onResume " + this.hashCode());
	}

	@Override
	public boolean onTrackballEvent(MotionEvent e) {
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A finger lift shows the media controller if one exists; only ACTION_UP is consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mediaController != null) {
				if (!mediaController.isShowing()) {
					mediaController.show();
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Dispatches the receiver's broadcasts by action name; unknown actions and null actions are
	 * ignored.
	 */
	private void handleAction(Intent intent) {

		String mAction = intent.getAction();
		if (mAction != null) {

			Log.i(TAG, "mAction=" + mAction);

			if (mAction.equals("stop")) {
				Log.d(TAG, "stop");
				// Marking the status as sent means the onPause that follows finish() does not send
				// a stopped broadcast, since the stop came from outside.
				statusSent = true;
				finish();
			} else if (mAction.equals("pause")) {
				playRequested = false;
				pausePlayback();
			} else if (mAction.equals("play")) {
				playRequested = true;
				startPlayback();
			} else if (mAction.equals("seek")) {
				Bundle data = intent.getExtras();
				if (data != null) {
					// The seek target is in milliseconds and defaults to 0 when the extra is
					// absent.
					int seekTo = data.getInt("seekTo", 0);
					seekTo(seekTo);
				}
			} else if (mAction.equals("ready")) {
				Bundle data = intent.getExtras();
				if (data != null) {

					// Replaces the current session with new extras, then stops the old playback
					// and loads the new URI in the same activity. The start ratio is applied again
					// in onPrepared.
					playType = data.getString("TYPE", "AIRPLAY");
					sessionId = data.getString("SESSIONID", "");
					url = data.getString("URL", "");
					videoUri = Uri.parse(url);
					seekRatio = data.getFloat("SP", 0);
					session.mCurrentSessionID = sessionId;
					session.mUri = videoUri;

					cleanupPlayer();
					loadVideo();
				}
			}
		}
	}

	private void startPlayback() {
		
		if(videoView != null) {
			Log.i(TAG, "played");
			try {
				videoView.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private void pausePlayback() {

		if(videoView != null) {
			Log.i(TAG, "paused");
			try {
				videoView.pause();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only stops the view, and only while it is playing.
	 */
	private void cleanupPlayer() {
		stopPlayback();
	}

	private void seekTo(int msec) {
		Log.i(TAG, "start seekto " + msec + " ms");
		if (videoView != null) {
			videoView.seekTo(msec);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

	}

	/**
	 * Resets the known video size before loading so stale dimensions from a previous URI are not
	 * kept.
	 */
	private void loadVideo() {

		videoWidth = 0;
		videoHeight = 0;
		videoView.setVideoURI(videoUri);

	}

	private void setupListeners() {

		videoView.setOnCompletionListener(this);
		videoView.setOnInfoListener(this);
		videoView.setOnBufferingUpdateListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnSeekCompleteListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnVideoSizeChangedListener(this);
		videoView.setFocusable(true);
		videoView.setFocusableInTouchMode(true);
		videoView.requestFocus();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		Log.i(TAG, "onCompletion called");
		playbackEnded = true;

		while (mPlaybackInfoHandler.hasMessages(0)) {
			mPlaybackInfoHandler.removeMessages(0);
		}

		// The status is reported here with reason "ended", so the onPause caused by finish() adds
		// no second broadcast.
		statusSent = true;
		Intent stopIntent = null;
		if (playType.equals("AIRPLAY")) {
			stopIntent = new Intent("com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS");
		} else {
			stopIntent = new Intent("com.hpplaysdk.happyplay.QUERY_DLNA_STATUS");
		}
		Bundle data = new Bundle();
		data.putString("STATUS", "stopped");
		data.putString("REASON", "ended");
		data.putString("SESSIONID", sessionId);
		stopIntent.putExtras(data);
		sendBroadcast(stopIntent);

		// Sets position to duration so that readers of the session see the playback as complete
		// after polling stops.
		session.mCurrentPosition = session.mCurrentDuration;
		session.isPlaying = false;
		cleanupPlayer();
		finish();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

		Log.i(TAG, "onVideoSizeChanged called");

		// A zero width or height only closes the loading spinner and keeps the earlier size.
		if (width == 0 || height == 0) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height
					+ ")");

			 if (loadingDialog != null) {
			 if (loadingDialog.isShowing()) {
			 loadingDialog.dismiss();
			 }
			 loadingDialog = null;
			 }
			return;
		}

		Log.i(TAG, "video width is " + width + ",height is " + height + ".");

		this.videoWidth = width;
		this.videoHeight = height;
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		Log.i(TAG, "onPrepared");

		// Closes the spinner and drops the reference, so later dismiss calls in onInfo and
		// onVideoSizeChanged do nothing.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}

		session.isPrepared = true;

		try {

			session.mCurrentDuration = mediaplayer.getDuration();
			session.mCurrentPosition = mediaplayer.getCurrentPosition();

		} catch (IllegalStateException ex) {
		}
		// For example, a ratio of 0.25 on a 200000 ms video gives 50000 ms; a ratio of 0 gives 0,
		// so no seek is issued.
		float seekValue = seekRatio * mediaplayer.getDuration();
		int seekPosition = (int) seekValue;
		if (seekPosition > 0) seekTo(seekPosition);
		// Playback starts here whether or not a remote "play" arrived, while onSeekComplete
		// restarts only when playRequested is true.
		startPlayback();
	}

	private void stopPlayback() {
		if (videoView !=null && videoView.isPlaying()) {
			videoView.stopPlayback();
		}
	}

	public boolean canPause() {
		return videoView.canPause();
	}

	public boolean canSeekBackward() {
		return videoView.canSeekBackward();
	}

	public boolean canSeekForward() {
		return videoView.canSeekForward();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

		Log.i(TAG, "seekComplete called");

		// Restarts the player after a seek only if the last remote command was "play".
		if (playRequested) {
			try {
				mp.start();
			} catch (IllegalStateException ex) {
			}
		}

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		switch (what) {

			// The first rendered frame or the end of buffering closes the spinner if it is still
			// open.
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				}
				loadingDialog = null;
				}
				break; 

			case MediaPlayer.MEDIA_INFO_UNKNOWN:

				Log.i(TAG, "MEDIA_INFO_UNKNOWN info");

				break;

			case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:

				Log.i(TAG, "MEDIA_INFO_BAD_INTERLEAVING info");

				break;

			case MediaPlayer.MEDIA_INFO_BUFFERING_END:

				Log.i(TAG, "MEDIA_INFO_BUFFERING_END info");
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					loadingDialog = null;
				}

				break;

			case MediaPlayer.MEDIA_INFO_BUFFERING_START:

				Log.i(TAG, "MEDIA_INFO_BUFFERING_START info");

				break;

			case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:

				Log.i(TAG, "MEDIA_INFO_METADATA_UPDATE info");

				break;

			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:

				Log.i(TAG, "MEDIA_INFO_NOT_SEEKABLE info");

				break;

			case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:

				Log.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING info");

				break;
		}
		// Every info code is reported as handled.
		return true;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		Log.i(TAG, "OnError arg1= " + what + " arg2= " + extra);

		// Stops the poll and marks the status as sent before broadcasting reason "error", so the
		// following onPause stays quiet.
		playbackEnded = true;
		statusSent = true;

		while (mPlaybackInfoHandler.hasMessages(0)) {
			mPlaybackInfoHandler.removeMessages(0);
		}


		Intent stopIntent = null;
		if (playType.equals("AIRPLAY")) {
			stopIntent = new Intent("com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS");
		} else {
			stopIntent = new Intent("com.hpplaysdk.happyplay.QUERY_DLNA_STATUS");
		}
		Bundle data = new Bundle();
		data.putString("STATUS", "stopped");
		data.putString("REASON", "error");
		data.putString("SESSIONID", sessionId);
		stopIntent.putExtras(data);
		sendBroadcast(stopIntent);

		switch (what) {

			case MediaPlayer.MEDIA_ERROR_UNKNOWN:

				Log.e(TAG, "Media Error, Error Unknown " + extra);

			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:

				Log.i(TAG, "Media Error, Server Died " + extra);

				break;

		}
		cleanupPlayer();
		finish();
		// Returning true tells MediaPlayer the error was handled, so onCompletion is not also
		// called for it.
		return true;
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "Back Pressed,Stop Player");
		// The stopped status with reason "stopped" is sent here, and statusSent is set so that the
		// onPause that follows skips its own broadcast.
		super.onBackPressed();
		final String installChannel = getMetaDataOrDefault("InstallChannel", "sdk");
		if (installChannel.equalsIgnoreCase("tcl")) {
			Intent forceStopMirrorIntent = new Intent(
					"com.hpplaysdk.happyplay.MIRROR_FORCE_STOP");
			sendBroadcast(forceStopMirrorIntent);
		}

		statusSent = true;
		Intent stopIntent = null;

		if (playType.equals("AIRPLAY")) {
			stopIntent = new Intent("com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS");
		} else {
			stopIntent = new Intent("com.hpplaysdk.happyplay.QUERY_DLNA_STATUS");
		}
		Bundle data = new Bundle();
		data.putString("STATUS", "stopped");
		data.putString("REASON", "stopped");
		data.putString("SESSIONID", sessionId);
		stopIntent.putExtras(data);
		sendBroadcast(stopIntent);


		cleanupPlayer();
		finish();
	}

	/**
	 * Inner, non-static receiver, so each broadcast is handled on this activity's instance by
	 * handleAction.
	 */
	public class PlaybackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleAction(intent);
		}
	}

	/**
	 * Falls back to defaultValue only when getMetaData returns null.
	 */
	private String getMetaDataOrDefault(String key, String defaultValue) {
		String value = getMetaData(key);
		if (value == null) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Reads the application's manifest meta-data. A missing package or key yields the fixed
	 * fallback string, and any other value is turned into text with toString.
	 */
	private String getMetaData(String metaKey) {
		String value = null;
		Object valueObj = null;
		ApplicationInfo appInfo;
		PackageManager pm = this.getPackageManager();
		String defValue = "allcast";

		try {
			appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				valueObj = appInfo.metaData.get(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			return defValue;
		}
		value = valueObj == null ? defValue : valueObj.toString();
		return value;
	}
}
