/*
 * Wraps an inner MtkMediaPlayer and plays either a plain source or a "multisource" URL that
 * bundles a main media URL, an ad config path, a media duration and a resume time. For a
 * multisource URL, ParseUrl splits the sections and ParseAdvUrls reads the ad list. prepareAsync
 * then probes the duration on a worker thread, and SetMultiDataSource picks the first clip. While
 * the main media plays, RefreshHandler polls the position every 50 ms. When the next ad group's
 * start time is reached, ReStartPlayer releases the inner player and builds a new one on the ad
 * URL; onCompletion walks the remaining ads and then returns to the media at the saved position.
 * Every inner-player callback is reposted to EventHandler, which calls the listeners the caller
 * registered on this wrapper. The expected call order is setDataSource, prepareAsync, onPrepared,
 * then start; stop and reset clear all per-source state through DeInitParam.
 */
package com.arcsoft.oem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.MediaPlayer.IAudioSink;
import com.arcsoft.MediaPlayer.audiofx.Equalizer;
import com.arcsoft.MediaPlayer.audiofx.StereoWidening;
import com.mediatek.MtkMediaPlayer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 基于MtkMediaPlayer的播放器，支持在多源url中按时间点插播广告。
 **/
@SuppressLint("HandlerLeak")
public class AndMtkMediaPlayer extends MtkMediaPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener, ArcPlayerInterface {

/**
 * Playback calls are delegated to this instance rather than to the inherited player. It is
 * replaced by a fresh instance on every source switch in ReStartPlayer and SetMultiDataSource, so
 * nothing may keep a reference to it across a switch.
 */
MtkMediaPlayer m_MediaPlayer = null;

/**
 * Created lazily in ParseAdvUrls and dropped again by DeInitParam.
 */
private ADXMLParser m_ADXmlParser = null;

/**
 * The ad group that is playing now or comes next. GetNextADInfoSet fills it,
 * GetADUrlFromNextADInfoSet moves its cursor, UpdateADoffSet grows its offset and
 * ResetNextADInfoSet empties it; an iTotalDuration of 0 counts as having no group.
 */
ContinuesADInfoSet mNextADInfoSet = null;

private boolean mbPrintLog = true;// 打印开关

private ADXMLParser.DstObject mOriginalADUrlList = null;// 当前多源url里面广告列表<URL,时间点>

/**
 * Built from mOriginalADUrlList by GetValidADUrlList once the media duration is known;
 * GetNextADInfoSet reads only this list.
 */
private ADXMLParser.DstObject mValidADUrlList = null;// 当前多源url里面有效广告列表<URL,时间点>

/**
 * Taken from the ";advpath=" section of a multisource URL and handed to ParseADXml.
 */
private String mStrAdvFilePath;

/**
 * For a multisource URL this is the URL-decoded mediaurl section, otherwise the whole path.
 * GetMainMediaDuration compares it by reference to notice a source change during a probe.
 */
private String mStrMediaUrl;

/**
 * The URL most recently chosen for the inner player by setDataSource or SetMultiDataSource.
 */
private String mNextPlayUrl;

/**
 * Main media length in milliseconds, from ";mediaduration=" or from a probe. A value of 0 or less
 * makes GetMainMediaDuration probe, and getDuration reports this value for multisource playback.
 */
private int mMediaDuration = 0;

/**
 * Media position to seek to before playback starts. It comes from ";mediaresumetime=" or from
 * mCurrenMediaPosition when an ad finishes, and onSeekComplete clears it to 0.
 */
private int mMediaResumeTime = 0;

/**
 * Ends up true only when the URL carries the multisource header and the ad config yields at least
 * one entry.
 */
boolean mbIsMultiSource = false;

/**
 * Main media position in milliseconds as returned by getCurrentPosition. Only the poll during
 * media playback and seekTo update it, so while an ad plays it keeps the point where the media was
 * left.
 */
int mCurrenMediaPosition = 0;

/**
 * When set, start and onPrepared issue a seek to mMediaResumeTime instead of starting, and
 * playback begins in onSeekComplete.
 */
private boolean mbNeedSeekBeforeStart = false;

/**
 * Kind of clip the inner player holds, written only through SetSourceType. NULL before the first
 * choice, which makes GetNextADInfoSet match start times exactly.
 */
SOURCE_TYPE mCurrentSourceType = SOURCE_TYPE.SOURCE_TYPE_NULL;

/**
 * Set by ReStartPlayer so that onPrepared starts a rebuilt media clip itself instead of reporting
 * "prepared" to the caller; rebuilt ad clips still report it.
 */
private boolean mbReStartPlayer = false;

/**
 * Set when the main media completes; once set, running out of ads reports playback completion
 * instead of returning to the media.
 */
private boolean mbEndOfMedia = false;

/**
 * Set by stop; onCompletion then reports completion without switching sources. Setting a new
 * source clears it.
 */
private boolean mbStopBeCalled = false;

/**
 * Marks a seek requested by the caller, so onSeekComplete can tell it from the internal resume
 * seek.
 */
private boolean mbSeekBeCalled = false;

/**
 * Follows the buffering start and end info events; while true, RefreshHandler postpones its work
 * by 100 ms.
 */
boolean mbIsBuffering = false;

/**
 * Play-count URL of the ad most recently taken from the group; MediaPlayerStart sends it once and
 * then clears it.
 */
private String mADVPlayTimesUrl = "";

/**
 * WAIT_FORCHANGE once an ad group ahead of the media position is known, CHANGED after the switch
 * to that group. Seeks and stop set it back to NULL.
 */
CHANGE_FLAG mbSourceChangePointFlag = CHANGE_FLAG.CHANGE_FLAG_NULL;

/**
 * Position within the current clip in milliseconds; it is zeroed for every new inner player and
 * after each finished ad, and getConfig adds it to the group offset.
 */
int mClipPlayingTime = 0;
/**
 * Last percentage from onBufferingUpdate; EventHandler sets it back to 0 when buffering ends.
 */
int mBufferingPercent = 0;

/**
 * Taken only around the write in SetSourceType.
 */
Lock mLock = new ReentrantLock();

/**
 * The wrapper's own record of the lifecycle; stop checks it for ERROR, and the other methods only
 * write it.
 */
PLAYER_STATE mPlayerState = PLAYER_STATE.PLAYER_STATE_NULL;


private static final String MULTISOURCE_URLHEADER_STRING = "multisource://mediaurl=";
private static final String ADV_CONFIGFILE_START_STRING = ";advpath=";
private static final String MEDIA_DURATION_START_STRING = ";mediaduration=";
private static final String MEDIA_RESUMETIME_START_STRING = ";mediaresumetime=";

/**
 * Kept so that every rebuilt inner player can be handed the same output; the holder wins over the
 * bare surface.
 */
private Surface mSurface;
private SurfaceHolder mSurfaceHolder;

/**
 * When headers and a context are both set, rebuilt players use the context/Uri/headers overload of
 * setDataSource.
 */
Map<String, String> mHeaders = null;
Context mContext = null;

/**
 * If this file exists when the player is constructed, logging is switched on.
 */
private String mLogFile = "/data/local/tmp/arclog.txt";

private static final String TAG = "AndMtkMediaPlayer";

/**
 * Receives the MEDIA_MESSAGE events: code 32784 when playback moves from media to an ad, 32785
 * when it moves back.
 */
public ArcMediaPlayer.onMessageListener mOnMessageListener = null;

// 媒体源信息类型，有正片,广告两种
enum SOURCE_TYPE {
	SOURCE_TYPE_NULL, SOURCE_TYPE_MEDIA, SOURCE_TYPE_ADV
}

/**
 * Tracks the switch to the next ad group during the position poll.
 */
enum CHANGE_FLAG{
	CHANGE_FLAG_NULL,
	CHANGE_FLAG_WAIT_FORCHANGE,
	CHANGE_FLAG_CHANGED
}

// 广告列表信息<播放列表，start_time,duration,播放位置>
static class ContinuesADInfoSet {

	// 广告播放的起始时间
	int iStartTime;

	// 从广告播放的起始时间开始,连续播放广告列表的总时长
	int iTotalDuration;

	// 当前播放广告的偏移时间
	int iCurrentOffSet;

	// 当前广告列表播放位置
	int iListIndex;

	/**
	 * Ads of the group in play order, null until GetNextADInfoSet adds the first one; iListIndex
	 * points at the next entry to hand out.
	 */
	List<ADXMLParser.DstAd> listAd;

