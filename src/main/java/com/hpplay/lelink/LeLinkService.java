/*
 * Relays playback events that are broadcast inside the app to connected phone clients, and starts
 * one of two video player activities when a play request arrives. Each broadcast is handed to a
 * new thread that calls the synchronized processAction, so intents are handled one at a time. For
 * each intent, processAction finds the target socket in the phonelink list of the shared
 * playbackService singleton by matching uuid. It then builds a property-list XML or JSON body,
 * frames it as a POST with RTSPResponse headers and writes it to that socket. Play requests go
 * through mHandler's LELINKPLAY case, which picks VideoPlayerIJK or LeboVideoPlay on a worker
 * thread. onCreate must set mContext before registerReceivers, because every action name is built
 * from the package name.
 */
package com.hpplay.lelink;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.hpplay.android.vod.MClassLoader;
import com.hpplay.android.vod.MyTVService;
import com.hpplay.android.vod.OnGetVideoListListener;
import com.hpplay.android.vod.OnParserOkListener;
import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.playbackService;
import com.hpplay.media.lebosample.LeboVideoPlay;
import com.hpplay.media.lebosample.VideoPlayerIJK;
import com.hpplay.util.SDKConst;
import com.hpplay.util.ServiceWatcher;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LeLinkService extends Service {

	private final String TAG = "LeLinkService";
	/**
	 * Lets unRegisterReceivers call unregisterReceiver at most once per registration.
	 * Unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean mIsRegister = false;
	private IntentFilter mFilter = null;
	private SharedPreferences prefMgr;
	private playbackService mPlaybackValue = null;
	private AudioManager mAudioManager;
	/**
	 * Counter sent as sessionID in event bodies. It goes up by one per playback-state event, is
	 * reset to 0 by VIDEO_LINK, and wraps back to 0 once it exceeds 360000.
	 */
	private int sessionID = 0;
	private Timer timer = null;
	private TimerTask Work = null;
	/**
	 * Created in onCreate; onDestroy stops it, interrupts it and waits for it.
	 */
	private TCPRemoteLinstener LelinkThread = null;
	/**
	 * When true, LELINKPLAY chooses between the two players from the filter file or URL patterns;
	 * when false, it always uses VideoPlayerIJK.
	 */
	private boolean ischangeplayer = true;
	/**
	 * Written by the LELINKPLAY worker thread to record which player was chosen.
	 */
	private boolean isIjkplay = false;
	/**
	 * Page URL saved when an analysed video completes, so that the next video can be requested
	 * after the shared page URLs are cleared.
	 */
	private String currentPageUrl = "";

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	/**
	 * Every action is the package name followed by a fixed suffix. processAction compares against
	 * the same concatenations, so a new action must be added both here and there. The
	 * analysis-start action is registered only when isServiceAnalysis is set, which matches the
	 * parser listeners that onCreate installs under the same flag.
	 */
	private void registerReceivers() {

		mFilter = new IntentFilter();
		mFilter.addAction(mContext.getPackageName()
				+ "com.hpplay.happyplay.aw.VIDEO_LOADING");
		mFilter.addAction(mContext.getPackageName()
				+ "com.hpplay.happyplay.aw.VIDEO_PLAY");
		mFilter.addAction(mContext.getPackageName()
				+ "com.hpplay.happyplay.aw.VIDEO_STOP");
		mFilter.addAction(mContext.getPackageName()
				+ "com.hpplay.happyplay.aw.VIDEO_PASUE");
		mFilter.addAction(mContext.getPackageName()
				+ "com.hpplay.happyplay.aw.VIDEO_END");
		mFilter.addAction(mContext.getPackageName()
				+ "com.hpplay.happyplay.aw.VIDEO_ERROR");
		mFilter.addAction(mContext.getPackageName()
				+ "com.hpplay.happyplay.aw.VIDEO_LINK");
		mFilter.addAction(mContext.getPackageName()
				+ "com.hpplay.happyplay.aw.PHONE_VIDEO_HIDE");
		mFilter.addAction(mContext.getPackageName() + "com.hpplay.happyplay.aw.VOLUME_ADD");
		mFilter.addAction(mContext.getPackageName() + "com.hpplay.happyplay.aw.VOLUME_SUB");
		mFilter.addAction(mContext.getPackageName()
				+ "com.hpplaysdk.happyplay.aw.CHECK_NET_ALARM");
		mFilter.addAction(mContext.getPackageName() + "com.hpplay.happyplay.aw.GAME_URL");
		mFilter.addAction(mContext.getPackageName() + "com.hpplaysdk.happyplay.aw.mdns_open");

		if (playbackService.getInstance().isServiceAnalysis) {
			mFilter.addAction(mContext.getPackageName()
					+ "com.hpplay.happyplay.aw.START_ANALYSIS_VIDEOPLAYACTIVITY");

		}
		mFilter.addAction(mContext.getPackageName()
				+ "com.hpplay.happyplay.aw.START_VIDEOPLAYACTIVITY");
		mFilter.addAction(mContext.getPackageName()
				+ "com.hpplaysdk.TransportDataToPhone");
		mFilter.addAction(mContext.getPackageName()
				+ "com.hdad.sendadtophone");

		registerReceiver(sReceiver, mFilter);
		mIsRegister = true;
	}

	/**
	 * Pairs with registerReceivers; the flag is cleared before unregistering so a repeat call does
	 * nothing.
	 */
	private void unRegisterReceivers() {

		if (mIsRegister) {
			mIsRegister = false;
			unregisterReceiver(sReceiver);
		}

	}

	/**
	 * Message codes for mHandler. DELAYPLAY and DELAYSTOP only log, and STOPTIMER continues into
	 * the LELINKPLAY case.
	 */
	private static final int DELAYPLAY = 110;
	private static final int DELAYSTOP = 111;
	private static final int STOPTIMER = 112;
	private static final int LELINKPLAY = 113;

	/**
	 * mContext is assigned before registerReceivers because the filter's action strings need the
	 * package name. prefMgr, mPlaybackValue and mAudioManager are assigned afterwards, and
	 * processAction relies on all of them.
	 */
	@Override
	public void onCreate() {

		LeLog.i(TAG, "lelink onCreate");
		mContext = getApplicationContext();
		ServiceWatcher.getInstance(this).registService(this.getClass());
		registerReceivers();

		prefMgr = PreferenceManager.getDefaultSharedPreferences(mContext);
		mPlaybackValue = playbackService.getInstance();
		mAudioManager = ((AudioManager) getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE));
		LelinkThread = new TCPRemoteLinstener(getApplicationContext());
		if (mPlaybackValue.isServiceAnalysis) {
			MyTVService.setOnGetVideoListListener(new MyGetVideoListListener());
			MyTVService.setOnParserOkListener(new MyParserOkListener());
		}
		super.onCreate();
	}

	/**
	 * START_NOT_STICKY tells the system not to recreate the service after it is killed unless new
	 * start intents are pending.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);
		return START_NOT_STICKY;
	}

	/**
	 * Closes and removes every phone link, then stops the listener thread, so no client keeps a
	 * socket into a destroyed service.
	 */
	@Override
	public void onDestroy() {
		LeLog.i(TAG, "onDestroy");
		unRegisterReceivers();
		int num = mPlaybackValue.phonelink.size();
		// Walks backwards so that remove(i) never shifts an entry that has not been visited yet.
		// Each entry has its own try, so one failure does not stop the cleanup of the rest.
		for (int i = num - 1; i >= 0; i--) {
			try {
				if (mPlaybackValue.phonelink.get(i).socket != null) {
					try {
						mPlaybackValue.phonelink.get(i).socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				mPlaybackValue.phonelink.remove(i);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		if (LelinkThread != null) {
			LelinkThread.stopThread();
			try {
				( LelinkThread).stopThread();
				LelinkThread.interrupt();
				// The one-second limit keeps onDestroy from blocking the main thread indefinitely
				// if the thread does not exit.
				LelinkThread.join(1000);
			} catch (InterruptedException e) {
				LeLog.w( TAG,e);
			} catch (NullPointerException e) {
				LeLog.w( TAG,e);
			}

		}		

		super.onDestroy();
	}

	/**
	 * onReceive runs on the main thread, so the socket writes and sleeps are moved to a new
	 * thread. Because processAction is synchronized, these threads run one at a time, though not
	 * necessarily in broadcast order.
	 */
	public class PlaybackReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					processAction(intent);					
				}
			}).start();
		}
	}

	private PlaybackReceiver sReceiver = new PlaybackReceiver();

	/**
	 * Dispatches on the action string. Each branch that talks to a phone first scans phonelink for
	 * an entry that has a socket and whose trimmed uuid matches the target, and the last match
	 * wins. A NullPointerException or JSONException anywhere, such as a missing extras Bundle, is
	 * logged and drops only that intent.
	 */
	private synchronized void processAction(Intent intent) {
		try {
			if (intent.getAction() == null) {
				LeLog.d(TAG, "intent.getAction() == null");

			} else {
				if (sessionID > 360000) {
					sessionID = 0;
				}

				String mAction = intent.getAction();
				LeLog.i(TAG, mAction);
				if (mAction.equals(mContext.getPackageName()
						+ "com.hpplay.happyplay.aw.VIDEO_LINK")) {
					// Starting a new link restarts the counter, so the first event on it carries
					// sessionID 1.
					sessionID = 0;
				} else if (mAction.equals(mContext.getPackageName()
						+ "com.hpplay.happyplay.aw.PHONE_VIDEO_HIDE")) {
					// Targets the link whose uuid matches the UUID extra rather than the current
					// session uuid. It sends the MSG extra as state, stoptype "stoped" and zero
					// volumes, and does not advance sessionID.
					String mUUID = intent.getStringExtra("UUID");
					String MSG = intent.getStringExtra("MSG");
					LeLog.i(TAG,
							"phonevideohideJJJJJJJJJJJJJJJJJJJJJJJJJJJJJJJ AND UUID="
									+ mUUID);
					Socket tmpSocket = null;
					int num = mPlaybackValue.phonelink.size();
					for (int i = 0; i < num; i++) {
						if (mPlaybackValue.phonelink.get(i).socket != null) {
							LeLog.i(TAG, "phonevideohide mPlaybackValue.phonelink.get(i).uuid="
											+ mPlaybackValue.phonelink.get(i).uuid);

							if (mPlaybackValue.phonelink.get(i).uuid != null&& mPlaybackValue.phonelink.get(i).uuid.trim().equals(mUUID))
								tmpSocket = mPlaybackValue.phonelink.get(i).socket;
						}
					}
					LeLog.i(TAG, "tmpSocket=" + tmpSocket);
					if (tmpSocket != null) {
						// Duration and Position use integer division by 1000, which truncates; for
						// example, 125400 becomes 125. A null MSG or uuid is concatenated as the
						// text "null".
						String mMessage = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
								+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n"
								+ "<plist version=\"1.0\">\r\n"
								+ "<dict>\r\n"
								+ "\t<key>category</key>\r\n"
								+ "\t<string>video</string>\r\n"
								+ "\t<key>sessionID</key>\r\n"
								+ "\t<integer>"
								+ sessionID
								+ "</integer>\r\n"
								+ "\t<key>state</key>\r\n"
								+ "\t<string>"
								+ MSG
								+ "</string>\r\n"
								+ "\t<key>stoptype</key>\r\n"
								+ "\t<string>stoped</string>\r\n"
								+ "\t<key>Duration</key>\r\n"
								+ "\t<integer>"
								+ mPlaybackValue.getDuration() / 1000
								+ "</integer>\r\n"
								+ "\t<key>Position</key>\r\n"
								+ "\t<integer>"
								+ mPlaybackValue.getPosition() / 1000
								+ "</integer>\r\n"
								+ "\t<key>volumemax</key>\r\n"
								+ "\t<integer>"
								+ 0
								+ "</integer>\r\n"
								+ "\t<key>currentvolume</key>\r\n"
								+ "\t<integer>"
								+ 0
								+ "</integer>\r\n"
								+ "\t<key>currentno</key>\r\n"
								+ "\t<integer>"
								+ currentNO
								+ "</integer>\r\n"
								+ "\t<key>currentpageurl</key>\r\n"
								+ "\t<string>"
								+ mPlaybackValue.mAnalysispageUrl
								+ "</string>\r\n"
								+ "\t<key>reason</key>\r\n"
								+ "\t<string>ended</string>\r\n"
								+ "\t<key>urlID</key>\r\n"
								+ "\t<string>"
								+ mPlaybackValue.urlID
								+ "</string>\r\n"
								+ "</dict>\r\n"
								+ "</plist>\r\n";

						// The request line comes first, then the headers, then appendTail after
						// the last header, and the body is appended last. Content-Length is the
						// character count of mMessage.
						RTSPResponse mResponse = new RTSPResponse(
								"POST /event HTTP/1.1");
						mResponse.append("Date", getGMTTime());
						mResponse.append("Content-Type",
								"text/x-apple-plist+xml");
						mResponse.append("Content-Length", ""
								+ mMessage.length());
						mResponse.append("X-LeLink-Session-ID",
								mPlaybackValue.uuid);
						mResponse.appendTail();
						mResponse.appendMultiline(mMessage);
						LeLog.i(TAG, "Stream=" + mMessage);
						try {
							tmpSocket.getOutputStream().write(
									mResponse.toString().getBytes());
						} catch (NullPointerException e) {
							LeLog.w( TAG,e);
						} catch (IOException e) {
							LeLog.w( TAG,e);
						}
					}
				} else if (mAction.equals(mContext.getPackageName()
						+ "com.hpplay.happyplay.aw.VIDEO_LOADING")
						|| mAction.equals(mContext.getPackageName()
								+ "com.hpplay.happyplay.aw.VIDEO_PLAY")
						|| mAction.equals(mContext.getPackageName()
								+ "com.hpplay.happyplay.aw.VIDEO_STOP")
						|| mAction.equals(mContext.getPackageName()
								+ "com.hpplay.happyplay.aw.VIDEO_PASUE")
						|| mAction.equals(mContext.getPackageName()
								+ "com.hpplay.happyplay.aw.VIDEO_END")
						|| mAction.equals(mContext.getPackageName()
								+ "com.hpplay.happyplay.aw.VIDEO_ERROR")) {
					// Missing stoptype becomes "notype", so the body never carries a null
					// stoptype.
					String mStopType = intent
							.getStringExtra("stoptype");					
					if (mStopType == null) {
						mStopType = "notype";
					}					
					LeLog.d(TAG, "**********mPlaybackValue.mIsNewLink********"
							+ mPlaybackValue.mIsNewLink + "aaaaaaa="
							+ mStopType);
					// Starts from the shared episode index; the completion branch below may zero
					// it before it is sent.
					currentNO = mPlaybackValue.currentNO;
					// When a non-music analysed video completes, the shared page URLs are cleared
					// and MyTVService is asked for the next video. The answer comes back through
					// MyGetVideoListListener, then parserActualPlayLink, then MyParserOkListener,
					// which broadcasts the analysis-start action.
					if (mStopType != null && !mStopType.equals("")
							&& mStopType.equals("media_completion")
							&& mPlaybackValue.isServiceAnalysis) {
						String ismusic = intent.getStringExtra("ismusic");
						if (ismusic == null || !ismusic.equals("true")) {
							currentNO = 0;
							currentPageUrl = mPlaybackValue.mAnalysispageUrl;
							mPlaybackValue.mAnalysispageUrl = "";
							mPlaybackValue.mpageUrl = "";
							LeLog.i(TAG, "currentPageUrl = " + currentPageUrl);
							if (currentPageUrl != null
									&& !currentPageUrl.equals("")) {
								MyTVService.hasNextVideo(currentPageUrl);
							}
						}

					}
					int volumemax = mAudioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					int currentvolume = mAudioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);					
					// The stored "video_state" preference is the baseline state; an empty string
					// is used if it was never written.
					mPlaybackValue.videostate = prefMgr.getString(
							"video_state", "");
					// Once a link that is not new is recorded as "stoped", later events are only
					// logged: nothing is sent and sessionID stays the same.
					if (!mPlaybackValue.mIsNewLink && mPlaybackValue.videostate.equals("stoped")) {
						
						LeLog.i(TAG, "mIsNewLink =" + mPlaybackValue.mIsNewLink
								+ "   videostate = "+ mPlaybackValue.videostate);
					} else {
						// Only ERROR, STOP and PASUE override the stored state, mapping to
						// "playfaile", "stoped" and "paused". LOADING, PLAY and END report
						// whatever the preference held.
						if (mAction.equals(mContext.getPackageName()
								+ "com.hpplay.happyplay.aw.VIDEO_ERROR")) {
							mPlaybackValue.videostate = "playfaile";
						} else if (mAction.equals(mContext.getPackageName()
								+ "com.hpplay.happyplay.aw.VIDEO_STOP")) {
							mPlaybackValue.videostate = "stoped";
						} else if (mAction.equals(mContext.getPackageName()
								+ "com.hpplay.happyplay.aw.VIDEO_PASUE")) {
							mPlaybackValue.videostate = "paused";
						}
						LeLog.d(TAG, "videostate = " + mPlaybackValue.videostate);
						// Duration and position are refreshed from preferences into shared state
						// before the body reads them back through getDuration and getPosition.
						mPlaybackValue.mplayDuration = prefMgr.getInt(
								"video_duration", 0);
						mPlaybackValue.mplayPosition = prefMgr.getInt(
								"video_position", 0);
						// Incremented once per event, before the loop, so every socket written in
						// this round gets the same ID.
						sessionID = sessionID + 1;

						int num = mPlaybackValue.phonelink.size();
						Socket tmpSocket = null;
						// With a session uuid set, the matching entry is remembered and gets one
						// event after the loop. With no session uuid, nothing can match, and every
						// entry that has a socket gets the event immediately inside the loop.
						for (int i = 0; i < num; i++) {

							if (mPlaybackValue.phonelink.get(i).socket != null) {
								if (mPlaybackValue.phonelink.get(i).uuid != null&& mPlaybackValue.phonelink.get(i).uuid.trim().equals(mPlaybackValue.uuid)) {
									tmpSocket = mPlaybackValue.phonelink.get(i).socket;
								} else if (mPlaybackValue.uuid == null) {

									String mMessage = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
											+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n"
											+ "<plist version=\"1.0\">\r\n"
											+ "<dict>\r\n"
											+ "\t<key>category</key>\r\n"
											+ "\t<string>video</string>\r\n"
											+ "\t<key>sessionID</key>\r\n"
											+ "\t<integer>"
											+ sessionID
											+ "</integer>\r\n"
											+ "\t<key>state</key>\r\n"
											+ "\t<string>"
											+ mPlaybackValue.videostate
											+ "</string>\r\n"
											+ "\t<key>stoptype</key>\r\n"
											+ "\t<string>"
											+ mStopType
											+ "</string>\r\n"
											+ "\t<key>Duration</key>\r\n"
											+ "\t<integer>"
											+ mPlaybackValue.getDuration() / 1000
											+ "</integer>\r\n"
											+ "\t<key>Position</key>\r\n"
											+ "\t<integer>"
											+ mPlaybackValue.getPosition() / 1000
											+ "</integer>\r\n"
											+ "\t<key>volumemax</key>\r\n"
											+ "\t<integer>"
											+ volumemax
											+ "</integer>\r\n"
											+ "\t<key>currentvolume</key>\r\n"
											+ "\t<integer>"
											+ currentvolume
											+ "</integer>\r\n"
											+ "\t<key>currentno</key>\r\n"
											+ "\t<integer>"
											+ currentNO
											+ "</integer>\r\n"
											+ "\t<key>currentpageurl</key>\r\n"
											+ "\t<string>"
											+ mPlaybackValue.mAnalysispageUrl
											+ "</string>\r\n"
											+ "\t<key>reason</key>\r\n"
											+ "\t<string>ended</string>\r\n"
											+ "\t<key>urlID</key>\r\n"
											+ "\t<string>"
											+ mPlaybackValue.urlID
											+ "</string>\r\n" 
											+ "</dict>\r\n" + "</plist>\r\n";

									RTSPResponse mResponse = new RTSPResponse(
											"POST /event HTTP/1.1");
									mResponse.append("Date",
											getGMTTime());
									mResponse.append(
											"Content-Type",
											"text/x-apple-plist+xml");
									mResponse.append(
											"Content-Length", ""
													+ mMessage.length());
									mResponse.append("X-LeLink-Session-ID",
											mPlaybackValue.uuid);
									mResponse.appendTail();
									mResponse.appendMultiline(mMessage);
									LeLog.d(TAG, "old Stream=" + mMessage);
									try {
										mPlaybackValue.phonelink.get(i).socket
												.getOutputStream().write(
														mResponse.toString()
																.getBytes());
									} catch (NullPointerException e) {
										LeLog.w( TAG,e);
									} catch (IOException e) {
										LeLog.w( TAG,e);
									}
									// Keeps the after-loop send from firing in the no-uuid case,
									// where each socket was already written inside the loop.
									tmpSocket = null;
								}
							}
						}
						// Reached only when a link matched the current session uuid; that single
						// socket receives the event.
						if (tmpSocket != null) {

							String mMessage = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
									+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n"
									+ "<plist version=\"1.0\">\r\n"
									+ "<dict>\r\n"
									+ "\t<key>category</key>\r\n"
									+ "\t<string>video</string>\r\n"
									+ "\t<key>sessionID</key>\r\n"
									+ "\t<integer>"
									+ sessionID
									+ "</integer>\r\n"
									+ "\t<key>state</key>\r\n"
									+ "\t<string>"
									+ mPlaybackValue.videostate
									+ "</string>\r\n"
									+ "\t<key>stoptype</key>\r\n"
									+ "\t<string>"
									+ mStopType
									+ "</string>\r\n"
									+ "\t<key>Duration</key>\r\n"
									+ "\t<integer>"
									+ mPlaybackValue.getDuration() / 1000
									+ "</integer>\r\n"
									+ "\t<key>Position</key>\r\n"
									+ "\t<integer>"
									+ mPlaybackValue.getPosition() / 1000
									+ "</integer>\r\n"
									+ "\t<key>volumemax</key>\r\n"
									+ "\t<integer>"
									+ volumemax
									+ "</integer>\r\n"
									+ "\t<key>currentvolume</key>\r\n"
									+ "\t<integer>"
									+ currentvolume
									+ "</integer>\r\n"
									+ "\t<key>currentno</key>\r\n"
									+ "\t<integer>"
									+ currentNO
									+ "</integer>\r\n"
									+ "\t<key>currentpageurl</key>\r\n"
									+ "\t<string>"
									+ mPlaybackValue.mAnalysispageUrl
									+ "</string>\r\n"
									+ "\t<key>reason</key>\r\n"
									+ "\t<string>ended</string>\r\n"
									+ "\t<key>urlID</key>\r\n"
									+ "\t<string>"
									+ mPlaybackValue.urlID
									+ "</string>\r\n"
									+ "</dict>\r\n"
									+ "</plist>\r\n";

							RTSPResponse mResponse = new RTSPResponse(
									"POST /event HTTP/1.1");
							mResponse.append("Date", getGMTTime());
							mResponse.append("Content-Type",
									"text/x-apple-plist+xml");
							mResponse.append("Content-Length", ""
									+ mMessage.length());
							mResponse.append("X-LeLink-Session-ID",
									mPlaybackValue.uuid);
							mResponse.appendTail();
							mResponse.appendMultiline(mMessage);
							LeLog.d(TAG, "Stream=" + mMessage);
							try {
								tmpSocket.getOutputStream().write(
										mResponse.toString().getBytes());
							} catch (NullPointerException e) {
								LeLog.w( TAG,e);
							} catch (IOException e) {
								LeLog.w( TAG,e);
							}
							tmpSocket = null;
						}
					}
				} else if (mAction.equals(mContext.getPackageName()
						+ "com.hpplay.happyplay.aw.VOLUME_ADD")) {
					try {
						// Moves the music stream one step per broadcast; FLAG_SHOW_UI shows the
						// system volume panel.
						mAudioManager.adjustStreamVolume(
								AudioManager.STREAM_MUSIC,
								AudioManager.ADJUST_RAISE,
								AudioManager.FLAG_SHOW_UI);
					} catch (Exception e) {
						LeLog.w( TAG,e);
					}
				} else if (mAction.equals(mContext.getPackageName()
						+ "com.hpplay.happyplay.aw.VOLUME_SUB")) {
					try {
						mAudioManager.adjustStreamVolume(
								AudioManager.STREAM_MUSIC,
								AudioManager.ADJUST_LOWER,
								AudioManager.FLAG_SHOW_UI);
					} catch (Exception e) {
						LeLog.w( TAG,e);
					}
				} else if (mAction.equals(mContext.getPackageName()
						+ "com.hpplay.happypaly.stop_for_client")) {
					// Sends a bodiless POST /occupy to the current session's socket.
					Socket TmpSocket = null;
					int num = mPlaybackValue.phonelink.size();
					for (int i = 0; i < num; i++) {
						if (mPlaybackValue.phonelink.get(i).socket != null) {
							if (mPlaybackValue.phonelink.get(i).uuid != null&& mPlaybackValue.phonelink.get(i).uuid.trim().equals(mPlaybackValue.uuid)) {
								TmpSocket = mPlaybackValue.phonelink.get(i).socket;
							}
						}
					}
					if (TmpSocket != null) {

						RTSPResponse mResponse = new RTSPResponse(
								"POST /occupy HTTP/1.1");
						mResponse.append("Date", getGMTTime());
						mResponse.append("Content-Length", "0");
						mResponse.append("X-LeLink-Session-ID",
								mPlaybackValue.uuid);
						mResponse.appendTail();
						try {
							TmpSocket.getOutputStream().write(
									mResponse.toString().getBytes());
						} catch (NullPointerException e) {
							LeLog.w( TAG,e);
						} catch (IOException e) {
							LeLog.w( TAG,e);
						}
						TmpSocket = null;
					}
				} else if (mAction.equals(mContext.getPackageName()
						+ "com.hpplaysdk.happyplay.aw.CHECK_NET_ALARM")) {
					// Reports the network delay and device details from shared state to the
					// current session. This post carries no Content-Type header, unlike the event
					// posts.
					Socket TmpSocket = null;

					int num = mPlaybackValue.phonelink.size();
					for (int i = 0; i < num; i++) {
						if (mPlaybackValue.phonelink.get(i).socket != null) {
							if (mPlaybackValue.phonelink.get(i).uuid != null && mPlaybackValue.phonelink.get(i).uuid.trim().equals(mPlaybackValue.uuid)) {
								TmpSocket = mPlaybackValue.phonelink.get(i).socket;
							}
						}
					}
					if (TmpSocket != null) {

						String mMessage = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
								+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n"
								+ "<plist version=\"1.0\">\r\n"
								+ "<dict>\r\n"
								+ "\t<key>net_delay</key>\r\n"
								+ "\t<string>"
								+ mPlaybackValue.mNetdelay
								+ "</string>\r\n"
								+ "\t<key>device_cpu</key>\r\n"
								+ "\t<string>"
								+ mPlaybackValue.mCPU
								+ "</string>\r\n"
								+ "\t<key>device_type</key>\r\n"
								+ "\t<string>"
								+ mPlaybackValue.mDeviceType
								+ "</string>\r\n"
								+ "\t<key>device_android_ver</key>\r\n"
								+ "\t<string>"
								+ mPlaybackValue.mAndroidVer
								+ "</string>\r\n"
								+ "\t<key>device_decode</key>\r\n"
								+ "\t<string>"
								+ mPlaybackValue.mDecode
								+ "</string>\r\n"
								+ "\t<key>device_name</key>\r\n"
								+ "\t<string>"
								+ mPlaybackValue.mDevicename
								+ "</string>\r\n"
								+ "</dict>\r\n" + "</plist>\r\n";

						RTSPResponse mResponse = new RTSPResponse(
								"POST /netAlarm HTTP/1.1");
						mResponse.append("Date", getGMTTime());
						mResponse.append("Content-Length", ""
								+ mMessage.length());
						mResponse.append("X-LeLink-Session-ID",
								mPlaybackValue.uuid);
						mResponse.appendTail();
						mResponse.appendMultiline(mMessage);

						try {
							TmpSocket.getOutputStream().write(
									mResponse.toString().getBytes());
						} catch (NullPointerException e) {
							LeLog.w( TAG,e);
						} catch (IOException e) {
							LeLog.w( TAG,e);
						}
						TmpSocket = null;
					}
				} else if (mAction.equals(mContext.getPackageName()
						+ "com.hpplay.happyplay.aw.GAME_URL")) {
					// If the intent has no extras, b is null and the outer handler catches the
					// NullPointerException.
					Bundle b = intent.getExtras();
					String game_url_ios = b.getString("GAME_URL_IOS");
					String game_title = b.getString("GAME_TITLE");
					String game_url_android = b
							.getString("GAME_URL_ANDROID");
					Socket TmpSocket = null;
					int num = mPlaybackValue.phonelink.size();
					for (int i = 0; i < num; i++) {
						if (mPlaybackValue.phonelink.get(i).socket != null) {
							if (mPlaybackValue.phonelink.get(i).uuid != null&& mPlaybackValue.phonelink.get(i).uuid.trim().equals(mPlaybackValue.uuid)) {
								TmpSocket = mPlaybackValue.phonelink.get(i).socket;
							}
						}
					}
					if (TmpSocket != null) {
						String mMessage = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
								+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n"
								+ "<plist version=\"1.0\">\r\n"
								+ "<dict>\r\n"
								+ "\t<key>game_url_ios</key>\r\n"
								+ "\t<string>"
								+ game_url_ios
								+ "</string>\r\n"
								+ "\t<key>game_url_android</key>\r\n"
								+ "\t<string>"
								+ game_url_android
								+ "</string>\r\n"
								+ "\t<key>game_title</key>\r\n"
								+ "\t<string>"
								+ game_title
								+ "</string>\r\n"
								+ "</dict>\r\n" + "</plist>\r\n";

						RTSPResponse mResponse = new RTSPResponse(
								"POST /game_url_push HTTP/1.1");
						mResponse.append("Date", getGMTTime());
						mResponse.append("Content-Type",
								"text/x-apple-plist+xml");
						// Content-Length here counts the bytes of the platform default charset
						// (UTF-8 on Android), not characters. For example, a three-byte character
						// in the title adds 3.
						mResponse.append("Content-Length", ""
								+ mMessage.getBytes().length);
						mResponse.append("X-LeLink-Session-ID",
								mPlaybackValue.uuid);
						mResponse.appendTail();
						mResponse.appendMultiline(mMessage);
						try {
							TmpSocket.getOutputStream().write(
									mResponse.toString().getBytes());
							LeLog.i( TAG,("*******send*******" + mResponse
									.toString()));
						} catch (NullPointerException e) {
							LeLog.w( TAG,e);
						} catch (IOException e) {
							LeLog.w( TAG,e);
						}

						TmpSocket = null;
					}
				} else if (mAction.equals(mContext.getPackageName()
						+ "com.hpplaysdk.happyplay.aw.mdns_open")) {
					// Tells the current session the new service name taken from the releasename
					// extra, as a device_name_change post.
					Bundle b = intent.getExtras();
					String s = b.getString("releasename");
					Socket TmpSocket = null;
					int num = mPlaybackValue.phonelink.size();
					for (int i = 0; i < num; i++) {
						if (mPlaybackValue.phonelink.get(i).socket != null) {
							if (mPlaybackValue.phonelink.get(i).uuid != null&& mPlaybackValue.phonelink.get(i).uuid.trim().equals(mPlaybackValue.uuid)) {
								TmpSocket = mPlaybackValue.phonelink.get(i).socket;
							}
						}
					}
					if (TmpSocket != null) {

						String mMessage = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
								+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n"
								+ "<plist version=\"1.0\">\r\n"
								+ "<dict>\r\n"
								+ "\t<key>lelink_service_name</key>\r\n"
								+ "\t<string>"
								+ s
								+ "</string>\r\n"
								+ "</dict>\r\n" + "</plist>\r\n";

						RTSPResponse mResponse = new RTSPResponse(
								"POST /device_name_change HTTP/1.1");
						mResponse.append("Date", getGMTTime());
						mResponse.append("Content-Type",
								"text/x-apple-plist+xml");
						mResponse.append("Content-Length", ""
								+ mMessage.getBytes().length);
						mResponse.append("X-LeLink-Session-ID",
								mPlaybackValue.uuid);
						mResponse.appendTail();
						mResponse.appendMultiline(mMessage);
						try {
							TmpSocket.getOutputStream().write(
									mResponse.toString().getBytes());
							LeLog.i( TAG,("*******send*******" + mResponse
									.toString()));
						} catch (NullPointerException e) {
							LeLog.w( TAG,e);
						} catch (IOException e) {
							LeLog.w( TAG,e);
						}

						TmpSocket = null;
					}

				} else if (mAction.equals(mContext.getPackageName()
						+ "com.hpplay.happyplay.aw.START_VIDEOPLAYACTIVITY")) {
					// The analysis class loader is built lazily, only when analysis is enabled and
					// MClassLoader is not yet ready; a failure is logged and playback still goes
					// ahead.
					if(playbackService.getInstance().isAnalysis&&!MClassLoader.isReady()){
						try {
							new MClassLoader(this);
						} catch (Exception e) {
							LeLog.w( TAG,e);
						}
					}
					// A direct play request resets the episode index and posts LELINKPLAY at once.
					currentNO = 0;
					mHandler.sendEmptyMessage(LELINKPLAY);
				} else if (mAction.equals(mContext.getPackageName()
						+ "com.hpplay.happyplay.aw.START_ANALYSIS_VIDEOPLAYACTIVITY")) {
					
					if(playbackService.getInstance().isAnalysis&&!MClassLoader.isReady()){
						try {
							new MClassLoader(this);
						} catch (Exception e) {
							LeLog.w( TAG,e);
						}
					}			
					// Waits 1000 ms before playing and leaves currentNO alone, because
					// MyParserOkListener sets it from MyTVService.getCurrentNo.
					mHandler.sendEmptyMessageDelayed(LELINKPLAY, 1000);
				} else if (mAction.equals(mContext.getPackageName()
						+ "com.hpplaysdk.TransportDataToPhone")) {
					// Nothing is sent when there is no transport data.
					if (mPlaybackValue.TransportData == null
							|| mPlaybackValue.TransportData.equals("")) {

					} else {
						int num = mPlaybackValue.phonelink.size();
						LeLog.i( TAG,("num=" + num));
						Socket tmpSocket = null;
						int i = 0;
						int matchedIndex = 0;
						// With an empty session uuid, the first entry that has a socket and a
						// non-null uuid is taken and the loop breaks, leaving i at that entry.
						for (i = 0; i < num; i++) {
							if (mPlaybackValue.phonelink.get(i).socket != null) {
								LeLog.i( TAG,"mPlaybackValue.uuid="
												+ mPlaybackValue.uuid);

								LeLog.i( TAG,"mPlaybackValue.phonelink.get(i).uuid="
												+ mPlaybackValue.phonelink.get(i).uuid);
								if (mPlaybackValue.phonelink.get(i).uuid != null) {

									if (mPlaybackValue.uuid == null
											|| mPlaybackValue.uuid.equals("")) {

										tmpSocket = mPlaybackValue.phonelink
												.get(i).socket;
										LeLog.i( TAG,"tmpSocket="
														+ tmpSocket);
										break;

									} else {

										if (mPlaybackValue.phonelink.get(i).uuid
												.trim().equals(
														mPlaybackValue.uuid
																.trim())) {
											tmpSocket = mPlaybackValue.phonelink
													.get(i).socket;
											LeLog.i( TAG,"tmpSocket="
															+ tmpSocket);
											matchedIndex = i;
										}
									}
								}
							}
						}
						// Without an early break the last matching link is used
						if (i >= num) {
							i = matchedIndex;
						}
						LeLog.i( TAG,("TransportData tmpSocket=" + tmpSocket));
						if (tmpSocket != null) {
							// Both seed strings are MD5-hashed into 32-character lowercase hex
							// strings, which are passed as the key and IV. Encryption happens only
							// when the chosen link has a non-empty et; otherwise the data goes in
							// plain.
							String key = "<AES_KEY_SEED>";
							String iv = "<AES_IV_SEED>";
							String ckey = stringToMD5(key);
							String civ = stringToMD5(iv);
							String mTransportData = "";
							if (mPlaybackValue.phonelink.get(i).et != null
									&& !(mPlaybackValue.phonelink.get(i).et).equals("")) {
								mTransportData = AesEncryptionUtil.encrypt(
										ckey, mPlaybackValue.TransportData,
										civ);
							} else {
								mTransportData = mPlaybackValue.TransportData;
							}
							LeLog.i( TAG,"mTransportData="
											+ mTransportData);
							// The payload, plain or encrypted, is wrapped as a JSON object with a
							// single "data" field.
							JSONObject object = new JSONObject();
							try {
								object.put("data", mTransportData);
							} catch (JSONException e) {
								LeLog.w( TAG,e);
							}

							String mMessage = object.toString().trim();
							RTSPResponse mResponse = new RTSPResponse(
									"POST /TransportData HTTP/1.1");
							mResponse.append("Date", getGMTTime());

							mResponse.append("Content-Length", ""
									+ mMessage.length());
							mResponse.append("LeLink-ET",
									"0");
							mResponse.append("X-LeLink-Session-ID",
									mPlaybackValue.uuid);
							mResponse.appendTail();
							mResponse.appendMultiline(mMessage);
							LeLog.i( TAG,"send transport data="
											+ mResponse.toString());
							try {
								/* 把tcp的发送buf扩大 */
								tmpSocket.setSendBufferSize(128 * 1024);
								tmpSocket
										.getOutputStream()
										.write(mResponse.toString().getBytes());
							} catch (NullPointerException e) {
								LeLog.w( TAG,e);
							} catch (IOException e) {
								LeLog.w( TAG,e);
							}
						}
					}
				} else if (mAction.equals(mContext.getPackageName()
						+ "com.hdad.sendadtophone")) {
					// The inner ad object is turned into a string and stored as a string value
					// under "data", so the phone receives the ad fields encoded twice. A
					// JSONException from the inner puts is caught by the outer handler.
					boolean isYpHdAd = intent.getBooleanExtra(
							"yphdswitch", false);
					String yphdSwitch = isYpHdAd ? "true" : "false";
					String adHdType = intent
							.getStringExtra("hdadtype");
					String adHdSource = intent
							.getStringExtra("hdadsource");
					JSONObject adChildObject = new JSONObject();
					adChildObject.put("yphdswitch", yphdSwitch);
					adChildObject.put("adHdType", adHdType);
					adChildObject.put("adHdSource", adHdSource);
					adChildObject.put("playId", mPlaybackValue.uuid);
					String adChildData = adChildObject.toString();
					LeLog.i( TAG,"com.hdad.sendadtophone" + " = " + adChildData);
					JSONObject adObject = new JSONObject();
					try {
						adObject.put("data", adChildData);
					} catch (JSONException e) {
						LeLog.w( TAG,e);
					}

					int num = mPlaybackValue.phonelink.size();
					Socket tmpSocket = null;
					for (int i = 0; i < num; i++) {
						if (mPlaybackValue.phonelink.get(i).socket != null) {
							if (mPlaybackValue.phonelink.get(i).uuid != null&& mPlaybackValue.phonelink.get(i).uuid.trim().equals(mPlaybackValue.uuid)) {
								tmpSocket = mPlaybackValue.phonelink.get(i).socket;
							}
						}
					}
					if (tmpSocket != null) {
						RTSPResponse hdAdResponse = new RTSPResponse(
								"POST /HdAdTransportData HTTP/1.1");
						String hdMessage = adObject.toString().trim();
						hdAdResponse.append("Date", getGMTTime());
						hdAdResponse.append("Content-Length", ""
								+ hdMessage.length());
						hdAdResponse.append("X-LeLink-Session-ID",
								mPlaybackValue.uuid);
						hdAdResponse.appendTail();
						hdAdResponse.appendMultiline(hdMessage);
						LeLog.i( TAG,"send transport data");
						try {
							tmpSocket.getOutputStream().write(
									hdAdResponse.toString().getBytes());
						} catch (NullPointerException e) {
							LeLog.w( TAG,e);
						} catch (IOException e) {
							LeLog.w( TAG,e);
						}
					}
				}

			}

		} catch (NullPointerException e) {
			LeLog.w( TAG,e);
		} catch (JSONException e) {
			LeLog.w( TAG,e);
		}

	}

	/**
	 * Episode index sent as currentno. MyParserOkListener sets it, the playback-state branch
	 * copies it from shared state, and completion or a direct play request sets it to 0.
	 */
	private int currentNO = 0;

	/**
	 * Receives the next-video data requested by hasNextVideo and passes it to
	 * parserActualPlayLink. The parsed result arrives at MyParserOkListener.
	 */
	public class MyGetVideoListListener implements OnGetVideoListListener {

		@Override
		public void handleResult(String data) {

			LeLog.i( TAG,("Parser OK:" + data));
			if (data != null) {
				try {
					MyTVService.parserActualPlayLink(data, 1, null);
				} catch (Exception e) {
					LeLog.w( TAG,e);
				}
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates it. Services are
	 * constructed on the main thread, so handleMessage runs there, and the player launch with its
	 * waits is moved to a new thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELAYPLAY:
				LeLog.d( TAG,"DELAYPLAY...");
				break;
			case DELAYSTOP:
				LeLog.d( TAG,"DELAYSTOP...");
				break;
			case STOPTIMER:
				// Clears the source and cancels the timers, then runs on into LELINKPLAY.
				mPlaybackValue.Source = "";
				stoptimer();
				// falls through to LELINKPLAY
			case LELINKPLAY:
				// The session event is reported only when sessionEnable(40) allows it.
				if (playbackService.getInstance().sessionEnable(40)) {
					String clientmac = playbackService.getInstance().session_clientmac;
					String sessionID = playbackService.getInstance().session_id;
					MyDataReported.getInstance().SessionEvent(mContext,
							sessionID, "onplay", "", clientmac, "");
				}
				new Thread(new Runnable() {
					@Override
					public void run() {

						if (ischangeplayer) {
							isIjkplay = false;

							LeLog.i( TAG,"test url="
									+ mPlaybackValue.mplayUrl);
							LeLog.i( TAG,read().toString().trim());
							String getplaylist = read().toString().trim();
							if (getplaylist != null && !getplaylist.equals("")) {
								String[] splist = getplaylist.split("\\&");
								for (int i = 0; i < splist.length; i++) {
									LeLog.i( TAG,"*" + splist[i]);
									if (mPlaybackValue.mplayUrl
											.contains(splist[i].toString()
													.trim())) {
										isIjkplay = true;
									}
								}
							}else{
								LeLog.i( TAG,"getplaylist=null");
								// Without a filter file, live-stream markers, two fixed host
								// substrings and https URLs select VideoPlayerIJK.
								if (mPlaybackValue.mplayUrl.contains("live")
										|| mPlaybackValue.mplayUrl.contains("room")
										|| mPlaybackValue.mplayUrl.contains("hls")
										|| mPlaybackValue.mplayUrl.contains("rtmp")
										|| mPlaybackValue.mplayUrl
												.contains("17sysj.com")
										|| mPlaybackValue.mplayUrl
												.contains("yanboshi")

										|| mPlaybackValue.mplayUrl
												.startsWith("https:")) {

									isIjkplay = true;
								}
							}

							LeLog.i( TAG,"isIjkplay=" + isIjkplay);
							// This host always uses VideoPlayerIJK, whichever rule ran above.
							if (mPlaybackValue.mplayUrl.contains("acfun.cn")) {

								isIjkplay = true;
							}
							if (isIjkplay) {

								playVideoWithIJK(mPlaybackValue.mplayUrl,
										String.valueOf(mPlaybackValue.mplayUrlStartTime),
										"LELINK", "airplay", "");
							} else {

								playVideoWithSystem(mPlaybackValue.mplayUrl,
										String.valueOf(mPlaybackValue.mplayUrlStartTime),
										"LELINK", "airplay", "");
							}

						} else {
							playVideoWithIJK(mPlaybackValue.mplayUrl,
									String.valueOf(mPlaybackValue.mplayUrlStartTime),
									"LELINK", "airplay", "");
						}

					}
				}).start();
				break;
			default:
				break;
			}

		}
	};

	private Context mContext = null;

	/**
	 * Formats the current time in GMT with English day and month names for Date headers. A new
	 * formatter is created per call because SimpleDateFormat is not thread-safe and several worker
	 * threads call this.
	 */
	private String getGMTTime() {
		final SimpleDateFormat format = new SimpleDateFormat(
				"E, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return format.format(new Date());
	}

	/**
	 * Reads pageUrl and videoUrl with optString, so a missing key becomes "". It stores them with
	 * start time "0" and broadcasts the analysis-start action, which the receiver turns into a
	 * delayed LELINKPLAY. Any parse failure is only logged.
	 */
	public class MyParserOkListener implements OnParserOkListener {

		@Override
		public void handleParserResult(String data) {
			LeLog.i( TAG,"Parser OK:" + data);

			try {
				JSONObject jsonObject = new JSONObject(data);
				String pageUrl = jsonObject.optString("pageUrl");
				String actualUrl = jsonObject.optString("videoUrl");

				mPlaybackValue.mAnalysispageUrl = pageUrl;
				mPlaybackValue.mplayUrl = actualUrl;
				mPlaybackValue.mplayUrlStartTime = "0";
				if (mContext != null) {

					mContext.sendBroadcast(new Intent(
							mContext.getPackageName()
									+ "com.hpplay.happyplay.aw.START_ANALYSIS_VIDEOPLAYACTIVITY"));

					// The episode index is copied into shared state so that later playback events
					// report it.
					currentNO = MyTVService.getCurrentNo();
					mPlaybackValue.currentNO = currentNO;
				}
			} catch (Exception e) {
				try {
					LeLog.w( TAG,e);
				} catch (Exception e1) {
					LeLog.w( TAG,e1);
				}
			}
		}
	}

	/**
	 * Cancels and clears each timer object; the null checks make repeat calls do nothing.
	 */
	private void stoptimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (Work != null) {
			Work.cancel();
			Work = null;
		}

	}

	/**
	 * Reads the whole app-private filter.txt in 1024-byte chunks and decodes it with the default
	 * charset. A missing file or a read error returns "", which makes LELINKPLAY use its built-in
	 * URL patterns.
	 */
	private String read() {
		String str;
		try {
			FileInputStream inStream = this.openFileInput("filter.txt");
			byte[] buffer = new byte[1024];
			int length = -1;
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			while ((length = inStream.read(buffer)) != -1) {
				byteStream.write(buffer, 0, length);
			}
			inStream.close();
			byteStream.close();
			str = new String(byteStream.toByteArray());

		} catch (NullPointerException e) {
			str = "";
			LeLog.w( TAG,e);
		} catch (FileNotFoundException e) {
			str = "";
			LeLog.w( TAG,e);
		} catch (IOException e) {
			str = "";
			LeLog.w( TAG,e);
		}

		return str;

	}
	
	// 字符串转md5
  public String stringToMD5(String plainText) {

    // Returns the MD5 of the UTF-8 bytes as lowercase hex, or null if the digest or the encoding
    // is unavailable.
    byte[] secretBytes = null;

		try {
			secretBytes = MessageDigest.getInstance("MD5").digest(
					plainText.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			LeLog.w( TAG,e);
			return null;
		} catch (UnsupportedEncodingException e) {
			LeLog.w( TAG,e);
			return null;
		}
		StringBuilder md5code = new StringBuilder(secretBytes.length * 2);
		for (byte b : secretBytes) {
			// Pads bytes below 16 so each byte gives exactly two hex digits; for example, 0x0a
			// becomes "0a", not "a".
			if ((b & 0xff) < 16) {
				md5code.append("0");
			}
			md5code.append(Integer.toHexString(b & 0xff));
		}

    return md5code.toString();
  }

  private void playVideoWithIJK(String url, String startTime, String TYPE,
			String mTYPE, String sessionid) {
		// Sets the global pending-video flag and broadcasts RTMP_STOP before launching, so the
		// current player can shut down first.
		SDKConst.hasVideoNeedPlay = true;
		LeLog.i( TAG,
				"SDKConst.hasVideoNeedPlay 66 " + SDKConst.hasVideoNeedPlay);
		Intent intent = new Intent(mContext.getPackageName()
				+ "com.hpplay.happyplay.aw.RTMP_STOP");
		mContext.sendBroadcast(intent);
		LeLog.i( TAG,("test*******" + mPlaybackValue.getPlayer()));
		// Polls getPlayer every 100 ms and counts down only while it reports busy, waiting at most
		// about 10 seconds. It breaks as soon as the player is free. This runs on the LELINKPLAY
		// worker thread, so the sleeps never block the main thread.
		for (int i = 100; i > 0;) {
			if (mPlaybackValue.getPlayer()) {
				i--;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			} else {

				break;
			}
		}
		Intent intent1 = new Intent(getApplicationContext(), VideoPlayerIJK.class);
		intent1.putExtra("playurl", url);
		intent1.putExtra("starttime", startTime);
		intent1.putExtra("mtype", mTYPE);
		intent1.putExtra("TYPE", TYPE);
		intent1.putExtra("SESSIONID", sessionid);
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such
		// as this service.
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		getApplicationContext().startActivity(intent1);
	}

	/**
	 * Same sequence as playVideoWithIJK, but it launches LeboVideoPlay and logs through
	 * android.util.Log.
	 */
	private void playVideoWithSystem(String url, String startTime,
			String TYPE, String mTYPE, String sessionid) {
		Log.e(TAG, "test*******" + mPlaybackValue.getPlayer());
		SDKConst.hasVideoNeedPlay = true;
		Log.e(TAG, "SDKConst.hasVideoNeedPlay 77 " + SDKConst.hasVideoNeedPlay);
		Intent intent = new Intent(mContext.getPackageName()
				+ "com.hpplay.happyplay.aw.RTMP_STOP");
		mContext.sendBroadcast(intent);
		for (int i = 100; i > 0;) {
			if (mPlaybackValue.getPlayer()) {
				i--;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			} else {

				break;
			}
		}
		Intent intent1 = new Intent(getApplicationContext(),
				LeboVideoPlay.class);
		intent1.putExtra("playurl", url);
		intent1.putExtra("starttime", startTime);
		intent1.putExtra("mtype", mTYPE);
		intent1.putExtra("TYPE", TYPE);
		intent1.putExtra("SESSIONID", sessionid);
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intent1);
	}
}
