/*
 * Receives cast commands through the iControl callback object `ic` and turns each one into a
 * broadcast or an activity launch that drives separate video, music and photo players. setVideoUrl
 * must run before the other playback commands: it picks the player and sets the state they read,
 * namely mType, useIJK, mUri, isOpenUrlTophone, islocalvideo and the event listener. play, pause,
 * stop and seekTo then send matching broadcasts chosen by that state. getDuration,
 * getCurrentPosition and isPlaying read the VideoSession or MusicSession singletons. Shared values
 * also pass through the playbackService singleton.
 */
package com.hpplay.media.lebosample;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.OnAirPlayEventListener;
import com.hpplay.happyplay.iControl;
import com.hpplay.happyplay.playbackService;
import com.hpplay.lelink.MyDataReported;
import com.hpplay.util.SDKConst;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IcontrolService extends Service {

	private String TAG = "IcontrolPlayer";
	private String mType = "AIRPLAY";
	private String mSessionID="";
	private String mDeviceName;
	/**
	 * Playable address after rewriting; stays null until the first setVideoUrl call.
	 */
	private String mUri;
	private float mStartPlayPosition = 0.0f;
	/**
	 * Local copy of the photo-viewer-open flag; onPhotoDisplay overwrites it from playbackService
	 * before using it.
	 */
	private boolean isphotoopen = false;
	private String currenturl = "";
	private OnAirPlayEventListener eventlistener;
	private VideoSession mVideoSession = VideoSession.getInstance();
	private MusicSession mMusicSession = MusicSession.getInstance();
	/**
	 * Only when this is set does setVideoUrl's URL test and filter list change useIJK.
	 */
	private boolean ischangeplayer = true;
	/**
	 * Chooses between the VideoPlayerIJK path and the LeboVideoPlay path; video pause, play, stop
	 * and seek also use it to decide whether to send the extra bare action.
	 */
	private boolean useIJK = true;
	private Context mContext;
	private playbackService mPlaybackValue;
	/**
	 * Starts true and is recomputed on every setVideoUrl, so commands arriving before any URL
	 * behave as if the URL went to the phone.
	 */
	private boolean isOpenUrlTophone = true;
	private boolean phoneIsLink = false;
	private boolean isIjkplay = false;
	private AudioManager mAudioManager;
	private String type = "AIRPLAY";
	private String mCurSessionId = "";
	/**
	 * Set by stop; compared with a 5000 ms window when waiting for the previous player to close.
	 */
	private long mPauseToStopTime = 0;
	/**
	 * Makes stop send the video stop broadcast even when isAndroidPlatform is false.
	 */
	private boolean islocalvideo = false;

	/**
	 * Callback object given to the casting layer; its methods run on the caller's thread and share
	 * this service's fields, and setVideoUrl blocks with sleeps of up to about two seconds.
	 */
	public iControl ic = new iControl() {
		// Classifies the URL, chooses IJK or system player, rewrites the address, then either
		// forwards it to the linked phone or launches a player; later commands depend on the
		// fields stored here.
		public void setVideoUrl(String id, String url, float startPosition, String type, String device,
				OnAirPlayEventListener listener, String format) {
			// Reports the play event for the current session only when playbackService enables
			// session type 25.
			if (playbackService.getInstance().sessionEnable(25)) {
				String deviceid = playbackService.getInstance().session_clientmac;
				String sessionid = playbackService.getInstance().session_id;
				MyDataReported.getInstance().SessionEvent(mContext, sessionid, "onplay", "", deviceid, "");
			}
			LeLog.d(TAG, "setVideoUrl=" + url);
			LeLog.i(TAG, "setVideoUrl=" + url + ",type=" + type + ",mStart" + startPosition);
			boolean islocalflag = false;
			String ipmin = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])";
			String ipsec = "(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])";
			String portmin = "([0-9]|[1-9]\\d{1,3}|[1-5]\\d{4}|6[0-5]{2}[0-3][0-5])";
			String playidreg = "[0-9a-zA-Z]{8}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{12}";
			String regex = "http://" + ipmin + "(\\." + ipsec + "){3}" + ":" + portmin + "/\\d+/" + playidreg
					+ "\\.[0-9a-zA-Z]+";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(url);
			boolean b = m.matches();
			if (b) {
				LeLog.i(TAG, "----setVideoUrl------------------------------- OK.");
				islocalflag = true;
				islocalvideo = true;
				if (ischangeplayer) {
					useIJK = true;
				}
			} else {
				LeLog.i(TAG, "===setVideoUrl======================== NG.");
				islocalvideo = false;
				if (ischangeplayer) {
					useIJK = false;
					String getplaylist = read().toString().trim();
					if (getplaylist != null && !getplaylist.equals("")) {
						String[] playlist = getplaylist.split("\\&");
						for (int a = 0; a < playlist.length; a++) {
							LeLog.i(TAG, "***********=" + playlist[a]);
							if (url.contains(playlist[a].toString().trim())) {
								useIJK = true;
							}
						}
					} else {
						LeLog.i(TAG, "***********getplaylist=null");
						// Used only when there is no filter file: keyword hits or a format
						// beginning with "pushdata:" select IJK.
						if (url.contains("live") || url.contains("room") || url.contains("hls") || url.contains("rtmp")
								|| url.contains("17sysj.com") || url.contains("yanboshi") || url.contains("local")
								|| url.contains("https:") || (null != format && format.startsWith("pushdata:"))) {

							useIJK = true;
						}
					}
				}
			}
			// getMetaDataValue returns "allcast" when the key is absent; for the two listed
			// channels, IJK is forced when the first hardware AVC decoder has the named decoder.
			String channel = getMetaDataValue("InstallChannel");
			if (channel.equals("pptv") || channel.equals("pptvbox")) {
				String getAVCName = getAVCName();
				LeLog.i(TAG, "name =" + getAVCName);
				if (getAVCName.equalsIgnoreCase("omx.mtk.video.decoder.avc")) {
					useIJK = true;
				}

			}

			LeLog.d(TAG, id);
			LeLog.i(TAG, "*************mPlaybackValue.isNewSDK*******" + mPlaybackValue.isNewSDK);
			// These fields persist until the next setVideoUrl and steer play, pause, stop, seekTo
			// and the position queries.
			mSessionID = id;
			mType = type;
			mDeviceName = device;
			LeLog.d(TAG, "Media From " + mDeviceName + ",mType=" + mType);
			mStartPlayPosition = startPosition;
			eventlistener = listener;
			if (url.startsWith("RTDATA")) {
				mUri = url;
				mUri = mUri.replace("RTDATA", "http");
			} else if (url.startsWith("streaming://127.0.0.1")) {
				mUri = url;
				String iptmp = "http://" + mPlaybackValue.phoneRemoteip;
				mUri = mUri.replace("streaming://127.0.0.1", iptmp);
			} else {
				mUri = url;
			}
			// Reset here and set to the start position only on the phone hand-off path.
			mPlaybackValue.startpostion = 0;
			// Audio extensions override the caller's type, which sends all later commands down the
			// music branches.
			if (ismusic(url)) {
				mType = "AUDIO";
			}
			// Forwarding to the phone is enabled only when phoneIsLink and isNewSDK are both true
			// and the type is airplay.
			if (phoneIsLink) {
				if (mPlaybackValue.isNewSDK) {
					if (mType.equalsIgnoreCase("airplay")) {
						isOpenUrlTophone = true;
					} else {
						isOpenUrlTophone = false;
					}
				} else {
					isOpenUrlTophone = false;
				}
			} else {
				isOpenUrlTophone = false;
			}

			LeLog.i(TAG, "*****phoneIsLink=***" + phoneIsLink + ",isNewSDK=" + mPlaybackValue.isNewSDK
					+ ",isOpenUrlTophone=" + isOpenUrlTophone);
			if (isOpenUrlTophone) {
				// Repeating the URL already held in AirPlayUrl returns without launching anything.
				if (url.equals(mPlaybackValue.AirPlayUrl)) {
					return;
				}

				// Hand non-local urls over to the linked phone player
				if (phoneIsLink && !islocalflag) {
					mPlaybackValue.startpostion = startPosition;
					Intent starplayerintent = new Intent("com.hpplay.happyplay.airplayurl");
					Bundle bundle = new Bundle();
					bundle.putString("airplayurl", url);
					starplayerintent.putExtras(bundle);
					mContext.sendBroadcast(starplayerintent);
					return;
				}
			}
			mPlaybackValue.seekAbleOPen = false;
			if (mType.equalsIgnoreCase("dlna")) {
				Pattern p1 = Pattern.compile("\\w\\.[^0-9]+");
				Matcher m1 = p1.matcher(mUri);
				if (m1.find() == false) {
					mPlaybackValue.seekAbleOPen = true;
					useIJK = true;
				}
			} else {
				// Stops any running RTMP player and waits one second before a new video or audio
				// starts.
				if (!ischangeplayer) {
					playbackEvent(mContext.getPackageName() + "com.hpplay.happyplay.aw.RTMP_STOP", null, id);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						LeLog.w(TAG, e);
					}
				}
			}

			// Video branch: tells other modules to stop, then starts a fresh player or one that
			// replaces the running one depending on getPlayer().
			if (!mType.equalsIgnoreCase("audio")) {
				mContext.sendBroadcast(
						new Intent(mContext.getPackageName() + "com.hpplay.happyplay.aw.STOP_BEFORE_LELINK_VIDEO_START"));
				if ("huashu".equals("") && mType.equalsIgnoreCase("server")) {
					LeLog.i(TAG, "test*******" + mPlaybackValue.getPlayer());
					for (int i = 10; i > 0 && mPlaybackValue.getPlayer(); i--) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							LeLog.w(TAG, e);
						}
					}
				}
				if ("huashu".equals("hisense")) {
					for (int i = 10; i > 0 && mPlaybackValue.getPlayer()
							&& (System.currentTimeMillis() - mPauseToStopTime) <= 5000; i--) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							LeLog.w(TAG, e);
						}
					}
				}
				// On one device maker, URLs containing that host fragment always go to the system
				// player.
				if ("Phicomm".equals(Build.MANUFACTURER) && url.contains("qq.com")) {
					useIJK = false;
				}
					// startVideoPlayer passes the start time as a float string ("12.7");
					// startVideoPlayer1 truncates it for IJK ("12"). Only local-pattern URLs post
					// "loading" here.
					if (!mPlaybackValue.getPlayer()) {
						startVideoPlayer(mUri, mStartPlayPosition, mType, mSessionID, format);
						if (islocalflag) {
							eventlistener.OnPostEvent(id, "loading", null);
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							LeLog.w(TAG, e);
						}
					} else {
						startVideoPlayer1(mUri, mStartPlayPosition, mType, mSessionID, format);
						if (islocalflag) {
							eventlistener.OnPostEvent(id, "loading", null);
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							LeLog.w(TAG, e);
						}
					}
			} else {
				// Audio branch: stops video and YPAD modules, hands the URL to the music player
				// and always posts "loading".
				mContext.sendBroadcast(
						new Intent(mContext.getPackageName() + "com.hpplay.happyplay.aw.STOP_BEFORE_LELINK_AUDIO_START"));
				Intent ypadintent = new Intent(mContext.getPackageName() + "com.hpplay.happyplay.aw.STOP_YPAD");
				mContext.sendBroadcast(ypadintent);
				LeLog.d(TAG, "music url=" + url);
				StartMusicPlayer(mUri, mStartPlayPosition, mType, mSessionID);
				eventlistener.OnPostEvent(id, "loading", null);
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					LeLog.w(TAG, e);
				}
			}

		}

		// Video always gets the RTMP_PLAY broadcast, and the system player additionally gets a
		// bare "play" action; "playing" is posted unless the URL went to the phone, in which case
		// it is posted only if mUri points at the phone's address.
		public void play(String id) {
			LeLog.i(TAG, "play");
			if (!mType.equalsIgnoreCase("audio")) {
				if (useIJK) {
					playbackEvent(mContext.getPackageName() + "com.hpplay.happyplay.aw.RTMP_PLAY", null, id);
				} else {
					playbackEvent(mContext.getPackageName() + "com.hpplay.happyplay.aw.RTMP_PLAY", null, id);
					playbackEvent("play", null, id);

				}
			} else {
				playbackEvent(mContext.getPackageName() + "playmusic", null, id);
			}
			if (!isOpenUrlTophone) {
				LeLog.d(TAG, "**************10");
				if (eventlistener != null) {
					LeLog.d(TAG, "**************11");
					eventlistener.OnPostEvent(id, "playing", null);
				}
			} else {
				LeLog.d(TAG, "**************20");
				if (phoneIsLink) {
					if (mUri.contains(mPlaybackValue.phoneRemoteip)) {
						if (eventlistener != null) {
							LeLog.d(TAG, "**************22");
							eventlistener.OnPostEvent(id, "playing", null);
						}
					}
				}
			}

		}

		// The session id is kept in mCurSessionId; the "dlna_with_no_session_id" sentinel sends
		// the same pause broadcasts but posts no "paused" event. The action strings must stay
		// exactly as receivers register them.
		public void pause(String id) {
			LeLog.i(TAG, "pause");
			mCurSessionId = id;
			if (id.equals("dlna_with_no_session_id")) {
				LeLog.d(TAG, "dlna_with_no_session_id is pasue!");
				if (!mType.equalsIgnoreCase("audio")) {
					if (useIJK) {
						playbackEvent(mContext.getPackageName() + "com.hpplay.happyplay.aw.RTMP_PASUE", null, id);
					} else {
						playbackEvent(mContext.getPackageName() + "com.hpplay.happyplay.aw.RTMP_PASUE", null, id);
						playbackEvent("pause", null, id);
					}
				} else {
					playbackEvent(mContext.getPackageName() + "pausemusic", null, id);
				}
			} else {
				if (!mType.equalsIgnoreCase("audio")) {
					if (useIJK) {
						playbackEvent(mContext.getPackageName() + "com.hpplay.happyplay.aw.RTMP_PASUE", null, id);
					} else {
						playbackEvent(mContext.getPackageName() + "com.hpplay.happyplay.aw.RTMP_PASUE", null, id);
						playbackEvent("pause", null, id);
					}
				} else {
					playbackEvent(mContext.getPackageName() + "pausemusic", null, id);
				}

				if (!isOpenUrlTophone) {
					if (eventlistener != null) {
						eventlistener.OnPostEvent(id, "paused", null);
					}
				} else {
					if (phoneIsLink) {
						if (mUri.contains(mPlaybackValue.phoneRemoteip)) {
							if (eventlistener != null) {
								eventlistener.OnPostEvent(id, "paused", null);
							}
						}
					}
				}
			}

		}

		// Stamps mPauseToStopTime first so a following setVideoUrl can measure its wait window
		// from it.
		public void stop(String id) {
			mPauseToStopTime = System.currentTimeMillis();
			LeLog.i(TAG, "stop");
			// The sentinel id always sends both video stop actions and posts no event.
			if (id.equals("dlna_with_no_session_id")) {
				LeLog.d(TAG, "dlna_with_no_session_id is stop!");
				if (!mType.equalsIgnoreCase("audio")) {
					playbackEvent(mContext.getPackageName() + "com.hpplay.happyplay.aw.RTMP_STOP", null, id);
					playbackEvent("stop", null, id);
				} else {
					playbackEvent(mContext.getPackageName() + "stopmusic", null, id);
				}
			} else {

				String channel = getMetaDataValue("InstallChannel");
				// For other channels, video stop broadcasts go out only when isAndroidPlatform or
				// islocalvideo is true; the two listed channels always send both actions and
				// always post "stopped".
				if (!channel.equals("pptv") && !channel.equals("pptvbox")) {
					if (!mType.equalsIgnoreCase("audio")) {
						if ("huashu".equals("hisense")) {
							islocalvideo = true;
						}
						if (mPlaybackValue.isAndroidPlatform || islocalvideo) {
							if (useIJK) {
								playbackEvent(mContext.getPackageName() + "com.hpplay.happyplay.aw.RTMP_STOP", null, id);
							} else {
								playbackEvent(mContext.getPackageName() + "com.hpplay.happyplay.aw.RTMP_STOP", null, id);
								playbackEvent("stop", null, id);
							}

						}

					} else {
						playbackEvent(mContext.getPackageName() + "stopmusic", null, id);
					}
					// mUri.contains throws NullPointerException when mUri or phoneRemoteip is
					// null, so the catch keeps stop from propagating it.
					try {
						if (!isOpenUrlTophone) {
							if (eventlistener != null) {
								eventlistener.OnPostEvent(id, "stopped", "stopped");
							}
						} else {
							if (phoneIsLink) {
								if (mUri.contains(mPlaybackValue.phoneRemoteip)) {
									if (eventlistener != null) {
										eventlistener.OnPostEvent(id, "stopped", "stopped");
									}
								}
							} else {
								if (mUri.contains(mPlaybackValue.phoneRemoteip)) {
									if (eventlistener != null) {
										eventlistener.OnPostEvent(id, "stopped", "stopped");
									}
								}
							}
						}
					} catch (NullPointerException e) {
						LeLog.w(TAG, e);
					}
				} else {
					if (!mType.equalsIgnoreCase("audio")) {
						playbackEvent(mContext.getPackageName() + "com.hpplay.happyplay.aw.RTMP_STOP", null, id);
						playbackEvent("stop", null, id);
					} else {
						playbackEvent(mContext.getPackageName() + "stopmusic", null, id);
					}
					if (eventlistener != null) {
						eventlistener.OnPostEvent(id, "stopped", "stopped");
					}
				}

			}

		}

		// Ignores id and reports the flag of whichever session singleton mType selects.
		public boolean isPlaying(String id) {
			boolean result = false;
			if (!mType.equalsIgnoreCase("audio")) {
				result = mVideoSession.isPlaying;
			} else {
				result = mMusicSession.isPlaying;
			}
			return result;

		}

		// Returns 0 for negative session values and, in phone mode, unless the phone is linked and
		// mUri contains its address.
		public int getDuration(String id) {
			int dur = 0;
			if (isOpenUrlTophone) {
				if (phoneIsLink) {
					if (mUri.contains(mPlaybackValue.phoneRemoteip)) {
						if (!mType.equalsIgnoreCase("audio")) {
							dur = mVideoSession.mCurrentDuration;
						} else {
							dur = mMusicSession.mCurrentDuration;
						}
					}
				}
			} else {
				if (!mType.equalsIgnoreCase("audio")) {
					if (mVideoSession.mCurrentDuration >= 0) {
						LeLog.i(TAG, "mCurrentDuration = " + mVideoSession.mCurrentDuration);

						dur = mVideoSession.mCurrentDuration;
					}
				} else {
					if (mMusicSession.mCurrentDuration >= 0) {
						LeLog.i(TAG, "mCurrentDuration = " + mMusicSession.mCurrentDuration);
						dur = mMusicSession.mCurrentDuration;
					}
				}
			}
			return dur;
		}

		// Same selection as getDuration; any exception is logged and yields 0.
		public int getCurrentPosition(String id) {
			int CurrentPosition = 0;
			try {
				if (isOpenUrlTophone) {
					if (phoneIsLink) {
						if (mUri.contains(mPlaybackValue.phoneRemoteip)) {
							if (!mType.equalsIgnoreCase("audio")) {
								CurrentPosition = mVideoSession.mCurrentPosition;
							} else {
								CurrentPosition = mMusicSession.mCurrentPosition;
							}
						}
					}
				} else {
					if (!mType.equalsIgnoreCase("audio")) {
						if (mVideoSession.mCurrentPosition >= 0) {
							LeLog.i(TAG, "getCurrentPosition = " + mVideoSession.mCurrentPosition);
							CurrentPosition = mVideoSession.mCurrentPosition;
						}
					} else {
						if (mMusicSession.mCurrentPosition >= 0) {
							LeLog.i(TAG, "getCurrentPosition = " + mMusicSession.mCurrentPosition);
							CurrentPosition = mMusicSession.mCurrentPosition;
						}
					}
				}
			} catch (Exception e) {
				LeLog.w(TAG, e);
			}

			return CurrentPosition;
		}

		// The position is turned into a string here and parsed back to an int by playbackEvent
		// under the "seekTo" key.
		public void seekTo(String id, int position) {
			LeLog.i(TAG, "seekTo " + position + "ms");
			if (!mType.equalsIgnoreCase("audio")) {
				if (useIJK) {
					playbackEvent(mContext.getPackageName() + "com.hpplay.happyplay.aw.RTMP_SEEK_TO", position + "", id);
				} else {
					playbackEvent(mContext.getPackageName() + "com.hpplay.happyplay.aw.RTMP_SEEK_TO", position + "", id);
					playbackEvent("seek", position + "", id);
				}
			} else {
				playbackEvent(mContext.getPackageName() + "seekmusic", position + "", id);
			}
		}

		public void setVolume(String id, int volume) {
			LeLog.i(TAG, "setVolume=" + volume);
			// volume is a percentage of the music stream's maximum, rounded down by integer
			// division. With a maximum of 15, 50 gives 7.
			int streamVolume = (mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volume) / 100;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, AudioManager.FLAG_SHOW_UI);
		}

		// Mutes or unmutes the music stream for the whole device; id is ignored.
		public void setMute(String id, boolean mute) {
			LeLog.d(TAG, "setMute");
			mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
		}

		@Override
		public void onScreenCodeShow(String arg0, int arg1) {

		}

		@Override
		public void onScreenCodeDispose(String arg0) {

		}

		// The shared playbackService flag decides: when closed, the first photo launches the
		// Photo1 activity; when open, later photos are broadcast to the running viewer.
		@Override
		public void onPhotoDisplay(String SessionId, String path, String mDeviceName) {
			LeLog.d(TAG,
					"onPhotoDisplay,mSessionId=" + SessionId + ",path=" + path + ",mDeviceName=" + mDeviceName + ", "
							+ isphotoopen);
			isphotoopen = playbackService.getInstance().isphotoopen;
			if (!isphotoopen) {
				isphotoopen = true;
				startPhotoPlayer(path, mDeviceName, SessionId);
			} else {
				LeLog.d(TAG,
						"onPhotoDisplay,mSessionId=" + SessionId + ",path=" + path + ",mDeviceName=" + mDeviceName);
				Intent showimage = new Intent("displayimage");
				Bundle bundleimage = new Bundle();
				bundleimage.putString("IMAGE", path);
				bundleimage.putString("SOURCE", mDeviceName);
				bundleimage.putString("SESSIONID", SessionId);
				showimage.putExtras(bundleimage);
				mContext.sendBroadcast(showimage);
			}

		}

		// Only the local flag is cleared; the next onPhotoDisplay rereads the shared flag from
		// playbackService.
		@Override
		public void onPhotoDispose() {
			LeLog.d(TAG, "onPhotoDispose");
			isphotoopen = false;
			Intent showimage = new Intent("stopimage");
			mContext.sendBroadcast(showimage);
		}
	};

	/**
	 * Clears the local photo flag when the photo viewer reports it has closed.
	 */
	protected BroadcastReceiver mMyMessageEvtReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LeLog.i(TAG, "onReceive action=" + action);
			if (action.equals("com.hpplay.jartest.closephoto")) {
				isphotoopen = false;
			}
		}
	};

	/**
	 * Built directly with a Context; all broadcasts, activity starts, file reads and audio calls
	 * use mContext, not the Service's own context.
	 */
	public IcontrolService(Context context) {
		mContext = context;
		mPlaybackValue = playbackService.getInstance();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Registers the close-photo receiver on the Service context; onDestroy must unregister the
	 * same instance.
	 */
	public void onCreate() {
		LeLog.i(TAG, "oncreat");
		super.onCreate();
		mPlaybackValue = playbackService.getInstance();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hpplay.jartest.closephoto");
		registerReceiver(mMyMessageEvtReceiver, intentFilter);
	}

	public void onDestroy() {
		LeLog.i(TAG, "onDestroy");
		super.onDestroy();
		unregisterReceiver(mMyMessageEvtReceiver);
	}

	/**
	 * Returning null means the service cannot be bound.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Stops mirroring first, then opens Photo1 with the image, source and session extras;
	 * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity context.
	 */
	private void startPhotoPlayer(String url, String deviceName, String sidString) {
		LeLog.i(TAG, "startPhotoPlayer");
		Intent stopmodule = new Intent(mContext.getPackageName() + "com.hpplay.happyplay.aw.STOP_BEFORE_MIRROR_START");
		mContext.sendBroadcast(stopmodule);
		Intent openphoto = new Intent("displayimage");
		Bundle bundle = new Bundle();
		bundle.putString("IMAGE", url);
		bundle.putString("SOURCE", deviceName);
		bundle.putString("SESSIONID", sidString);
		openphoto.putExtras(bundle);

		openphoto.setClass(mContext, Photo1.class);
		openphoto.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(openphoto);

	}

	/**
	 * Every control broadcast carries the session id as "SID"; a non-null extra must be numeric,
	 * since Integer.valueOf("15000") gives 15000 and non-digits throw NumberFormatException.
	 */
	private void playbackEvent(String action, String extra, String id) {
		Intent intent = new Intent(action);
		Bundle bundle = new Bundle();
		bundle.putString("SID", id);
		if (extra != null) {
			bundle.putInt("seekTo", Integer.valueOf(extra));
		}
		intent.putExtras(bundle);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Reads all of the app-private filter.txt in 1024-byte chunks and decodes it with the platform
	 * default charset; a missing file or read error leaves the result as "".
	 */
	private String read() {
		String readStr = "";
		try {
			FileInputStream inputStream = mContext.openFileInput("filter.txt");
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			inputStream.close();
			output.close();
			readStr = new String(output.toByteArray());
		} catch (NullPointerException e) {
			LeLog.w(TAG, e);
		} catch (FileNotFoundException e) {
			LeLog.w(TAG, e);
		} catch (IOException e) {
			LeLog.w(TAG, e);
		}
		return readStr;
	}

	public boolean ismusic(String url) {
		boolean flag = false;
		url = url.trim();
		if (url.endsWith(".mp3") || url.endsWith(".ape") || url.endsWith(".flac") || url.endsWith(".ogg")
				|| url.endsWith(".ac3") || url.endsWith(".aac") || url.endsWith(".wav") || url.endsWith(".wma")
				|| url.endsWith(".mpa") || url.endsWith(".mid") || url.endsWith(".amr") || url.endsWith(".3ga")
				|| url.endsWith(".m4a") || url.endsWith(".mka") || url.endsWith(".s3m") || url.endsWith(".mpga")
				|| url.contains(".mp3") || url.contains(".ape") || url.contains(".flac") || url.contains(".ogg")
				|| url.contains(".ac3") || url.contains(".aac") || url.contains(".wav") || url.contains(".wma")
				|| url.contains(".mpa") || url.contains(".mid") || url.contains(".amr") || url.contains(".3ga")
				|| url.contains(".m4a") || url.contains(".mka") || url.contains(".s3m") || url.contains(".mpga")) {
			flag = true;
		}
		return flag;

	}

	/**
	 * Marks video as active in playbackService, then launches on the thread of the chosen player
	 * path.
	 */
	private void startVideoPlayer(String url, float start, String type1, String sessionId, String format) {
		LeLog.i(TAG, "startVideoPlayer");
		mPlaybackValue.isVideoService = true;

		if (useIJK) {
			playVideoWithIJK(url, start + "", type1, sessionId, format);

		} else {
			playVideoWithSystem(url, start + "", type1, sessionId, format);

		}

	}

	/**
	 * Also records the type in the type field; only the IJK path truncates the start time to whole
	 * units.
	 */
	private void startVideoPlayer1(String url, float start, String type1, String sessionId, String format) {
		LeLog.d(TAG, "startVideoPlayer");
		LeLog.i(TAG, "**********startVideoPlayer1**************");
		type = type1;
		mPlaybackValue.isVideoService = true;
		LeLog.i(TAG, "startVideoPlayer1 useIJK = " + useIJK);

		if (useIJK) {
			playVideoWithIJK(url, (int)start + "", type1, sessionId, format);

		} else {
			playVideoWithSystem(url, start + "", type1, sessionId, format);

		}
	}

	/**
	 * Sends the music player a broadcast with URL, start as float "SP", TYPE and SESSIONID, and
	 * records the type.
	 */
	public void StartMusicPlayer(String url, float start, String type1, String sessionId) {
		LeLog.i(TAG, "StartMusicPlayer");
		type = type1;
		Intent intent = new Intent(mContext.getPackageName() + "com.hpplay.jartest.playmusic");
		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		bundle.putFloat("SP", start);
		bundle.putString("TYPE", type1);
		bundle.putString("SESSIONID", sessionId);
		intent.putExtras(bundle);
		mContext.sendBroadcast(intent);
		LeLog.d(TAG, "send bosdd");

	}

	/**
	 * Returns the manifest meta-data value as a string (an integer 5 gives "5"), or "allcast" when
	 * the key, the meta-data or the package is missing.
	 */
	private String getMetaDataValue(String name) {
		Object value = null;
		PackageManager packageManager = mContext.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			LeLog.w(TAG, e);
			return "allcast";
		}
		return value == null ? "allcast" : value.toString();
	}
	/**
	 * Finds the first decoder that handles video/avc and whose name does not start with
	 * OMX.google., and returns its name or "". API 21+ scans ALL_CODECS and falls back to
	 * findDecoderForFormat for 1280x720 on IllegalArgumentException; API 16–20 uses the indexed
	 * list; older systems return "".
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public String getAVCName() {
		String defaultcode = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				MediaCodecInfo[] codecInfoArray;
				MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
				codecInfoArray = mediaCodecList.getCodecInfos();
				int counter = 0;
				int selection = 0;
				boolean isexist = false;
				final int codecInfoArrayLength = codecInfoArray.length;
				for (int i = 0; i < codecInfoArrayLength; ++i) {
					MediaCodecInfo codecInfo = codecInfoArray[i];
					// The inner loop keeps scanning types after a match, but the outer break stops
					// at the first qualifying codec, so selection is its index.
					if ((!codecInfo.isEncoder()) && (!codecInfo.getName().startsWith("OMX.google."))) { // exclude encoders
						String[] types = codecInfo.getSupportedTypes();
						for (int j = 0; j < types.length; ++j) {
							if (types[j].equals("video/avc")) {
								isexist = true;
								selection = i;
								counter++;
							}
						}
						if (isexist) {
							break; // found
						}
					}
				}
				if (isexist) {
					MediaCodecInfo codec = codecInfoArray[selection];
					defaultcode = codec.getName();
				}
			} catch (IllegalArgumentException e) {
				LeLog.w(TAG, e);
				MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
				String avcCodec = mediaCodecList
						.findDecoderForFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720));
				if (avcCodec == null) {
					defaultcode = "";
				} else if (avcCodec.startsWith("OMX.google.")) {
					defaultcode = "";
				} else {
					defaultcode = avcCodec;
				}
			} catch (NoClassDefFoundError e) {
				LeLog.w(TAG, e);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			try {
				int numCodecs = MediaCodecList.getCodecCount();
				MediaCodecInfo codecInfo;
				boolean isexist = false;
				int count = 0;
				// The break below leaves before count++ runs, so count still indexes the matching
				// codec when it is read again.
				for (; count < numCodecs && !isexist; count++) {
					codecInfo = MediaCodecList.getCodecInfoAt(count);
					if (codecInfo.isEncoder() || codecInfo.getName().startsWith("OMX.google.")) { // Skip encoders
						continue;
					}
					String[] types = codecInfo.getSupportedTypes();
					for (int i = 0; i < types.length && !isexist; i++) {
						if (types[i].equals("video/avc")) {
							isexist = true;
							break;
						}
					}
					if (isexist) {
						break; // found
					}
				}
				if (isexist) {
					MediaCodecInfo codec = MediaCodecList.getCodecInfoAt(count);
					defaultcode = codec.getName();
				}
			} catch (NoClassDefFoundError e) {
				LeLog.w(TAG, e);
			}
		}
		return defaultcode;
	}

	
		
		
		/**
		 * Runs on a new thread: marks a video as pending, asks the current RTMP player to stop,
		 * and polls getPlayer() up to 100 times every 100 ms (about 10 seconds). It then starts
		 * VideoPlayerIJK in a new task even if the old player is still reported.
		 */
		private void playVideoWithIJK(final String playurl,final String starttime,final String Type,final String sessionId,final String format){
			new Thread(){
				public void run() {
				super.run();
				SDKConst.hasVideoNeedPlay=true;
				LeLog.i(TAG, "SDKConst.hasVideoNeedPlay 44 "+SDKConst.hasVideoNeedPlay);
				Intent stopvideo = new Intent(mContext.getPackageName() + "com.hpplay.happyplay.aw.RTMP_STOP");
				stopvideo.putExtra("updateVideo", true);
			  mContext.sendBroadcast(stopvideo);
			  
			  Log.e(TAG, "test*******" + mPlaybackValue.getPlayer());
				for (int i = 100; i > 0 && mPlaybackValue.getPlayer(); i--) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			  Intent intent = new Intent();
			   intent.setClass(mContext, VideoPlayerIJK.class);
			   intent.putExtra("playurl",playurl);
			   intent.putExtra("starttime",starttime);
			   intent.putExtra("TYPE", Type);
			   intent.putExtra("SESSIONID", sessionId);
			   intent.putExtra("extraValue", format);
				LeLog.i("sll", "start =" + starttime + "starttime" + starttime);
			   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
			}.start();
			   
			
			
		}
		
		
		/**
		 * Same stop-and-wait sequence as the IJK path, but it launches LeboVideoPlay with
		 * identical extras.
		 */
		private void playVideoWithSystem(final String playurl,final String starttime,final String Type,final String sessionId,final String format){
			new Thread(){
				public void run() {
				super.run();
				SDKConst.hasVideoNeedPlay=true;
				Log.e(TAG, "SDKConst.hasVideoNeedPlay 55 "+SDKConst.hasVideoNeedPlay);
				Intent stopvideo = new Intent(mContext.getPackageName() + "com.hpplay.happyplay.aw.RTMP_STOP");
				stopvideo.putExtra("updateVideo", true);
			  mContext.sendBroadcast(stopvideo);
			  
			  Log.e(TAG, "test*******" + mPlaybackValue.getPlayer());
				for (int i = 100; i > 0 && mPlaybackValue.getPlayer(); i--) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Intent zhibointent = new Intent(mContext, LeboVideoPlay.class);
				zhibointent.putExtra("playurl", playurl);
				zhibointent.putExtra("starttime", starttime);
				zhibointent.putExtra("TYPE", Type);
				zhibointent.putExtra("SESSIONID", sessionId);
				zhibointent.putExtra("extraValue", format);
				zhibointent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(zhibointent);
			}
			}.start();
			   
			
			
		}
		
	
}