	ContinuesADInfoSet() {

		iStartTime = 0;

		iTotalDuration = 0;

		iCurrentOffSet = 0;

		iListIndex = 0;

		listAd = null;

	}

}

/**
 * Posted by GetDurationThread to RefreshHandler once the duration probe ends; the handler then
 * calls SetMultiDataSource.
 */
private static final int SET_MULTI_DATASOURCE_FOR_DELAYED = 4097;

// 延迟一定的时间发送消息
private static final int MESSAGE_SEND_DELAYTIME = 0;
/**
 * Event codes posted to EventHandler; each inner-player callback maps to one of them.
 */
private static final int MEDIA_NOP = 0;
private static final int MEDIA_PREPARED = 1;
private static final int MEDIA_PLAYBACK_COMPLETE	= 2;
private static final int MEDIA_BUFFERING_UPDATE		= 3;
private static final int MEDIA_SEEK_COMPLETE		= 4;
private static final int MEDIA_SET_VIDEO_SIZE		= 5;
private static final int MEDIA_ERROR                = 100;
private static final int MEDIA_INFO		= 200;
private static final int MEDIA_MESSAGE		= 1000;

// 时间点检测
private static final int SOURCESHANGE_TIMEPOINT_CHECK = 256;

// 播放器状态
enum PLAYER_STATE {
	/**
	 * Lifecycle states recorded in mPlayerState; NULL after DeInitParam, END after release.
	 */
	PLAYER_STATE_NULL, PLAYER_STATE_IDLE,  PLAYER_STATE_INITIALIZED,  PLAYER_STATE_PREPARING, PLAYER_STATE_PREPARED, PLAYER_STATE_STARTED, PLAYER_STATE_PAUSED,PLAYER_STATE_STOPPED, PLAYER_STATE_PLAYCOMPLETED, PLAYER_STATE_END, PLAYER_STATE_ERROR
}

/**
 * Must be called on a thread with a Looper, because both handlers are built with the no-argument
 * Handler constructor.
 */
public AndMtkMediaPlayer() {
	
	// The field initializer has just run, so this always creates the inner player.
	if (m_MediaPlayer == null) {
		m_MediaPlayer = new MtkMediaPlayer();
		Log.d(TAG, "AndMtkMediaPlayer constructor in");
		mPlayerState = PLAYER_STATE.PLAYER_STATE_IDLE;
	}

	// mbPrintLog is already true by default, so this check only sets it again.
	File file = new File(mLogFile);
	if (null != file && file.exists()) {
		mbPrintLog = true;
	}

	// EventHandler gets this instance both as the listener holder and as the player passed to the
	// listeners.
	mEventHandler = new EventHandler(this, this);
}

public static AndMtkMediaPlayer create(String uri) {

	return null;

}

// 设置数据源
@Override
public void setDataSource(String path) throws IOException {

	if (!path.isEmpty()) {

		if (m_MediaPlayer == null) {
			m_MediaPlayer = new MtkMediaPlayer();
			Log.d(TAG, "AndMtkMediaPlayer setDataSource(path) in");
			mPlayerState = PLAYER_STATE.PLAYER_STATE_IDLE;
		}

		if (m_MediaPlayer != null) {
			// ParseUrl decides between a plain and a multisource URL and fills the URL, ad path,
			// duration and resume time fields.
			ParseUrl(path);
			
			mbStopBeCalled = false;
			
			// A resume time makes the first start seek there before playing.
			if (mMediaResumeTime > 0){
				mbNeedSeekBeforeStart = true;
			}
			
			if (m_MediaPlayer != null) {
				// Reset so the inner player accepts a new data source whatever state it was in.
				m_MediaPlayer.reset();
			}

			// A multisource URL gets no data source here; prepareAsync probes the duration first
			// and SetMultiDataSource sets the source afterwards.
			if (!mbIsMultiSource) {
				mNextPlayUrl = mStrMediaUrl;
				SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);
				output("setDataSource mNextPlayUrl = " + mNextPlayUrl);
				m_MediaPlayer.setDataSource(mNextPlayUrl);
				SetListeners();
			}
		}
	}

}

// 设置数据源
@Override
public void setDataSource(Context context, Uri uri) throws IOException {
	  // Delegates with null headers, which ends up in the plain path overload.
	  if((context != null) && (m_MediaPlayer != null)){
		  output("setDataSource(context,uri) in");
		  setDataSource(context, uri, null);
	  }
}

// 设置数据源
@Override
public void setDataSource(FileDescriptor fd) throws IOException {
	// File descriptors skip URL parsing, so they always play as a single main media source.
	if(m_MediaPlayer != null){
		m_MediaPlayer.setDataSource(fd);
		SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);
		SetListeners();
	}
}

// 设置数据源
@Override
public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
	if(m_MediaPlayer != null){
		m_MediaPlayer.setDataSource(fd, offset, length);
		SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);
		SetListeners();
	}
}

// 设置数据源
@Override
public void setDataSource(String path, Map<String, String> headers) throws IOException {

	// A null or empty path leaves the player untouched.
	if (null != path && !path.isEmpty()) {

		if(m_MediaPlayer == null) {
			m_MediaPlayer = new MtkMediaPlayer();
			Log.d(TAG, "setDataSource in");
			mPlayerState = PLAYER_STATE.PLAYER_STATE_IDLE;
		}

		if(m_MediaPlayer != null) {

			// Without headers the plain path overload does the same work.
			if(null == headers){
				setDataSource(path);
			}else{

				// Stored so that players rebuilt on later source switches send the same headers.
				mHeaders = headers;

				ParseUrl(path);
					
				mbStopBeCalled = false;
				
				if (mMediaResumeTime > 0){
					mbNeedSeekBeforeStart = true;
				}
				
				if(m_MediaPlayer != null) {
					m_MediaPlayer.reset();
				}

		if (!mbIsMultiSource) {
			mNextPlayUrl = mStrMediaUrl;
			SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);
			Uri uri = Uri.parse(mNextPlayUrl);
			output("setDataSource mNextPlayUrl = " + mNextPlayUrl);
			// A context left by an earlier setDataSource(Context, ...) call selects the Uri
			// overload.
			if (mContext != null) {
				m_MediaPlayer.setDataSource(mContext, uri, mHeaders);
			} else {
				m_MediaPlayer.setDataSource(mNextPlayUrl, mHeaders);
			}
			SetListeners();
		}

	}

		}
	 }
	}

// 设置数据源
@Override
public void setDataSource(Context context, Uri uri,
		Map<String, String> headers) throws IOException {

	// Context and headers are stored first, because rebuilt players and the multisource path read
	// them later.
	if(m_MediaPlayer != null){
		mContext = context;

		mHeaders = headers;

		// The Uri's string form goes through ParseUrl, so a multisource URL may also come in as a
		// Uri.
		String bastUrl = uri.toString();
		if (null == headers) {
			setDataSource(bastUrl);
		} else {

		if(m_MediaPlayer == null) {
			m_MediaPlayer = new MtkMediaPlayer();
			Log.d(TAG, "setDataSource(context,uri,headers) in");
			mPlayerState = PLAYER_STATE.PLAYER_STATE_IDLE;
		}

			if(m_MediaPlayer != null) {

				mHeaders = headers;

				ParseUrl(bastUrl);
				
				mbStopBeCalled = false;
				
				if (mMediaResumeTime > 0){
					mbNeedSeekBeforeStart = true;
				}
				
				if(m_MediaPlayer != null) {
					m_MediaPlayer.reset();
				}
				
			if (!mbIsMultiSource) {
				mNextPlayUrl = mStrMediaUrl;
				SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);
				Uri auri = Uri.parse(mNextPlayUrl);
				output("setDataSource mNextPlayUrl = " + mNextPlayUrl);
				m_MediaPlayer.setDataSource(mContext, auri, mHeaders);
				SetListeners();
			}
			}
		}
	}
}

// 准备,同步
@Override
public void prepare() throws IOException {
	// Synchronous prepare goes straight to the inner player; it does not run the multisource path
	// that prepareAsync runs.
	if(m_MediaPlayer != null){
		m_MediaPlayer.prepare();
	}
}

// 准备,异步
@Override
public void prepareAsync() {

	if(m_MediaPlayer != null){

	output("prepareAsync being called");
	// The probe prepares a player synchronously, so it runs on a worker thread, and the data
	// source is set only when that thread posts back to RefreshHandler.
	if(mbIsMultiSource){
		// 多源时先在线程中获取正片时长,再设置数据源
		GetDurationThread();
	}else{
		m_MediaPlayer.prepareAsync();
	}
	}

}

// 开始播放
@Override
public void start() {

	// With a pending resume on the media, only a seek is issued here and onSeekComplete starts
	// playback. Otherwise playback starts and the 50 ms position poll begins.
	if(m_MediaPlayer != null){
	output("start being called");
	if(mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_MEDIA && mbNeedSeekBeforeStart)
	{
		m_MediaPlayer.seekTo(mMediaResumeTime);
		mPlayerState = PLAYER_STATE.PLAYER_STATE_PAUSED;
	}else{
	MediaPlayerStart();
	mRefreshHandler.sendEmptyMessageDelayed(SOURCESHANGE_TIMEPOINT_CHECK, 50);
	mPlayerState = PLAYER_STATE.PLAYER_STATE_STARTED;
	}
	}
}

// 停止播放
@Override
public void stop() {
	// Stops the poll and drops the pending group switch before stopping the inner player.
	if(m_MediaPlayer != null){
	mbStopBeCalled = true;
	mbIsBuffering = false;
	mRefreshHandler.removeMessages(SOURCESHANGE_TIMEPOINT_CHECK);
	mbSourceChangePointFlag = CHANGE_FLAG.CHANGE_FLAG_NULL;

	// After an error has been reported, the inner player is reset before stop is called.
	if(mPlayerState == PLAYER_STATE.PLAYER_STATE_ERROR){
		m_MediaPlayer.reset();
	}

	m_MediaPlayer.stop();

	mPlayerState = PLAYER_STATE.PLAYER_STATE_STOPPED;

	output("stop 00000001");
	// All per-source state is cleared, so a new data source is needed before the next play.
	DeInitParam();
	}
}

// 暂停播放
@Override
public void pause() {
	if(m_MediaPlayer != null){
	// Pausing also stops the poll; start schedules it again.
	m_MediaPlayer.pause();
	mRefreshHandler.removeMessages(SOURCESHANGE_TIMEPOINT_CHECK);
	}
}

