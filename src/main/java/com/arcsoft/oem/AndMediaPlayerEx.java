package com.arcsoft.oem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.arcsoft.oem.AndMtkMediaPlayer.ContinuesADInfoSet;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.MediaPlayer.ArcMediaPlayer.onMessageListener;
import com.arcsoft.MediaPlayer.IAudioSink;
import com.arcsoft.MediaPlayer.audiofx.Equalizer;
import com.arcsoft.MediaPlayer.audiofx.StereoWidening;
import com.arcsoft.oem.ADXMLParser.DstAd;
import com.arcsoft.oem.ADXMLParser.DstObject;

import java.io.FileDescriptor;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * This is an Android MediaPlayer wrapper, which can support the multisource format
 */

@SuppressLint("HandlerLeak")
public class AndMediaPlayerEx extends MediaPlayer implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener, ArcPlayerInterface {

	private static final String TAG = "AndMediaPlayerEx";
	private final static int MESSAGE_SEND_DELAYTIME = 0;
	private final static int SET_MULTI_DATASOURCE_FOR_DELAYED = 0x1001;
	private final static String MULTISOURCE_URLHEADER_STRING = "multisource://mediaurl=";// multisource://mediaurl=...;advpath=...;mediaresumetime=...;mediaduration=...
	/**
	 * Each key below marks the start of one field in a multisource URL; ParseUrl takes a field's
	 * value from the end of its key up to the next key found or the end of the string, so the
	 * fields may come in any order.
	 */
	private final static String ADV_CONFIGFILE_START_STRING = ";advpath=";
	private final static String MEDIA_RESUMETIME_START_STRING = ";mediaresumetime=";
	private final static String MEDIA_DURATION_START_STRING = ";mediaduration=";

	/**
	 * What code of the polling message on mRefreshHandler; start, onPrepared, StartNextPlayer and
	 * onSeekComplete post it, and pause, stop, seekTo and onCompletion remove it.
	 */
	private final static int SOURCESHANGE_TIMEPOINT_CHECK = 0x100;
	
	/**
	 * Message what codes for mEventHandler; each case in EventHandler.handleMessage calls one
	 * client listener.
	 */
	private final static int MEDIA_NOP = 0;
	private final static int MEDIA_PREPARED = 1;
	private final static int MEDIA_PLAYBACK_COMPLETE = 2;
	private final static int MEDIA_BUFFERING_UPDATE = 3;
	private final static int MEDIA_SEEK_COMPLETE = 4;
	private final static int MEDIA_SET_VIDEO_SIZE = 5;
	private final static int MEDIA_ERROR = 100;
	private final static int MEDIA_INFO = 200;
	private final static int MEDIA_MESSAGE = 1000;
	
