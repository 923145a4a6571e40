package com.alnonia.videotracker;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alnonia.videotracker.entity.LiveMetaInfo;
import com.alnonia.videotracker.entity.MetaInfo;
import com.alnonia.videotracker.entity.ShiftMetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.entity.VodMetaInfo;
import com.alnonia.videotracker.play.Play;
import com.alnonia.videotracker.play.PlayFactory;
import com.alnonia.videotracker.provider.IInfoProvider;
import com.alnonia.videotracker.provider.ILiveInfoProvider;
import com.alnonia.videotracker.provider.IShiftInfoProvider;
import com.alnonia.videotracker.provider.IVodInfoProvider;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GSVideoView extends VideoView {
	public static final String PLAYTYPE_LIVE = "lvpl";
	public static final String PLAYTYPE_SHIFT = "sfpl";
	public static final String PLAYTYPE_VOD = "vopl";
	public static final String PLAYTYPE_VIDEOAD = "adpl";
	
	private Context context;
	private String playType;
	private Play play = null;
	
	private MediaPlayer.OnCompletionListener userCompletionListener = null;
	private MediaPlayer.OnErrorListener userErrorListener = null;
	private MediaPlayer.OnPreparedListener userPreparedListener = null;
	private VideoInfo videoInfo = null;
	private MetaInfo metaInfo;
	private VideoTracker tracker = null;
	
	/**用于计算buffering状态，定时器延迟*/
	public static final int BUFFERTIMER_DELAY = 100;
	/**Current buffering status */
	private boolean buffering;
	/**Position of playback at last update */
	private long lastPosition;
	/**Whether or not we were playing at last update */
	private boolean wasPlaying;
	/*Timer used to update playback state */
	private Timer progressTimer;
	
	/**
	 * Playback events reach the tracker only through the three internal listeners installed here.
	 * The public setOn...Listener overrides only store the app's listener. Calling super keeps the
	 * internal ones on the VideoView.
	 */
	public GSVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.playType = null;
		super.setOnCompletionListener(internalCompletionListener);
		super.setOnErrorListener(internalErrorListener);
		super.setOnPreparedListener(internalPreparedListener);
		
		// The attribute is read with a null namespace, so it is the unprefixed "playtype" XML
		// attribute. When it is absent, playType stays null until setPlayType or the
		// three-argument setVideoTracker sets it.
		if (null != attrs.getAttributeValue(null, "playtype"))
			playType = attrs.getAttributeValue(null, "playtype");
		else 
			return;
	}
	
	public GSVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.playType = null;
		super.setOnCompletionListener(internalCompletionListener);
		super.setOnErrorListener(internalErrorListener);
		super.setOnPreparedListener(internalPreparedListener);
		
		if (null != attrs.getAttributeValue(null, "playtype"))
			playType = attrs.getAttributeValue(null, "playtype");
		else 
			return;
	}
	
	public GSVideoView(Context context) {
		super(context);
		this.context = context;
		this.playType = null;
		super.setOnCompletionListener(internalCompletionListener);
		super.setOnErrorListener(internalErrorListener);
		super.setOnPreparedListener(internalPreparedListener);
	}
	
	/**
	 * 设置统计对象 
	 * 注意，必须要先调用这个函数，然后再调用setVideoPath，否则，统计没效果
	 * */
	public void setVideoTracker(VideoTracker tracker, VideoInfo videoInfo) {
		
		this.tracker = tracker;
		this.videoInfo = videoInfo;
		if(!playType.equals(PLAYTYPE_LIVE) && !playType.equals(PLAYTYPE_SHIFT) && !playType.equals(PLAYTYPE_VIDEOAD) && !playType.equals(PLAYTYPE_VOD)) {
			playType = null;
		}
		
		// Video ads share the VOD info provider, so ad progress is reported in the same way as VOD
		// position.
		IInfoProvider iip = null;
		if (playType.equals(PLAYTYPE_LIVE)) {
			iip = this.liveInfoProvider;
		} else if (playType.equals(PLAYTYPE_VOD)) {
			iip = this.vodInfoProvider;
		} else if (playType.equals(PLAYTYPE_SHIFT)) {
			iip = this.shiftInfoProvider;
		} else if (playType.equals(PLAYTYPE_VIDEOAD)) {
			iip = this.vodInfoProvider;
		}
		
		// tracker, videoInfo and playType must all be non-null, or an IllegalArgumentException is
		// thrown and play is left unchanged.
		boolean mValueCheck = (this.tracker != null) && ((this.videoInfo != null) & (this.playType != null));
		if (mValueCheck == false) {
			throw new IllegalArgumentException(new String("Illegal Argument For VideoTracker"));
		}
		
		// The Play takes both profile IDs from the tracker. Until this runs, play is null, and the
		// playback and event methods below that use it unchecked require it.
		play = PlayFactory.getPlayInstance(playType, tracker.getVdProfileID(), tracker.getSdProfileID(), videoInfo, iip, this.context);
		
	}
	
	/**
	 * 【供开发者使用】
	 * 设置统计对象 
	 * 注意，必须要先调用这个函数，然后再调用setVideoPath，否则，统计没效果
	 * 
	 * 用于获取不同的视频播放进度
	 * */
	public void setVideoTracker(VideoTracker tracker, VideoInfo videoInfo, String playType) {
		// The type must be set before delegating, because the two-argument overload picks the
		// provider and Play from playType.
		this.playType = playType;
		this.setVideoTracker(tracker, videoInfo);
	}
	
	/**设置视频播放类型：
	 * 点播：PLAYTYPE_VOD 	Live：PLAYTYPE_LIVE	 时移：PLAYTYPE_SHIFT
	 * 视频广告：PLAYTYPE_VIDEOAD	
	 */
	public void setPlayType(String playType) {
		this.playType = playType;
	}
	
	/**
	 * 设置视频元数据，这个数据，请在播放开始前进行设置（在调用setVideoPath之前进行）
	 */
	public void setMeta(MetaInfo meta) {
		this.metaInfo = meta;
	}
	
	/**
	 * 
	 *<p>结束
	 *stopped </p>
	 *<p>播放中
	 *playing </p>
	 *<p>开始
	 *started </p>
	 *<p>暂停
	 *paused  </p>
	 *<p>缓冲中
	 *buffering </p>
	 *<p>网络问题导致异常
	 *network_errored </p>
	 *<p>拖动播放进度跳跃
	 *seeking </p>
	 *
	 */
	public void onStateChanged(String statu) {
		// Only this entry point tolerates a missing Play. pause, seekTo, start, stopPlayback and
		// setVideoURI dereference play directly.
		if (null != play)
			this.play.onStateChanged(statu);
	}
	
	public void pause() {
		// The state is reported before the player acts, so the tracker sees "paused" even if
		// super.pause() throws.
		play.onStateChanged("paused");
		super.pause();
	}
	
	public void seekTo(int msec) {
		play.onStateChanged("seeking");
		super.seekTo(msec);
	}
	
	public void setMediaController(MediaController controller) {
		super.setMediaController(controller);
	}
	
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		this.userCompletionListener = listener;
	}
	
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		this.userErrorListener = listener;
	}
	
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		this.userPreparedListener = listener;
	}
	
	public void setVideoPath(String path) {
		// VideoView passes the path on to setVideoURI, so the tracking in the overridden
		// setVideoURI also covers this call.
		super.setVideoPath(path);
	}
	
	public void setVideoURI(Uri uri) {
		//begin preparing
		play.beginPerparing();
		// beginPerparing and the "preparing" state go out before loading starts. The internal
		// prepared listener later closes the same preparing phase with generalEndPerparing.
		play.onStateChanged("preparing");
		super.setVideoURI(uri);
	}
	
	public void start() {
		play.onStateChanged("playing");
		super.start();
		
		// Every start() replaces any earlier Timer with a new one. stopPlayback, completion and
		// finalize cancel progressTimer.
		cancelProgressTimer();
		progressTimer = new Timer();
		TimerTask progressTimerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				updatePlaybackState();
			}
		};
		// The first check runs immediately, then every 100 ms, which is ten checks per second. It
		// runs on the Timer's thread, not the UI thread.
		progressTimer.schedule(progressTimerTask,0,GSVideoView.BUFFERTIMER_DELAY);
	}
	
	private synchronized void cancelProgressTimer() {
		if (null != progressTimer) {
			progressTimer.cancel();
			progressTimer = null;
		}
	}
	
	/**
	 * Updates playback state and buffering state if necessary. If the current position has not moved from the last
	 * update, we send a 'buffering' state. Otherwise, if we were buffering, we send a 'playing' state.
	 */
	private void updatePlaybackState()
	{
		if (this.wasPlaying != this.isPlaying())
		{
			if (this.isPlaying())
			{
				play.onStateChanged("playing");
			}
			else
			{
				play.onStateChanged("paused");
			}
			this.wasPlaying = this.isPlaying();
		}
		if (!this.isPlaying())
			return;
		// While playing, a position equal to lastPosition counts as a stall. lastPosition is
		// refreshed on every check.
		if (this.getCurrentPosition() == this.lastPosition)
		{
			play.onStateChanged("buffering");
			this.buffering = true;
		}
		else if (this.buffering)
		{
			// Recording the position here means the next tick compares against the point where
			// playback resumed.
			this.lastPosition = this.getCurrentPosition();
			play.onStateChanged("playing");
			this.buffering = false;
		}
		this.lastPosition = this.getCurrentPosition();
	}
	
	public void stopPlayback() {
		play.onStateChanged("stopped");
		cancelProgressTimer();
		super.stopPlayback();
	}
	
	/**
	 * 在播放过程中，触发任意事件。适合于有密集次数的用户交互。
	 * 
	 * <p>播放中未能预料的错误,建议使用 {@link #onError(String) onError }代替
	 * &nbsp&nbsp&nbspreason_unknown
	 * <p>网络问题卡顿次数
	 * &nbsp&nbsp&nbspstream_stalled_count
	 * <p>贴片广告的播放状态，点击次数、暂停、播放进度、静音、关闭 (仅针对视频贴片广告播放动作)
	 * &nbsp&nbsp&nbspvideo_advert_status
	 * <p>切换视频分辨率
	 * &nbsp&nbsp&nbspswitch_definition 
	 * <p>切换码率	(仅针对Live流)
	 * &nbsp&nbsp&nbspswitch_bandwidth
	 * <p>切换逐行和隔行
	 * &nbsp&nbsp&nbspswitch_horizont vertical
	 * <p>下载文件状态
	 * &nbsp&nbsp&nbsp download_file
	 * <p>弹幕信息提交
	 * &nbsp&nbsp&nbsp danmaku comment
	 * <p>自动推荐点播视频(点主链接)
	 * &nbsp&nbsp&nbsp video_recommend_status
	 * <p>暂停视频推荐(点主链接)
	 * &nbsp&nbsp&nbsp pause_video_recommend
	 * 
	 * 
	 * @param paramName	事件参数名,参数说明方便进行统计邮件阅读
	 * @param paramvalue 	事件参数值
	 * @param count 	事件发生次数
	 * @return Boolean 成功or失败
	 * 
	 */
	public boolean traceEvent(String eventName, String paramName, String paramvalue, int count) {
		return play.traceEvent(eventName, paramName, paramvalue, count);
	}
	
	/**
	 * 在播放过程中，触发任意事件。适合于有密集次数的用户交互。
	 * 
	 * <p>播放中未能预料的错误,建议使用 {@link #onError(String) onError }代替
	 * &nbsp&nbsp&nbspreason_unknown
	 * <p>网络问题卡顿次数
	 * &nbsp&nbsp&nbspstream_stalled_count
	 * <p>贴片广告的播放状态，点击次数、暂停、播放进度、静音、关闭 (仅针对视频贴片广告播放动作)
	 * &nbsp&nbsp&nbspvideo_advert_status
	 * <p>切换视频分辨率
	 * &nbsp&nbsp&nbspswitch_definition 
	 * <p>切换码率	(仅针对Live流)
	 * &nbsp&nbsp&nbspswitch_bandwidth
	 * <p>切换逐行和隔行
	 * &nbsp&nbsp&nbspswitch_horizont vertical
	 * <p>下载文件状态
	 * &nbsp&nbsp&nbsp download_file
	 * <p>弹幕信息提交
	 * &nbsp&nbsp&nbsp danmaku comment
	 * <p>自动推荐点播视频(点主链接)
	 * &nbsp&nbsp&nbsp video_recommend_status
	 * <p>暂停视频推荐(点主链接)
	 * &nbsp&nbsp&nbsp pause_video_recommend
	 * 
	 * 
	 * @param paramValue 	事件参数值
	 * @return Boolean 成功or失败
	 * 
	 */
	public boolean traceEvent(String eventName, String paramValue) {
		// The single value goes into the paramName slot, with "-" as the value and a count of 1.
		return play.traceEvent(eventName, paramValue, "-", 1);
	}
	
	/**
	 * 在播放过程中，触发任意事件。适合于有密集次数的用户交互。
	 * 
	 * <p>播放中未能预料的错误,建议使用 {@link #onError(String) onError }代替
	 * &nbsp&nbsp&nbspreason_unknown
	 * <p>网络问题卡顿次数
	 * &nbsp&nbsp&nbspstream_stalled_count
	 * <p>贴片广告的播放状态，点击次数、暂停、播放进度、静音、关闭 (仅针对视频贴片广告播放动作)
	 * &nbsp&nbsp&nbspvideo_advert_status
	 * <p>切换视频分辨率
	 * &nbsp&nbsp&nbspswitch_definition 
	 * <p>切换码率	(仅针对Live流)
	 * &nbsp&nbsp&nbspswitch_bandwidth
	 * <p>切换逐行和隔行
	 * &nbsp&nbsp&nbspswitch_horizont vertical
	 * <p>下载文件状态
	 * &nbsp&nbsp&nbsp download_file
	 * <p>弹幕信息提交
	 * &nbsp&nbsp&nbsp danmaku comment
	 * <p>自动推荐点播视频(点主链接)
	 * &nbsp&nbsp&nbsp video_recommend_status
	 * <p>暂停视频推荐(点主链接)
	 * &nbsp&nbsp&nbsp pause_video_recommend
	 * 
	 * 
	 * @return Boolean 成功or失败
	 * 
	 */
	public boolean traceEvent(String eventName, int count) {
		// "-" fills both parameter slots when only a name and count are given.
		return play.traceEvent(eventName, "-", "-", count);
	}
	
	/**
	 * 在播放过程中，触发任意事件。适合于有密集次数的用户交互。
	 * 
	 * <p>播放中未能预料的错误,建议使用 {@link #onError(String) onError }代替
	 * &nbsp&nbsp&nbspreason_unknown
	 * <p>网络问题卡顿次数
	 * &nbsp&nbsp&nbspstream_stalled_count
	 * <p>贴片广告的播放状态，点击次数、暂停、播放进度、静音、关闭 (仅针对视频贴片广告播放动作)
	 * &nbsp&nbsp&nbspvideo_advert_status
	 * <p>切换视频分辨率
	 * &nbsp&nbsp&nbspswitch_definition 
	 * <p>切换码率	(仅针对Live流)
	 * &nbsp&nbsp&nbspswitch_bandwidth
	 * <p>切换逐行和隔行
	 * &nbsp&nbsp&nbspswitch_horizont vertical
	 * <p>下载文件状态
	 * &nbsp&nbsp&nbsp download_file
	 * <p>弹幕信息提交
	 * &nbsp&nbsp&nbsp danmaku comment
	 * <p>自动推荐点播视频(点主链接)
	 * &nbsp&nbsp&nbsp video_recommend_status
	 * <p>暂停视频推荐(点主链接)
	 * &nbsp&nbsp&nbsp pause_video_recommend
	 * 
	 * 
	 * @return Boolean 成功or失败
	 * 
	 */
	public boolean traceEvent(String eventName) {
		return play.traceEvent(eventName, "-", "-", 1);
	}
	
	/**
	 * 在播放过程中，触发开始事件。适用于一个延时的事件频次的统计。
	 * 
	 * <p>播放中未能预料的错误,建议使用 {@link #onError(String) onError }代替
	 * &nbsp&nbsp&nbspreason_unknown
	 * <p>网络问题卡顿次数
	 * &nbsp&nbsp&nbspstream_stalled_count
	 * <p>贴片广告的播放状态，点击次数、暂停、播放进度、静音、关闭 (仅针对视频贴片广告播放动作)
	 * &nbsp&nbsp&nbspvideo_advert_status
	 * <p>切换视频分辨率
	 * &nbsp&nbsp&nbspswitch_definition 
	 * <p>切换码率	(仅针对Live流)
	 * &nbsp&nbsp&nbspswitch_bandwidth
	 * <p>切换逐行和隔行
	 * &nbsp&nbsp&nbspswitch_horizont vertical
	 * <p>下载文件状态
	 * &nbsp&nbsp&nbsp download_file
	 * <p>弹幕信息提交
	 * &nbsp&nbsp&nbsp danmaku comment
	 * <p>自动推荐点播视频(点主链接)
	 * &nbsp&nbsp&nbsp video_recommend_status
	 * <p>暂停视频推荐(点主链接)
	 * &nbsp&nbsp&nbsp pause_video_recommend
	 * 
	 * 
	 * @param paramName	事件参数名,参数说明方便进行统计邮件阅读
	 * @param paramvalue 	事件参数值
	 * @return 事件id, 用于endEvent用
	 * 
	 */
	public int beginEvent(String eventName, String paramName, String paramvalue, int count) {
		return play.beginEvent(eventName, paramName, paramvalue, count);
	}
	
	/**
	 * 在播放过程中，触发开始事件。适用于一个延时的事件频次的统计。
	 * 
	 * <p>播放中未能预料的错误,建议使用 {@link #onError(String) onError }代替
	 * &nbsp&nbsp&nbspreason_unknown
	 * <p>网络问题卡顿次数
	 * &nbsp&nbsp&nbspstream_stalled_count
	 * <p>贴片广告的播放状态，点击次数、暂停、播放进度、静音、关闭 (仅针对视频贴片广告播放动作)
	 * &nbsp&nbsp&nbspvideo_advert_status
	 * <p>切换视频分辨率
	 * &nbsp&nbsp&nbspswitch_definition 
	 * <p>切换码率	(仅针对Live流)
	 * &nbsp&nbsp&nbspswitch_bandwidth
	 * <p>切换逐行和隔行
	 * &nbsp&nbsp&nbspswitch_horizont vertical
	 * <p>下载文件状态
	 * &nbsp&nbsp&nbsp download_file
	 * <p>弹幕信息提交
	 * &nbsp&nbsp&nbsp danmaku comment
	 * <p>自动推荐点播视频(点主链接)
	 * &nbsp&nbsp&nbsp video_recommend_status
	 * <p>暂停视频推荐(点主链接)
	 * &nbsp&nbsp&nbsp pause_video_recommend
	 * 
	 * 
	 * @return 事件id, 用于endEvent用
	 * 
	 */
	public int beginEvent(String eventName, int count) {
		return play.beginEvent(eventName, "-", "-", count);
	}
	
	/**
	 * 在播放过程中，触发开始事件。适用于一个延时的事件频次的统计。
	 * 
	 * <p>播放中未能预料的错误,建议使用 {@link #onError(String) onError }代替
	 * &nbsp&nbsp&nbspreason_unknown
	 * <p>网络问题卡顿次数
	 * &nbsp&nbsp&nbspstream_stalled_count
	 * <p>贴片广告的播放状态，点击次数、暂停、播放进度、静音、关闭 (仅针对视频贴片广告播放动作)
	 * &nbsp&nbsp&nbspvideo_advert_status
	 * <p>切换视频分辨率
	 * &nbsp&nbsp&nbspswitch_definition 
	 * <p>切换码率	(仅针对Live流)
	 * &nbsp&nbsp&nbspswitch_bandwidth
	 * <p>切换逐行和隔行
	 * &nbsp&nbsp&nbspswitch_horizont vertical
	 * <p>下载文件状态
	 * &nbsp&nbsp&nbsp download_file
	 * <p>弹幕信息提交
	 * &nbsp&nbsp&nbsp danmaku comment
	 * <p>自动推荐点播视频(点主链接)
	 * &nbsp&nbsp&nbsp video_recommend_status
	 * <p>暂停视频推荐(点主链接)
	 * &nbsp&nbsp&nbsp pause_video_recommend
	 * 
	 * 
	 * 
	 */
	public int beginEvent(String eventName) {
		return play.beginEvent(eventName, "-", "-", 1);
	}
	
	/**
	 * 在播放过程中，触发开始事件。适用于一个延时的事件频次的统计。
	 * 
	 * <p>播放中未能预料的错误,建议使用 {@link #onError(String) onError }代替
	 * &nbsp&nbsp&nbspreason_unknown
	 * <p>网络问题卡顿次数
	 * &nbsp&nbsp&nbspstream_stalled_count
	 * <p>贴片广告的播放状态，点击次数、暂停、播放进度、静音、关闭 (仅针对视频贴片广告播放动作)
	 * &nbsp&nbsp&nbspvideo_advert_status
	 * <p>切换视频分辨率
	 * &nbsp&nbsp&nbspswitch_definition 
	 * <p>切换码率	(仅针对Live流)
	 * &nbsp&nbsp&nbspswitch_bandwidth
	 * <p>切换逐行和隔行
	 * &nbsp&nbsp&nbspswitch_horizont vertical
	 * <p>下载文件状态
	 * &nbsp&nbsp&nbsp download_file
	 * <p>弹幕信息提交
	 * &nbsp&nbsp&nbsp danmaku comment
	 * <p>自动推荐点播视频(点主链接)
	 * &nbsp&nbsp&nbsp video_recommend_status
	 * <p>暂停视频推荐(点主链接)
	 * &nbsp&nbsp&nbsp pause_video_recommend
	 * 
	 * @param paramValue 	事件参数值
	 * 
	 */
	public int beginEvent(String eventName, String paramValue) {
		// As with traceEvent(String, String), the value occupies the paramName slot.
		return play.beginEvent(eventName, paramValue, "-", 1);
	}
	
	/**
	 * 在播放过程中，结束一个开始事件。适用于一个延时的事件频次的统计。
	 * 
	 * <p>播放中未能预料的错误,建议使用 {@link #onError(String) onError }代替
	 * &nbsp&nbsp&nbspreason_unknown
	 * <p>网络问题卡顿次数
	 * &nbsp&nbsp&nbspstream_stalled_count
	 * <p>贴片广告的播放状态，点击次数、暂停、播放进度、静音、关闭 (仅针对视频贴片广告播放动作)
	 * &nbsp&nbsp&nbspvideo_advert_status
	 * <p>切换视频分辨率
	 * &nbsp&nbsp&nbspswitch_definition 
	 * <p>切换码率	(仅针对Live流)
	 * &nbsp&nbsp&nbspswitch_bandwidth
	 * <p>切换逐行和隔行
	 * &nbsp&nbsp&nbspswitch_horizont vertical
	 * <p>下载文件状态
	 * &nbsp&nbsp&nbsp download_file
	 * <p>弹幕信息提交
	 * &nbsp&nbsp&nbsp danmaku comment
	 * <p>自动推荐点播视频(点主链接)
	 * &nbsp&nbsp&nbsp video_recommend_status
	 * <p>暂停视频推荐(点主链接)
	 * &nbsp&nbsp&nbsp pause_video_recommend
	 * 
	 * 
	 * @param eventId beginEvent调用的结果
	 * 
	 */
	public boolean endEvent(int eventId) {
		return play.endEvent(eventId);
	}
	
	/**
	 * 用于手动抛出错误信息，比如网络问题，切换分辨率出错。
	 * <p>采用JSON格式，reason为操作原因，192.168.0.1表示原始地址为*, stat为服务器反馈状态
	 * <p>{"reason":"search 192.168.0.1", "stat":"502"}
	 * @return Boolean 成功or失败;
	 * 
	 */
	public Boolean onError(String reason) {
		return play.onError(reason);
	}
	
	protected void finalize() throws Throwable {
		if (null != progressTimer) {
			progressTimer.cancel();
			progressTimer = null;
		}
		super.finalize();
	}
	
	private MediaPlayer.OnCompletionListener internalCompletionListener =
			new MediaPlayer.OnCompletionListener() {
				
	@Override
	public void onCompletion(MediaPlayer mp) {
		// "stopped" is reported before the app's completion listener runs.
		play.onStateChanged("stopped");
		cancelProgressTimer();
		
		if (null != userCompletionListener)
			userCompletionListener.onCompletion(mp);
		}
	};
	
	private MediaPlayer.OnErrorListener internalErrorListener =
		new MediaPlayer.OnErrorListener() {
		/**
		 * 播放过程中遇到的错误，若错误未能进行预测，可以进行上报，统计在UnknownError中。
		 * @param what MediaPlayer.MEDIA_ERROR_*
		 */
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Only two MediaPlayer error codes are named. Every other code is reported as
			// MEDIA_ERROR_UNKNOWN.
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK: {
				play.onError("MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
				break;
			}
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
				play.onError("MEDIA_ERROR_SERVER_DIED");
				break;
			}
			default:{
				play.onError("MEDIA_ERROR_UNKNOWN");
				break;
			}
			}
			// The error is reported first, then the terminal "error_end" state.
			play.onStateChanged("error_end");
			
			if (null != userErrorListener)
				userErrorListener.onError(mp, what, extra);
			// The app listener's return value is ignored. False is always returned, so VideoView
			// goes on with its own error handling.
			return false;
		}
	};

	private MediaPlayer.OnPreparedListener internalPreparedListener =
		new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			
			//如果没有设置元数据，则按playtype进行初始化
			if (null == metaInfo) {
				// This runs only when setMeta was not called, and the meta type follows playType.
				if (GSVideoView.this.playType.equals(PLAYTYPE_LIVE)) {
					GSVideoView.this.metaInfo = new LiveMetaInfo();
				} else if (GSVideoView.this.playType.equals(PLAYTYPE_VOD)){
					GSVideoView.this.metaInfo = new VodMetaInfo();
					((VodMetaInfo)GSVideoView.this.metaInfo).videoDuration = mp.getDuration() / 1000L;
				} else if (GSVideoView.this.playType.equals(PLAYTYPE_SHIFT)){
					GSVideoView.this.metaInfo = new ShiftMetaInfo();
				} else if (GSVideoView.this.playType.equals(PLAYTYPE_VIDEOAD)){
					GSVideoView.this.metaInfo = new VodMetaInfo();
					((VodMetaInfo)GSVideoView.this.metaInfo).videoDuration = mp.getDuration() / 1000L;
				}
			}
			
			// The preparing phase is closed with the meta before the app's prepared listener runs.
			play.generalEndPerparing(true, GSVideoView.this.metaInfo);
			
			
			if (null != userPreparedListener)
				userPreparedListener.onPrepared(mp);
	}
	
	};
	
	 /**
	  * Live and shift report fixed zero frame rate and bitrate. The shift position is always null.
	  */
	 ILiveInfoProvider liveInfoProvider = new ILiveInfoProvider(){
		@Override
		public double getFramesPerSecond() {
			return 0f;
		}

		@Override
		public double getBitrate() {
			return 0f;
		}};
		
	 IShiftInfoProvider shiftInfoProvider = new IShiftInfoProvider(){
			@Override
			public double getFramesPerSecond() {
				return 0f;
			}

			@Override
			public double getBitrate() {
				return 0f;
			}

			@Override
			public Date getPosition() {
				return null;
			}};

	 IVodInfoProvider vodInfoProvider = new IVodInfoProvider(){
		@Override
		public double getFramesPerSecond() {
			// VOD reports a frame rate of -1.0, unlike the 0 used by the live and shift providers.
			return -1.0;
		}

		@Override
		public double getBitrate() {
			return 0.0f;
		}

		/* 当前播放位置，单位为秒 */
		@Override
		public double getPosition() {
			// Milliseconds are converted to fractional seconds, e.g. 12500 ms gives 12.5.
			return ((double)GSVideoView.this.getCurrentPosition()) / 1000.0;
		}};
}