// 监听
protected void SetListeners() {
	// Must run for every new inner player, since the rebuilt instances start with no listeners.
	output("setOnBufferingUpdateListener");
	m_MediaPlayer.setOnBufferingUpdateListener(this);
	output("setOnCompletionListener");
	m_MediaPlayer.setOnCompletionListener(this);
	output("setOnPreparedListener");
	m_MediaPlayer.setOnPreparedListener(this);
	output("setOnVideoSizeChangedListener");
	m_MediaPlayer.setOnVideoSizeChangedListener(this);
	m_MediaPlayer.setOnInfoListener(this);
	m_MediaPlayer.setOnErrorListener(this);
	m_MediaPlayer.setOnSeekCompleteListener(this);

}

// 上报广告播放次数
private void AdvPlayingCountStatistic(final String httpUrl) {

	// The play-count request runs on its own thread so the network call does not block the caller
	// of MediaPlayerStart.
	new Thread(){
		@Override
		public void run(){
			output("AdvPlayingCountStatistic start httpUrl = " + httpUrl);
			ArcHttpClient.HttpRequest(httpUrl);
		}
	}.start();

}

/**
 * Clears per-source state only; listeners, surface, holder, headers and context stay as they are.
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

}

@Override
    public void reset() {
    	output("reset 0000000001");
		// Pending messages on both handlers are removed, so no poll or queued event from the old
		// source fires after the reset.
		m_MediaPlayer.reset();
		mRefreshHandler.removeCallbacksAndMessages(null);
		mEventHandler.removeCallbacksAndMessages(null);

		DeInitParam();

		mPlayerState = PLAYER_STATE.PLAYER_STATE_IDLE;

    }

@Override
    public void release() {
	// The caller's listeners are dropped as well and the inner player is nulled, so later calls
	// that check m_MediaPlayer do nothing.
	m_MediaPlayer.release();

	mRefreshHandler.removeCallbacksAndMessages(null);
	mEventHandler.removeCallbacksAndMessages(null);

	DeInitParam();

	mOnPreparedListener = null;

	mOnBufferingUpdateListener = null;

	mOnCompletionListener = null;

	mOnSeekCompleteListener = null;

	mOnErrorListener = null;

	mOnInfoListener = null;

	mOnVideoSizeChangedListener = null;

	mPlayerState = PLAYER_STATE.PLAYER_STATE_END;

	m_MediaPlayer = null;

    }

@Override
    public boolean isPlaying() {
    	// False when no inner player exists.
    	boolean pURet = false;
    	if(m_MediaPlayer != null){
    	pURet = m_MediaPlayer.isPlaying();
    	}
    	return pURet;
    }

@Override
    public void seekTo(int msec) {

	if(m_MediaPlayer != null){

	// Seeks are honoured only while the main media plays; during an ad the call is ignored.
	if (mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_MEDIA) {

		mbSeekBeCalled = true;

		mRefreshHandler.removeMessages(SOURCESHANGE_TIMEPOINT_CHECK);

		mCurrenMediaPosition = msec;

		// Clearing the group makes the next poll look up the group that follows the new position.
		ResetNextADInfoSet();

		mbSourceChangePointFlag = CHANGE_FLAG.CHANGE_FLAG_NULL;

		output("seekTo seek position = " + msec);

		m_MediaPlayer.seekTo(msec);

		// Stays PAUSED until onSeekComplete sets STARTED.
		mPlayerState = PLAYER_STATE.PLAYER_STATE_PAUSED;
	}
	}
    }

    /* function:(MediaPlayer) seek to sync frame position.
     * input param: msec - the seek key frame point target(milliseconds).
     * return : void
     */
public void seekToSyncFrame(int msec) {
	// A plain seek without ad bookkeeping; mbSeekBeCalled stays false, so onSeekComplete treats it
	// as an internal seek.
	if(m_MediaPlayer != null){
	m_MediaPlayer.seekTo(msec);
	mPlayerState = PLAYER_STATE.PLAYER_STATE_PAUSED;
	}
}

public int getConfig(int id, int[] value) {
		// Always returns 0 and writes only value[0]. Id 16777247 yields the current group's total
		// duration, or 0 without a group; id 16777248 yields the position within the group.
		output("getConfig in cfgId = " + id);

		switch (id) {
		case 16777247:
		{
			// 当前广告组总时长
			output("getConfig in mNextADInfoSet = " + mNextADInfoSet);
			if(null == mNextADInfoSet)
			{
				value[0] = 0;
			}else{
				value[0] = mNextADInfoSet.iTotalDuration;
			}
		}
		break;
		case 16777248:
			// 当前广告组播放位置
			value[0] = GetADInfoSetPlayingPosition(mClipPlayingTime);
			break;
		default:
			break;
		}

		return 0;
}

/**
 * Position inside the whole ad group: the summed lengths of the finished ads plus the time played
 * in the current one. Example: ads of 15000 and 30000 ms, second ad at 4000 ms gives 15000 + 4000
 * = 19000. Without a group the result is 0.
 */
private int GetADInfoSetPlayingPosition(int clipPlayingPosition) {
	int iRetVaule = 0;
	if (null != mNextADInfoSet && 0 != mNextADInfoSet.iTotalDuration) {
		output("GetADInfoSetPlayingPosition totalDuration = "
				+ mNextADInfoSet.iTotalDuration);

		output("GetADInfoSetPlayingPosition offSet = "
				+ mNextADInfoSet.iCurrentOffSet);

		output("GetADInfoSetPlayingPosition iClipPlayingPosition = "
				+ clipPlayingPosition);

		iRetVaule = mNextADInfoSet.iCurrentOffSet + clipPlayingPosition;
	}

	return iRetVaule;
}

@Override
public void onBufferingUpdate(MediaPlayer arg0, int bufPersent) {

	// Each callback becomes a message, so the caller's listeners run on EventHandler's thread.
	Message msg = new Message();
	msg.what = MEDIA_BUFFERING_UPDATE;
	msg.arg1 = bufPersent;
	output("onBufferingUpdate send message bufPersent = " + bufPersent);
	mBufferingPercent = bufPersent;
	mEventHandler.sendMessageDelayed(msg, MESSAGE_SEND_DELAYTIME);

}

@Override
public void onCompletion(MediaPlayer arg0) {

	// Marks the state first; the code below then picks the next clip.
	mPlayerState = PLAYER_STATE.PLAYER_STATE_PLAYCOMPLETED;

		mRefreshHandler.removeMessages(SOURCESHANGE_TIMEPOINT_CHECK);
		output("onCompletion mCurrentSourceType = " + mCurrentSourceType);
		// A media completion marks the end of the main media; an ad completion adds that ad's
		// length to the group offset.
		if(mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_MEDIA)
		{
			mbEndOfMedia = true;
		}else{
			UpdateADoffSet();
		}

	// After stop, completion is only reported and no source switch happens.
	if(mbStopBeCalled){
		output("onCompletion send message");
		mEventHandler.sendEmptyMessageDelayed(MEDIA_PLAYBACK_COMPLETE,MESSAGE_SEND_DELAYTIME);
		return;
	}

	// Taking the URL also advances the group cursor and records the ad's play-count URL.
	String nextPlayUrl = GetADUrlFromNextADInfoSet();
	if (null != nextPlayUrl && !nextPlayUrl.isEmpty()) {
		// Only the move from media to an ad reports 32784; moving from one ad to the next only
		// rebuilds the player.
		if (mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_MEDIA) {
			Message msg = new Message();
			msg.what = MEDIA_MESSAGE;
			msg.arg1 = 32784;
			mEventHandler.sendMessageDelayed(msg, MESSAGE_SEND_DELAYTIME);
			SetSourceType(SOURCE_TYPE.SOURCE_TYPE_ADV);
		}
	} else {
		// No ad left: after the media has ended this is the real end of playback, otherwise the
		// media resumes at mCurrenMediaPosition.
		if (mbEndOfMedia) {
			output("onCompletion send message");
			mEventHandler.sendEmptyMessageDelayed(MEDIA_PLAYBACK_COMPLETE, MESSAGE_SEND_DELAYTIME);
			mRefreshHandler.removeMessages(SOURCESHANGE_TIMEPOINT_CHECK);
			return;
		}
		else{
		  output("onCompletion change source from adv-->media");
		  nextPlayUrl = mStrMediaUrl;

		  Message msg = new Message();
		  msg.what = MEDIA_MESSAGE;
		  msg.arg1 = 32785;
		  mEventHandler.sendMessageDelayed(msg, MESSAGE_SEND_DELAYTIME);
		  SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);

		  // The media position frozen while the ads played becomes the seek target applied in
		  // onPrepared.
		  mMediaResumeTime = mCurrenMediaPosition;
		    if(mMediaResumeTime > 0){
		    	mbNeedSeekBeforeStart = true;
		    }
		}
	}


	// Failures to rebuild the player are only logged, so playback just stops without an error
	// event.
	if(null != nextPlayUrl && !nextPlayUrl.isEmpty())
	{
		try {
			ReStartPlayer(nextPlayUrl);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "RestartPlayer failed: " + e.getMessage());
		e.printStackTrace();
		} catch (IllegalStateException e) {
			Log.e(TAG, "RestartPlayer failed: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "RestartPlayer failed: " + e.getMessage());
			e.printStackTrace();
		}
	}

}