	/**
	 * This handler checks the playing position periodically while playing.
	 */
	protected Handler mRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SOURCESHANGE_TIMEPOINT_CHECK:
				// The loop keeps itself alive only while the wrapper state is STARTED and a
				// foreground player exists; once either fails the tick is not reposted, so polling
				// stops until one of the start paths posts the message again.
				if (PLAYER_STATE.PLAYER_STATE_STARTED == mPlayerState
						&& m_FhPlayerWithState != null
						&& m_FhPlayerWithState.mMediaPlayer != null) {
					int iPlayingPosition = m_FhPlayerWithState.mMediaPlayer.getCurrentPosition();
					mClipPlayingTime = iPlayingPosition;
					if (SOURCE_TYPE.SOURCE_TYPE_MEDIA == mCurrentSourceType) {
						// Only main media ticks update mCurrenMediaPosition, so during ads
						// getCurrentPosition keeps returning the main media position where the ads
						// began.
						mCurrenMediaPosition = iPlayingPosition;
					}

					int iReportPosition = iPlayingPosition;
					if (mbIsMultiSource) {
						if (mNextADInfoSet!=null&&mNextADInfoSet.iTotalDuration!=0
								&& SOURCE_TYPE.SOURCE_TYPE_ADV == mCurrentSourceType) {
							// During an ad group the reported position spans the whole group: with
							// a first ad of 15000 ms done (iCurrentOffSet 15000) and the second at
							// 4000 ms, 19000 is reported.
							iReportPosition = GetADInfoSetPlayingPosition(iPlayingPosition);
						}
					}
					Message message = new Message();
					// The position goes straight to mOnMessageListener on this handler's thread,
					// under the same code that getConfig answers as the ad offset, without passing
					// through mEventHandler.
					message.what = 16777248;
					message.arg1 = iReportPosition;
					if (mOnMessageListener!=null) {
						mOnMessageListener.onMessage(AndMediaPlayerEx.this, message.what, message.arg1);
					}
					// Each tick hands the raw clip position to PrepareNextPlayerThread, which
					// decides whether the background player should be prepared yet.
					PrepareNextPlayerThread(iPlayingPosition);
					// Re-arms the poll every 50 ms, which also bounds how far mClipPlayingTime can
					// lag behind playback.
					sendEmptyMessageDelayed(SOURCESHANGE_TIMEPOINT_CHECK,50);
				}
				break;
			}
		}
	};

	/**
	 * How far the background player is set up before it takes over: BALSE only records the URL,
	 * MID also sets the data source, display and listeners, and HIGH also prepares it
	 * synchronously and seeks a resumed main media clip.
	 */
	enum NEXTPLAYER_PREPARE_LEVEL {
		PREPARE_LEVEL_NULL, PREPARE_LEVEL_BALSE, PREPARE_LEVEL_MID, PREPARE_LEVEL_HIGH
	}

	/**
	 * Whether the current clip, or a holder's clip, is an ad or the main media; NULL means none
	 * has been chosen.
	 */
	enum SOURCE_TYPE {
		SOURCE_TYPE_NULL, SOURCE_TYPE_ADV, SOURCE_TYPE_MEDIA
	}

	/**
	 * PrepareNextPlayerThread takes WAIT_FORCHANGE as a reason to open a main media clip window;
	 * stop and seekTo set the flag back to NULL.
	 */
	enum CHANGE_FLAG {
		CHANGE_FLAG_NULL, CHANGE_FLAG_WAIT_FORSEEK, CHANGE_FLAG_WAIT_FORCHANGE
	}

	/**
	 * States for both the wrapper as a whole (mPlayerState) and each inner player
	 * (MediaPlayerWithState.mPlayState); the inner states decide which branch StartNextPlayer and
	 * SwapPlayerWithState take.
	 */
	enum PLAYER_STATE {
		PLAYER_STATE_NULL, PLAYER_STATE_IDLE, PLAYER_STATE_INITIALIZED, PLAYER_STATE_PREPARING, PLAYER_STATE_PREPARED, PLAYER_STATE_STARTED, PLAYER_STATE_STOPPED, PLAYER_STATE_PAUSED, PLAYER_STATE_PLAYCOMPLETED, PLAYER_STATE_ERROR, PLAYER_STATE_END
	}

	/**
	 * Pairs an inner player with the URL and source type it was loaded with and its own state. The
	 * holders live as long as the wrapper; when their player is released a new MediaPlayer is put
	 * in its place and the state goes back to IDLE.
	 */
	class MediaPlayerWithState {
		MediaPlayer mMediaPlayer;
		String mUrlString;
		SOURCE_TYPE mSourType;
		PLAYER_STATE mPlayState;

		public MediaPlayerWithState() {
			mMediaPlayer = null;
			mPlayState = PLAYER_STATE.PLAYER_STATE_NULL;
			mSourType = SOURCE_TYPE.SOURCE_TYPE_NULL;
			mUrlString = "";
		}
	}

	/**
	 * m_FirstPlayerWithState and m_SecondPlayerWithState own the two holders and are what
	 * release() frees; m_FhPlayerWithState and m_BgPlayerWithState are role pointers to the same
	 * holders that SwapPlayerWithState exchanges. For a single source the background pointer is
	 * null.
	 */
	private MediaPlayerWithState m_FirstPlayerWithState = null;
	private MediaPlayerWithState m_SecondPlayerWithState = null;
	MediaPlayerWithState m_FhPlayerWithState = null;// foreground
													// player
	private MediaPlayerWithState m_BgPlayerWithState = null;// background
															// player

	private ADXMLParser m_ADXmlParser = null;
	/**
	 * Main media URL after ParseUrl: the decoded mediaurl field for multisource, otherwise the
	 * whole path.
	 */
	private String mStrMediaUrl;// main media url
	private String mStrAdvFilePath;
	/**
	 * URL the first clip is loaded from, picked by CheckFirstPlayDataSourceType or set to
	 * mStrMediaUrl for a single source.
	 */
	private String mNextPlayUrl;

	
	/**
	 * The ad group that plays next or now. iListIndex counts the ads already handed out,
	 * iCurrentOffSet sums the play times of finished ads, iStartTime is the main media time the
	 * group belongs to (-1 makes the main media clip before it run to mMediaDuration), and
	 * iTotalDuration 0 means there is no group.
	 */
	ContinuesADInfoSet mNextADInfoSet = null;

	private boolean mbPrintLog = false;
	/**
	 * Ad groups as parsed from the advpath file, and the subset the parser keeps as valid for
	 * mMediaDuration.
	 */
	private DstObject mOriginalADUrlList = null;
	private DstObject mValidADUrlList = null;
	/**
	 * Set by GetADUrlFromNextADInfoSet for the ad it hands out, then consumed and cleared by
	 * MediaPlayerStart when an ad clip starts.
	 */
	private String mADVPlayTimesUrl = "";// 广告播放统计时使用

	/**
	 * Main media length in ms, from the mediaduration field or measured by GetMainMediaDuration;
	 * the ad list is not validated while it is 0.
	 */
	private int mMediaDuration = 0;
	/**
	 * Main media position in ms to seek to before it plays: the mediaresumetime field at first,
	 * then the position where the main media was left for ads.
	 */
	private int mMediaResumeTime = 0;// 主媒体
	boolean mbIsMultiSource = false;
	/**
	 * Last known main media position, updated by polling and by seekTo.
	 */
	int mCurrenMediaPosition = 0;
	/**
	 * When set, start and onPrepared seek to mMediaResumeTime first and onSeekComplete starts
	 * playback.
	 */
	private boolean mbNeedSeekBeforeStart = false;

	SOURCE_TYPE mCurrentSourceType = SOURCE_TYPE.SOURCE_TYPE_NULL;
	/**
	 * Set while StartNextPlayer reloads the foreground player, so onPrepared starts playback
	 * itself instead of reporting MEDIA_PREPARED to the client.
	 */
	private boolean mbReStartPlayer = false;
	/**
	 * Set when a main media clip completes, so PrepareNextPlayer queues no return to the main
	 * media and onCompletion can report the end.
	 */
	private boolean mbEndOfMedia = false;

	/**
	 * mbStopBeCalled makes onCompletion report completion instead of switching clips;
	 * mbSeekBeCalled tells onSeekComplete that the seek came from the client rather than from a
	 * resume.
	 */
	private boolean mbStopBeCalled = false;
	private boolean mbSeekBeCalled = false;
	boolean mbIsBuffering = false;

	/**
	 * Allows one prepare thread per clip; StartNextPlayer and seekTo clear it.
	 */
	boolean mbNextPlayerPrepared = false;
	/**
	 * Clip window used for the prepare timing: the first poll of a clip records its start, end and
	 * duration, and onCompletion and onSeekComplete ask for it to be recorded again.
	 */
	private boolean mbClipFirstTimeStamp = true;
	private int mClipStartTime = 0;
	private int mClipEndTime = 0;
	private int mClipDuration = 0;

	CHANGE_FLAG mbSourceChangePointFlag = CHANGE_FLAG.CHANGE_FLAG_NULL;
	/**
	 * Last polled clip position, which getConfig uses for the ad offset.
	 */
	int mClipPlayingTime = 0;
	int mBufferingPercent = 0;
	/**
	 * Taken only by SetSourceType around the write of mCurrentSourceType.
	 */
	Lock mLock = new ReentrantLock();

	PLAYER_STATE mPlayerState = PLAYER_STATE.PLAYER_STATE_NULL;

	Map<String, String> mHeaders = null;
	Context mContext = null;

	/**
	 * Level chosen by PrepareNextPlayerThread and read by the prepare thread when it runs.
	 */
	NEXTPLAYER_PREPARE_LEVEL mPrepare_levelLevel = NEXTPLAYER_PREPARE_LEVEL.PREPARE_LEVEL_NULL;
	/**
	 * StartNextPlayer waits on mPrepareCond and PrepareNextPlayer signals it. The prepare thread
	 * holds the lock for its whole run and SwapPlayerWithState trades the holders under it, so a
	 * swap waits until the background player's preparation is done.
	 */
	private final Lock mCondLock = new ReentrantLock();
	private final Condition mPrepareCond = mCondLock.newCondition();

	/**
	 * Client listeners are kept here rather than on the inner players, whose callbacks come to
	 * this object first and are passed on by EventHandler.
	 */
	OnBufferingUpdateListener mOnBufferingUpdateListener;
	OnCompletionListener mOnCompletionListener;
	OnErrorListener mOnErrorListener;
	OnInfoListener mOnInfoListener;
	OnPreparedListener mOnPreparedListener;
	OnSeekCompleteListener mOnSeekCompleteListener;
	OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	public onMessageListener mOnMessageListener = null;

	/**
	 * Display target kept so every player loaded later gets it; a SurfaceHolder wins over a bare
	 * Surface.
	 */
	private SurfaceHolder mSurfaceHolder;
	private Surface mSurface;

	/**
	 * Built with Handler's no-argument constructor on the constructing thread, so client callbacks
	 * arrive on that thread's looper.
	 */
	EventHandler mEventHandler;

	public AndMediaPlayerEx() {
		Log.d(TAG, "AndMediaPlayer constructor in 1");

		// Only the first holder is created here; the second is made when a multisource
		// setDataSource needs it, and the foreground and background roles stay null until
		// setDataSource assigns them.
		if (m_FirstPlayerWithState == null) {
			m_FirstPlayerWithState = new MediaPlayerWithState();
			Log.d(TAG, "AndMediaPlayer constructor m_FirstPlayerWithState = "
					+ m_FirstPlayerWithState);
			m_FirstPlayerWithState.mMediaPlayer = new MediaPlayer();
			m_FirstPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_IDLE;
		}

		mPlayerState = PLAYER_STATE.PLAYER_STATE_IDLE;

		mEventHandler = new EventHandler(this);
	}

	private void AdvPlayingCountStatistic(final String advTimesUrl) {
		// Runs on its own thread and only logs the play count URL through output.
		new Thread() {
			@Override
			public void run() {
				output("AdvPlayingCountStatistic url = " + advTimesUrl);
			}
		}.start();
	}

	/**
	 * check if there are any ads in the beginning of the media
	 */
	final void CheckFirstPlayDataSourceType() {
		// Chooses the first clip: an ad when a group starts at media time 0 and has a URL,
		// otherwise the main media. Each failing step falls back to mStrMediaUrl with source type
		// MEDIA.
		output("CheckFirstPlayDataSourceType mbIsMultiSource = " + mbIsMultiSource);
		if(mbIsMultiSource) {
			// The list is filtered against mMediaDuration; with a duration of 0 nothing is
			// filtered, mValidADUrlList stays as it was (null after DeInitParam) and the main
			// media plays first.
			GetValidADUrlList(mMediaDuration);

			if (mValidADUrlList == null||mValidADUrlList.listInfo == null||mValidADUrlList.listInfo.size() == 0) {
				mNextPlayUrl = mStrMediaUrl;
				SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);
				return;
			}

			// While mCurrentSourceType is still NULL, GetNextADInfoSet looks only for groups whose
			// start time equals the value passed, here 0.
			GetNextADInfoSet(0);
			if (mNextADInfoSet == null
					|| mNextADInfoSet.iTotalDuration == 0) {
				mNextPlayUrl = mStrMediaUrl;
				SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);
			} else {
				// Taking the URL advances iListIndex to 1, so the first ad counts as handed out
				// from here on.
				mNextPlayUrl = GetADUrlFromNextADInfoSet();
				if (mNextPlayUrl == null||mNextPlayUrl.isEmpty()) {
					mNextPlayUrl = mStrMediaUrl;
					SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);
				} else {
					SetSourceType(SOURCE_TYPE.SOURCE_TYPE_ADV);
				}
			}
		}else {
			mNextPlayUrl = mStrMediaUrl;
			SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);
		}
	}

	/**
	 * Clears every per-source field, including context and headers, so the next setDataSource
	 * starts from scratch; the inner players, display targets and client listeners are left as
	 * they are.
	 */
	private void DeInitParam() {
		m_ADXmlParser = null;
		mNextADInfoSet = null;
		mOriginalADUrlList = null;
		mValidADUrlList = null;

		mStrMediaUrl = null;
		mStrAdvFilePath = null;
		mNextPlayUrl = null;

		mMediaDuration = 0;
		mMediaResumeTime = 0;
		mbIsMultiSource = false;
		mCurrenMediaPosition = 0;
		mbNeedSeekBeforeStart = false;

		mCurrentSourceType = SOURCE_TYPE.SOURCE_TYPE_NULL;
		mbReStartPlayer = false;
		mbEndOfMedia = false;
		mbStopBeCalled = false;
		mbSeekBeCalled = false;
		mbIsBuffering = false;

		mbSourceChangePointFlag = CHANGE_FLAG.CHANGE_FLAG_NULL;
		mClipPlayingTime = 0;
		mBufferingPercent = 0;

		mPlayerState = PLAYER_STATE.PLAYER_STATE_NULL;
		mbNextPlayerPrepared = false;
		mbClipFirstTimeStamp = true;
		mClipStartTime = 0;
		mClipEndTime = 0;
		mClipDuration = 0;

		mContext = null;
		mHeaders = null;
	}

	/**
	 * Position inside the current ad set: the clip position plus the play time of the finished ads
	 * 
	 * @param iClipPlayingPosition
	 * @return position inside the ad set, 0 if there is no ad set
	 */
	private int GetADInfoSetPlayingPosition(int iClipPlayingPosition) {
		int iRet = 0;
		if (mNextADInfoSet != null
				&& mNextADInfoSet.iTotalDuration != 0) {
			int totalDuration = mNextADInfoSet.iTotalDuration;
			int offSet = mNextADInfoSet.iCurrentOffSet;

			output("GetADInfoSetPlayingPosition totalDuration = "
					+ totalDuration);
			output("GetADInfoSetPlayingPosition offSet = " + offSet);
			output("GetADInfoSetPlayingPosition iClipPlayingPosition = "
					+ iClipPlayingPosition);

			// Example: after two finished ads of 15000 ms (iCurrentOffSet 30000) and 4000 ms into
			// the third, this returns 34000.
			iRet = iClipPlayingPosition + offSet;
		}
		return iRet;
	}

	/**
	 * get the next url from the current ad infoset and remember its play count url
	 * 
	 * @return url
	 */
	private String GetADUrlFromNextADInfoSet() {
		// Each call hands out one ad and advances iListIndex; once all ads of the group are out it
		// returns null, which callers read as the end of the group.
		String strRet = null;
		if (mNextADInfoSet == null ||mNextADInfoSet.iTotalDuration == 0) {
			return strRet;
		}
		
		if (mNextADInfoSet.listAd.size() > mNextADInfoSet.iListIndex) {
			strRet = mNextADInfoSet.listAd.get(mNextADInfoSet.iListIndex).verSrc;
			mADVPlayTimesUrl = mNextADInfoSet.listAd
					.get(mNextADInfoSet.iListIndex).timeUrl;
			mNextADInfoSet.iListIndex++;
		}
		return strRet;
	}

	/**
	 * create threads to get the duration
	 */
	private void GetDurationThread() {
		// GetMediaDuration blocks on a synchronous prepare, so it runs off the calling thread.
		new Thread() {
			@Override
			public void run() {
				GetMainMediaDuration();
			}
		}.start();
	}

	/**
	 * Get main media duration
	 */
	final void GetMainMediaDuration() {
		// A duration from the URL, or one measured earlier, is kept; only 0 or less triggers a
		// measurement.
		if (mMediaDuration <= 0) {
			mMediaDuration = GetMediaDuration(mStrMediaUrl);
		}
	}

	/**
	 * @param strMediaUrl
	 *            url
	 * @return duration
	 */
	private int GetMediaDuration(String strMediaUrl) {
		output("GetMediaDuration in strMediaUrl = " + strMediaUrl);
		int iRet = 0;
		if (strMediaUrl.isEmpty()) {
			return iRet;
		}
		
		// The length is measured by loading the URL into the second player and preparing it;
		// without a second player, which only a multisource setDataSource creates, the result is
		// 0.
		if (m_SecondPlayerWithState == null||m_SecondPlayerWithState.mMediaPlayer==null) {
			return iRet;
		}
		MediaPlayerWithState m_SecondPlayerWithState = this.m_SecondPlayerWithState;
		if (m_SecondPlayerWithState != null) {
			try {
				m_SecondPlayerWithState.mSourType = SOURCE_TYPE.SOURCE_TYPE_MEDIA;

				if (mHeaders != null && mContext != null) {
					Uri uri = Uri.parse(strMediaUrl);
					m_SecondPlayerWithState.mMediaPlayer.setDataSource(
							mContext, uri, mHeaders);
				} else {
					m_SecondPlayerWithState.mMediaPlayer
							.setDataSource(strMediaUrl);
				}

				// prepare() blocks until the media is loaded, so this method must not run on the
				// thread that handles the player's events.
				m_SecondPlayerWithState.mMediaPlayer.prepare();
				m_SecondPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_PREPARED;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		iRet = m_SecondPlayerWithState.mMediaPlayer.getDuration();

		// The probe player is released and replaced by a fresh idle one with no URL or source
		// type, so the holder can serve as the background player afterwards.
		m_SecondPlayerWithState.mMediaPlayer.release();
		output("GetMediaDuration tmpPlayerWithState.mMediaPlayer = "
				+ m_SecondPlayerWithState.mMediaPlayer);
		m_SecondPlayerWithState.mMediaPlayer = new MediaPlayer();
		m_SecondPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_IDLE;
		m_SecondPlayerWithState.mSourType = SOURCE_TYPE.SOURCE_TYPE_NULL;
		m_SecondPlayerWithState.mUrlString = "";

		return iRet;
	}

	/**
	 * get the next ad info from valid ad url list
	 * @param iCurMediaTime
	 */
	final void GetNextADInfoSet(int iCurMediaTime) {

		// Fills mNextADInfoSet with the ads of the group that comes next at media time
		// iCurMediaTime; entries sharing the chosen start time are merged and their play times add
		// up to iTotalDuration. A null or empty valid list leaves the set untouched.
		if (mValidADUrlList == null||mValidADUrlList.listInfo==null) {
			return;
		}
	
		if (mValidADUrlList.listInfo.size()==0) {
			return;
		}
		
		// The set object is reused; ResetNextADInfoSet drops the ads of the previous group and
		// zeroes index, offset, start time and total.
		if (mNextADInfoSet == null) {// just check
			mNextADInfoSet = new ContinuesADInfoSet();
		}
		
		ResetNextADInfoSet();

		int iStartTime = 0;
		int iTotalDuration = 0;
		int iDstStartTime = 0;// when main media,
		// get the ads start
		// time

		output("GetNextADInfoSet iCurMediaTime = " + iCurMediaTime);

		boolean bFirstFind = false;

		// past the last ad start time only the groups with start time -1 are left
		if (mValidADUrlList.listInfo.get(mValidADUrlList.listInfo.size()-1).startTime < iCurMediaTime) {

			// When the last group starts before the current time, only a run of -1 groups can
			// follow, and only once a source type is set; just the first entry is checked for -1,
			// and the loop stops at the first other start time after a match.
			if (mCurrentSourceType != SOURCE_TYPE.SOURCE_TYPE_NULL
					&& mValidADUrlList.listInfo.get(0).startTime == -1) {

				for (int i = 0; i < mValidADUrlList.listInfo.size(); i++) {
					iStartTime = mValidADUrlList.listInfo.get(i).startTime;

					if (iStartTime == -1) {
						if (!bFirstFind) {
							bFirstFind = true;
							iDstStartTime = iStartTime;
						}
						for (int j = 0; j < mValidADUrlList.listInfo.get(i).listAd
								.size(); j++) {
							DstAd dstAd = mValidADUrlList.listInfo.get(i).listAd
									.get(j);

							if (mNextADInfoSet.listAd == null) {
								mNextADInfoSet.listAd = new ArrayList<DstAd>();
							}
							// Example: two -1 groups holding ads of 15000 and 10000 ms and one of
							// 5000 ms give a set of three ads with iTotalDuration 30000.
							iTotalDuration += dstAd.playTime;
							mNextADInfoSet.listAd.add(dstAd);
						}
					} else {
						if (bFirstFind) {
							break;
						}
					}
				}

				if (iTotalDuration > 0) {
					mNextADInfoSet.iStartTime = iDstStartTime;
					mNextADInfoSet.iTotalDuration = iTotalDuration;
					output("GetNextADInfoSet iTotalDuration = " + iTotalDuration);
					output("GetNextADInfoSet iDstStartTime = " + iDstStartTime);

					for (int m = 0; m < mNextADInfoSet.listAd.size(); m++) {
						output("GetNextADInfoSet playTime = "
								+ mNextADInfoSet.listAd.get(m).playTime);
						output("GetNextADInfoSet url = "
								+ mNextADInfoSet.listAd.get(m).verSrc);
					}
				}
			}
		} else {

			// With no source chosen yet the group must start exactly at iCurMediaTime;
			// CheckFirstPlayDataSourceType passes 0 to find ads before the main media.
			if (mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_NULL) {
				bFirstFind = false;
				iDstStartTime = 0;
				iTotalDuration = 0;

				for (int i = 0; i < mValidADUrlList.listInfo
						.size(); i++) {
					iStartTime = mValidADUrlList.listInfo
							.get(i).startTime;

					if (iStartTime == iCurMediaTime) {
						if (!bFirstFind) {
							bFirstFind = true;
							iDstStartTime = iStartTime;
						}

						for (int j = 0; j < mValidADUrlList.listInfo
								.get(i).listAd.size(); j++) {
							DstAd dstAd = mValidADUrlList.listInfo
									.get(i).listAd.get(j);

							if (mNextADInfoSet.listAd == null) {
								mNextADInfoSet.listAd = new ArrayList<DstAd>();
							}
							iTotalDuration += dstAd.playTime;
							mNextADInfoSet.listAd.add(dstAd);
						}
					} else {
						if (bFirstFind) {
							break;
						}
					}
				}
			} else if (mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_MEDIA) {
				bFirstFind = false;
				iDstStartTime = 0;
				iTotalDuration = 0;
				for (int i = 0; i < mValidADUrlList.listInfo
						.size(); i++) {
					iStartTime = mValidADUrlList.listInfo
							.get(i).startTime;
					output("GetNextADInfoSet SOURCE_TYPE_MEDIA iStartTime = "
							+ iStartTime);

					if (iStartTime > iCurMediaTime) {
						if (!bFirstFind) {
							bFirstFind = true;
							iDstStartTime = iStartTime;
						}

						if (bFirstFind) {
							if (iDstStartTime < iStartTime) {
								break;
							}

							for (int j = 0; j < mValidADUrlList.listInfo
									.get(i).listAd.size(); j++) {
								DstAd dstAd = mValidADUrlList.listInfo
										.get(i).listAd.get(j);

								if (mNextADInfoSet.listAd == null) {
									mNextADInfoSet.listAd = new ArrayList<DstAd>();
								}
								iTotalDuration += dstAd.playTime;
								mNextADInfoSet.listAd.add(dstAd);
							}
						}
					} else {
						if (bFirstFind) {
							break;
						}
					}
				}
			}

			// While an ad plays neither branch above runs, so the set stays cleared; with a total
			// of 0, iStartTime and iTotalDuration stay 0, which callers read as no group.
			if (iTotalDuration > 0) {
				mNextADInfoSet.iStartTime = iDstStartTime;
				mNextADInfoSet.iTotalDuration = iTotalDuration;
				output("GetNextADInfoSet 00002 iTotalDuration = "
						+ iTotalDuration);
				output("GetNextADInfoSet 00002 iDstStartTime = "
						+ iDstStartTime);
			}
		}
	}

	/**
	 * Get a list of reasonable and effective advertising time
	 * 
	 * @param totalDuration
	 *            media durtaion
	 */
	private void GetValidADUrlList(int totalDuration) {
		// The parser does the filtering against the media duration; this method only guards its
		// inputs and logs the result. Without a duration, a parsed list or a parser it leaves
		// mValidADUrlList unchanged.
		if (totalDuration <= 0) {
			return;
		}
		if (mOriginalADUrlList == null||mOriginalADUrlList.listInfo==null) {
			return;
		}
		if (mOriginalADUrlList.listInfo.size()==0) {
			return;
		}
		
		if (m_ADXmlParser == null) {
			return;
		}

		// 输入原始广告列表对象，返回有效合法的广告列表对象
		// Input the object of origin ad url list,and set a valid ad url list
		// object
		mValidADUrlList = m_ADXmlParser.GetValidADUrlList(totalDuration,
				mOriginalADUrlList);

		// 打印合法广告列表 output ValidADUrlList value
		if (mValidADUrlList != null) {
			for (int i = 0; i < mValidADUrlList.listInfo.size(); i++) {
				output("mValidADUrlList ["
						+ i
						+ "] startTime = "
						+ mValidADUrlList.listInfo
								.get(i).startTime);

				for (int j = 0; j < mValidADUrlList.listInfo
						.get(i).listAd.size(); j++) {
					DstAd dstAd = mValidADUrlList.listInfo
							.get(i).listAd.get(j);
					output("GetValidADUrlList verSrc = " + dstAd.verSrc);
					output("GetValidADUrlList playTime = " + dstAd.playTime);
					output("GetValidADUrlList moreTime = " + dstAd.moreTime);
					output("GetValidADUrlList lessTime = " + dstAd.lessTime);
					output("GetValidADUrlList timeUrl = " + dstAd.timeUrl);
				}
			}
		}
	}

	/**
	 * play
	 */
	private void MediaPlayerStart() {
		// Starts the foreground player and, for an ad clip in multisource mode, fires the play
		// count for the URL stored when that ad was handed out, then clears it so the count is
		// sent once.
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}
		m_FhPlayerWithState.mMediaPlayer.start();

		if (mbIsMultiSource
				&& m_FhPlayerWithState.mSourType == SOURCE_TYPE.SOURCE_TYPE_ADV) {
			AdvPlayingCountStatistic(mADVPlayTimesUrl);
			mADVPlayTimesUrl = "";
		}
	}

	/**
	 * prepare next player
	 * @param iPrepareLevel
	 */
	final void PrepareNextPlayer(NEXTPLAYER_PREPARE_LEVEL iPrepareLevel) {

		// Decides what the background player plays next and sets it up to the given level; it runs
		// on the prepare thread while that thread holds mCondLock.
		if (iPrepareLevel == NEXTPLAYER_PREPARE_LEVEL.PREPARE_LEVEL_NULL) {
			return;
		}
		
		// The next ad URL is taken from the set at every level, so iListIndex advances as soon as
		// the next clip is chosen.
		String strUri = GetADUrlFromNextADInfoSet();
		output("PrepareNextPlayer strUri = " + strUri);

		if (mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_ADV) {
			if (strUri == null || strUri.isEmpty()) {
				// When the ad group is used up the main media follows, resuming at
				// mCurrenMediaPosition, unless the main media has already ended, in which case
				// nothing is queued.
				strUri = mStrMediaUrl;
				
				if (mbEndOfMedia) {
					m_BgPlayerWithState.mSourType = SOURCE_TYPE.SOURCE_TYPE_NULL;
				} else {
					mMediaResumeTime = mCurrenMediaPosition;
					m_BgPlayerWithState.mSourType = SOURCE_TYPE.SOURCE_TYPE_MEDIA;
				}
			} else {
				m_BgPlayerWithState.mSourType = SOURCE_TYPE.SOURCE_TYPE_ADV;
			}
		} else if (mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_MEDIA) {
			if (strUri == null || strUri.isEmpty()) {
				// During main media only a further ad can be queued; without one the background
				// type becomes NULL and onCompletion reports the end instead of switching.
				m_BgPlayerWithState.mSourType = SOURCE_TYPE.SOURCE_TYPE_NULL;
			} else {
				m_BgPlayerWithState.mSourType = SOURCE_TYPE.SOURCE_TYPE_ADV;
			}
		}

		if (m_BgPlayerWithState.mSourType == SOURCE_TYPE.SOURCE_TYPE_NULL) {
			return;
		}

		switch (iPrepareLevel) {
		// BALSE leaves the player idle with only the URL stored; StartNextPlayer then loads and
		// prepares it asynchronously once it is in front.
		case PREPARE_LEVEL_BALSE:
			m_BgPlayerWithState.mUrlString = strUri;
			break;
		case PREPARE_LEVEL_MID:
			m_BgPlayerWithState.mUrlString = strUri;
			SetNextPlayerDataSorce(m_BgPlayerWithState.mMediaPlayer, strUri);
			m_BgPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_INITIALIZED;
			SetListeners(m_BgPlayerWithState.mMediaPlayer);
			break;
		// HIGH prepares synchronously on this thread so the player can start at once after the
		// swap.
		case PREPARE_LEVEL_HIGH:
			m_BgPlayerWithState.mUrlString = strUri;
			SetNextPlayerDataSorce(m_BgPlayerWithState.mMediaPlayer, strUri);
			m_BgPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_INITIALIZED;

			try {
				m_BgPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_PREPARING;
				m_BgPlayerWithState.mMediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			m_BgPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_PREPARED;
			try {
				output("PrepareNextPlayer mPrepareCond = " + mPrepareCond);
				// The prepare thread already holds mCondLock and the lock is reentrant, so locking
				// again succeeds; the signal wakes StartNextPlayer if it waits for this player to
				// leave PREPARING.
				mCondLock.lock();
				try {
					mPrepareCond.signal();
				} finally {
					mCondLock.unlock();
				}
			} catch (IllegalMonitorStateException e) {
				output("PrepareNextPlayer IllegalMonitorStateException do nothing");
			}

			// A queued main media clip is seeked to where it was left right after preparing, and
			// the resume flag and time are cleared so start and onPrepared do not seek a second
			// time.
			if (m_BgPlayerWithState.mSourType == SOURCE_TYPE.SOURCE_TYPE_MEDIA
					&& mMediaResumeTime > 0) {
				output("PrepareNextPlayer seekTo mMediaResumeTime = "
						+ mMediaResumeTime);
				m_BgPlayerWithState.mMediaPlayer.seekTo(mMediaResumeTime);
				mbNeedSeekBeforeStart = false;
				mMediaResumeTime = 0;
			}
			SetListeners(m_BgPlayerWithState.mMediaPlayer);
			break;
		default:
			break;
		}
	}

	/**
	 * Decide from the clip position how far the next player is prepared,
	 * and prepare it in a thread when the level is set
	 * 
	 * @param iPlayingPosition
	 */
	final void PrepareNextPlayerThread(int iPlayingPosition) {
		// Called on every poll. The first poll of a clip fixes the clip window; later polls choose
		// a prepare level from it and start at most one prepare thread per clip.
		output("PrepareNextPlayerThread iPlayingPosition = " + iPlayingPosition
				+ ", mClipStartTime = " + mClipStartTime);

		if (mbClipFirstTimeStamp) {

			if (mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_MEDIA) {

				// A main media clip opens a window when a source change is pending or the next
				// group is a -1 group; it ends at the next group's start time, or at
				// mMediaDuration for a -1 group. Example: resumed at 30000 with the next group at
				// 60000 gives a 30000 ms window.
				if (mbSourceChangePointFlag == CHANGE_FLAG.CHANGE_FLAG_WAIT_FORCHANGE
						|| (mNextADInfoSet != null && mNextADInfoSet.iStartTime == -1)) {
					output("PrepareNextPlayerThread use main media iPlayingPosition as mClipStartTime");
					mClipStartTime = iPlayingPosition;
					mbClipFirstTimeStamp = false;

					if (mNextADInfoSet.iStartTime == -1) {
						mClipEndTime = mMediaDuration;
					} else {
						mClipEndTime = mNextADInfoSet.iStartTime;
					}

					mClipDuration = mClipEndTime - mClipStartTime;
					output("PrepareNextPlayerThread 01 mClipEndTime = "
							+ mClipEndTime);
				}
			} else if (mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_ADV) {

				output("PrepareNextPlayerThread use adv iPlayingPosition as mClipStartTime");

				// An ad clip's window ends at the play time of the ad handed out last (index minus
				// 1); an ad of 15000 ms first polled at 50 ms gives a duration of 14950.
				mClipStartTime = iPlayingPosition;
				mbClipFirstTimeStamp = false;
				mClipEndTime = mNextADInfoSet.listAd
						.get(mNextADInfoSet.iListIndex - 1).playTime;
				mClipDuration = mClipEndTime - mClipStartTime;

				output("PrepareNextPlayerThread 02 mClipEndTime = "
						+ mClipEndTime);
			}

			// The level is cleared on each first poll so a level from the previous clip is not
			// reused.
			mPrepare_levelLevel = NEXTPLAYER_PREPARE_LEVEL.PREPARE_LEVEL_NULL;
		}

		if (!mbClipFirstTimeStamp) {
			boolean bStrategyChange = false;

			// Clips over 60 s go HIGH only in their last 60 s, clips under 10 s go BALSE at once,
			// the rest go HIGH after 5 s of play. Example: a 300000 ms clip ending at 300000
			// switches at 240001, an 8000 ms ad goes BALSE on its first poll, a 30000 ms clip
			// starting at 0 switches past 5000; exactly 60000 or 10000 takes the middle rule.
			if (mClipDuration > 60 * 1000) {
				if ((mClipEndTime - iPlayingPosition) < 60 * 1000) {
					mPrepare_levelLevel = NEXTPLAYER_PREPARE_LEVEL.PREPARE_LEVEL_HIGH;
					output("PrepareNextPlayerThread PREPARE_LEVEL_HIGH 001");
					bStrategyChange = true;
				}
			} else if (mClipDuration < 10 * 1000) {
				mPrepare_levelLevel = NEXTPLAYER_PREPARE_LEVEL.PREPARE_LEVEL_BALSE;
				output("PrepareNextPlayerThread PREPARE_LEVEL_BALSE 001");
				bStrategyChange = true;
			} else if (iPlayingPosition - mClipStartTime > 5 * 1000) {
				mPrepare_levelLevel = NEXTPLAYER_PREPARE_LEVEL.PREPARE_LEVEL_HIGH;
				output("PrepareNextPlayerThread PREPARE_LEVEL_HIGH 002");
				bStrategyChange = true;
			}

			// mbNextPlayerPrepared is set before the thread starts, so later polls of the same
			// clip start no second thread.
			if (bStrategyChange && !mbNextPlayerPrepared) {
				mbNextPlayerPrepared = true;

				new Thread() {
					@Override
					public void run() {
						mCondLock.lock();
						try {
							PrepareNextPlayer(mPrepare_levelLevel);
						} finally {
							mCondLock.unlock();
						}
					}
				}.start();
			}
		}
	}

	/**
	 * reset next infoset
	 */
	private void ResetNextADInfoSet() {
		// Clears the set in place; callers keep the same object.
		if (mNextADInfoSet == null) {// just check
			return;
		}
		
		mNextADInfoSet.iCurrentOffSet = 0;
		mNextADInfoSet.iListIndex = 0;
		mNextADInfoSet.iStartTime = 0;
		mNextADInfoSet.iTotalDuration = 0;
		mNextADInfoSet.listAd = null;
	}

	/**
	 * Set Multi DataSource
	 */
	final void SetMultiDataSource() {
		// Loads mNextPlayUrl, chosen by CheckFirstPlayDataSourceType, into the foreground player
		// and prepares it asynchronously; onPrepared then reports MEDIA_PREPARED. When the first
		// clip is an ad, the client first receives the MEDIA_MESSAGE code that onCompletion also
		// sends on a switch from media to ads.
		output("SetMultiDataSource mCurrentSourceType = "
				+ mCurrentSourceType);
		if (mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_ADV) {
			Message message = new Message();
			message.what = MEDIA_MESSAGE;
			message.arg1 = 32784;
			mEventHandler.sendMessageDelayed(message, 0);
			m_FhPlayerWithState.mSourType = SOURCE_TYPE.SOURCE_TYPE_ADV;
		} else {
			m_FhPlayerWithState.mSourType = SOURCE_TYPE.SOURCE_TYPE_MEDIA;
		}

		try {
			if (mHeaders != null && mContext != null) {
				Uri uri = Uri.parse(mNextPlayUrl);
				m_FhPlayerWithState.mMediaPlayer
						.setDataSource(mContext, uri, mHeaders);
			} else {
				m_FhPlayerWithState.mMediaPlayer.setDataSource(mNextPlayUrl);
			}
			m_FhPlayerWithState.mMediaPlayer.prepareAsync();
			mPlayerState = PLAYER_STATE.PLAYER_STATE_PREPARING;
			m_FhPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_PREPARING;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		SetListeners(m_FhPlayerWithState.mMediaPlayer);
	}

	/**
	 * Set the data source and the display of the background player
	 * 
	 * @param player
	 * @param strUri
	 */
	private void SetNextPlayerDataSorce(MediaPlayer player, String strUri) {
		// Callers pass m_BgPlayerWithState.mMediaPlayer, which is the player the calls below go
		// to.
		if (player == null || strUri == null || strUri.isEmpty()) {
			return;
		}

		output("SetNextPlayerDataSorce strUri = " + strUri);
		try {
			if (mHeaders != null && mContext != null) {
				Uri uri = Uri.parse(strUri);
				m_BgPlayerWithState.mMediaPlayer
						.setDataSource(mContext, uri, mHeaders);
			} else {
				m_BgPlayerWithState.mMediaPlayer.setDataSource(strUri);
			}

			// The display is attached while the player is still in the background, so it renders
			// as soon as it starts after the swap.
			if (mSurfaceHolder != null) {
				m_BgPlayerWithState.mMediaPlayer.setDisplay(mSurfaceHolder);
			} else if (mSurface != null) {
				m_BgPlayerWithState.mMediaPlayer.setSurface(mSurface);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set Player Order
	 * 
	 * @param fgPlayer
	 * @param bgPlayer
	 */
	private void SetPlayerOrder(MediaPlayerWithState fgPlayer,
			MediaPlayerWithState bgPlayer) {
		m_FhPlayerWithState = fgPlayer;
		m_BgPlayerWithState = bgPlayer;
	}

	/**
	 * set source type
	 * 
	 * @param curSoureType
	 */
	final void SetSourceType(SOURCE_TYPE curSoureType) {
		output("SetSourceType curSoureType = " + curSoureType);
		mLock.lock();
		mCurrentSourceType = curSoureType;
		mLock.unlock();
	}

	/**
	 * start next player if there is next player
	 * 
	 * @param strUri
	 * @throws IOException
	 */
	final void StartNextPlayer(String strUri) throws IOException {

		// Starts the player that has just come to the front with the URL stored in its holder; the
		// branch depends on how far PrepareNextPlayer got with it. A null or empty URL does
		// nothing.
		if (strUri == null || strUri.isEmpty()) {
			return;
		}
		if (m_FhPlayerWithState==null||m_FhPlayerWithState.mMediaPlayer==null) {
			return;
		}

		// Per-clip flags are reset so the next poll opens a new clip window and a new prepare
		// thread may start.
		mClipPlayingTime = 0;
		mbClipFirstTimeStamp = true;
		mbNextPlayerPrepared = false;

		output("StartNextPlayer path = " + strUri);
		output("StartNextPlayer mMediaResumeTime = " + mMediaResumeTime);

		mPlayerState = PLAYER_STATE.PLAYER_STATE_IDLE;
		// HIGH preparation finished: start at once and resume polling.
		if (m_FhPlayerWithState.mPlayState==PLAYER_STATE.PLAYER_STATE_PREPARED) {
			output("StartNextPlayer already prepared just need start");
			MediaPlayerStart();
			m_FhPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_STARTED;
			mPlayerState = PLAYER_STATE.PLAYER_STATE_STARTED;
			mRefreshHandler.sendEmptyMessageDelayed(
					SOURCESHANGE_TIMEPOINT_CHECK,
					50);
		}else if (m_FhPlayerWithState.mPlayState==PLAYER_STATE.PLAYER_STATE_PREPARING) {
			// HIGH preparation still running: wait until PrepareNextPlayer sets PREPARED and
			// signals; the while loop guards against early wake-ups.
			output("StartNextPlayer player is preparing, wait for prepared");
			
			mCondLock.lock();
			try {
				while (m_FhPlayerWithState.mPlayState==PLAYER_STATE.PLAYER_STATE_PREPARING) {
					mPrepareCond.await();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				mCondLock.unlock();
			}
			
			if (m_FhPlayerWithState.mPlayState==PLAYER_STATE.PLAYER_STATE_PREPARED) {
				MediaPlayerStart();
				m_FhPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_STARTED;
				mPlayerState = PLAYER_STATE.PLAYER_STATE_STARTED;
				mRefreshHandler.sendEmptyMessageDelayed(
						SOURCESHANGE_TIMEPOINT_CHECK,
						50);
			}
		}else if (m_FhPlayerWithState.mPlayState==PLAYER_STATE.PLAYER_STATE_IDLE) {
			
			// Nothing was prepared (BALSE, or a holder reset by SwapPlayerWithState): the URL is
			// loaded now and prepared asynchronously, and mbReStartPlayer makes onPrepared start
			// playback itself, after a seek when a main media clip has a resume time.
			m_FhPlayerWithState.mMediaPlayer.reset();
			if (mHeaders != null && mContext != null) {
				Uri uri = Uri.parse(strUri);
				m_FhPlayerWithState.mMediaPlayer
						.setDataSource(mContext, uri, mHeaders);
			} else {
				m_FhPlayerWithState.mMediaPlayer.setDataSource(strUri);
			}

			mPlayerState = PLAYER_STATE.PLAYER_STATE_INITIALIZED;
			SetListeners(m_FhPlayerWithState.mMediaPlayer);

			mbStopBeCalled = false;
			mbReStartPlayer = true;

			if (m_FhPlayerWithState.mSourType == SOURCE_TYPE.SOURCE_TYPE_MEDIA) {
				if (mMediaResumeTime > 0) {
					mbNeedSeekBeforeStart = true;
				}
			}
			m_FhPlayerWithState.mMediaPlayer.prepareAsync();
			mPlayerState = PLAYER_STATE.PLAYER_STATE_PREPARING;

			output("StartNextPlayer call prepareAsync");
			// The display is attached after prepareAsync returns; playback begins only in
			// onPrepared or onSeekComplete.
			if (mSurfaceHolder != null) {
				m_FhPlayerWithState.mMediaPlayer.setDisplay(mSurfaceHolder);
			} else if (mSurface != null) {
				m_FhPlayerWithState.mMediaPlayer.setSurface(mSurface);
			}
		}
	}

	/**
	 * Swap player
	 */
	final void SwapPlayerWithState() {
		output("SwapPlayerWithState() in");
		// The outgoing foreground player is stopped, released and replaced by a fresh idle one, so
		// its holder can take the background role with no source loaded.
		if (m_FhPlayerWithState.mPlayState != PLAYER_STATE.PLAYER_STATE_IDLE
				&& m_FhPlayerWithState.mPlayState != PLAYER_STATE.PLAYER_STATE_NULL
				&& m_FhPlayerWithState.mPlayState != PLAYER_STATE.PLAYER_STATE_END) {
			m_FhPlayerWithState.mMediaPlayer.stop();
			m_FhPlayerWithState.mMediaPlayer.release();
			m_FhPlayerWithState.mMediaPlayer = new MediaPlayer();
			m_FhPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_IDLE;
			m_FhPlayerWithState.mUrlString = "";
		}

		// The roles are exchanged under mCondLock, so the swap waits for a prepare thread still
		// setting up the background player.
		mCondLock.lock();
		MediaPlayerWithState temp = m_FhPlayerWithState;
		m_FhPlayerWithState = m_BgPlayerWithState;
		m_BgPlayerWithState = temp;
		mCondLock.unlock();
	}

	/**
	 * Setting mNextADInfoSet.iCurrentOffSet after current ads completed
	 */
	private void UpdateADoffSet() {
		// Adds the play time of the ad that just finished to iCurrentOffSet. Normally that is the
		// ad at iListIndex minus 1, but when the background player already holds the next ad its
		// URL was taken too, so it is iListIndex minus 2. Example: ads of 15000 and 10000 ms, the
		// second queued, iListIndex 2: the first ad's 15000 is added.
		int iDuration = 0;

		if(mNextADInfoSet != null&&
			mNextADInfoSet.iTotalDuration != 0&&
			mNextADInfoSet.listAd != null){
			int temp = mNextADInfoSet.iListIndex-1;
			if (m_BgPlayerWithState.mPlayState!=PLAYER_STATE.PLAYER_STATE_NULL&&
					!m_BgPlayerWithState.mUrlString.isEmpty()&&
					m_BgPlayerWithState.mSourType==SOURCE_TYPE.SOURCE_TYPE_ADV) {
				temp = mNextADInfoSet.iListIndex-2;
			}
			if (temp<mNextADInfoSet.listAd.size()) {
				iDuration = mNextADInfoSet.listAd.get(temp).playTime;
				output("UpdateADoffSet index = " + temp
						+ ", duration = " + iDuration);
				mNextADInfoSet.iCurrentOffSet += iDuration;
				// The clip time restarts so getConfig does not count the finished ad twice.
				mClipPlayingTime = 0;
				output("UpdateADoffSet iDuration = " + iDuration
						+ ", iCurrentOffSet = " + mNextADInfoSet.iCurrentOffSet);
			}
		}
	}

	/**
	 * not support!!!
	 */
	public static ArcMediaPlayer create(String url) {
		return null;
	}

	/**
	 * parse advertisement url
	 */
	protected void ParseAdvUrls() {

		// Parses the advpath file into mOriginalADUrlList; parse errors are logged and leave the
		// list as it was, which ParseUrl then reads as no ads.
		if(mStrAdvFilePath != null && !mStrAdvFilePath.isEmpty()){
			output("ParseAdvUrls advPath = " + mStrAdvFilePath);

			if (m_ADXmlParser == null) {
				m_ADXmlParser = new ADXMLParser();
			}

			try {
				mOriginalADUrlList = m_ADXmlParser.ParseADXml(mStrAdvFilePath);
			} catch (XmlPullParserException e) {
				Log.e(TAG,
						"m_ADXmlParser.ParseADXml failed 01, "
								+ e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG,
						"m_ADXmlParser.ParseADXml failed 02, "
								+ e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * parse media url
	 * @param mVideoPath media url to parse
	 */
	protected void ParseUrl(String mVideoPath) {
		// Splits a multisource URL into its fields, or takes any other path as the main media URL.
		// Key positions are collected and sorted, and each value runs from the end of its key to
		// the next key position or the end. Example:
		// mediaurl=a%2Fb.mp4;advpath=ads.xml;mediaresumetime=5000 gives a/b.mp4, ads.xml and 5000.
		if (mVideoPath == null||mVideoPath.isEmpty()) {
			return;
		}
		
		int iLen = mVideoPath.length();

		if (mVideoPath.contains(MULTISOURCE_URLHEADER_STRING)) {// multi source
			mbIsMultiSource = true;

			int iMediaUrlPosition = -1;
			int iAdvPathPosition = -1;
			int iMediaResuTimePosition = -1;
			int iMediaDurPositon = -1;

			iMediaUrlPosition = mVideoPath.indexOf(MULTISOURCE_URLHEADER_STRING);
			// Intercept parameters
			if (mVideoPath.contains(ADV_CONFIGFILE_START_STRING)) {
				iAdvPathPosition = mVideoPath.indexOf(ADV_CONFIGFILE_START_STRING);
			}

			if (mVideoPath.contains(MEDIA_DURATION_START_STRING)) {
				iMediaDurPositon = mVideoPath
						.indexOf(MEDIA_DURATION_START_STRING);
			}

			if (mVideoPath.contains(MEDIA_RESUMETIME_START_STRING)) {
				iMediaResuTimePosition = mVideoPath
						.indexOf(MEDIA_RESUMETIME_START_STRING);
			}

			output("ParseUrl iMediaUrlPosition = " + iMediaUrlPosition
					+ ", iAdvPathPosition = " + iAdvPathPosition
					+ ", iMediaDurPositon = " + iMediaDurPositon
					+ ", iMediaResuTimePosition = " + iMediaResuTimePosition);

			ArrayList<Integer> ArrayIndex = new ArrayList<Integer>();
			if (-1 != iMediaUrlPosition) {
				output("ParseUrl add iMediaUrlPosition to ArrayList");
				ArrayIndex.add(iMediaUrlPosition);
			}

			if (-1 != iAdvPathPosition) {
				ArrayIndex.add(iAdvPathPosition);
			}

			if (-1 != iMediaDurPositon) {
				ArrayIndex.add(iMediaDurPositon);
			}

			if (-1 != iMediaResuTimePosition) {
				ArrayIndex.add(iMediaResuTimePosition);
			}
			Collections.sort(ArrayIndex);

			for (int i = 0; i < ArrayIndex.size(); i++) {
				int temp = ArrayIndex.get(i);

				if (-1 != iMediaUrlPosition && temp == iMediaUrlPosition) {
					int iEnd = 0;
					if(i == ArrayIndex.size()-1){
						iEnd = iLen;
					}else{
						iEnd = ArrayIndex.get(i+1);
					}
					String url = mVideoPath.substring(iMediaUrlPosition
							+ MULTISOURCE_URLHEADER_STRING.length(), iEnd);
					// Only the media URL is URL-decoded; the ad path, duration and resume time are
					// used as written.
					String strVideoPath = URLDecoder.decode(url);
					mStrMediaUrl = strVideoPath;
					output("ParseUrl mStrMediaUrl = " + mStrMediaUrl);
				} else if (-1 != iAdvPathPosition
						&& temp == iAdvPathPosition) {

					int iEnd = 0;
					if(i == ArrayIndex.size()-1){
						iEnd = iLen;
					}else{
						iEnd = ArrayIndex.get(i+1);
					}		
					mStrAdvFilePath = mVideoPath
							.substring(iAdvPathPosition
									+ ADV_CONFIGFILE_START_STRING.length(),
									iEnd);
					output("ParseUrl mStrAdvFilePath = " + mStrAdvFilePath);
				} else if (-1 != iMediaDurPositon
						&& temp == iMediaDurPositon) {
					int iEnd = 0;
					if(i == ArrayIndex.size()-1){
						iEnd = iLen;
					}else{
						iEnd = ArrayIndex.get(i+1);
					}	
					String strMediaDur = mVideoPath.substring(
							iMediaDurPositon
									+ MEDIA_DURATION_START_STRING.length(),
									iEnd);

					// Duration and resume time must be whole milliseconds; after trim,
					// Integer.parseInt throws NumberFormatException on anything else.
					mMediaDuration = Integer.parseInt(strMediaDur.trim());
					output("ParseUrl strMediaDur = " + strMediaDur);
				} else if (-1 != iMediaResuTimePosition
						&& temp == iMediaResuTimePosition) {
					int iEnd = 0;
					if(i == ArrayIndex.size()-1){
						iEnd = iLen;
					}else{
						iEnd = ArrayIndex.get(i+1);
					}
					String strMediaResuTime = mVideoPath
							.substring(
									iMediaResuTimePosition
											+ MEDIA_RESUMETIME_START_STRING
													.length(),
									iEnd);

					mMediaResumeTime = Integer.parseInt(strMediaResuTime
							.trim());
					output("ParseUrl strMediaResuTime = " + strMediaResuTime);
				}
			}

			ParseAdvUrls();

			// Multisource mode is kept only when the ad file gave at least one group; otherwise
			// the decoded media URL plays alone.
			if (mOriginalADUrlList == null||mOriginalADUrlList.listInfo==null) {
				mbIsMultiSource = false;
			}else if (mOriginalADUrlList.listInfo.size() == 0) {				
				mbIsMultiSource = false;
			}

		} else {
			mbIsMultiSource = false;
			mStrMediaUrl = mVideoPath;
		}
	}

	/**
	 * Routes every callback of an inner player to this object; called for each player when it gets
	 * a source, since a fresh MediaPlayer carries no listeners.
	 */
	protected void SetListeners(MediaPlayer player) {
		output("setOnBufferingUpdateListener");
		player.setOnBufferingUpdateListener(this);
		
		output("setOnCompletionListener");
		player.setOnCompletionListener(this);
		
		output("setOnPreparedListener");
		player.setOnPreparedListener(this);
		
		output("setOnVideoSizeChangedListener");
		player.setOnVideoSizeChangedListener(this);
		
		player.setOnInfoListener(this);
		player.setOnErrorListener(this);
		player.setOnSeekCompleteListener(this);
	}

	public Bitmap captureFrame(int PixelFormat) {
		int w = getVideoWidth(), h = getVideoHeight();
		Bitmap.Config config = Bitmap.Config.RGB_565;
		// The buffer size follows the bytes per pixel of the config: ARGB_8888 takes 4 and RGB_565
		// takes 2, so a 640 x 360 video needs 921600 or 460800 bytes.
		int bufSize = w * h * 2;
		// Format 1 selects ARGB_8888 and 4 selects RGB_565; any other value logs an error and
		// returns null.
		switch (PixelFormat) {
		case 1:
			config = Bitmap.Config.ARGB_8888;
			bufSize = w * h * 4;
			break;
		case 4:
			config = Bitmap.Config.RGB_565;
			bufSize = w * h * 2;
			break;
		default:
			Log.e(TAG, "Unsupported pixel format");
			return null;
		}
		Bitmap b = Bitmap.createBitmap(w, h, config);
		byte[] buf = new byte[bufSize];
		ByteBuffer byteBuffer = ByteBuffer.wrap(buf);

		b.copyPixelsFromBuffer(byteBuffer);

		return b;
	}

	/**
	 * These methods have no counterpart on the inner players and do nothing or return fixed
	 * values.
	 */
	public void enableAutoBandwidthSelect(int enable) {
	}

	public int getAspectRatio() {
		return 0;
	}

	public int getAudioEffectParam(int nParamType, int[] pnParam,
			byte[] pbyExtendData) {
		// Returns the length of pnParam, or 0 for null, without writing into it.
		return pnParam == null ? 0 : pnParam.length;
	}

	public int getAudioTrackNum() {
		return 1;
	}

	public int getBandwidthByIndex(int index) {
		return 0;
	}

	public int getBandwidthCount() {
		return 0;
	}

	/**
	 * Writes pVal[0] only for the two ids below and returns 0 for every id; other ids leave pVal
	 * untouched.
	 */
	public int getConfig(int cfgId, int[] pVal) {
		output("getConfig in cfgId = " + cfgId);

		switch (cfgId) {
		case 16777247:// ad total duration
			if (mNextADInfoSet == null) {
				pVal[0] = 0;
			} else {
				pVal[0] = mNextADInfoSet.iTotalDuration;
			}
			break;

		case 16777248:// ad offset
			// Built from the last polled clip time, so the value can trail playback by up to one
			// poll interval.
			int temp = GetADInfoSetPlayingPosition(mClipPlayingTime);
			pVal[0] = temp;
			break;
		default:
			break;
		}
		return 0;
	}

	public int getCurrentAudioTrackIndex() {
		return 0;
	}

	public int getCurrentBandwidth() {
		return 0;
	}

	public int getCurrentBufferingPercent() {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return 0;
		}
		// Last percent reported by whichever inner player sent onBufferingUpdate.
		return mBufferingPercent;
	}

	@Override
	public int getCurrentPosition() {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return 0;
		}

		output("getCurrentPosition mCurrenMediaPosition = " + mCurrenMediaPosition);
		// Reports the main media position, not the clip position; while ads play it stays where
		// the main media was left.
		return mCurrenMediaPosition;
	}

	public int getCurrentTransBitrate() {
		return 0;
	}

	@Override
	public int getDuration() {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return 0;
		}

		int iRet = 0;
		// In multisource mode this is the main media length alone, without ads, and 0 until it is
		// known.
		if (mbIsMultiSource) {
			iRet = mMediaDuration;
		} else {
			iRet = m_FhPlayerWithState.mMediaPlayer.getDuration();
		}

		return iRet;
	}

	public Equalizer getEqualizer() {
		return null;
	}

	public int getMode() {
		return -1;
	}

	public void getParam(int nParamType, int[] pnParam) {
	}

	public int getPcmData(short[] psPCMBuf, int iPCMBufLen) {
		return 0;
	}

	public StereoWidening getStereoWidening() {
		return null;
	}

	@Override
	public int getVideoHeight() {
		// Methods that act on the foreground player return a default or do nothing while there is
		// none, before setDataSource assigns the roles or after release.
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return 0;
		}
		return m_FhPlayerWithState.mMediaPlayer.getVideoHeight();
	}

	@Override
	public int getVideoWidth() {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return 0;
		}
		return m_FhPlayerWithState.mMediaPlayer.getVideoWidth();
	}

	public boolean isHardware() {
		return true;
	}

	@Override
	public boolean isLooping() {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return false;
		}
		return m_FhPlayerWithState.mMediaPlayer.isLooping();
	}

	@Override
	public boolean isPlaying() {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return false;
		}

		return m_FhPlayerWithState.mMediaPlayer.isPlaying();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufPersent) {
		Message message = new Message();
		message.what = MEDIA_BUFFERING_UPDATE;
		message.arg1 = bufPersent;

		output("onBufferingUpdate send message bufPersent = " + bufPersent);
		// The percent is stored for getCurrentBufferingPercent before being posted to the client
		// listener.
		mBufferingPercent = bufPersent;
		mEventHandler.sendMessageDelayed(message, 0);
	}

	/**
	 * call when play complete maybe avertisement or main media
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Handles the end of any clip: records it, updates the ad offset or end-of-media flag,
		// then either reports completion to the client or switches to the queued background clip.
		mPlayerState = PLAYER_STATE.PLAYER_STATE_PLAYCOMPLETED;
		// Polling stops first so no prepare decision is made for the finished clip.
		mRefreshHandler
				.removeMessages(SOURCESHANGE_TIMEPOINT_CHECK);

		mbClipFirstTimeStamp = true;
		m_FhPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_PLAYCOMPLETED;

		output("onCompletion mCurrentSourceType = " + mCurrentSourceType);
		
		// The end of the main media is remembered so PrepareNextPlayer queues no return to it; an
		// ad's end adds its play time to the group offset.
		if(mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_MEDIA) {
			mbEndOfMedia = true;
		} else {
			// let update ads offset
			UpdateADoffSet();
		}

		// A client stop or a single source ends playback for the client.
		if (mbStopBeCalled || (!mbIsMultiSource)) {
			output("onCompletion send message");
			mEventHandler.sendEmptyMessageDelayed(MEDIA_PLAYBACK_COMPLETE, 0);
		} else {
			// Nothing is queued: completion is reported only when the main media has ended; after
			// an ad with nothing queued no event is sent.
			if (m_BgPlayerWithState.mSourType ==  SOURCE_TYPE.SOURCE_TYPE_NULL) {
				if (mbEndOfMedia) {
					output("onCompletion send message");
					mEventHandler.sendEmptyMessageDelayed(MEDIA_PLAYBACK_COMPLETE, 0);
					mRefreshHandler.removeMessages(SOURCESHANGE_TIMEPOINT_CHECK);
				}
			} else {
				// On a change between main media and ads the client gets a MEDIA_MESSAGE code, one
				// per direction, and the source type follows; between two ads neither is sent and
				// the type stays ADV.
				if (mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_MEDIA
						&& m_BgPlayerWithState.mSourType == SOURCE_TYPE.SOURCE_TYPE_ADV) {
					output("onCompletion change source from media --> adv");

					Message message = new Message();
					message.what = MEDIA_MESSAGE;
					message.arg1 = 32784;
					mEventHandler.sendMessageDelayed(message, 0);
					
					SetSourceType(SOURCE_TYPE.SOURCE_TYPE_ADV);
				} else if (mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_ADV
						&& m_BgPlayerWithState.mSourType == SOURCE_TYPE.SOURCE_TYPE_MEDIA) {
					output("onCompletion change source from adv-->media");
					
					Message message = new Message();
					message.what = MEDIA_MESSAGE;
					message.arg1 = 32785;
					mEventHandler.sendMessageDelayed(message, 0);
					
					SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);
				}
				
				
				// The swap waits on mCondLock until any preparation of the background player is
				// done, then StartNextPlayer starts it with the URL PrepareNextPlayer stored in
				// its holder.
				try {
					SwapPlayerWithState();
					StartNextPlayer(m_FhPlayerWithState.mUrlString);
				} catch (IllegalArgumentException e) {
					Log.e(TAG,
							"StartNextPlayer failed: " + e.getMessage());
					e.printStackTrace();
				} catch (IllegalStateException e) {
					Log.e(TAG,
							"StartNextPlayer failed: " + e.getMessage());
					e.printStackTrace();
				} catch (IOException e) {
					Log.e(TAG,
							"StartNextPlayer failed: " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Setting Error info
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Message message = new Message();
		message.what = MEDIA_ERROR;
		message.arg1 = what;
		message.arg2 = extra;

		output("onError send message arg1 = " + what + ", arg2 = " + extra);

		// Three framework error codes are replaced by other fixed codes before posting; any other
		// code passes through unchanged.
		switch (what) {
		case MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			message.arg1 = 200;
			break;
		case MEDIA_ERROR_SERVER_DIED:
			message.arg1 = 100;
			break;
		case MEDIA_ERROR_UNKNOWN:
			message.arg1 = 1;
			break;
		default:
			break;
		}
		mPlayerState = PLAYER_STATE.PLAYER_STATE_ERROR;
		mEventHandler.sendMessageDelayed(message, 0);
		// Returning true keeps the inner player from calling onCompletion on this object;
		// EventHandler instead calls the client's completion listener when no error listener
		// handles the error.
		return true;
	}

	/**
	 * Seting Info
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Message message = new Message();
		message.what = MEDIA_INFO;
		output("onInfo send message");
		message.arg1 = what;
		message.arg2 = extra;

		// Framework info codes are replaced by fixed codes and unknown ones pass through;
		// buffering start and end also set mbIsBuffering.
		switch (what) {
		case MEDIA_INFO_NOT_SEEKABLE:
			message.arg1 = 801;
			break;
		case MEDIA_INFO_UNKNOWN:
			message.arg1 = 1;
			break;
		case MEDIA_INFO_VIDEO_TRACK_LAGGING:
			message.arg1 = 700;
			break;
		case MEDIA_INFO_BUFFERING_START:
			mbIsBuffering = true;
			message.arg1 = 701;
			break;
		case MEDIA_INFO_BUFFERING_END:
			mbIsBuffering = false;
			message.arg1 = 702;
			break;
		case MEDIA_INFO_BAD_INTERLEAVING:
			message.arg1 = 800;
			break;
		case MEDIA_INFO_METADATA_UPDATE:
			message.arg1 = 802;
			break;
		default:
			break;
		}

		mEventHandler.sendMessageDelayed(message, 0);
		return true;
	}

	/**
	 * prepared media
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
	
		// A clip loaded by StartNextPlayer starts itself; a first load is reported to the client
		// instead.
		if (mbReStartPlayer) {
			
			output("onPrepared player is restarting mMediaResumeTime = "
					+ mMediaResumeTime);
			output("onPrepared player is restarting mbNeedSeekBeforeStart = "
					+ mbNeedSeekBeforeStart);

			// A main media clip with a resume time is seeked first and left flagged so
			// onSeekComplete starts it; mbReStartPlayer stays set on this path.
			if (mbNeedSeekBeforeStart
					&& m_FhPlayerWithState.mSourType == SOURCE_TYPE.SOURCE_TYPE_MEDIA) {
				m_FhPlayerWithState.mMediaPlayer
						.seekTo(mMediaResumeTime);
				mPlayerState = PLAYER_STATE.PLAYER_STATE_PAUSED;
			} else {
				mbReStartPlayer = false;
				MediaPlayerStart();
				mPlayerState = PLAYER_STATE.PLAYER_STATE_STARTED;
				m_FhPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_STARTED;

				mRefreshHandler.sendEmptyMessageDelayed(
						SOURCESHANGE_TIMEPOINT_CHECK,
						50);
			}
		} else {
			// A first load is reported only once a source type is set; with none, no event reaches
			// the client.
			if(mCurrentSourceType != SOURCE_TYPE.SOURCE_TYPE_NULL) {
				output("onPrepared send message");
				mEventHandler.sendEmptyMessageDelayed(MEDIA_PREPARED, 0);
				mPlayerState = PLAYER_STATE.PLAYER_STATE_PREPARED;
			}
		}
	}

	/**
	 * call when seek complete 
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		mPlayerState = PLAYER_STATE.PLAYER_STATE_STARTED;
		// Any seek makes the next poll record a new clip window from the new position.
		mbClipFirstTimeStamp = true;

		// An internal resume seek starts the main media here, since start or onPrepared deferred
		// the start to this point.
		if (!mbSeekBeCalled) {
			if (mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_MEDIA) {
				if (mbNeedSeekBeforeStart) {
					mbNeedSeekBeforeStart = false;
					mMediaResumeTime = 0;

					output("onSeekComplete 0000000000001");

					MediaPlayerStart();
					m_FhPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_STARTED;
					mRefreshHandler.sendEmptyMessageDelayed(
							SOURCESHANGE_TIMEPOINT_CHECK,
							50);
				}
			}
		} else {
			// A client seek is reported and polling restarts; seekTo accepts client seeks only
			// during main media.
			output("onSeekComplete send message");
			mEventHandler.sendEmptyMessageDelayed(MEDIA_SEEK_COMPLETE, 0);
			mbSeekBeCalled = false;
			if (mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_MEDIA) {
				mRefreshHandler.sendEmptyMessageDelayed(
						SOURCESHANGE_TIMEPOINT_CHECK,
						50);
			}
		}
	}

	/**
	 * call when video size changed
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Message message = new Message();
		message.what = MEDIA_SET_VIDEO_SIZE;
		message.arg1 = width;
		message.arg2 = height;
		output("onVideoSizeChanged send message");
		mEventHandler.sendMessageDelayed(message, 0);
	}

	/**
	 * Logs only when mbPrintLog is set; it starts false.
	 */
	protected void output(String strInfo) {
		if (mbPrintLog) {
			Log.d(TAG, strInfo);
		}
	}

	@Override
	public void pause() {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}
		m_FhPlayerWithState.mMediaPlayer.pause();
		// Removing the poll is what stops the loop here, since mPlayerState stays STARTED and the
		// tick would otherwise keep reposting.
		mRefreshHandler.removeMessages(SOURCESHANGE_TIMEPOINT_CHECK);
	}

	@Override
	public void prepare() throws IOException {
		
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}
		// Synchronous prepare of the foreground player only, with no multisource handling.
		m_FhPlayerWithState.mMediaPlayer.prepare();
	}

	@Override
	public void prepareAsync() {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}
		
		// In multisource mode this only measures the main media duration on a worker thread and
		// prepares no player; a single source is prepared asynchronously and reported through
		// onPrepared.
		if (mbIsMultiSource) {
			GetDurationThread();
		} else {
			m_FhPlayerWithState.mMediaPlayer.prepareAsync();
		}
	}

	@Override
	public void release() {
		output("release in");
		// Both owned players are released through the owner fields whatever their role; clearing
		// the role pointers makes the delegating methods return early from then on.
		if (m_FirstPlayerWithState!=null&&
				m_FirstPlayerWithState.mMediaPlayer!=null) {
			m_FirstPlayerWithState.mMediaPlayer.release();
		}
		
		if (m_SecondPlayerWithState!=null&&
				m_SecondPlayerWithState.mMediaPlayer!=null) {
			m_SecondPlayerWithState.mMediaPlayer.release();
		}
				
		m_FhPlayerWithState = null;
		m_BgPlayerWithState = null;

		if (mEventHandler != null) {
			mEventHandler.removeCallbacksAndMessages(null);
		}

		mOnPreparedListener = null;
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnSeekCompleteListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
		mOnVideoSizeChangedListener = null;
		mPlayerState = PLAYER_STATE.PLAYER_STATE_END;
	}

	@Override
	public void reset() {
		// DeInitParam leaves mPlayerState NULL, so it is set to IDLE afterwards; context and
		// headers are cleared too and must be passed to setDataSource again.
		output("reset 0000000001");
		// Pending events and the per-source state are cleared. The inner players are not reset.
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}

		if (mEventHandler != null) {
			mEventHandler.removeCallbacksAndMessages(null);
		}
		mRefreshHandler.removeCallbacksAndMessages(null);
		DeInitParam();
		
		mPlayerState = PLAYER_STATE.PLAYER_STATE_IDLE;
	}

	@Override
	public void seekTo(int msec) {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}

		// Seeks are ignored while an ad plays or before a source type is set.
		if (mCurrentSourceType != SOURCE_TYPE.SOURCE_TYPE_MEDIA) {
			return;
		}

		mbSeekBeCalled = true;
		mRefreshHandler.removeMessages(SOURCESHANGE_TIMEPOINT_CHECK);
		
		// The target is stored at once so getCurrentPosition reflects it before the seek
		// completes.
		mCurrenMediaPosition = msec;
		// The current ad group and clip window are dropped, since they were chosen for the old
		// position.
		ResetNextADInfoSet();
		mbSourceChangePointFlag = CHANGE_FLAG.CHANGE_FLAG_NULL;

		mClipStartTime = 0;
		mClipEndTime = 0;
		mClipDuration = 0;

		// A background player set up for the old position is released and replaced by an idle one,
		// and a new prepare thread is allowed.
		if (mbNextPlayerPrepared) {

			if (m_BgPlayerWithState!=null&&
					m_BgPlayerWithState.mMediaPlayer!=null&&
					m_BgPlayerWithState.mPlayState!=PLAYER_STATE.PLAYER_STATE_IDLE&&
					m_BgPlayerWithState.mPlayState!=PLAYER_STATE.PLAYER_STATE_NULL&&
					m_BgPlayerWithState.mPlayState!=PLAYER_STATE.PLAYER_STATE_END) {
				
				m_BgPlayerWithState.mMediaPlayer.release();
				m_BgPlayerWithState.mMediaPlayer = new MediaPlayer();
				m_BgPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_IDLE;
				m_BgPlayerWithState.mUrlString = "";
			}
			mbNextPlayerPrepared = false;
		}

		output("seekTo seek position = " + msec);
		m_FhPlayerWithState.mMediaPlayer.seekTo(msec);
		// PAUSED keeps the poll from running until onSeekComplete sets STARTED and posts it again.
		mPlayerState = PLAYER_STATE.PLAYER_STATE_PAUSED;
	}

	public void seekToSyncFrame(int msec) {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}
		// Seeks the foreground player without the bookkeeping of seekTo and without setting
		// mbSeekBeCalled, so onSeekComplete treats it as an internal seek and sends the client no
		// event.
		m_FhPlayerWithState.mMediaPlayer.seekTo(msec);
		mPlayerState = PLAYER_STATE.PLAYER_STATE_PAUSED;
	}

	/**
	 * More methods without an inner-player counterpart; setAudioEffectParam returns 1 and the
	 * others do nothing.
	 */
	public void set3DDisplayMode(boolean is3DMode) {
	}

	public void set3DPupilDist(long lDistance) {
	}

	public void setASMEOptions(int set_mask, int encoder_threads,
			int encode_buffer_size, int reserved_param1) {
	}

	public int setAudioEffectParam(int nParamType, int[] pnParam) {
		return 1;
	}

	public void setAudioSink(IAudioSink audioSink) {
	}

	@Override
	public void setAudioStreamType(int audioStreamType) {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}
		// Applies to the current foreground player only; setVolume, setLooping,
		// setScreenOnWhilePlaying and setWakeMode work the same way.
		m_FhPlayerWithState.mMediaPlayer.setAudioStreamType(audioStreamType);
	}

	public void setBenchmark(int benchmark_mask) {
	}

	public void setConfig(int cfgId, int value) {
	}

	public void setConfigFile(String cfgFile) {
	}

	public void setConfigFileHWDecCap(String cfgFile) {
	}

	public void setCurrentAudioTrackIndex(int nTrackIdex) {
	}

	public void setCurrentBandwidthByIndex(int index) {
	}

	@Override
	public void setDataSource(Context context, Uri uri) throws IOException {
		// Returns early without a context or while no foreground player has been assigned.
		if (context == null || m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}

		output("setDataSource(context,uri) in");
		setDataSource(context, uri, null);
	}

	@Override
	public void setDataSource(Context context, Uri uri,
			Map<String, String> headers) throws IOException {

		// Context and headers are stored first; later loads in GetMediaDuration,
		// SetMultiDataSource, StartNextPlayer and SetNextPlayerDataSorce use the context, Uri and
		// headers form whenever both are set.
		if (uri == null||uri.toString().isEmpty()) {
			return;
		}
		mContext = context;
		mHeaders = headers;

		String strVideoPath = uri.toString();
		// Without headers the string path form is used instead.
		if (headers == null) {
			setDataSource(strVideoPath);
			return;
		} else {
			if (m_FirstPlayerWithState == null) {
				m_FirstPlayerWithState = new MediaPlayerWithState();
				m_FirstPlayerWithState.mMediaPlayer = new MediaPlayer();
				m_FirstPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_IDLE;
				Log.d(TAG, "AndMediaPlayer setDataSource(context,uri) in");
			}

			if (m_FirstPlayerWithState == null||m_FirstPlayerWithState.mMediaPlayer==null) {
				return;
			}
		}

		mHeaders = headers;
		ParseUrl(strVideoPath);

		mbStopBeCalled = false;

		// A resume time from the URL makes start seek before playing.
		if (mMediaResumeTime > 0) {
			mbNeedSeekBeforeStart = true;
		}
		
		// Multisource needs the second holder as background player and duration probe; a single
		// source runs on the first holder alone.
		if (mbIsMultiSource) {
			if (m_SecondPlayerWithState == null) {
				m_SecondPlayerWithState = new MediaPlayerWithState();
				m_SecondPlayerWithState.mMediaPlayer = new MediaPlayer();
				m_SecondPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_IDLE;
			}

			SetPlayerOrder(m_FirstPlayerWithState, m_SecondPlayerWithState);
		} else {
			SetPlayerOrder(m_FirstPlayerWithState, null);
		}

		m_FhPlayerWithState.mMediaPlayer = m_FhPlayerWithState.mMediaPlayer;
		mPlayerState = PLAYER_STATE.PLAYER_STATE_IDLE;
		if (m_FhPlayerWithState.mMediaPlayer != null) {
			// The foreground player is reset to idle so it accepts a new data source.
			m_FhPlayerWithState.mMediaPlayer.reset();
		}

		// A single source is loaded now; in multisource mode the foreground player gets its URL
		// later, through SetMultiDataSource.
		if (!mbIsMultiSource) {
			mNextPlayUrl = mStrMediaUrl;
			SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);

			Uri newUri = Uri.parse(mNextPlayUrl);
			output("setDataSource mNextPlayUrl = " + mNextPlayUrl);

			m_FhPlayerWithState.mUrlString = mNextPlayUrl;
			m_FhPlayerWithState.mMediaPlayer.setDataSource(mContext, newUri,
					mHeaders);

			SetListeners(m_FhPlayerWithState.mMediaPlayer);
		}
	}

	@Override
	public void setDataSource(FileDescriptor fd) throws IOException {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}
		// File descriptors skip URL parsing and play as a single main media source; like the other
		// delegating methods this returns early until a string or Uri source has assigned the
		// foreground role.
		m_FhPlayerWithState.mMediaPlayer.setDataSource(fd);
		SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);
		SetListeners(m_FhPlayerWithState.mMediaPlayer);
	}

	@Override
	public void setDataSource(FileDescriptor fd, long offset, long length)
			throws IOException {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}

		m_FhPlayerWithState.mMediaPlayer.setDataSource(fd, offset, length);
		SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);
		SetListeners(m_FhPlayerWithState.mMediaPlayer);
	}

	@Override
	public void setDataSource(String strVideoPath) throws IOException {

		// Same flow as the Uri form, without context or headers.
		if (strVideoPath.isEmpty()) {
			return;
		}

		if (m_FirstPlayerWithState == null) {
			m_FirstPlayerWithState = new MediaPlayerWithState();
			m_FirstPlayerWithState.mMediaPlayer = new MediaPlayer();
			m_FirstPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_IDLE;
			Log.d(TAG, "AndMediaPlayer setDataSource(path) in");
		}

		if (m_FirstPlayerWithState == null||m_FirstPlayerWithState.mMediaPlayer==null) {
			return;
		}

		ParseUrl(strVideoPath);

		mbStopBeCalled = false;

		if (mMediaResumeTime > 0) {
			mbNeedSeekBeforeStart = true;
		}

		if (mbIsMultiSource) {
			if (m_SecondPlayerWithState == null) {
				m_SecondPlayerWithState = new MediaPlayerWithState();
				m_SecondPlayerWithState.mMediaPlayer = new MediaPlayer();
				m_SecondPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_IDLE;
			}

			SetPlayerOrder(m_FirstPlayerWithState,
					m_SecondPlayerWithState);

		} else {
			SetPlayerOrder(m_FirstPlayerWithState, null);
		}

		mPlayerState = PLAYER_STATE.PLAYER_STATE_IDLE;

		if (m_FhPlayerWithState.mMediaPlayer != null) {
			m_FhPlayerWithState.mMediaPlayer.reset();
		}
		
		if(!mbIsMultiSource) {
			mNextPlayUrl = mStrMediaUrl;
			SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);
			output("setDataSource mNextPlayUrl = " + mNextPlayUrl);
			m_FhPlayerWithState.mUrlString = mNextPlayUrl;
			m_FhPlayerWithState.mMediaPlayer.setDataSource(mNextPlayUrl);
			SetListeners(m_FhPlayerWithState.mMediaPlayer);
		}
	}

	@Override
	public void setDataSource(String path, Map<String, String> headers) {
		
		if (path==null||path.isEmpty()) {
			return;
		}
		// Only logs; the path is not loaded.
		Log.e(TAG, "NOT IMPLEMENT!!!!");
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		// The holder and its surface are kept for players loaded later and applied to the
		// foreground player now; null clears both without detaching the current player.
		mSurfaceHolder = sh;
		if (sh != null) {
			mSurface = sh.getSurface();
			if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
				return;
			}
			m_FhPlayerWithState.mMediaPlayer.setDisplay(sh);
		} else {
			mSurface = null;
		}
	}

	public void setDisplayRate(int nRate) {
	}

	public void setDisplayRect(int left, int top, int width, int height) {
	}

	public void setHardwareMode(boolean bHardware) {
	}

	@Override
	public void setLooping(boolean looping) {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}
		m_FhPlayerWithState.mMediaPlayer.setLooping(looping);
	}

	public void setMode(int nType, double dPosition) {
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		// Client listeners are only stored; EventHandler calls them with this wrapper as the
		// player.
		mOnBufferingUpdateListener = listener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}
    /**
     * Receives the MEDIA_MESSAGE codes and the 50 ms position reports from mRefreshHandler; it
     * always returns true.
     */
    public boolean setOnMessageListener(onMessageListener listener) {
        mOnMessageListener = listener;
        return true;
    }

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	public void setParam(int unParamType, int nParam) {
	}

	public void setRTSPOptions(int enable_hardware_decoding,
			int enable_set_Priority_timeout,
			int set_Priority_timeout_delta_ms, int reserved_param1,
			int reserved_param2) {
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}
		m_FhPlayerWithState.mMediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public void setSurface(Surface surface) {
		// A null surface is stored but not passed on to the current player.
		mSurface = surface;
		if (mSurface == null) {
			return;
		}
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}
		m_FhPlayerWithState.mMediaPlayer.setSurface(mSurface);
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}
		m_FhPlayerWithState.mMediaPlayer.setVolume(leftVolume, rightVolume);
	}

	@Override
	public void setWakeMode(Context context, int mode) {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}
		m_FhPlayerWithState.mMediaPlayer.setWakeMode(context, mode);
	}

	@Override
	public void start() {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}

		// With a pending resume seek the player is seeked and left for onSeekComplete to start;
		// otherwise it starts at once and polling begins.
		if (mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_MEDIA
				&& mbNeedSeekBeforeStart) {
			m_FhPlayerWithState.mMediaPlayer.seekTo(mMediaResumeTime);
			mPlayerState = PLAYER_STATE.PLAYER_STATE_PAUSED;
		} else {
			MediaPlayerStart();
			mRefreshHandler.sendEmptyMessageDelayed(
					SOURCESHANGE_TIMEPOINT_CHECK,
					50);
			mPlayerState = PLAYER_STATE.PLAYER_STATE_STARTED;
			m_FhPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_STARTED;
		}
	}

	@Override
	public void stop() {
		if (m_FhPlayerWithState == null || m_FhPlayerWithState.mMediaPlayer == null) {
			return;
		}

		// mbStopBeCalled makes a completion that follows end playback instead of switching clips.
		mbStopBeCalled = true;
		mbIsBuffering = false;
		mRefreshHandler.removeMessages(SOURCESHANGE_TIMEPOINT_CHECK);
		mbSourceChangePointFlag = CHANGE_FLAG.CHANGE_FLAG_NULL;

		if(mPlayerState == PLAYER_STATE.PLAYER_STATE_ERROR)
			m_FhPlayerWithState.mMediaPlayer.reset();
		
		m_FhPlayerWithState.mMediaPlayer.stop();
		m_FhPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_STOPPED;
		m_FhPlayerWithState.mSourType = SOURCE_TYPE.SOURCE_TYPE_NULL;
		m_FhPlayerWithState.mUrlString = "";

		// The background player is stopped too, so a clip queued for the next switch does not
		// outlive the stop.
		if (m_BgPlayerWithState!=null&&
				m_BgPlayerWithState.mMediaPlayer!=null) {
			
			m_BgPlayerWithState.mMediaPlayer.stop();
			m_BgPlayerWithState.mPlayState = PLAYER_STATE.PLAYER_STATE_STOPPED;
			m_BgPlayerWithState.mSourType = SOURCE_TYPE.SOURCE_TYPE_NULL;
			m_BgPlayerWithState.mUrlString = "";
		}
		
		mPlayerState = PLAYER_STATE.PLAYER_STATE_STOPPED;
		output("stop 00000001");
		// DeInitParam runs last and resets all source state, including mPlayerState to NULL and
		// the stop flag.
		DeInitParam();
	}

	/** The ad that plays now: the last one handed out of the ad set; none before the first or without a set. */
	private ADXMLParser.DstAd currentAdv() {
		// Once PrepareNextPlayer has queued the next ad, iListIndex has already moved, so the
		// queued ad is returned while the previous one still plays.
		if (mNextADInfoSet == null || mNextADInfoSet.listAd == null || mNextADInfoSet.iListIndex < 1
				|| mNextADInfoSet.iListIndex > mNextADInfoSet.listAd.size()) {
			return null;
		}
		return mNextADInfoSet.listAd.get(mNextADInfoSet.iListIndex - 1);
	}

	/**
	 * Verify id of the current ad, or null when there is none.
	 */
	public String GetCurrentAdvVerifyID() {
		ADXMLParser.DstAd ad = currentAdv();
		return ad != null ? ad.verID : null;
	}

	/**
	 * Play time in ms of the current ad, or 0 when there is none.
	 */
	public int GetCurrentAdvSegmentDuration() {
		ADXMLParser.DstAd ad = currentAdv();
		return ad != null ? ad.playTime : 0;
	}

	/** Hands the engine's events (MEDIA_*) on to the listeners, on the thread that made the player. */
	class EventHandler extends Handler {

		/**
		 * The wrapper passed to every client callback, so clients never see the inner players.
		 */
		private final AndMediaPlayerEx mPlayer;

		EventHandler(AndMediaPlayerEx player) {
			mPlayer = player;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MEDIA_PREPARED:
				if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(mPlayer);
				return;
			case MEDIA_SET_VIDEO_SIZE:
				if (mOnVideoSizeChangedListener != null) mOnVideoSizeChangedListener.onVideoSizeChanged(mPlayer, msg.arg1, msg.arg2);
				return;
			case MEDIA_SEEK_COMPLETE:
				if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete(mPlayer);
				return;
			case MEDIA_PLAYBACK_COMPLETE:
				if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(mPlayer);
				return;
			case MEDIA_BUFFERING_UPDATE:
				if (mOnBufferingUpdateListener != null) mOnBufferingUpdateListener.onBufferingUpdate(mPlayer, msg.arg1);
				return;
			case MEDIA_ERROR:
				// An unhandled error, with no error listener or one returning false, is followed
				// by the client's completion callback.
				boolean handled = mOnErrorListener != null && mOnErrorListener.onError(mPlayer, msg.arg1, msg.arg2);
				if (!handled && mOnCompletionListener != null) mOnCompletionListener.onCompletion(mPlayer);
				return;
			case MEDIA_INFO:
				if (mOnInfoListener != null) mOnInfoListener.onInfo(mPlayer, msg.arg1, msg.arg2);
				return;
			case MEDIA_MESSAGE:
				// The senders in this class set only arg1 on these messages, so the listener gets
				// 0 as arg2.
				if (mOnMessageListener != null) mOnMessageListener.onMessage(mPlayer, msg.arg1, msg.arg2);
				return;
			default:
				Log.e(TAG, "Unknown message type " + msg.what);
			}
		}
	}
}
