/*
 * Wraps a single android MediaPlayer behind IPlayerInterface and adds multi-source playback, where
 * ad clips from an XML list are spliced into a main video by resetting the one player between
 * URLs. The class registers itself as every MediaPlayer listener and re-posts each event as a
 * numbered Message on playerHandler, whose handleMessage calls the listeners the app registered. A
 * URL carrying the multisource marker is split by ParseUrl into the media URL, ad XML path,
 * duration and resume time. prepareAsync then picks the first clip, and mRefreshHandler polls the
 * position every 200 ms to decide when to cut to the next ad group. onCompletion and onError chain
 * ad clips and switch back to the main media, seeking to where it left off. The position,
 * source-type and ad-set fields are shared between the callbacks and both handlers, and stop
 * clears them through resetState.
 */
package com.nornezo.base.mediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.nornezo.module.log.WLog;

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
 * 
 * [类功能说明]
 * 系统播放SDK，这一层提供给APP的接口，主要任务是创建mediaplayer和提供
 * 各种播放需要的外部接口转换,以及其他特殊功能（多源播放接口）
 * 这一层不负别具体播放
 */
@SuppressLint("HandlerLeak")
public class SystemMediaPlayer implements OnBufferingUpdateListener,OnCompletionListener, OnErrorListener,
OnInfoListener, OnPreparedListener, OnSeekCompleteListener, OnVideoSizeChangedListener,IPlayerInterface{

	/**
	 * The only player instance; release frees it and nothing here creates another, so the wrapper
	 * can't be reused after release.
	 */
	private MediaPlayer mediaPlayer = null;
	
	/**
	 * These seven fields hold the app's listeners; SetListeners gives MediaPlayer this class
	 * instead, and PlayerMessageHandler later forwards each event to whichever of these is
	 * non-null.
	 */
	private OnPreparedListener preparedListener;
	
	private OnCompletionListener completionListener;
	
	private OnBufferingUpdateListener bufferingUpdateListener;
	
	private OnSeekCompleteListener seekCompleteListener;
	
	private OnVideoSizeChangedListener videoSizeChangedListener;
	
	private OnErrorListener errorListener;
	
	private OnInfoListener infoListener;
	
	
	/**
	 * Created lazily by ParseAdvUrls and dropped by resetState; loadValidAdList does nothing while
	 * it is null.
	 */
	private ADXMLParser adXmlParser = null;
	/**
	 * When its totalDuration is above zero its adEntries list is non-null, which getNextAdUrl and
	 * updateAdOffset rely on.
	 */
	private AdInfoSet nextAdInfoSet = null; //广告集合
	private ADXMLParser.ADList adList = null;     //所有广告列表
	/**
	 * Filled by loadValidAdList from adList; updateNextAdInfoSet reads its groups in list order
	 * and treats the last group's startTime as the latest.
	 */
	private ADXMLParser.ADList validAdList = null; //当前有效的广告列表
	/**
	 * Set from the mediaduration parameter in ParseUrl, then replaced with the player's own
	 * duration in onPrepared for the main media.
	 */
	private int duration = 0;          //当前播放视频总时长

	private String mediaUrl ;                          //主视频地址
	private String advPath ;                           
	/**
	 * The URL handed to the player by setDataSource or setMultiDataSource: either mediaUrl or the
	 * first ad URL.
	 */
	private String nextPlayUrl ;  
	/**
	 * Position in ms to seek to once the main media is prepared; comes from mediaresumetime or,
	 * after an ad break, from currentPosition.
	 */
	private int resumePosition = 0;                         //回复播放时间点
	/**
	 * True only when the URL carried the multisource marker and the ad XML produced at least one
	 * group.
	 */
	private boolean multiSource = false; //是否多源播放 
	/**
	 * Cached main-media position in ms, updated on each REFRESH tick while the source is the
	 * media; ad clips don't update it, so during a break it keeps the point where the break began.
	 */
	private int currentPosition = 0;   //当前时刻
	/**
	 * When set, onPrepared seeks to resumePosition and onSeekComplete (with seeking false) starts
	 * playback and clears it.
	 */
	private boolean needSeekBeforeStart = false;  //播放前是否需要寻找特殊时刻点
	private SourceType sourceType = SourceType.SOURCE_TYPE_NULL;
	/**
	 * Set by restartPlayer and cleared in onPrepared; while it is true, start() is ignored.
	 */
	private boolean preparing = false; //是否是准备状态
	/**
	 * Set when the main media finishes; onCompletion then ends the session after any remaining ads
	 * instead of returning to the media.
	 */
	private boolean completed = false; //是否完成
	/**
	 * When true, onCompletion only forwards completion and does not chain to another clip.
	 */
	private boolean stopped = false; //是否停止
	/**
	 * Marks a seek requested through seekTo, as opposed to the internal resume seek from
	 * onPrepared; onSeekComplete branches on it.
	 */
	private boolean seeking = false; //是否跳转
	/**
	 * While true the refresh handler skips its work and re-polls every 100 ms; onInfo sets and
	 * clears it from the buffering start and end codes.
	 */
	private boolean buffering = false; //是否缓冲
	/**
	 * WAIT means the refresh loop has found an upcoming ad group and will cut to it; CHANGED means
	 * the cut was made; seekTo and stop set it back to NULL.
	 */
	private ChangeFlag changeFlag = ChangeFlag.CHANGE_FLAG_NULL;
	/**
	 * Position in ms inside the clip now playing; for an ad it feeds getOffsetTime, and
	 * restartPlayer and updateAdOffset set it back to 0.
	 */
	private int clipPlayingTime = 0;   //当前片段时间
	/**
	 * Last percent from onBufferingUpdate; the message handler sets it back to 0 on
	 * MEDIA_INFO_BUFFERING_END.
	 */
	private int bufferingPercent = 0;
	
	/**
	 * Last surface given by setDisplay or setSurface; a null value is stored but not passed on to
	 * the player.
	 */
	private Surface surface;
	/**
	* 播放器状态
	*/
	enum PlayerState{
		PLAYER_STATE_NULL,
		PLAYER_STATE_IDLE,
		PLAYER_STATE_INITIALIZED,
		PLAYER_STATE_PREPARING,
		PLAYER_STATE_PREPARED,
		PLAYER_STATE_STARTED,
		PLAYER_STATE_PAUSED,
		PLAYER_STATE_STOPPED,
		PLAYER_STATE_PLAYCOMPLETED,
		PLAYER_STATE_END,
		PLAYER_STATE_ERROR
	}

	/**
	 * 广告播放状态
	 */
	enum ChangeFlag{
		CHANGE_FLAG_NULL,
		CHANGE_FLAG_WAIT_FORCHANGE, //等待切换
		CHANGE_FLAG_CHANGED  //已经切换
	}

	/**
	 * 当前播放源类型
	 */
	enum SourceType{
		/**
		 * NULL before any source is chosen; updateNextAdInfoSet then picks groups whose startTime
		 * equals the given time rather than later ones.
		 */
		SOURCE_TYPE_NULL,
		SOURCE_TYPE_MEDIA,
		SOURCE_TYPE_ADV
	}
	/**
	 * setSourceType takes this lock around its write of sourceType.
	 */
	Lock stateLock = new ReentrantLock();
	PlayerState playerState = PlayerState.PLAYER_STATE_NULL;
	
	/**
	 * One ad break: the unplayed entries of one or more groups sharing a startTime, or startTime
	 * -1 for the set built from leading -1 groups, handed out in order by getNextAdUrl.
	 */
	class AdInfoSet {
		int startTime = 0; // 开始播放时间 单位毫秒
		int totalDuration = 0; //播放总时长
		int currentOffset = 0; //当前时刻
		int nextIndex = 0;     //下一个索引
		List<ADXMLParser.AdEntry> adEntries = null;   //广告列表
	}
	
	/**
	 * Request headers from the header-taking setDataSource overloads; restartPlayer and
	 * setMultiDataSource use them only when context is also set.
	 */
	Map<String, String> headers = null;
	Context context = null;
	/**
	 * Gets what 1 (ad start) and 2 (ad end) through the message handler, and what 3 (next ad's
	 * duration and info) and 4 (finished ad) in direct calls from getNextAdUrl and updateAdOffset
	 * on the calling thread.
	 */
	public onMessageListener mOnMessageListener = null;
	
	/**
	 * Must run on a thread with a Looper: both handlers are created during construction without an
	 * explicit Looper, so they bind to this thread and every forwarded event and refresh tick runs
	 * on it.
	 */
	public SystemMediaPlayer(){
		mediaPlayer = new MediaPlayer();
		playerState = PlayerState.PLAYER_STATE_IDLE;

		playerHandler = new PlayerMessageHandler(mediaPlayer);
	}
	
	@Override
	public boolean setOnMessageListener(onMessageListener listener) {
		mOnMessageListener = listener;
		return true;
	}
		
	@Override
	public void setDisplay(SurfaceHolder holder) {
		
		// A null holder only clears the stored surface; the player keeps whatever display it had.
		if (holder != null){
			surface = holder.getSurface();	
			mediaPlayer.setDisplay(holder);	
		}else{
			surface = null;
		}			
	}
	
	@Override
	public void setSurface(Surface newSurface){
		surface = newSurface;	
		if (surface != null){
			mediaPlayer.setSurface(surface);	
		}
	}

	@Override
	public void setDataSource(Context ctx, Uri sourceUri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		// Stores nothing itself; the three-argument overload records ctx and, with null headers,
		// falls through to setDataSource(String).
		if(ctx == null)
			throw new IllegalArgumentException();
		
		WLog.d("SystemMediaPlayer", "setDataSource(context,uri) in");
		setDataSource(ctx, sourceUri, null);
	}

	@Override
	public void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException {		
		if(TextUtils.isEmpty(path))
			throw new IllegalArgumentException();
		
		// ParseUrl sets mediaUrl and, in multi-source mode, also advPath, duration, resumePosition
		// and the ad list.
		ParseUrl(path);			
		stopped = false;

		if(resumePosition > 0)
			needSeekBeforeStart = true;
		
		// reset returns the player to idle so a new source can be set even if one was loaded
		// before.
		if(mediaPlayer != null){
			mediaPlayer.reset();			
		}
		
		// In multi-source mode the player gets no source here; prepareAsync calls
		// setMultiDataSource, which picks an ad or the media and sets it then.
		if(!multiSource){
			nextPlayUrl = mediaUrl;
			setSourceType(SourceType.SOURCE_TYPE_MEDIA);
			WLog.d("SystemMediaPlayer", "setDataSource mNextPlayUrl = "+nextPlayUrl);
			
			SetListeners();	
			mediaPlayer.setDataSource(nextPlayUrl);
		}	
	}

	/**
	 * Skips URL parsing and sourceType, so onPrepared acts on whatever source type is left from
	 * earlier; with NULL it simply starts playback.
	 */
	@Override
	public void setDataSource(FileDescriptor fd)throws IOException, IllegalArgumentException,IllegalStateException{
		SetListeners();	
		mediaPlayer.setDataSource(fd);
	}

	@Override
	public void setDataSource(FileDescriptor fd, long offset, long length)throws IOException, IllegalArgumentException,IllegalStateException{
		SetListeners();	
		mediaPlayer.setDataSource(fd, offset, length);
	}

	@Override
	public void prepare() throws IOException, IllegalStateException {
		// Calls the player directly, without the multi-source selection done by prepareAsync.
		mediaPlayer.prepare();
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		
		// Single-source mode already gave the player the media URL in setDataSource; multi-source
		// mode sets the chosen URL and prepares inside setMultiDataSource.
		if(multiSource){
			setMultiDataSource();
		}else{
			mediaPlayer.prepareAsync();
		}	
	}

	@Override
	public void start() throws IllegalStateException {
		WLog.d("SystemMediaPlayer", "start(): mbNeedSeekBeforeStart = "+needSeekBeforeStart);
		// Ignored while restartPlayer's async prepare is pending, because onPrepared starts ad
		// clips and resumed media itself; the first REFRESH tick follows 200 ms later.
		if(!preparing){	
			startPlayer();
			playerState = PlayerState.PLAYER_STATE_STARTED;
			mRefreshHandler.sendEmptyMessageDelayed(REFRESH, 200);	
		}
	}
	
	@Override
	public void stop() throws IllegalStateException {
		
		// resetState at the end wipes URLs, ad lists, positions and flags, stopped included, so
		// playing again needs a new setDataSource.
		stopped = true;
		buffering = false;
		mRefreshHandler.removeMessages(REFRESH);
		changeFlag = ChangeFlag.CHANGE_FLAG_NULL;
		mediaPlayer.stop();
		playerState  = PlayerState.PLAYER_STATE_STOPPED;
		WLog.d("SystemMediaPlayer", "stop 00000001");
		resetState();
	}

	@Override
	public void pause() throws IllegalStateException {
		
		// Stopping the refresh ticks freezes the cached position and ad scheduling; start() posts
		// them again.
		mediaPlayer.pause();
		mRefreshHandler.removeMessages(REFRESH);
	}

	@Override
	public void setWakeMode(Context ctx, int mode) {		
		mediaPlayer.setWakeMode(ctx, mode);
		
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {	
		mediaPlayer.setScreenOnWhilePlaying(screenOn);	
	}

	@Override
	public int getVideoWidth() {
		return mediaPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mediaPlayer.getVideoHeight();
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException {
		// Seeks are refused during an ad clip. The ad set is emptied and changeFlag cleared so the
		// next refresh tick, posted from onSeekComplete, rebuilds the next ad group from the new
		// position; entries already played stay marked and are skipped.
		if (sourceType != SourceType.SOURCE_TYPE_MEDIA) 
		    return; 
		WLog.d("SystemMediaPlayer", "seekTo seek position = " + msec); 
		seeking = true; 
		mRefreshHandler.removeMessages(REFRESH); 
		currentPosition = msec; 
		resetAdInfoSet(); 
		changeFlag = ChangeFlag.CHANGE_FLAG_NULL; 
		mediaPlayer.seekTo(msec); 
		playerState = PlayerState.PLAYER_STATE_PAUSED; 
	}

	@Override
	public int getCurrentPosition() {
		// Returns the cached value rather than asking the player, so it moves in 200 ms steps and
		// holds still during ads.
		return currentPosition;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public void release() {
		// Pending forwarded events are dropped along with refresh ticks, so no app listener fires
		// after release.
		mediaPlayer.release();
		mRefreshHandler.removeCallbacksAndMessages(null);
		playerHandler.removeCallbacksAndMessages(null);	
		
		resetState();
		
		preparedListener = null;
		bufferingUpdateListener = null;
		completionListener = null;
		seekCompleteListener = null;
		errorListener = null;
		infoListener = null;
		videoSizeChangedListener = null;	
		playerState = PlayerState.PLAYER_STATE_END;
	}

	@Override
	public void reset() {
		// Only the player and pending forwarded events are reset; parsed URLs, ad state and
		// pending refresh ticks are kept.
		WLog.d("SystemMediaPlayer", "reset");
		mediaPlayer.reset();	
		playerHandler.removeCallbacksAndMessages(null);	
		playerState = PlayerState.PLAYER_STATE_IDLE;
	}
	

	@Override
	public void setAudioStreamType(int streamType) {
		mediaPlayer.setAudioStreamType(streamType);
	}

	@Override
	public void setLooping(boolean looping) {
		mediaPlayer.setLooping(looping);
	}

	@Override
	public boolean isLooping() {
		return mediaPlayer.isLooping();
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		mediaPlayer.setVolume(leftVolume, rightVolume);		
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;		
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		bufferingUpdateListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		videoSizeChangedListener = listener;		
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		infoListener = listener;		
	}

	@Override
	public boolean isHardware() {
		return true;
	}

	@Override
	public void seekToSyncFrame(int msec) {
		// Unlike seekTo, this seeks in any source and leaves seeking false, so onSeekComplete
		// sends no seek-complete event to the app.
		mediaPlayer.seekTo(msec);
		playerState  = PlayerState.PLAYER_STATE_PAUSED;		
	}

	@Override
	public Bitmap captureFrame(int captureType) {
		// Only type 4 (2 bytes per pixel) and type 1 (4 bytes per pixel) are accepted, others
		// return null. For a 640x360 video, type 1 sizes the array as 230400 << 2 = 921600 bytes;
		// a zero width or height makes Bitmap.createBitmap throw IllegalArgumentException.
		Bitmap.Config config = Bitmap.Config.RGB_565;
		Bitmap bitmap;
		int width = getVideoWidth();
		int height = getVideoHeight();
		int iTotal = width * height;
		
		byte[] arr;
		
		switch (captureType) {
		case 4: //RGB565
			config = Bitmap.Config.RGB_565;
			arr = new byte[iTotal << 1];			
			break;
		case 1: //RGBA8888
			config = Bitmap.Config.ARGB_8888;
			arr = new byte[iTotal << 2];		
			break;
		default:
			WLog.e("SystemMediaPlayer","Unsupported pixel format");
			return null;
		}
		
		bitmap = Bitmap.createBitmap(width,height,config);
		
		ByteBuffer buffer = ByteBuffer.wrap(arr);
		
		bitmap.copyPixelsFromBuffer(buffer);
		
		return bitmap;
	}
	
	@Override
	public void setDataSource(Context ctx, Uri sourceUri,Map<String, String> requestHeaders) throws IOException,IllegalArgumentException, SecurityException,IllegalStateException{
		
		// ctx and headers are recorded before branching, so later restarts through restartPlayer
		// use the context form whenever headers are non-null.
		context = ctx;
		headers = requestHeaders;
		String path = sourceUri.toString();
		if(requestHeaders == null)
			setDataSource(path);			
		else{
			headers = requestHeaders;
			ParseUrl(path);			
			stopped = false;

			if(resumePosition > 0)
				needSeekBeforeStart = true;			
			mediaPlayer.reset();
			playerState = PlayerState.PLAYER_STATE_IDLE;
			
			// As in setDataSource(String), multi-source mode leaves the player without a source
			// until prepareAsync.
			if(!multiSource){
				nextPlayUrl = mediaUrl;
				setSourceType(SourceType.SOURCE_TYPE_MEDIA);
				Uri uri = Uri.parse(nextPlayUrl);	
				WLog.d("SystemMediaPlayer", "setDataSource mNextPlayUrl = "+nextPlayUrl);
				mediaPlayer.setDataSource(context, uri, headers);
				SetListeners();
			}			
		}				
	}

	@Override
	public void setDataSource(String path, Map<String, String> requestHeaders)
			throws IOException, IllegalArgumentException, IllegalStateException {
		// An empty path throws IllegalStateException here, whereas setDataSource(String) throws
		// IllegalArgumentException.
		if(TextUtils.isEmpty(path))
			throw new IllegalStateException();
		if(requestHeaders == null)
			setDataSource(path);
		else{
			headers = requestHeaders;
			ParseUrl(path);		
			stopped = false;
			if(resumePosition > 0)
				needSeekBeforeStart = true;
			
			mediaPlayer.reset();
			playerState = PlayerState.PLAYER_STATE_IDLE;
			if(!multiSource){
				nextPlayUrl = mediaUrl;
				setSourceType(SourceType.SOURCE_TYPE_MEDIA);
				Uri uri = Uri.parse(nextPlayUrl);	
				WLog.d("SystemMediaPlayer", "setDataSource mNextPlayUrl = "+nextPlayUrl);
				// Uses the context stored by the Context overload, or the path with headers when
				// no context was stored.
				if(context != null)
					mediaPlayer.setDataSource(context, uri, headers);
				else
					mediaPlayer.setDataSource(nextPlayUrl, headers);
				SetListeners();	
			}		
		}			
	}

	@Override
	public void setConfigFile(String path) {
	}
	
	public void setConfigFileHWDecCap(String path) {
	}
	
	@Override
	public void setConfig(int cfgId, int val) {
		
	}

	@Override
	public int getConfig(int cfgId, int[] val) {
		// val must have at least one element; cfgId 1 writes the next ad set's total duration and
		// 2 the playback offset inside that set, other ids leave val untouched, and the return is
		// 0 in every case.
		WLog.d("SystemMediaPlayer", "getConfig in cfgId = "+cfgId);
		
		switch (cfgId) {
		case 1: //下一组广告总时长
		    WLog.d("SystemMediaPlayer", "getConfig in mNextADInfoSet = "+nextAdInfoSet);
		    if(nextAdInfoSet == null){
		        val[0] = 0;
		    }else{
		        val[0] = nextAdInfoSet.totalDuration; 
		    }
			break;
		case 2: //当前广告偏移时间
		    val[0] = getOffsetTime(clipPlayingTime);	
			break;
		default:
			break;
		}
		
		return 0;
	}

	@Override
	public int getCurrentBufferingPercent() {
		return bufferingPercent;
	}

	protected void SetListeners() {
		// Called after each new source so every MediaPlayer event keeps reaching this class.
		mediaPlayer.setOnBufferingUpdateListener(this);  
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);   
	}
	
	/**
	 * 播放内部消息处理回调handler处理
	 */
	private class PlayerMessageHandler extends Handler{
		
		/**
		 * Passed to every forwarded listener call, so app listeners receive the MediaPlayer rather
		 * than this wrapper.
		 */
		private MediaPlayer player;
		@SuppressLint("HandlerLeak")
		public PlayerMessageHandler(MediaPlayer mp){
			player = mp;
		}
		
		@Override
		public void handleMessage(Message msg){
			// Codes: 1 prepared, 2 completion, 3 buffering percent in arg1, 4 seek complete, 5
			// size in arg1 and arg2, 100 error, 200 info, 1000 ad start or end in arg1. Posting
			// through this handler defers each app callback until the current MediaPlayer callback
			// has returned.
			switch(msg.what){
				case 0:
					break;
				case 1://准备完成
					if(preparedListener != null)
						preparedListener.onPrepared(player);
					break;
				case 2://文件播放结束
					if(completionListener != null)
						completionListener.onCompletion(player);
					break;
				case 3://缓冲更新
					if(bufferingUpdateListener != null)
						bufferingUpdateListener.onBufferingUpdate(player,msg.arg1);	
					break;
				case 4:// 拖动定位结束
					if(seekCompleteListener != null)
						seekCompleteListener.onSeekComplete(player);	
					break;
				case 5:// 实际尺寸变化
					if(videoSizeChangedListener != null)
						videoSizeChangedListener.onVideoSizeChanged(player,msg.arg1,msg.arg2);
					break;
				case 100://错误
					WLog.e("SystemMediaPlayer", "Error (" + msg.arg1 + "," + msg.arg2 + ")");
			        // Same contract as MediaPlayer: an error not handled, because no listener is
			        // set or it returns false, is followed by a completion callback.
			        boolean error_was_handled = false;
			        if (errorListener != null) {
			        	error_was_handled = errorListener.onError(player,msg.arg1, msg.arg2);
			        }
			        if (completionListener != null && ! error_was_handled) {
			        	completionListener.onCompletion(player);
			        }
					break;
				case 200://信息
					WLog.i("SystemMediaPlayer", "Info (" + msg.arg1 + "," + msg.arg2 + ")");
			        if (infoListener != null) {
			        	infoListener.onInfo(player,msg.arg1, msg.arg2);
			        }
			        if(msg.arg1 == MediaPlayer.MEDIA_INFO_BUFFERING_END)
			        	bufferingPercent = 0;
					break;
				case 1000://广告开始/结束消息，通知外部显示广告OSD
					// arg1 is 1 when an ad begins and 2 when ads end; it reaches the listener as
					// its what value.
					if(mOnMessageListener != null)
						mOnMessageListener.onMessage(player, msg.arg1, msg.arg2, null);	
					break;
				default:
					WLog.e("SystemMediaPlayer", "Unknown message type " + msg.what);
					break;
			}
		}
	}
	
	private void startPlayer()
	{
		mediaPlayer.start();
	}
	
	/**
	 * 跳转完毕回调
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// A seek from seekTo (seeking true) forwards code 4 and, for the media, restarts refresh
		// ticks after 50 ms. The internal seek from onPrepared starts the media when a resume was
		// pending and clears resumePosition so a later prepare does not seek again.
		playerState = PlayerState.PLAYER_STATE_STARTED;
		if(!seeking){
			if(sourceType == SourceType.SOURCE_TYPE_MEDIA
					&& needSeekBeforeStart){
				WLog.d("SystemMediaPlayer", "onSeekComplete");

				needSeekBeforeStart = false;		
				resumePosition = 0;
				startPlayer();
				mRefreshHandler.sendEmptyMessageDelayed(REFRESH, 200);			
			}
		}else{
			WLog.d("SystemMediaPlayer", "onSeekComplete send message");
			playerHandler.sendEmptyMessageDelayed(4, 0);
			seeking = false;
			if(sourceType == SourceType.SOURCE_TYPE_MEDIA)
				mRefreshHandler.sendEmptyMessageDelayed(REFRESH, 50);		
		}
	}
	
	/**
	 * 错误回调
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// A failing ad is skipped: the app is told ads ended and the player restarts on the main
		// media at currentPosition, the point where the break began. Main-media errors go to the
		// app as code 100. Returning true keeps MediaPlayer from calling onCompletion itself, so
		// completion after an error comes only through the handler's code 100 path.
		if(sourceType == SourceType.SOURCE_TYPE_ADV){
				
			Message playMsg = new Message();
			playMsg.what = 1000;
			playMsg.arg1 = 2;
			playerHandler.sendMessageDelayed(playMsg, 0);	

			setSourceType(SourceType.SOURCE_TYPE_MEDIA);
			resumePosition = currentPosition;
			if (resumePosition > 0) {
				needSeekBeforeStart = true;
			}

			// A restart failure here is logged without an event to the app.
			try {
				restartPlayer(mediaUrl);
			} catch (Exception e) {
				e.printStackTrace();
				WLog.e("SystemMediaPlayer", "RestartPlayer failed: "+e.getMessage());
			}
			
		}else{
			Message msg = Message.obtain();
			msg.what = 100;
			msg.arg1 = what;
			msg.arg2 = extra;
			WLog.d("SystemMediaPlayer", "onError send message arg1 = "+what+", arg2 = "+extra);
			playerState = PlayerState.PLAYER_STATE_ERROR;
			playerHandler.sendMessageDelayed(msg, 0);
		}
		
		return true;
	}

	/**
	 * 信息回调
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Forwarded as code 200 after updating buffering, which holds the refresh loop until
		// buffering ends.
		Message msg = Message.obtain();
		msg.what = 200;
		msg.arg1 = what;
		msg.arg2 = extra;
		WLog.d("SystemMediaPlayer", "onInfo send message arg1 = "+what+", arg2 = "+extra);
		
		switch(what){
		case MediaPlayer.MEDIA_INFO_BUFFERING_START: //开始缓冲
			buffering = true;
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END: //缓冲结束
			buffering = false;
			break;
		default:
			break;
		}
		
		playerHandler.sendMessageDelayed(msg, 0);
		
		return true;
	}

	/**
	 * 视频尺寸变化
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width,int height) {
		Message msg = new Message();
		msg.what = 5;
		msg.arg1 = width;
		msg.arg2 = height;
		WLog.d("SystemMediaPlayer", "onVideoSizeChanged send message");
		playerHandler.sendMessageDelayed(msg, 0);
		
	}

	/**
	 * 播放结束回调
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Any completion first stops the refresh ticks. When the main media ends, completed is
		// set; when an ad ends, updateAdOffset books it so getNextAdUrl returns the following
		// entry.
		playerState = PlayerState.PLAYER_STATE_PLAYCOMPLETED;
		mRefreshHandler.removeMessages(REFRESH);
		
		WLog.d("SystemMediaPlayer", "onCompletion mCurrentSourceType = "+sourceType);
		if(sourceType == SourceType.SOURCE_TYPE_MEDIA){			
			completed = true;
		}else{
			updateAdOffset();
		}	
		
		if(stopped){
			WLog.d("SystemMediaPlayer", "onCompletion send message");
			playerHandler.sendEmptyMessageDelayed(2, 0);
		}else{
			// An empty result means the current set is used up or empty. Example: a break of two
			// ads; after the first, getNextAdUrl returns the second; after the second it returns
			// null, and since the media hasn't completed the player goes back to mediaUrl at
			// currentPosition.
			String nextAdUrl = getNextAdUrl();

			if(TextUtils.isEmpty(nextAdUrl)){
				// The media has ended and no ads remain: report ad end if the last clip was an ad,
				// then completion; no restart follows because nextAdUrl stays empty.
				if(completed){
					WLog.d("SystemMediaPlayer", "onCompletion send message");
					
					if(sourceType == SourceType.SOURCE_TYPE_ADV){
						Message msgEndAdv = new Message();
						msgEndAdv.what = 1000;
						msgEndAdv.arg1 = 2;
						playerHandler.sendMessageDelayed(msgEndAdv, 0);
					}

					playerHandler.sendEmptyMessageDelayed(2, 0);
					mRefreshHandler.removeMessages(REFRESH);
				}
				else{
					WLog.d("SystemMediaPlayer", "onCompletion change source from adv-->media");
					nextAdUrl = mediaUrl;
					Message msgEndAdv = new Message();
					msgEndAdv.what = 1000;
					msgEndAdv.arg1 = 2;
					playerHandler.sendMessageDelayed(msgEndAdv, 0);
					
					setSourceType(SourceType.SOURCE_TYPE_MEDIA);
					resumePosition = currentPosition;
					if (resumePosition > 0) {
						needSeekBeforeStart = true;
					}
				}

			}else{
				
				// The media has just finished and the set still holds ads: announce ad start and
				// switch to ad mode; completed stays true, so the session ends after the last of
				// them.
				if(sourceType == SourceType.SOURCE_TYPE_MEDIA){
					Message msgBeginAdv = new Message();
					msgBeginAdv.what = 1000;
					msgBeginAdv.arg1 = 1;
					playerHandler.sendMessageDelayed(msgBeginAdv, 0);
						
					setSourceType(SourceType.SOURCE_TYPE_ADV);
				}
			}		
			
			// Starts the chosen clip, ad or media; a setup failure reaches the app as an unknown
			// error with code 100.
			if (nextAdUrl != null && !nextAdUrl.isEmpty()) {
				try {
					restartPlayer(nextAdUrl);
				} catch (Exception e) {
					WLog.e("SystemMediaPlayer", "RestartPlayer failed: "+e.getMessage());
					e.printStackTrace();
					sendPlayerError();
				}
			}

		}
	}

	/**
	 * 缓冲更新回调
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = percent;
		// Cached for getCurrentBufferingPercent before the event is forwarded.
		bufferingPercent = percent;
	    playerHandler.sendMessageDelayed(msg, 0);
	}

	/**
	 * 准备完毕回调
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		WLog.d("SystemMediaPlayer", "onPrepared in");
		// Ads always start at once. The main media is handed to the app (code 1) only when
		// currentPosition is at most 1000 ms; with a larger value, as after an ad break at 30000
		// ms or a mediaresumetime of 5000, it starts itself and then seeks to resumePosition.
		preparing = false;
		
		if(sourceType == SourceType.SOURCE_TYPE_ADV){
			startPlayer();
			playerState = PlayerState.PLAYER_STATE_STARTED;
			mRefreshHandler.sendEmptyMessageDelayed(REFRESH, 50);
		}else if(sourceType == SourceType.SOURCE_TYPE_MEDIA){
			if (currentPosition <= 1000) {
				WLog.d("SystemMediaPlayer", "onPrepared send message");
				playerHandler.sendEmptyMessageDelayed(1, 0);
				playerState = PlayerState.PLAYER_STATE_PREPARED;
			} else {
				startPlayer();
				playerState = PlayerState.PLAYER_STATE_STARTED;
				mRefreshHandler.sendEmptyMessageDelayed(REFRESH, 200);
			}
			if(needSeekBeforeStart){
				mediaPlayer.seekTo(resumePosition);
				playerState = PlayerState.PLAYER_STATE_PAUSED;
			}	
			// Overrides the mediaduration value from the URL with the player's own duration.
			duration = mediaPlayer.getDuration();		
		}else{
			// With no source type chosen, as with a FileDescriptor source after stop, playback
			// starts immediately.
			startPlayer();
		}		
	}
	
	/**
	 * 解析url
	 * @param strUrl
	 */
	protected void ParseUrl(String strUrl) {  
		// An empty string leaves every field unchanged.
		if(TextUtils.isEmpty(strUrl))
			return;
		
		int iUrlLen = strUrl.length();
		int iPos = -1;
		int iAdvUrlPos = -1;
		int iMediaDurPos = -1;
		int iMediaResuPos = -1;
		String strMediaDur = null;
		String strMediaResuTime = null;
		List<Integer> pos= new ArrayList<Integer>();
		int curPos = 0;
		
		if(strUrl.contains("multisource://mediaurl="))
		{
			multiSource = true;
			iPos = strUrl.indexOf("multisource://mediaurl=");
			if (strUrl.contains(";advpath=")) {
				iAdvUrlPos = strUrl.indexOf(";advpath=");
			}
			
			if (strUrl.contains(";mediaduration=")) {
				iMediaDurPos = strUrl.indexOf(";mediaduration=");
			}	
			if (strUrl.contains(";mediaresumetime=")) {
				iMediaResuPos = strUrl.indexOf(";mediaresumetime=");
			}
			
			if (iPos != -1)
				pos.add(iPos);
			if (iAdvUrlPos != -1)
				pos.add(iAdvUrlPos);  
			if (iMediaDurPos != -1)
				pos.add(iMediaDurPos);	
			if (iMediaResuPos != -1)
				pos.add(iMediaResuPos);
			
			Collections.sort(pos);
			
		    for (int i=0;i<pos.size();i++) {
		    	curPos = pos.get(i); 
		    	if (-1 != iPos && curPos == iPos) {
		    		int limit = 0;
		    		if(i == pos.size()-1)
		    			limit = iUrlLen;
		    		else
		    			limit =pos.get(i+1);
		    		mediaUrl = strUrl.substring(iPos + "multisource://mediaurl=".length(), limit);
		    		// Only the media URL is percent-decoded; advpath is used as given.
		    		mediaUrl = URLDecoder.decode(mediaUrl);
		    		WLog.d("SystemMediaPlayer","ParseUrl mStrMediaUrl = "+mediaUrl);
		    	} else if (-1 != iAdvUrlPos && curPos == iAdvUrlPos) {
		    		int limit = 0;
		    		if(i == pos.size()-1)
		    			limit = iUrlLen;
		    		else
		    			limit =pos.get(i+1);
		    		advPath = strUrl.substring(iAdvUrlPos + ";advpath=".length(), limit);      	
		    		WLog.d("SystemMediaPlayer","ParseUrl mStrAdvFilePath = "+advPath);
		    	} else if (-1 != iMediaDurPos && curPos == iMediaDurPos) {
		    		int limit = 0;
		    		if(i == pos.size()-1)
		    			limit = iUrlLen;
		    		else
		    			limit =pos.get(i+1);
		    		strMediaDur = strUrl.substring(iMediaDurPos + ";mediaduration=".length(), limit);      	
		    		// A non-numeric value makes Integer.parseInt throw NumberFormatException,
		    		// which leaves parsing part-way and propagates out of setDataSource.
		    		duration = Integer.parseInt(strMediaDur.trim());
		    		WLog.d("SystemMediaPlayer","ParseUrl strMediaDur = "+strMediaDur);
		    	} else if (-1 != iMediaResuPos && curPos == iMediaResuPos) {
		    		int limit = 0;
		    		if(i == pos.size()-1)
		    			limit = iUrlLen;
		    		else
		    			limit =pos.get(i+1);
		    		strMediaResuTime = strUrl.substring(iMediaResuPos + ";mediaresumetime=".length(), limit);      	
		    		resumePosition = Integer.parseInt(strMediaResuTime.trim());    
		    		WLog.d("SystemMediaPlayer","ParseUrl strMediaResuTime = "+strMediaResuTime);
		    	} 
		    }
		    
			ParseAdvUrls();
			// Without any ad group the URL plays as plain media: multiSource goes false, so
			// setDataSource sets mediaUrl on the player directly.
			if (adList == null || adList.groups == null
					|| adList.groups.size() == 0) {
				multiSource = false;
			}
			// getCurrentPosition reports the resume point at once, and onPrepared treats the media
			// as resumed when it exceeds 1000 ms.
			if(resumePosition > 0)
				currentPosition = resumePosition;
	    } else {
	    	multiSource = false;
	    	mediaUrl = strUrl;
	    }
	}
	
	protected void ParseAdvUrls() {
		if (!TextUtils.isEmpty(advPath)) {
			WLog.d("SystemMediaPlayer", "ParseAdvUrls advPath = " + advPath);
			if (adXmlParser == null) {
				adXmlParser = new ADXMLParser();
			}

			try {
				// On a parse failure adList keeps its previous value, which after resetState is
				// null, so ParseUrl falls back to single-source.
				adList = adXmlParser.ParseADXml(advPath);
			} catch (XmlPullParserException e) {
				WLog.e("SystemMediaPlayer", "m_ADXmlParser.ParseADXml failed 01, "+e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				WLog.e("SystemMediaPlayer", "m_ADXmlParser.ParseADXml failed 02, "+e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 从广告列表中选择当前有效的列表，根据媒体总时长
	 * @param mediaDuration
	 */
	private void loadValidAdList(int mediaDuration){
		// Any missing input leaves validAdList as it was.
		if(mediaDuration <= 0)
			return;
		
		if(adList == null || adList.groups == null || adList.groups.size() == 0)
			return;
		
		if(adXmlParser == null)
			return;
		
		validAdList = adXmlParser.GetValidADUrlList(mediaDuration, adList);
	}
	/**
	 * 更新下载广告列表,根据媒体播放时长
	 * @param iCurMediaTime
	 */
	private void updateNextAdInfoSet(int iCurMediaTime){
		// Rebuilds nextAdInfoSet for position iCurMediaTime (ms) from validAdList in three cases:
		// every group already passed, the first lookup (source NULL), and lookups during the
		// media. When nothing matches the set stays empty with totalDuration 0, and for an ad
		// source nothing is collected.
		if(validAdList == null ||validAdList.groups == null || validAdList.groups.size() == 0)
			return;
		
		int iStartTime = 0;
		int iTotalDuration = 0;
		
		if (nextAdInfoSet == null) {
			nextAdInfoSet = new AdInfoSet();
		}
		
		//重置广告集合
		resetAdInfoSet();

		WLog.d("SystemMediaPlayer", "GetNextADInfoSet iCurMediaTime = "+iCurMediaTime);
		int adCount = validAdList.groups.size()-1;
		// Every group lies before the position. A set is built only when the list starts with
		// startTime -1 groups, from those leading groups; it ends with startTime -1 whichever
		// branch runs, and played flags are not checked.
		if( validAdList.groups.get(adCount).startTime < iCurMediaTime){
			if(sourceType == SourceType.SOURCE_TYPE_NULL){
				return;
			}
			
			if(validAdList.groups.get(0).startTime == -1)
			{
				boolean bOnLyPrefix = true;
				boolean bSuffix=false;
				
				for(int f=0;f<validAdList.groups.size();f++){	
					if(validAdList.groups.get(f).startTime == -1)
					{
						if(!bOnLyPrefix)
							break;
						
						iStartTime = -1;
						
						for(int k=0;k<validAdList.groups.get(f).entries.size();k++){
							ADXMLParser.AdEntry adEntry = validAdList.groups.get(f).entries.get(k);
	
							if (nextAdInfoSet.adEntries == null) {
								nextAdInfoSet.adEntries = new ArrayList<ADXMLParser.AdEntry>();
							}
							iTotalDuration += adEntry.duration;
							nextAdInfoSet.adEntries.add(adEntry);
						}
					}
					else
					{
						bSuffix = true;
						bOnLyPrefix = false;
						break;
					}
				}
				
				if(iTotalDuration > 0)
				{
					if(bSuffix)
						nextAdInfoSet.startTime = -1;
					else
						nextAdInfoSet.startTime = iStartTime;
					
					nextAdInfoSet.totalDuration = iTotalDuration;					
				}	
				
				return;
			}
			
			return;
		}
		
		
		// First lookup: collect unplayed entries of groups starting exactly at iCurMediaTime,
		// which setMultiDataSource passes as 0, stopping at the first non-matching group after a
		// match.
		if (sourceType == SourceType.SOURCE_TYPE_NULL) {
			boolean bIsAdv = false;
			for (int j = 0; j < validAdList.groups.size(); j++) {
				int curStartTime = validAdList.groups.get(j).startTime;
				if (curStartTime == iCurMediaTime) {
					for (int k = 0; k < validAdList.groups
							.get(j).entries.size(); k++) {
						ADXMLParser.AdEntry adEntry = validAdList.groups
								.get(j).entries.get(k);
						if (!adEntry.played) {
							if (nextAdInfoSet.adEntries == null) {
								nextAdInfoSet.adEntries = new ArrayList<ADXMLParser.AdEntry>();
							}
							iTotalDuration += adEntry.duration;
							nextAdInfoSet.adEntries.add(adEntry);
						}
					}
					if (!bIsAdv
							&& nextAdInfoSet.adEntries != null
							&& nextAdInfoSet.adEntries.size() > 0) {
						bIsAdv = true;
						// 开始时间取第一组有效广告的时间点
						iStartTime = curStartTime;
					}
				} else {
					if (bIsAdv) {
						break;
					}
				}
			}
		} else if (sourceType == SourceType.SOURCE_TYPE_MEDIA) {
			boolean bIsAdv = false;
			for (int j = 0; j < validAdList.groups.size(); j++) {
				int curStartTime = validAdList.groups.get(j).startTime;
				WLog.d("SystemMediaPlayer", "GetNextADInfoSet SOURCE_TYPE_MEDIA iStartTime = "+curStartTime);
				if (curStartTime > iCurMediaTime && (!bIsAdv || curStartTime == iStartTime)) {
					for (int k = 0; k < validAdList.groups
							.get(j).entries.size(); k++) {
						ADXMLParser.AdEntry adEntry = validAdList.groups
								.get(j).entries.get(k);
						if (!adEntry.played) {
							if (nextAdInfoSet.adEntries == null) {
								nextAdInfoSet.adEntries = new ArrayList<ADXMLParser.AdEntry>();
							}
							iTotalDuration += adEntry.duration;
							nextAdInfoSet.adEntries.add(adEntry);
						}
					}
					if (!bIsAdv
							&& nextAdInfoSet.adEntries != null
							&& nextAdInfoSet.adEntries.size() > 0) {
						bIsAdv = true;
						// 开始时间取第一组有效广告的时间点
						iStartTime = curStartTime;
					}
				} else {
					if (bIsAdv) {
						break;
					}
				}
			}
		}
		
		// Otherwise the values from resetAdInfoSet stay (startTime 0, totalDuration 0), which
		// callers read as no ads.
		if (iTotalDuration > 0) {
			nextAdInfoSet.startTime = iStartTime;
			nextAdInfoSet.totalDuration = iTotalDuration;
		}
	
	}
	

	/**
	 * 设置当前播放的源类型
	 * @param type
	 */
	private void setSourceType(SourceType type) {
		WLog.d("SystemMediaPlayer", "SetSourceType curSoureType = "+type);
		stateLock.lock();
		sourceType = type;
		stateLock.unlock();
	}
	
	/**
	 * 获取下一个广告的url地址，并通知外部广告信息
	 * @return
	 */
	private String getNextAdUrl() {
		String strAdUrl = null;

		// Returns null when there is no set, it is empty, or every entry has been handed out;
		// otherwise tells the listener (what 3) the entry's duration and info and advances
		// nextIndex, so each entry is returned once.
		if (null == nextAdInfoSet
				|| nextAdInfoSet.totalDuration == 0
				|| nextAdInfoSet.adEntries.size() <= nextAdInfoSet.nextIndex) {
			return strAdUrl;
		}

		ADXMLParser.AdEntry curEntry = nextAdInfoSet.adEntries
				.get(nextAdInfoSet.nextIndex);
		strAdUrl = curEntry.url;
		
		//通知外部广告信息
		if (mOnMessageListener != null) {
			mOnMessageListener.onMessage(mediaPlayer, 3,
					curEntry.duration, curEntry.adInfo);
		}

		nextAdInfoSet.nextIndex++;
		return strAdUrl;
	}
	
	/**
	 * 更新广告播放偏移值
	 */
	private void updateAdOffset(){
		// Books the entry most recently returned by getNextAdUrl (nextIndex - 1), so it must
		// follow a getNextAdUrl call on the same set. Marking it played keeps updateNextAdInfoSet
		// from choosing it again, for instance after seeking back. Example: ads of 15000 and 10000
		// ms; after the first ends currentOffset is 15000.
		if (nextAdInfoSet == null
				|| nextAdInfoSet.totalDuration == 0) {
			return;
		}
		int adIndex = nextAdInfoSet.nextIndex-1;
		int iDuration = nextAdInfoSet.adEntries.get(adIndex).duration;
		String strADUrl = nextAdInfoSet.adEntries.get(adIndex).adInfo;
		nextAdInfoSet.adEntries.get(adIndex).played = true;
		nextAdInfoSet.currentOffset += iDuration;
		clipPlayingTime = 0;
		if (mOnMessageListener != null) {
			mOnMessageListener.onMessage(mediaPlayer, 4, iDuration,
					strADUrl);
		}
		 WLog.d("SystemMediaPlayer", "UpdateADoffSet iDuration = "+iDuration+", iCurrentOffSet = "+nextAdInfoSet.currentOffset);
	}
	
	/**
	 * 根据播放时长获取offset时间节点，以毫秒为单位
	 * @param iPlayingTime
	 * @return
	 */
	private int getOffsetTime(int iPlayingTime){
	    // With currentOffset 15000 and 4000 ms into the second ad this returns 19000; with no
	    // active set it returns 0.
	    if(nextAdInfoSet == null || nextAdInfoSet.totalDuration == 0)
	    	return 0;
	    return (nextAdInfoSet.currentOffset + iPlayingTime);	    
	}
	
	/**
	 * 重新启动播放
	 * @param strUrl
	 * @throws IOException
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 */
	private void restartPlayer(String strUrl) throws IOException,
			IllegalArgumentException, IllegalStateException {
		// An empty URL returns without touching the player. Otherwise the same player is reset,
		// given the new source (context form only when headers and context are both set),
		// re-registered and prepared asynchronously, and preparing holds off start() until
		// onPrepared.
		if (TextUtils.isEmpty(strUrl)) {
			WLog.e("SystemMediaPlayer", "ReStartPlayer failed for empty path");
			return;
		}
		clipPlayingTime = 0;
		WLog.e("SystemMediaPlayer", "start mediaplayer reset");
		mediaPlayer.reset();
		playerState = PlayerState.PLAYER_STATE_IDLE;
		if(headers != null && context != null){
			Uri uri = Uri.parse(strUrl);	
			mediaPlayer.setDataSource(context, uri, headers);
		}else{
			mediaPlayer.setDataSource(strUrl);
		}		
		playerState = PlayerState.PLAYER_STATE_INITIALIZED;
		SetListeners();	
		stopped = false;
		preparing = true;
		mediaPlayer.prepareAsync();		
		playerState = PlayerState.PLAYER_STATE_PREPARING;
		WLog.e("SystemMediaPlayer", "start mediaplayer prepareAsync");
	}
	
	private void sendPlayerError() {
		// Reports a failure the app sees as an unknown error through the same code 100 path as
		// player errors.
		Message errMsg = Message.obtain();
		errMsg.what = 100;
		errMsg.arg1 = MediaPlayer.MEDIA_ERROR_UNKNOWN;
		errMsg.arg2 = 0;
		playerState = PlayerState.PLAYER_STATE_ERROR;
		playerHandler.sendMessageDelayed(errMsg, 0);
	}

	/**
	 * 重设初始化广告集合
	 */
	private void resetAdInfoSet() {
		// Keeps the object but empties it, so null checks on nextAdInfoSet still pass and
		// totalDuration 0 marks the absence of ads.
		if(nextAdInfoSet != null){
			nextAdInfoSet.currentOffset = 0;
			nextAdInfoSet.nextIndex = 0;
			nextAdInfoSet.startTime = 0;
			nextAdInfoSet.totalDuration = 0;
			nextAdInfoSet.adEntries = null;
		}
	}
	
	/**
	 * 准备播放
	 */
	private void setMultiDataSource() {
		// Loads the valid groups with a media duration of 36,000,000 ms (10 hours), as the real
		// duration is read only later in onPrepared, then builds the opening set at position 0. If
		// that yields an ad, the ad plays first and the app gets ad start; otherwise the main
		// media plays.
		if(multiSource){	
			loadValidAdList(36000000);	
			if(validAdList != null && validAdList.groups != null && validAdList.groups.size() != 0){
				updateNextAdInfoSet(0);
				//说明有广告需要播放
				if (nextAdInfoSet != null && nextAdInfoSet.totalDuration != 0) {	 
					nextPlayUrl = getNextAdUrl();
					if (TextUtils.isEmpty(nextPlayUrl)) {
						nextPlayUrl = mediaUrl;			
						setSourceType(SourceType.SOURCE_TYPE_MEDIA);
					} else {
						Message playMsg = new Message();
						playMsg.what = 1000;
						playMsg.arg1 = 1;
						playerHandler.sendMessageDelayed(playMsg, 0);							
						setSourceType(SourceType.SOURCE_TYPE_ADV);				
					}
				} else {
					nextPlayUrl = mediaUrl;
					setSourceType(SourceType.SOURCE_TYPE_MEDIA);		
				}
			}else{
				nextPlayUrl = mediaUrl;
				setSourceType(SourceType.SOURCE_TYPE_MEDIA);				
			}
		}
		
		WLog.d("SystemMediaPlayer", "SetMultiDataSource mNextPlayUrl = "+nextPlayUrl);	
		// Any failure while setting the source or preparing reaches the app as code 100.
		try {
			clipPlayingTime = 0;
			if(headers != null && context != null)
			{
				Uri uri = Uri.parse(nextPlayUrl);	
				mediaPlayer.setDataSource(context, uri, headers);
			}
			else
			{
				mediaPlayer.setDataSource(nextPlayUrl);
			}	
			playerState = PlayerState.PLAYER_STATE_INITIALIZED;
			SetListeners();
			stopped = false;
			mediaPlayer.prepareAsync();
			playerState = PlayerState.PLAYER_STATE_PREPARING;
			WLog.d("SystemMediaPlayer", "SetMultiDataSource call prepareAsync");
		}catch (Exception e) {
			e.printStackTrace();
			sendPlayerError();
		} 
	
	}
	

	/**
	 * 数据状态重置
	 */
	private void resetState(){
		// Returns every field set by parsing and playback to its initial value, with sourceType
		// NULL and playerState NULL; the player itself is not touched.
		adXmlParser = null;
		nextAdInfoSet = null; 
		adList = null;    
		validAdList = null; 
		duration = 0;         
		mediaUrl = null ;                          
		advPath = null ;  
		nextPlayUrl = null ;

		resumePosition = 0;                     
		multiSource = false; 
		currentPosition = 0; 
		needSeekBeforeStart = false; 
		sourceType = SourceType.SOURCE_TYPE_NULL;
		preparing = false;
		completed = false;
		stopped = false;
		seeking = false; 
		buffering = false; 
		changeFlag = ChangeFlag.CHANGE_FLAG_NULL;
		clipPlayingTime = 0;   
		bufferingPercent = 0;
		
		playerState = PlayerState.PLAYER_STATE_NULL;
	}
	
	
	/**
	 * 时间刷新消息定义
	 */
	private static final int REFRESH = 0x100;
	
	/**
	 * On this code the refresh handler rebuilds and prepares the source through
	 * setMultiDataSource.
	 */
	private static final int ChangePlayerUrl = 0x1001;
	
	//播放调用拖动更新时间handler
	protected Handler mRefreshHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
        	// While buffering, each message is answered by a new REFRESH in 100 ms and otherwise
        	// dropped, so the loop picks up again once onInfo clears buffering.
        	if(buffering)
        	{
        		mRefreshHandler.sendEmptyMessageDelayed(REFRESH, 100);
        		
        		return;
        	}
        		
              switch (msg.what) {  
              case REFRESH:         	
                  // Removing pending ticks first keeps a single tick chain even when start(),
                  // onPrepared and onSeekComplete each post one.
                  mRefreshHandler.removeMessages(REFRESH);                 
                  if(sourceType == SourceType.SOURCE_TYPE_MEDIA){
                	  currentPosition = mediaPlayer.getCurrentPosition();
                	  clipPlayingTime = currentPosition;
                	  if(multiSource){
                		  // Cut to the ad set only while WAIT is armed, the set isn't the -1 one
                		  // and the position lies in [startTime, startTime + totalDuration).
                		  // Example: startTime 30000 and totalDuration 15000; a tick at 29900 ms
                		  // does nothing yet, and a tick at 30120 ms starts the first ad, sets
                		  // CHANGED and announces ad start.
                		  if(((nextAdInfoSet != null && nextAdInfoSet.totalDuration != 0 && nextAdInfoSet.startTime >= currentPosition) 
                				  || changeFlag == ChangeFlag.CHANGE_FLAG_WAIT_FORCHANGE) ){
                			  if(nextAdInfoSet.startTime <= currentPosition 
                					  && nextAdInfoSet.startTime != -1 
                					  && ((nextAdInfoSet.totalDuration+nextAdInfoSet.startTime) > currentPosition) 
                					  && (changeFlag == ChangeFlag.CHANGE_FLAG_WAIT_FORCHANGE)){
                				
                				//begin adv
            					setSourceType(SourceType.SOURCE_TYPE_ADV);
	        					Message playMsg = new Message();
	        					playMsg.what = 1000;
	        					playMsg.arg1 = 1;
	        					playerHandler.sendMessageDelayed(playMsg, 0);
	        					changeFlag = ChangeFlag.CHANGE_FLAG_CHANGED;
	                    		try {
	            					restartPlayer(getNextAdUrl());
	            				} catch (Exception e) {
	            					WLog.e("SystemMediaPlayer", "ReStartPlayer to play adv failed: "+e.getMessage());
	            					e.printStackTrace();
	            				}    
                        	}            			  
                		  }else{
                			  // No set pending: rebuild from the current position, unless the set
                			  // is the -1 one kept for the end of the media; a set found ahead
                			  // arms WAIT. Example: at 12000 ms with a group at 30000, WAIT is set
                			  // and a tick near 30000 ms makes the cut.
                			  if(nextAdInfoSet == null || nextAdInfoSet.startTime != -1){
    	                		  updateNextAdInfoSet(currentPosition); 
    	                		  if(nextAdInfoSet != null && nextAdInfoSet.startTime > currentPosition)
    	                			  changeFlag = ChangeFlag.CHANGE_FLAG_WAIT_FORCHANGE;
                			  }
                		  }
                	  }
                  }else{
                	  // During an ad only the clip time advances; currentPosition stays at the
                	  // break point.
                	  clipPlayingTime = mediaPlayer.getCurrentPosition();
                	  
                	  WLog.d("SystemMediaPlayer", "SOURCE_TYPE_ADV 00001 mClipPlayingTime = " + clipPlayingTime);
                  }  

                  // Each tick schedules the next, so the loop runs every 200 ms until pause, stop,
                  // seek or completion removes it.
                  mRefreshHandler.sendEmptyMessageDelayed(REFRESH, 200);
                  break;
              case ChangePlayerUrl:
                  mRefreshHandler.removeMessages(ChangePlayerUrl);   
					setMultiDataSource();
                  break;
            default:
            	break;
              }  
        }
  };

	/**
	 * Assigned in the constructor; events from MediaPlayer callbacks, restarts and errors pass
	 * through it to the app's listeners.
	 */
	private PlayerMessageHandler playerHandler;
}