@Override
public boolean onError(MediaPlayer arg0, int arg1, int arg2) {

	Message msg = new Message();
	msg.what = MEDIA_ERROR;
	msg.arg1 = arg1;
	msg.arg2 = arg2;
	output( "onError send message arg1 = " + arg1 + ", arg2 = " + arg2);
	// The error codes go through unchanged, including unknown ones.
	switch (arg1)
	{
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			msg.arg1 = MediaPlayer.MEDIA_ERROR_UNKNOWN;
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			msg.arg1 = MediaPlayer.MEDIA_ERROR_SERVER_DIED;
			break;
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			msg.arg1 = MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
			break;
		default:
			break;
	}
	// stop checks this state to reset the inner player before stopping it.
	mPlayerState = PLAYER_STATE.PLAYER_STATE_ERROR;
	mEventHandler.sendMessageDelayed(msg, MESSAGE_SEND_DELAYTIME);

	// Returning true keeps the inner player from calling onCompletion on its own; EventHandler
	// decides that from the caller's error listener.
	return true;
}

@Override
public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
		Message msg = new Message();
	msg.what = MEDIA_INFO;
		output("onInfo send message");
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		switch(arg1){
			case MediaPlayer.MEDIA_INFO_UNKNOWN:
				msg.arg1 = MediaPlayer.MEDIA_INFO_UNKNOWN;
				break;
			case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
		msg.arg1 = MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING;
		break;
	case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			msg.arg1 = MediaPlayer.MEDIA_INFO_BUFFERING_START;
			// These flags make the position poll wait while the player buffers.
			mbIsBuffering = true;
				break;
	case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			msg.arg1 = MediaPlayer.MEDIA_INFO_BUFFERING_END;
			mbIsBuffering = false;
				break;
	case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			msg.arg1 = MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING;
				break;
	case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			msg.arg1 = MediaPlayer.MEDIA_INFO_NOT_SEEKABLE;
		break;
	case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			msg.arg1 = MediaPlayer.MEDIA_INFO_METADATA_UPDATE;
			break;
	default:
		break;
		}
	mEventHandler.sendMessageDelayed(msg, MESSAGE_SEND_DELAYTIME);
		return true;
}

@Override
public void onPrepared(MediaPlayer arg0) {
		// A rebuilt media clip is continued here without telling the caller: it either seeks to
		// the resume point, and onSeekComplete then starts it, or it starts and polls at once.
		if(mbReStartPlayer && (mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_MEDIA))
		{
			output("onPrepared player is restarting mMediaResumeTime = " + mMediaResumeTime);
			output("onPrepared player is restarting mbNeedSeekBeforeStart = " + mbNeedSeekBeforeStart);


			if(mbNeedSeekBeforeStart)
				{
					m_MediaPlayer.seekTo(mMediaResumeTime);
				 mPlayerState = PLAYER_STATE.PLAYER_STATE_PAUSED;
				}
			else
				{
					mbReStartPlayer = false;
					MediaPlayerStart();
					mRefreshHandler.sendEmptyMessageDelayed(SOURCESHANGE_TIMEPOINT_CHECK, 50);
					mPlayerState = PLAYER_STATE.PLAYER_STATE_STARTED;
				}

			return;
}

		// First prepares and rebuilt ad clips are reported to the caller's prepared listener.
		output("onPrepared send message");
		mEventHandler.sendEmptyMessageDelayed(MEDIA_PREPARED, MESSAGE_SEND_DELAYTIME);
		mPlayerState = PLAYER_STATE.PLAYER_STATE_PREPARED;
}

@Override
// SeekCompleteListener
public void onSeekComplete(MediaPlayer arg0) {
		mPlayerState = PLAYER_STATE.PLAYER_STATE_STARTED;
		// An internal seek from start or onPrepared: the resume is used up and playback starts
		// with polling, and the caller is not told.
		if(!mbSeekBeCalled){
		if(mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_MEDIA && mbNeedSeekBeforeStart){
			mbNeedSeekBeforeStart = false;
			mMediaResumeTime = 0;
			output("onSeekComplete 0000000000001");

			MediaPlayerStart();
			mRefreshHandler.sendEmptyMessageDelayed(SOURCESHANGE_TIMEPOINT_CHECK, 50);
			}
			return;
		}

		// A seek the caller requested is reported, and polling resumes if the media is playing.
		output("onSeekComplete send message");
		mEventHandler.sendEmptyMessageDelayed(MEDIA_SEEK_COMPLETE, MESSAGE_SEND_DELAYTIME);

		mbSeekBeCalled = false;

		if(mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_MEDIA){
			mRefreshHandler.sendEmptyMessageDelayed(SOURCESHANGE_TIMEPOINT_CHECK, 50);
		}
}

@Override
public void onVideoSizeChanged(MediaPlayer arg0, int arg1, int arg2) {

	Message msg = new Message();
	msg.what = MEDIA_SET_VIDEO_SIZE;
	msg.arg1 = arg1;
	msg.arg2 = arg2;
	output("onVideoSizeChanged send message");
	mEventHandler.sendMessageDelayed(msg, MESSAGE_SEND_DELAYTIME);
}

// 检测正片与广告的切换时间点,并处理延迟的多源数据源设置
class RefreshHandler extends Handler {

	/**
	 * Same instance as the enclosing player; the handler also reads the outer fields directly.
	 */
	final AndMtkMediaPlayer mRef;
	RefreshHandler(AndMtkMediaPlayer ref) {
		mRef = ref;
	}

	@Override
	public void handleMessage(Message msg) {

		// While buffering, the incoming message is dropped and a timepoint check is scheduled 100
		// ms later instead.
		if(mRef.mbIsBuffering)
		{
			mRef.mRefreshHandler.sendEmptyMessageDelayed(SOURCESHANGE_TIMEPOINT_CHECK, 100);
			return;
		}

		if(null == m_MediaPlayer)
			return;

		switch (msg.what) {
		case SOURCESHANGE_TIMEPOINT_CHECK: {
				// Removing pending checks keeps at most one poll queued.
				mRef.mRefreshHandler.removeMessages(SOURCESHANGE_TIMEPOINT_CHECK);
				if (mCurrentSourceType == SOURCE_TYPE.SOURCE_TYPE_MEDIA)
				{
					mCurrenMediaPosition = m_MediaPlayer.getCurrentPosition();
					mClipPlayingTime = mCurrenMediaPosition;
					mRef.output("handleMessage  mClipPlayingTime = " + mClipPlayingTime);
					if (mbIsMultiSource) {
						// Operator precedence groups this as (group exists && duration non-zero &&
						// start >= position) || waiting for change. So it is entered while the
						// next group is still ahead, or once a switch is pending.
						if (null != mNextADInfoSet && 0 != mNextADInfoSet.iTotalDuration
								&& mNextADInfoSet.iStartTime >= mCurrenMediaPosition
								|| (mbSourceChangePointFlag == CHANGE_FLAG.CHANGE_FLAG_WAIT_FORCHANGE)) {


							// The switch happens only when the position lies in [start, start +
							// total) and a switch is pending. Example: group at 60000 ms, 30000 ms
							// long; a poll at 59980 waits and a poll at 60020 switches.
							if(mNextADInfoSet.iStartTime <= mCurrenMediaPosition && -1 != mNextADInfoSet.iStartTime
									&& ((mNextADInfoSet.iStartTime + mNextADInfoSet.iTotalDuration) > mCurrenMediaPosition))
							{
								if(mbSourceChangePointFlag == CHANGE_FLAG.CHANGE_FLAG_WAIT_FORCHANGE)
								{

									mRef.output("handleMessage source change to advertisement ad-startTime = "
											+ mNextADInfoSet.iStartTime
											+ ", mCurrenMediaPosition = "
											+ mCurrenMediaPosition);
									mRef.SetSourceType(SOURCE_TYPE.SOURCE_TYPE_ADV);
									Message message = new Message();
									message.what = MEDIA_MESSAGE;
									message.arg1 = 32784;
									mEventHandler.sendMessageDelayed(message, MESSAGE_SEND_DELAYTIME);

									// Marked CHANGED so that, back in the media, the group's start
									// lies behind the position and the else branch looks up the
									// next group.
									mRef.mbSourceChangePointFlag = CHANGE_FLAG.CHANGE_FLAG_CHANGED;

									try {
										ReStartPlayer(GetADUrlFromNextADInfoSet());
									} catch (IllegalArgumentException e) {
										Log.e(TAG, "ReStartPlayer to play adv failed: " + e.getMessage());
										e.printStackTrace();
									} catch (IllegalStateException e) {
										Log.e(TAG, "ReStartPlayer to play adv failed: " + e.getMessage());
										e.printStackTrace();
									} catch (IOException e) {
										Log.e(TAG, "ReStartPlayer to play adv failed: " + e.getMessage());
										e.printStackTrace();
									}
								 }
							}

						} else {

							mRef.output("handleMessage need GetNextADInfoSet mCurrenMediaPosition = "
									+ mCurrenMediaPosition);
							// A group whose start is -1 is kept and not looked up again on each
							// poll.
							if(null == mNextADInfoSet || -1 != mNextADInfoSet.iStartTime)
							{
								 GetNextADInfoSet(mCurrenMediaPosition);

								// Waiting is armed only for a group still ahead of the position.
								if(null != mNextADInfoSet && mNextADInfoSet.iStartTime > mCurrenMediaPosition)
								{
									mbSourceChangePointFlag = CHANGE_FLAG.CHANGE_FLAG_WAIT_FORCHANGE;
								}

							}

						}
					}

				} else
				{
					// During an ad only the clip time moves; mCurrenMediaPosition keeps the media
					// point.
					mClipPlayingTime = m_MediaPlayer.getCurrentPosition();
					mRef.output("SOURCE_TYPE_ADV 00001 mClipPlayingTime = " + mClipPlayingTime);
				}

				// Polling repeats every 50 ms until a stop, pause, seek, completion or reset
				// removes it.
				mRef.mRefreshHandler.sendEmptyMessageDelayed(SOURCESHANGE_TIMEPOINT_CHECK, 50);

		}

			break;
		case SET_MULTI_DATASOURCE_FOR_DELAYED:
			mRef.mRefreshHandler.removeMessages(SET_MULTI_DATASOURCE_FOR_DELAYED);
			// The duration probe may finish after a reset or stop has cleared multisource mode;
			// the source is then not set.
			if (mRef.mbIsMultiSource) {
				mRef.SetMultiDataSource();
			}
			break;
		default:
			break;
		}
	}
}

// call back listeners
MediaPlayer.OnPreparedListener mOnPreparedListener;

MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

MediaPlayer.OnCompletionListener mOnCompletionListener;

MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

MediaPlayer.OnErrorListener mOnErrorListener;

MediaPlayer.OnInfoListener mOnInfoListener;

MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

protected void ParseAdvUrls() {
	// A missing path leaves mOriginalADUrlList unchanged; a parse error is only logged and leaves
	// it unset.
	if (null != mStrAdvFilePath && !mStrAdvFilePath.isEmpty()) {
		output("ParseAdvUrls advPath = " + mStrAdvFilePath);

		if (null == m_ADXmlParser) {
			m_ADXmlParser = new ADXMLParser();
		}
		try {
			mOriginalADUrlList = m_ADXmlParser.ParseADXml(mStrAdvFilePath);
		} catch (XmlPullParserException e) {
			Log.e(TAG, "m_ADXmlParser.ParseADXml failed 01, " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "m_ADXmlParser.ParseADXml failed 02, " + e.getMessage());
			e.printStackTrace();
		}
	}
}

// 从多源url中解析相关字符串值
protected void ParseUrl(String url) {

	// Null or empty input changes no field.
	if (null == url || url.isEmpty()) {
		return;
	}

	int mediaUrlLength = url.length();

	// 区分是否是多源
	if (url.contains(MULTISOURCE_URLHEADER_STRING)) {
		// The flag is cleared again below if the ad config yields no entries.
		mbIsMultiSource = true;

		// indexOf finds only the first occurrence of each marker.
		int iMediaUrlPosition = url.indexOf(MULTISOURCE_URLHEADER_STRING);

		int iAdvPathPosition = -1;
		if (url.contains(ADV_CONFIGFILE_START_STRING)) {
			iAdvPathPosition = url.indexOf(ADV_CONFIGFILE_START_STRING);
		}

		int iMediaDurPositon = -1;
		if (url.contains(MEDIA_DURATION_START_STRING)) {
			iMediaDurPositon = url.indexOf(MEDIA_DURATION_START_STRING);
		}

		int iMediaResuTimePosition = -1;
		if(url.contains(MEDIA_RESUMETIME_START_STRING)){
			iMediaResuTimePosition = url.indexOf(MEDIA_RESUMETIME_START_STRING);
		}

		output("ParseUrl iMediaUrlPosition = " + iMediaUrlPosition
				+ ", iAdvPathPosition = " + iAdvPathPosition
				+ ", iMediaDurPositon = " + iMediaDurPositon
				+ ", iMediaResuTimePosition = "+ iMediaResuTimePosition);

		// Sorting the marker positions makes each value end where the next marker begins, or at
		// the end of the URL. Example: mediaurl at 0 and advpath at 40 give the encoded media URL
		// as substring(23, 40), since the header is 23 characters long.
		ArrayList<Integer> arrayList = new ArrayList<Integer>();

		if (-1 != iMediaUrlPosition) {
			output("ParseUrl add iMediaUrlPosition to ArrayList");
			arrayList.add(iMediaUrlPosition);
		}

		if (-1 != iAdvPathPosition) {
			arrayList.add(iAdvPathPosition);
		}

		if (-1 != iMediaDurPositon) {
			arrayList.add(iMediaDurPositon);
		}

		if(-1 != iMediaResuTimePosition){
			arrayList.add(iMediaResuTimePosition);
		}

		Collections.sort(arrayList);

		for (int i = 0; i < arrayList.size(); i++) {
			int tempPosition = arrayList.get(i);
			if((-1 != iMediaUrlPosition) && (tempPosition == iMediaUrlPosition))
			{
				String strUrlDecode = url;

				int endPosition;

				if(i == (arrayList.size() -1)){
					endPosition = mediaUrlLength;
				}else{
					endPosition = arrayList.get(i + 1);
				}

				strUrlDecode = url.substring(iMediaUrlPosition + MULTISOURCE_URLHEADER_STRING.length(), endPosition);

				// The one-argument URLDecoder.decode uses the platform default charset and turns
				// '+' into a space.
				mStrMediaUrl = URLDecoder.decode(strUrlDecode);
				output("ParseUrl mStrMediaUrl = " + mStrMediaUrl);
			}
			else if ((-1 != iAdvPathPosition) && (tempPosition == iAdvPathPosition))
			{
				int endPosition;
				if(i == (arrayList.size() -1))
				{
					endPosition = mediaUrlLength;
				}else{
					endPosition = arrayList.get(i + 1);
				}

				mStrAdvFilePath = url.substring(iAdvPathPosition+ADV_CONFIGFILE_START_STRING.length(), endPosition);
				output("ParseUrl mStrAdvFilePath = " + mStrAdvFilePath);
			}
			else if((-1 != iMediaDurPositon) && (tempPosition == iMediaDurPositon))
			{
				int endPosition;
				if(i == (arrayList.size() -1))
				{
					endPosition = mediaUrlLength;
				}else{
					endPosition = arrayList.get(i + 1);
				}
				String strMediaDur = url.substring(iMediaDurPositon+MEDIA_DURATION_START_STRING.length(), endPosition);
				// A value that is not a number throws NumberFormatException, which propagates out
				// of setDataSource.
				mMediaDuration = Integer.parseInt(strMediaDur.trim());

				output("ParseUrl strMediaDur = " + strMediaDur);
			}else if ((-1 != iMediaResuTimePosition) && (tempPosition == iMediaResuTimePosition))
			{
				int endPosition;
				if(i == (arrayList.size() -1)){
					endPosition = mediaUrlLength;
				}else{
					endPosition = arrayList.get(i+1);
				}
				String strMediaResuTime = url.substring(iMediaResuTimePosition + MEDIA_RESUMETIME_START_STRING.length(), endPosition);
				mMediaResumeTime = Integer.parseInt(strMediaResuTime.trim());

				output("ParseUrl strMediaResuTime = " + strMediaResuTime);
			}
		}

		// Without any ad entries the main URL plays as a plain source.
		ParseAdvUrls();
		if(null == mOriginalADUrlList || null == mOriginalADUrlList.listInfo
				|| 0 == mOriginalADUrlList.listInfo.size())
		{
			mbIsMultiSource = false;
		}
		// The resume point is also the position getCurrentPosition reports before playback begins.
		if(mMediaResumeTime > 0){
			mCurrenMediaPosition = mMediaResumeTime;
		}
	} else {
		mbIsMultiSource = false;
		// A URL without the header is used whole as the main media URL.
		mStrMediaUrl = url;
	}
}

// 在线程中获取正片时长,完成后通知设置多源数据源
private void GetDurationThread() {
	// Runs on a worker thread because the probe prepares a player synchronously; the message then
	// moves SetMultiDataSource to RefreshHandler's thread.
	new Thread(){
		@Override
		public void run(){
			output("GetDurationThread() in");
			GetMainMediaDuration();
			output("GetDurationThread() out");
			mRefreshHandler.sendEmptyMessage(SET_MULTI_DATASOURCE_FOR_DELAYED);
		}
	}.start();
}

final void GetMainMediaDuration() {
	// The URL is read once. The reference comparison stores the result only if no new source
	// replaced mStrMediaUrl during the probe; a reset sets it to null.
	String url = mStrMediaUrl;
	if (mMediaDuration <= 0 && null != url) {
		int iDuration = GetMediaDuration(url);
		if (url == mStrMediaUrl) {
			mMediaDuration = iDuration;
		}
	}
}

// 获得视频Duration
private int GetMediaDuration(String strUrl) {
	// Stays 0 without an inner player; if the probe throws, the preset default is returned.
	int iMediaDuration = 0;

	if (!strUrl.isEmpty() && null != m_MediaPlayer) {
		// 获取失败时使用的默认时长
		iMediaDuration = 2725000;
		MtkMediaPlayer probePlayer = new MtkMediaPlayer();
		try {
			// The probe uses its own player and releases it afterwards.
			probePlayer.setDataSource(strUrl);
			probePlayer.prepare();
			output("GetMediaDuration after prepared");
			iMediaDuration = probePlayer.getDuration();
			output("GetMediaDuration iMediaDuration = " + iMediaDuration);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The probe player is released on every path, whether or not prepare succeeded.
			probePlayer.release();
		}
	}

	return iMediaDuration;
}

// 按正片时长筛选有效的广告列表
private void GetValidADUrlList(int mediaDuration) {
	// Filters only with a positive duration and a non-empty original list; otherwise
	// mValidADUrlList keeps its previous value, which is null after DeInitParam.
	if (mediaDuration > 0 && null != mOriginalADUrlList && null != mOriginalADUrlList.listInfo
			&& 0 != mOriginalADUrlList.listInfo.size() && null != m_ADXmlParser) {
		mValidADUrlList = m_ADXmlParser.GetValidADUrlList(mediaDuration, mOriginalADUrlList);
		if (null != mValidADUrlList) {
			for (int i = 0; i < mValidADUrlList.listInfo.size(); i++) {
				output("mValidADUrlList [" + i + "] startTime = " + mValidADUrlList.listInfo.get(i).startTime);
				for (int m = 0; m < mValidADUrlList.listInfo.get(i).listAd.size(); m++) {
					ADXMLParser.DstAd srcAd = mValidADUrlList.listInfo.get(i).listAd.get(m);
					output("GetValidADUrlList verSrc = " + srcAd.verSrc);
					output("GetValidADUrlList playTime = " + srcAd.playTime);
					output("GetValidADUrlList moreTime = " + srcAd.moreTime);
					output("GetValidADUrlList lessTime = " + srcAd.lessTime);
					output("GetValidADUrlList timeUrl = " + srcAd.timeUrl);
				}
			}
		}
	}
}

// 选出首个播放源(片头广告或正片)并重新创建播放器
final void SetMultiDataSource() {
	// Ads starting at 0 play first, otherwise the main media does. The player is released and a
	// new one built, so surface and listeners are applied again.
	if (mbIsMultiSource) {
		// The duration is known at this point because GetDurationThread probed it before posting
		// here.
		GetValidADUrlList(mMediaDuration);
		if (null != mValidADUrlList && null != mValidADUrlList.listInfo && 0 != mValidADUrlList.listInfo.size()) {
			// While the source type is still NULL, position 0 collects only the groups whose start
			// time is exactly 0.
			GetNextADInfoSet(0);
			if (null != mNextADInfoSet && 0 != mNextADInfoSet.iTotalDuration) {
				mNextPlayUrl = GetADUrlFromNextADInfoSet();
				if (null != mNextPlayUrl && !mNextPlayUrl.isEmpty()) {
					Message msg = new Message();
					msg.what = MEDIA_MESSAGE;
					msg.arg1 = 32784;
					mEventHandler.sendMessageDelayed(msg, MESSAGE_SEND_DELAYTIME);
					SetSourceType(SOURCE_TYPE.SOURCE_TYPE_ADV);
				} else {
					mNextPlayUrl = mStrMediaUrl;
					SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);
				}
			} else {
				mNextPlayUrl = mStrMediaUrl;
				SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);
			}
		} else {
			mNextPlayUrl = mStrMediaUrl;
			SetSourceType(SOURCE_TYPE.SOURCE_TYPE_MEDIA);
		}
	}

	output("SetMultiDataSource mNextPlayUrl = " + mNextPlayUrl);

	try {
		// A new clip starts at clip time 0.
		mClipPlayingTime = 0;

		if (m_MediaPlayer != null) {
			output("SetMultiDataSource m_MediaPlayer.release()");
			// The old inner player is released before its replacement is created.
			m_MediaPlayer.release();
			m_MediaPlayer = null;
		}

		if (m_MediaPlayer == null) {
			m_MediaPlayer = new MtkMediaPlayer();
		}

		mPlayerState = PLAYER_STATE.PLAYER_STATE_IDLE;

		// Uses the context/Uri/headers overload only when both were stored earlier.
		if (mHeaders != null && mContext != null) {
			Uri uri = Uri.parse(mNextPlayUrl);
			m_MediaPlayer.setDataSource(mContext, uri, mHeaders);
		} else {
			m_MediaPlayer.setDataSource(mNextPlayUrl);
		}

		mPlayerState = PLAYER_STATE.PLAYER_STATE_INITIALIZED;

		// Listeners are bound again because the new instance has none.
		SetListeners();

		mbStopBeCalled = false;

		// The stored holder or surface is applied again; the holder is used if both exist.
		if (null != mSurfaceHolder) {
			output("SetMultiDataSource set mSurfaceHolder");
			m_MediaPlayer.setDisplay(mSurfaceHolder);
		} else if (null != mSurface) {
			output("SetMultiDataSource set mSurface");
			m_MediaPlayer.setSurface(mSurface);
		}

		// onPrepared reports this first prepare to the caller, since mbReStartPlayer is not set
		// here.
		m_MediaPlayer.prepareAsync();

		mPlayerState = PLAYER_STATE.PLAYER_STATE_PREPARING;

		output("SetMultiDataSource call prepareAsync");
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
 * Every change of source type goes through here, under mLock.
 */
final void SetSourceType(SOURCE_TYPE sourceType) {
	output("SetSourceType curSoureType = " + sourceType);
	mLock.lock();
	mCurrentSourceType = sourceType;
	mLock.unlock();
}

// 一个广告播放完毕后,累加广告组内的偏移时间
private void UpdateADoffSet() {
	if (null != mNextADInfoSet && 0 != mNextADInfoSet.iTotalDuration) {
		// iListIndex - 1 is the ad that just finished, because GetADUrlFromNextADInfoSet moves the
		// index past each ad it hands out. Example: after the second ad, index 2 points to
		// listAd[1], and its playTime is added to the offset.
		int iDuration = mNextADInfoSet.listAd.get(mNextADInfoSet.iListIndex - 1).playTime;
		mNextADInfoSet.iCurrentOffSet += iDuration;
		mClipPlayingTime = 0;
		output("UpdateADoffSet iDuration = " + iDuration + ", iCurrentOffSet = " + mNextADInfoSet.iCurrentOffSet);
	}
}

/**
 * The setters only store the caller's listeners; the inner player's callbacks stay bound to this
 * wrapper and are forwarded through EventHandler.
 */
@Override
public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
	mOnErrorListener = listener;
}

@Override
public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
	mOnInfoListener = listener;
}

@Override
public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
	mOnSeekCompleteListener = listener;
}

@Override
public void setOnVideoSizeChangedListener(
		MediaPlayer.OnVideoSizeChangedListener listener) {
	mOnVideoSizeChangedListener = listener;
}


@Override
public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
	mOnBufferingUpdateListener = listener;
}

@Override
public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
	mOnCompletionListener = listener;
}

@Override
public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
}


@Override
public void setScreenOnWhilePlaying(boolean screenOn) {
	// Settings passed through here apply only to the current inner player; rebuilt players get
	// only the listeners and the surface again.
	if (m_MediaPlayer != null) {
		m_MediaPlayer.setScreenOnWhilePlaying(screenOn);
	}
}

@Override
public void setAudioStreamType(int streamtype) {
	if (m_MediaPlayer != null) {
		m_MediaPlayer.setAudioStreamType(streamtype);
	}
}

@Override
public void setLooping(boolean looping) {
	if (m_MediaPlayer != null) {
		m_MediaPlayer.setLooping(looping);
	}
}

@Override
public boolean isLooping() {
	if (m_MediaPlayer != null) {
		return m_MediaPlayer.isLooping();
	} else
		return false;
}

@Override
public void setVolume(float leftVolume, float rightVolume) {
	if(m_MediaPlayer != null){
		m_MediaPlayer.setVolume(leftVolume, rightVolume);
	}
}

@Override
public int getVideoWidth() {
	if (m_MediaPlayer != null) {
		return m_MediaPlayer.getVideoWidth();
	} else
		return 0;

}

@Override
public int getVideoHeight() {
	if (m_MediaPlayer != null) {
		return m_MediaPlayer.getVideoHeight();
	} else
		return 0;
}

@Override
public int getCurrentPosition() {
	// Returns the tracked media position, not the inner player's, so during an ad it still shows
	// where the media stopped.
	int iPosition = 0;

	if (m_MediaPlayer != null) {

		output("getCurrentPosition mCurrenMediaPosition = " + mCurrenMediaPosition);
		iPosition = mCurrenMediaPosition;

	}

	return iPosition;
}

@Override
public int getDuration() {
	int duration = 0;

	if (m_MediaPlayer != null) {
		output("getDuration being called");
		// For multisource playback the inner player may hold an ad clip, so the stored media
		// duration is returned.
		if (mbIsMultiSource) {
			duration = mMediaDuration;
		} else {
			duration = m_MediaPlayer.getDuration();
		}
	}

	return duration;
}

public int getCurrentBufferingPercent() {
	// The value may be out of date, since it is only reset when buffering ends.
	if (m_MediaPlayer != null) {
		return mBufferingPercent;
	} else
		return 0;
}

public boolean isHardware() {
	return true;
}

@Override
public void setSurface(Surface surface) {
	// Stored even without an inner player, so the next rebuilt player receives it.
	mSurface = surface;
	if(null != mSurface && null != m_MediaPlayer)
	{
		m_MediaPlayer.setSurface(mSurface);
	}
}

@Override
public void setDisplay(SurfaceHolder sh) {
	 // The holder's surface is stored as well; a null holder also clears the stored surface.
	 mSurfaceHolder = sh;
	 if(sh != null){
     Surface surface = sh.getSurface();
     mSurface = surface;
     if(m_MediaPlayer != null){
    	 m_MediaPlayer.setDisplay(sh);
     }
     }else{
    	 mSurface = null;
     }
}

@Override
public void setWakeMode(Context context, int mode) {
	if (m_MediaPlayer != null) {
		m_MediaPlayer.setWakeMode(context, mode);
	}
}

public Bitmap captureFrame(int pixelFormat) {
	Bitmap.Config config = Bitmap.Config.RGB_565;
	int width = getVideoWidth();
	int height = getVideoHeight();
	// ARGB_8888 takes 4 bytes per pixel and RGB_565 takes 2, hence the shifts: 320x240 gives
	// 307200 or 153600 bytes. A width or height of 0 makes Bitmap.createBitmap throw
	// IllegalArgumentException.
	int pixelCount = width * height;
	int bufferSize;
	switch (pixelFormat) {
	case 1:
		config = Bitmap.Config.ARGB_8888;
		bufferSize = pixelCount << 2;
		break;
	case 4:
		config = Bitmap.Config.RGB_565;
		bufferSize = pixelCount << 1;
		break;
	default:
		Log.e(TAG, "Unsupported pixel format");
		return null;
	}
	Bitmap bitmap = Bitmap.createBitmap(width, height, config);
	bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(new byte[bufferSize]));
	return bitmap;
}

public void enableAutoBandwidthSelect(int enable) {
}

public int getBandwidthByIndex(int index) {
	return 0;
}

public int getBandwidthCount() {
	return 0;
}

public int getCurrentBandwidth() {
	return 0;
}

public void setCurrentBandwidthByIndex(int index) {
}

public int getCurrentTransBitrate() {
	return 0;
}

public Equalizer getEqualizer() {
	return null;
}

public StereoWidening getStereoWidening() {
	return null;
}

public void setBenchmark(int benchmark) {
}

public void setConfigFile(String configFile) {
}

public void setConfigFileHWDecCap(String configFile) {
}

public void set3DPupilDist(long pupildist) {
}

public void set3DDisplayMode(boolean bAutoDetect) {
	return;
}

public void setDisplayRect(int x, int y, int w, int h) {
	return;
}

public void setDisplayRate(int rate) {
	return;
}

public void setParam(int ID, int value) {

}

public void getParam(int ID, int[] value) {
	return;
}

public int getMode() {
	return -1;
}

public void setMode(int mode, double fctor) {

}

public int getPcmData(short[] buffer, int dataSizeInBytes) {
return 0;
}

public void setHardwareMode(boolean bHW) {
	return;
}

public void setAudioSink(IAudioSink iAudioSink) {
return;
}

public void setConfig(int eType, int value) {
	return ;
}

public int setAudioEffectParam(int type, int[] value) {
	return 1;
}

public int getAudioEffectParam(int type, int[] value, byte[] bValueData) {
	return value==null ? 0 : value.length;
}

public void setASMEOptions(int auto_level_on, int aspect_ratio_on, int denoise_on, int sharpness_on) {
	return ;
}

public void setRTSPOptions(int transport, int playerprefer, int lowlatency,
		int agiletimeout, int usb) {
	return ;
}

public int getAudioTrackNum() {
	return 1;
}

public int getCurrentAudioTrackIndex() {
	return 0;
}

public void setCurrentAudioTrackIndex(int index) {
	return ;
}

public int getAspectRatio() {
	return 0;
}

/**
 * Receives the MEDIA_MESSAGE source-switch events; the call always returns true.
 */
public boolean setOnMessageListener(final ArcMediaPlayer.onMessageListener listener) {
	mOnMessageListener = listener;
	return true;

}



/**
 * The field initializer builds this handler on the constructing thread's Looper, so polling and
 * the delayed SetMultiDataSource run on that thread.
 */
protected Handler mRefreshHandler = new RefreshHandler(this);

/**
 * Assigned in the constructor.
 */
EventHandler mEventHandler;


// 重新创建播放器并异步准备指定的播放源
final void ReStartPlayer(String url) throws IOException
{
		// Does nothing for a null or empty URL or after release has nulled the inner player.
		if (url == null || url.isEmpty() || null == m_MediaPlayer)
		{
			return;
		}

		mClipPlayingTime = 0;

		output("ReStartPlayer path = " + url);

		output("ReStartPlayer mMediaResumeTime = " + mMediaResumeTime);

		if (m_MediaPlayer != null) {
			// The current player is always released first, so only one inner instance exists at a
			// time.
			m_MediaPlayer.release();
			m_MediaPlayer = null;
		}

		if (m_MediaPlayer == null) {
			m_MediaPlayer = new MtkMediaPlayer();
		}

		mPlayerState = PLAYER_STATE.PLAYER_STATE_IDLE;

		if(mHeaders != null && mContext != null)
		{
		Uri uri = Uri.parse(url);
		m_MediaPlayer.setDataSource(mContext, uri, mHeaders);
		}else{
		m_MediaPlayer.setDataSource(url);
		}

		mPlayerState = PLAYER_STATE.PLAYER_STATE_INITIALIZED;

		SetListeners();

		mbStopBeCalled = false;

		// This tells onPrepared that the prepare comes from a rebuild, not from the caller's
		// prepareAsync.
		mbReStartPlayer = true;

		if (null != mSurfaceHolder) {
			m_MediaPlayer.setDisplay(mSurfaceHolder);
		} else if(null != mSurface){
			m_MediaPlayer.setSurface(mSurface);
		}

		// Async prepare; onPrepared continues the switch.
		m_MediaPlayer.prepareAsync();

		mPlayerState = PLAYER_STATE.PLAYER_STATE_PREPARING;

		output("ReStartPlayer call prepareAsync");
}

//获得下一播放源的Url
final String GetADUrlFromNextADInfoSet(){
	// Hands out the next ad URL and advances the cursor, so each call consumes one ad. It returns
	// null when there is no group or all ads have been handed out.
	String strUrl = null;
	if (null != mNextADInfoSet
			&& 0 != mNextADInfoSet.iTotalDuration
			&& (mNextADInfoSet.listAd.size() > mNextADInfoSet.iListIndex)) {

		strUrl = mNextADInfoSet.listAd.get(mNextADInfoSet.iListIndex).verSrc;

		mADVPlayTimesUrl = mNextADInfoSet.listAd.get(mNextADInfoSet.iListIndex).timeUrl;
		mNextADInfoSet.iListIndex++;

	}

	return strUrl;
}


// 根据当前播放时间取得下一组连续播放的广告
final void GetNextADInfoSet(int iCurMediaTime) {

	// Rebuilds mNextADInfoSet from the valid list in one of three modes. It takes the last entry
	// as the latest time point and stops at the first start time that differs, so it relies on
	// listInfo being in ascending startTime order.
	if (null == mValidADUrlList || null == mValidADUrlList.listInfo
			|| 0 == mValidADUrlList.listInfo.size()) {
		return;
	}

	if (null == mNextADInfoSet) {
		mNextADInfoSet = new ContinuesADInfoSet();
	}

	// The previous group is discarded, so a lookup that finds nothing leaves an empty group with
	// iTotalDuration 0.
	ResetNextADInfoSet();

	int iStartTime = 0;

	int iTotalDuration = 0;

	int iDstStartTime = 0;

	output("GetNextADInfoSet iCurMediaTime = " + iCurMediaTime);

	// 先处理当前分页大于所有广告时间点
	int maxTimePoint = mValidADUrlList.listInfo.size() - 1;

	// When the position is past every time point, only the -1 entries at the head of the list are
	// collected, and only once a source type has been set. Otherwise the group stays empty.
	if(mValidADUrlList.listInfo.get(maxTimePoint).startTime < iCurMediaTime){
		if ((mCurrentSourceType != SOURCE_TYPE.SOURCE_TYPE_NULL)
				&& (-1 == mValidADUrlList.listInfo.get(0).startTime)) {

			int listIndex = 0;

			for (listIndex = 0; listIndex < mValidADUrlList.listInfo.size(); listIndex++) {

				iStartTime = mValidADUrlList.listInfo.get(listIndex).startTime;

				if (-1 == iStartTime) {
					// The group start becomes -1, and the poll never recomputes a group with that
					// start.
					if (0 == iDstStartTime) {
						iDstStartTime = -1;
					}

					for (int m = 0; m < mValidADUrlList.listInfo.get(listIndex).listAd
							.size(); m++) {
						ADXMLParser.DstAd srcAd = mValidADUrlList.listInfo
								.get(listIndex).listAd.get(m);

						if (null == mNextADInfoSet.listAd) {
							mNextADInfoSet.listAd = new ArrayList<ADXMLParser.DstAd>();
						}

						iTotalDuration += srcAd.playTime;
						mNextADInfoSet.listAd.add(srcAd);
					}

				} else if (0 != iDstStartTime) {
					// The first ordinary entry after the -1 run ends the collection.
					break;
				}
			}

			if (0 < iTotalDuration) {
				mNextADInfoSet.iStartTime = iDstStartTime;

				mNextADInfoSet.iTotalDuration = iTotalDuration;

				output("GetNextADInfoSet iTotalDuration = " + iTotalDuration);

				output("GetNextADInfoSet iDstStartTime = " + iDstStartTime);

				for (int h = 0; h < mNextADInfoSet.listAd.size(); h++) {
					output("GetNextADInfoSet playTime = " + mNextADInfoSet.listAd.get(h).playTime);
					output("GetNextADInfoSet url = " + mNextADInfoSet.listAd.get(h).verSrc);
				}
			}

		}

		return;

	}

	int listIndex = 0;

	// Before any source is chosen, only entries whose start equals the given time exactly are
	// collected, and consecutive entries with that start are merged.
	if (SOURCE_TYPE.SOURCE_TYPE_NULL == mCurrentSourceType) {
		// 统计与当前时间相同的连续广告
		boolean bFoundStart = false;
		for (listIndex = 0; listIndex < mValidADUrlList.listInfo.size(); listIndex++) {
			iStartTime = mValidADUrlList.listInfo.get(listIndex).startTime;

				if (iStartTime == iCurMediaTime) {

					if (!bFoundStart) {
						bFoundStart = true;
						iDstStartTime = iStartTime;
					}
		
					for (int m = 0; m < mValidADUrlList.listInfo.get(listIndex).listAd.size(); m++) {
						ADXMLParser.DstAd srcAd = mValidADUrlList.listInfo.get(listIndex).listAd.get(m);
		
						if (null == mNextADInfoSet.listAd) {
							mNextADInfoSet.listAd = new ArrayList<ADXMLParser.DstAd>();
						}
		
						iTotalDuration += srcAd.playTime;
						mNextADInfoSet.listAd.add(srcAd);
					}
		
				} else if (bFoundStart) {
					break;
				}
		}
	} else if (SOURCE_TYPE.SOURCE_TYPE_MEDIA == mCurrentSourceType) {
		// While the media plays, the first start after the given time is taken and every entry
		// with that same start is merged. Example: starts 0, 60000, 60000, 120000 at time 30000
		// give both 60000 entries. With the source type ADV neither branch runs and the group
		// stays empty.
		for (listIndex = 0; listIndex < mValidADUrlList.listInfo.size(); listIndex++) {

			iStartTime = mValidADUrlList.listInfo.get(listIndex).startTime;

			output("GetNextADInfoSet SOURCE_TYPE_MEDIA iStartTime = "
					+ iStartTime);

			if (iStartTime > iCurMediaTime) {

				// Zero stands for "no start chosen yet", so the first later entry fixes the group
				// start.
				if (0 == iDstStartTime) {
					iDstStartTime = iStartTime;
				}

				if(0 != iDstStartTime){
					if (iDstStartTime < iStartTime) {
						break;
					} 
					for (int m = 0; m < mValidADUrlList.listInfo.get(listIndex).listAd.size(); m++) {
						ADXMLParser.DstAd srcAd = mValidADUrlList.listInfo.get(listIndex).listAd.get(m);

						if (null == mNextADInfoSet.listAd) {
							mNextADInfoSet.listAd = new ArrayList<ADXMLParser.DstAd>();
						}

						iTotalDuration += srcAd.playTime;
						mNextADInfoSet.listAd.add(srcAd);
						}
				}

			} else if (0 != iDstStartTime) {
				break;
			}
		}
	}

	// Start and total are set only when at least one ad with positive length was found.
	if (0 < iTotalDuration) {
		mNextADInfoSet.iStartTime = iDstStartTime;

		mNextADInfoSet.iTotalDuration = iTotalDuration;

		output("GetNextADInfoSet 00002 iTotalDuration = " + iTotalDuration);

		output("GetNextADInfoSet 00002 iDstStartTime = " + iDstStartTime);
	}

}

/**
 * Keeps the object but empties it; a null group stays null.
 */
private void ResetNextADInfoSet() {
	if(null == mNextADInfoSet){
		return;
	}
	mNextADInfoSet.iCurrentOffSet = 0;

	mNextADInfoSet.iListIndex = 0;

	mNextADInfoSet.iStartTime = 0;

	mNextADInfoSet.iTotalDuration = 0;

	mNextADInfoSet.listAd = null;

}

private void MediaPlayerStart(){
	if(m_MediaPlayer != null){
	m_MediaPlayer.start();
	// Each ad start in multisource mode reports its play-count URL once, and clearing it keeps a
	// restart of the same clip from reporting it again.
	if(mbIsMultiSource && (mCurrentSourceType ==  SOURCE_TYPE.SOURCE_TYPE_ADV)){
		AdvPlayingCountStatistic(mADVPlayTimesUrl);
		mADVPlayTimesUrl = "";
	}
	}
}

/**
 * All debug output goes through here and is gated by mbPrintLog.
 */
protected void output(String log) {
	if (mbPrintLog) {
		Log.d(TAG, log);
	}
}


// 将播放器事件分发给上层监听器
class EventHandler extends Handler {


	/**
	 * Holds the listener fields; mAndMtkMediaPlayer is the player passed to each listener.
	 */
	final AndMtkMediaPlayer mRef;

	private AndMtkMediaPlayer mAndMtkMediaPlayer;

	@SuppressLint("HandlerLeak")
	public EventHandler(AndMtkMediaPlayer ref, AndMtkMediaPlayer mediaplayer) {
		mRef = ref;
		mAndMtkMediaPlayer = mediaplayer;
	}

	@Override
	public void handleMessage(Message msg) {

		// Events that arrive without a player to pass on are logged and dropped.
		if (null == mAndMtkMediaPlayer) {
			Log.w(TAG, "ArcMediaPlayer went away with unhandled events");
			return;
		}

		Log.v(TAG, "handleMessage msg=" + msg.what);

		switch (msg.what) {
		case MEDIA_PREPARED:

			if (null != mRef.mOnPreparedListener) {

				mRef.mOnPreparedListener.onPrepared(mAndMtkMediaPlayer);
			}

			return;
		case MEDIA_SET_VIDEO_SIZE:

			if (null != mRef.mOnVideoSizeChangedListener) {
				mRef.mOnVideoSizeChangedListener.onVideoSizeChanged(mAndMtkMediaPlayer,
						msg.arg1, msg.arg2);
			}

			return;

		case MEDIA_SEEK_COMPLETE:

			if (null != mRef.mOnSeekCompleteListener) {
				mRef.mOnSeekCompleteListener.onSeekComplete(mAndMtkMediaPlayer);
			}

			return;
		case MEDIA_PLAYBACK_COMPLETE:
			if (null != mRef.mOnCompletionListener) {
				mRef.mOnCompletionListener.onCompletion(mAndMtkMediaPlayer);
			}

			return;
		case MEDIA_BUFFERING_UPDATE:

			if (null != mRef.mOnBufferingUpdateListener) {
				mRef.mOnBufferingUpdateListener.onBufferingUpdate(mAndMtkMediaPlayer,
						msg.arg1);
			}

			return;

		// If the caller's error listener is missing or returns false, the completion listener is
		// called as well. Example: a listener returning false leads to onError followed by
		// onCompletion.
		case MEDIA_ERROR:
			Log.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
			boolean error_was_handled = false;
			if (null != mRef.mOnErrorListener) {
				error_was_handled = mRef.mOnErrorListener.onError(mAndMtkMediaPlayer, msg.arg1,
						msg.arg2);
			}
			if (null != mRef.mOnCompletionListener && !error_was_handled) {
				mRef.mOnCompletionListener.onCompletion(mAndMtkMediaPlayer);
			}

			return;
		case MEDIA_NOP:
			break;

		case MEDIA_INFO:
			Log.i(TAG, "Info (" + msg.arg1 + "," + msg.arg2 + ")");
			if (null != mRef.mOnInfoListener) {
				mRef.mOnInfoListener.onInfo(mAndMtkMediaPlayer, msg.arg1, msg.arg2);
			}
			// 缓冲结束时清零缓冲百分比
			if (msg.arg1 == MediaPlayer.MEDIA_INFO_BUFFERING_END)
			{
				// Cleared after the caller's info listener has seen the event.
				mBufferingPercent = 0;
			}
			return;

	// Source-switch codes from onCompletion, RefreshHandler and SetMultiDataSource reach the
	// message listener here.
	case MEDIA_MESSAGE:
			if(null != mRef.mOnMessageListener){
			mRef.mOnMessageListener.onMessage(mAndMtkMediaPlayer, msg.arg1, msg.arg2);
			}
			return;
		default:
			Log.e(TAG, "Unknown message type " + msg.what);
			return;
		}
	}

}

/**
 * Keeps a single cookie, returns it for any URL, and returns a fixed user-agent string.
 */
class WebInterfaceImpl implements MtkMediaPlayer.WebInterface {

	public String mCookie;

	private WebInterfaceImpl() {
		mCookie = null;
	}

	public String getCookie(String url) {
		Log.d(TAG, "(API-13, API-20): getCookie(" + url + ")");
		return mCookie;
	}

	public String getUserAgent() {
		Log.d(TAG, "(API-13, API-21): getUserAgent()");
		return "UserAgent";
	}

	public void setCookie(String url, String cookie) {
		Log.d(TAG, "(API-13): setCookie(" + url + ")");
		mCookie = cookie;
	}
}


	/** The ad that plays now: the last one handed out of the ad set; none before the first or without a set. */
	private ADXMLParser.DstAd currentAdv() {
		// Valid indexes run from 1 to the list size, because the cursor points one past the ad now
		// playing. Example: after two ads have been handed out, index 2 selects listAd[1].
		if (mNextADInfoSet == null || mNextADInfoSet.listAd == null || mNextADInfoSet.iListIndex < 1
				|| mNextADInfoSet.iListIndex > mNextADInfoSet.listAd.size()) {
			return null;
		}
		return mNextADInfoSet.listAd.get(mNextADInfoSet.iListIndex - 1);
	}

	/**
	 * The verify ID of the ad now playing, or null when no ad is current.
	 */
	public String GetCurrentAdvVerifyID() {
		ADXMLParser.DstAd ad = currentAdv();
		return ad != null ? ad.verID : null;
	}

	/**
	 * Length of the ad now playing as given in its config, or 0 when no ad is current.
	 */
	public int GetCurrentAdvSegmentDuration() {
		ADXMLParser.DstAd ad = currentAdv();
		return ad != null ? ad.playTime : 0;
	}
}
