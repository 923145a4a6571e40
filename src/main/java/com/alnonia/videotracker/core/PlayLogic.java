/*
 * Tracks one playback session and reports its statistics on a timer. The constructor builds a
 * VideoResult from cookie, profile, page, device and time-zone data and enters the initial
 * StateHandler. beginLoading and openSuccess start a java.util.Timer whose task calls
 * sendGeneralData, which leads into SendGeneralStatistics; each report is built by a ReportBuilder
 * seeded with the previous report's output. Player state changes arrive through
 * OnCurrentStateChanged and take effect only once openSuccess has marked the video ready. end
 * sends one forced final report, cancels the timer and sets _isEnd, after which
 * SendGeneralStatistics builds nothing more.
 */
package com.alnonia.videotracker.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alnonia.videotracker.VideoTracker;
import com.alnonia.videotracker.config.VideoTrackerConfig;
import com.alnonia.videotracker.entity.ActionInfo;
import com.alnonia.videotracker.entity.MetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.entity.VodMetaInfo;
import com.alnonia.videotracker.provider.IInfoProvider;
import com.alnonia.videotracker.provider.IShiftInfoProvider;
import com.alnonia.videotracker.provider.IVodInfoProvider;
import com.alnonia.videotracker.store.CookieStore;
import com.alnonia.videotracker.util.HashMapSerialize;
import com.alnonia.videotracker.util.TrackerLog;
import com.alnonia.videotracker.util.UniqueIDGenerator;

import java.util.Date;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class PlayLogic 
{
	/**
	 * Accumulated statistics for this play, created by initVideoResult and handed to ReportBuilder
	 * on every send.
	 */
	protected VideoResult _videoResult = null;
	protected VideoInfo _videoInfo = null;
	/**
	 * Zero means the count has not yet been read from the cookie store; once set, getPlayedCount
	 * returns it without touching the store again.
	 */
	protected int _playedCount = 0;
	/**
	 * State the current handler was entered with; changeState compares against it to skip repeated
	 * states.
	 */
	protected String _oldVideoState = null;
	protected StateHandler _currentHandler = null;
	/**
	 * Replaced whenever startDataSendingTimer or scheduleBackoffSending reschedules, and cancelled
	 * and nulled by end.
	 */
	protected java.util.Timer _dataSendingTimer = null;
    protected java.util.TimerTask _dataSendingTimerTask=null;
	protected String _playID = null;
	protected String _parentPlayID = null;
	protected String _vdProfileID = null;
	protected String _sdProfileID = null;
	/**
	 * Cookie store namespace built from both profile IDs, e.g. "a" and "b" give "a--b".
	 */
	protected String _profileKey = null;
	protected MetaInfo _metaData = null;
	/**
	 * Stays -1 until openSuccess, or openFailed with a positive loading time, sets it.
	 */
	protected int _loadingTime = -1;
	protected IInfoProvider _infoProvider = null;
	
	/**
	 * Last state passed to OnCurrentStateChanged, kept so openSuccess can apply a state that
	 * arrived before the video was ready.
	 */
	protected String _currentState = null;
	
	/**
	 * Both send timestamps are back-dated in the constructor by their minimum intervals so the
	 * first report is not throttled.
	 */
	protected java.util.Date _previousSendGeneralStatisticsTime = null;
	protected java.util.Date _previousSDDataSendTime = null;
	/**
	 * Set by openSuccess and cleared by end; state changes are applied only while it is true.
	 */
	protected Boolean _isVideoReady = false;
	protected Boolean _isSuccessfullyEnd = false;
	/**
	 * Once true, SendGeneralStatistics builds no reports and scheduleBackoffSending stops
	 * rescheduling.
	 */
	protected Boolean _isEnd = false;
	/**
	 * Output of the last ReportBuilder run, fed into the next builder; cleared by resetPlayer.
	 */
	protected String _previousData = null;
	
	/**
	 * Play command that selects behaviour: "vopl", "adpl", "lvpl" and "sfpl" each take their own
	 * branches below.
	 */
	protected String _playCmd = "vopl";
	
	/**
	 * Set only by a successful setVideoInfo, so that call can succeed at most once.
	 */
	private Boolean isVideoInfoSet = false;
	
	/// <summary>
    /// 最小数据发送时间间隔，单位为ms
    /// </summary>
    protected final int _minDataSendInterval = 5000;

    /// <summary>
    /// 最小SD数据发送时间间隔，单位为ms
    /// </summary>
    protected final int _minSDDataSendInterval = 30000;
    
    /// <summary>
    /// 标记Load状态发送时间间隔
    /// </summary>
    private final int loadingSendInterval = 5000;


	/// <summary>
    /// 默认的数据发送时间间隔
    /// </summary>
    private final int defaultSendInterval = 5000;
    
    /// <summary>
    /// 当前正在使用的发送时间间隔.
    /// 在指数级衰减发送策略中表示动态变化的发送间隔
    /// </summary>
    private int currentSendInterval = 5000;
    
    /// <summary>
    /// 表示固定的总数据发送间隔
    /// </summary>
    private int generalSendInterval = 5000;
	
    
    /**
     * 1 while visible, 0 while hidden; non-forced sends are skipped while it is 0.
     */
    private int isVisible = 1;
    
    /**
     * Start of the current play period, used for elapsedSeconds and the 24-hour reset in
     * sendGeneralData; renewed by resetPlayer.
     */
    private Date playStartTime = null;

	/**
	 * Events opened by beginEvent and not yet ended, keyed by the ID returned to the caller.
	 */
	private HashMap<Integer, ActionInfo> actionInfos = null; 

	/**
	 * Starts at 1 so that -1 can signal a rejected beginEvent.
	 */
	private int nextActionId = 1;

    private Context context;
    
	public PlayLogic(String playId, String parentPlayId, String vdProfileId, 
			String sdProfileId, VideoInfo videoInfo, IInfoProvider infoProvider,
			String playCmd, Context nContext) {
		
		context = nContext;
		_playID = playId;
		_parentPlayID = parentPlayId; 
		_vdProfileID = vdProfileId;
		_sdProfileID = sdProfileId;
		_profileKey = _vdProfileID+"--"+_sdProfileID;
	
		_isVideoReady = false;
		
		_videoInfo = videoInfo;
		

		_infoProvider = infoProvider;
		        
		_oldVideoState = "initialized";
		// The session starts in the initial handler; later handlers are swapped in by changeState.
		_currentHandler = new InitialHandler(this);
		_currentHandler.onEnter("initialized");

        // Now minus 5000 ms, so the very first SendGeneralStatistics passes the minimum-interval
        // check.
        _previousSendGeneralStatisticsTime = new Date();
        _previousSendGeneralStatisticsTime.setTime(_previousSendGeneralStatisticsTime.getTime() - 
        		_minDataSendInterval);        
        
        // Now minus 30000 ms, so the first built report is marked as due for SD data.
        _previousSDDataSendTime = new Date();
        _previousSDDataSendTime.setTime(_previousSDDataSendTime.getTime() -
                _minSDDataSendInterval);	
        
        // Must be assigned before initVideoResult, which passes _playCmd to the VideoResult
        // constructor.
        _playCmd = playCmd;
		
		actionInfos = new HashMap<>();
		playStartTime = new Date();
		
		TrackerLog.i("Info", playId+" is " + _playCmd);
		        
		// Runs last because it needs the profile IDs, _profileKey, _videoInfo and _playCmd set
		// above; it also reads and writes the played-count cookie.
		initVideoResult(); 
		
	}
	
	/**
	 * Accepts new video info only when its VideoID equals the one given to the constructor; a null
	 * argument, null IDs, a mismatch or a second call just logs an error and keeps the original. A
	 * rejected call does not set the flag, so a later matching call can still succeed.
	 */
	public void setVideoInfo(final VideoInfo pVideoInfo)
    {
        //防止多次调用
        if (!isVideoInfoSet)
        {
            if (pVideoInfo == null)
				TrackerLog.e("Error", "[CPlayLogic.setVideoInfo] Parameter pVideoInfo should not be NULL");
            else if (pVideoInfo.VideoID == null)
				TrackerLog.e("Error", "[CPlayLogic.setVideoInfo] pVideoInfo->lpszVideoID should not be NULL.");
            else if (_videoResult.videoInfo.VideoID == null)
				TrackerLog.e("Error", "[CPlayLogic.SetVideoInfo] Original VideoID should not be NULL.");
            else if (pVideoInfo.VideoID.equals(_videoResult.videoInfo.VideoID))
            {
                _videoResult.videoInfo = pVideoInfo;
                isVideoInfoSet = true;
            }
            else
            	TrackerLog.e("Error", "[CPlayLogic.setVideoInfo] VideoID conflicts.");
        }
        else
        {
			TrackerLog.e("Error", "[CPlayLogic.setVideoInfo] VideoInfo cannot be set more than once.");

        }
    }
	
    /**
     * Keeps a per-profile cookie holding a serialized map from VideoID to play count, increments
     * or inserts this video's entry, writes the map back and caches the result. For example a
     * stored map {"v1":3} for video v1 yields 4 and saves {"v1":4}.
     */
    public int getPlayedCount()
	{
		int result = 0;
		if (_playedCount == 0)  
		{
			String savedMapData = CookieStore.getInstance(_profileKey, context).
					getValue("_GVD_TRACKER_PlayedCountKey");
			
			if (savedMapData == null)
			{    // Cookie is missing.
				// No cookie yet: a new map is started with this video counted once.
				HashMap<String,Integer> videoTable1 = new HashMap<String,Integer>();
				videoTable1.put(_videoInfo.VideoID, 1);
				_playedCount = 1;
				CookieStore.getInstance(_profileKey, context).
						addOrSetValue("_GVD_TRACKER_PlayedCountKey", 
						HashMapSerialize.Serialize(videoTable1));
				result = _playedCount;
			}
			else  // Cookie is available.
			{
	        	HashMap<String,Integer> videoTable2 = HashMapSerialize.Deserialize(savedMapData);
				if (videoTable2.containsKey(_videoInfo.VideoID))
				{    
					_playedCount = videoTable2.get(_videoInfo.VideoID) + 1;
					videoTable2.put(_videoInfo.VideoID, _playedCount);
				}
				else  
				{    // 以前没有播放过这个视频
					// The map is capped at 40 videos; at 40 an existing entry is dropped before
					// this one is inserted, keeping the size at 40.
					int videoNumber = videoTable2.size();

					if (videoNumber >= 40)
					{    // 随机删除一条缓存记录
						// Math.random lies in [0, 1), so the index falls in 0..videoNumber-1.
						int nToRemove = (int) 
							Math.floor(Math.random() * videoNumber);
						
						if (nToRemove == videoNumber)
							nToRemove--;

						int indexKey = 0;
						// Walks the key set to the chosen position; HashMap order is unspecified,
						// so which video is dropped is arbitrary. Breaking right after remove
						// avoids advancing the iterator over a modified map.
						for (String key : videoTable2.keySet()) 
						{   
							 if (indexKey == nToRemove)
							 {    
								 videoTable2.remove(key);
							     break;
							 }
							 indexKey++;
						}
					}

					videoTable2.put(_videoInfo.VideoID, 1);
					_playedCount = 1;
				}

				// 无论_playedCount有没有改变，都需要存入cookie
				CookieStore.getInstance(_profileKey, context).
					addOrSetValue("_GVD_TRACKER_PlayedCountKey", 
						HashMapSerialize.Serialize(videoTable2));
	        	
				TrackerLog.i("PlayedCount", "PlayedCount:" + _playedCount);
				result = _playedCount;
			}          
		}
		else
		{
			TrackerLog.i("PlayedCount", "PlayedCount:" + _playedCount);
			result = _playedCount;
		}
		
		return result;
    }
    
    /**
     * Returns the position in seconds. For "vopl" and "adpl" the IVodInfoProvider value is
     * returned directly; for "sfpl" the provider's Date is turned into seconds since midnight,
     * e.g. 01:02:03 gives 3600 + 120 + 3 = 3723. Returns -1 without a provider or for other
     * commands.
     */
    public double getVideoPosition()
    {
        if (_infoProvider != null)
        {
            if (_playCmd == "vopl" || _playCmd == "adpl")
                return ((IVodInfoProvider)_infoProvider).getPosition();
            else if (_playCmd == "sfpl")
            {
            	Date position = ((IShiftInfoProvider) _infoProvider).getPosition();
                int positionTime = 0;
                positionTime += position.getHours() * 60 * 60 + position.getMinutes() * 60;
                positionTime += position.getSeconds();
                return positionTime;
            }
        }
        return -1;
    }
    
    /**
     * Uses the provider's live bitrate only when the meta info marks bitrate as changeable and a
     * provider exists, otherwise the fixed meta info value; setMetaData must have been called
     * first because _metaData is read unconditionally.
     */
    public int getCurrentBitrate()
    {
        return (_metaData.getIsBitrateChangeable() && _infoProvider !=null) ? 
        		(int)_infoProvider.getBitrate() :_metaData.getBitrateKbps();
    }
    
    /**
     * For "vopl" and "adpl" _metaData must be a VodMetaInfo; other commands give -1.
     */
    public double getTotalTime()
    {
        return (_playCmd == "vopl" || _playCmd == "adpl") ? 
        		((VodMetaInfo) _metaData).videoDuration : -1;
    }
    
    /**
     * For "sfpl" returns the provider position cut down to its calendar day at midnight; other
     * commands give null.
     */
    public Date getVideoDate()
    {
        if (_playCmd == "sfpl")
        {
        	Date position = ((IShiftInfoProvider) _infoProvider).getPosition();
        	return new Date(position.getYear(), position.getMonth(), position.getDate());
        }
        return null;
    }
    
    /**
     * With no meta info yet, the timer started here uses the fixed loading interval.
     */
    public void beginLoading() {
    	
        _videoResult.loadingStartTime = new Date();
        
        // 没有metaInfo也一样要发送统计信息
		TrackerLog.i("Info", "beginLoading准备初始化数据发送");
		startDataSendingTimer();
        
    }
    
    public void setMetaData(MetaInfo metaInfo) {
    	
        _metaData = metaInfo;    
        _videoResult.setMetaInfo(_metaData);
        // For "adpl" the meta info is stored but updateFromMetaInfo is not run.
        if (!"adpl".equals(_playCmd)) {
        	_videoResult.updateFromMetaInfo(); 
        }
    }

    public void setPageUrl(String pageUrl) {
    	
        _videoResult.pageUrl = pageUrl;
    	
    }
    
    public void setPageTitle(String pageTitle) {
    	
        _videoResult.pageTitle = pageTitle;
        
    }

    /**
     * Acts only on the first call; later calls just log.
     */
    public void openSuccess() {
    	if (_isVideoReady == false) {
            _isVideoReady = true;
            // The loading time is captured before playStatus changes from its loading value to 0.
            _loadingTime = getVideoResult().getLoadingTime();
            _videoResult.playStatus = 0;
            _videoResult.initialLoadingTime = _loadingTime;
    		TrackerLog.i("Info", "opensuccess init timer");
            // Restarts the timer; if meta info has arrived by now the new timer uses the backoff
            // schedule instead of the loading one.
            startDataSendingTimer();

            // 如果传入state出现在opensuccess函数之前，加上这个处理    
            if (_currentState != null && _currentState != "") {
                // Replays a state received before readiness; the ready check in
                // OnCurrentStateChanged now passes.
                OnCurrentStateChanged(_currentState);
        		TrackerLog.i("Info", "openSuccess into state:"+_currentState);
            }
    	}
    	else {
    		
    		TrackerLog.i("Info", "openSuccess function should not be executed more than once.");
    		
    	}
        
    }
    
    /**
     * Keeps any positive loading time, marks playStatus 1 and ends the session unsuccessfully,
     * which sends a forced final report.
     */
    public void openFailed() {
    	
        int loadTime = getVideoResult().getLoadingTime();
        if (loadTime > 0) {
        	_loadingTime = loadTime;
            _videoResult.initialLoadingTime = _loadingTime;
        }
        _videoResult.playStatus = 1;
        end(false);
        
    }
    
    /**
     * Null arguments log an error and return false; any field over 32 characters returns false
     * without logging; otherwise the event is recorded.
     */
    public Boolean traceEvent(String actionName, String category, String label, int value) {

        Boolean result = true;
        
		if (actionName == null) {
			TrackerLog.e("Error", "[CPlayLogic.traceEvent] Parameter actionName should not be NULL");
			result = false;
		}
		else if (category == null) {
			TrackerLog.e("Error", "[CPlayLogic.traceEvent] Parameter category should not be NULL");
			result = false;
		}
		else if (label == null) {
			TrackerLog.e("Error", "[CPlayLogic.traceEvent] Parameter label should not be NULL");
			result = false;
		}
		else if (actionName.length() > 32 || category.length() > 32 || label.length() > 32) {
			return false;
		}
		else {
			
			_videoResult.recordTraceEvent(actionName, category, label, value);		
			
		}
               
        return result;
    }
    
    /**
     * Returns -1 for any rejected input; otherwise stores a timestamped ActionInfo under a fresh
     * ID in both this map and the VideoResult.
     */
    public int beginEvent(String actionName, String category, String label, int value)
    {
        
		int actionId = -1;
		
		if (actionName == null) {
			TrackerLog.e("Error", "[CPlayLogic.beginEvent] Parameter actionName should not be NULL");

		}
		else if (category == null) {
			TrackerLog.e("Error", "[CPlayLogic.beginEvent] Parameter category should not be NULL");
		}
		else if (label == null) {
			TrackerLog.e("Error", "[CPlayLogic.beginEvent] Parameter label should not be NULL");
		}
		else if (actionName.length() > 32 || category.length() > 32 || label.length() > 32) {
			return -1;
		}
		else {
			
			ActionInfo actionInfo = new ActionInfo(actionName, category, label, value);
			actionInfo.setDate(new Date());
			
			this.actionInfos.put(nextActionId, actionInfo);
			
			_videoResult.addActionInfo(nextActionId, actionInfo);
			
			actionId = nextActionId;
			nextActionId++;
			
		}
			
        return actionId;
    }
    
    
    /**
     * Duration is wall-clock milliseconds, e.g. begun at 10000 ms and ended at 12500 ms records
     * 2500. The entry is removed from both maps, so ending the same ID again returns false.
     */
    public boolean endEvent(int actionId) {
        
    	ActionInfo actionInfo = this.actionInfos.get(actionId);
    	
        boolean status = false;
        
        if (actionInfo != null) {
        	Date startTime = actionInfo.getDate();
        	Date endTime = new Date();
        	long duration = endTime.getTime() - startTime.getTime();
        	
        	_videoResult.recordActionDuration(actionInfo, duration);
        	
        	this.actionInfos.remove(actionId);
        	_videoResult.removeActionInfo(actionId);
        	
        	status = true;
        }

        return status;
        
    }

   
	/**
	 * Same checks as traceEvent: null logs and returns false, over 32 characters returns false
	 * silently.
	 */
	public Boolean onError(String errorName) {

        Boolean result = true;
        
		if (errorName == null) {
			TrackerLog.e("Error", "[CPlayLogic.onError] Parameter errorName should not be NULL");
			result = false;
		}
		else if (errorName.length() > 32) {
			
            return false;
		
		} else {
			
            _videoResult.recordError(errorName);		
            
		}
            
        return result;
   
	}
	
	/**
	 * Cancels any running timer and starts a new one that fires at once, then every
	 * currentSendInterval ms. Without meta info it calls sendGeneralData every 5000 ms; with meta
	 * info it starts the backoff schedule, whose ceiling comes from the config, scaled by 1000
	 * into milliseconds.
	 */
	private void startDataSendingTimer() {

        if (_dataSendingTimer != null) {
     
        	 _dataSendingTimer.cancel();
        	 _dataSendingTimer = null;
        	 
        }

        if (_videoResult.getMetaInfo() == null) {
        	
			// 当在loading状态时使用5秒恒定间隔进行发送
            currentSendInterval = loadingSendInterval;      
			_dataSendingTimer = new java.util.Timer();
            _dataSendingTimerTask = new java.util.TimerTask(){

				@Override
				public void run() {
					
					sendGeneralData();
					
				}
            	
            };

            TrackerLog.i("Info", "使用Loading的数据发送间隔");

        }
        else if (_playCmd == "vopl") {
        	
			// For "vopl" the ceiling depends on the video duration; other commands use the config
			// default.
			int videoDuration = (int)((VodMetaInfo) _videoResult.getMetaInfo()).videoDuration;

			TrackerLog.i("Info", 
					"VodMetaInfo.videoDuration = " + videoDuration);
            currentSendInterval = defaultSendInterval;    
			generalSendInterval = (int)(VideoTrackerConfig.
					getGeneralDataSendingInterval(videoDuration) * 1000);
			_dataSendingTimer = new java.util.Timer();
            _dataSendingTimerTask = new java.util.TimerTask(){        
				@Override
				public void run() {
					
					scheduleBackoffSending();
					
				}	             	
            };

			TrackerLog.d("Debug", "使用VodPlay的数据发送间隔，间隔为" + currentSendInterval);
		}
		else
		{
            currentSendInterval = defaultSendInterval;
			generalSendInterval = (int)(VideoTrackerConfig.
					getGeneralDataSendingInterval() * 1000);
			_dataSendingTimer = new java.util.Timer();
            _dataSendingTimerTask = new java.util.TimerTask(){

				@Override
				public void run() {
					
					scheduleBackoffSending();
					
				}	             	
            };

			TrackerLog.d("Debug", "使用直播的数据发送间隔，间隔为" + currentSendInterval);
		}

		// Zero delay makes the first send immediate.
		_dataSendingTimer.schedule(_dataSendingTimerTask, 0, currentSendInterval);
        
	}
	
	private void initVideoResult() {
		
        _videoResult = new VideoResult(_playCmd);

        VideoTracker instance = VideoTracker.getInstance(_vdProfileID, _sdProfileID, context);

        _videoResult.setCookieId(instance.getCookieID());
        _videoResult.setVdProfileId(_vdProfileID);
        _videoResult.setSdProfileId(_sdProfileID);
        _videoResult.setPlayId(_playID);
        _videoResult.setParentPlayId(_parentPlayID);
        
        // PageInfo supplies a title when none is set and the default page URL.
        PageInfo pageInfo = new PageInfo(context);

        if (_videoResult.pageTitle == "" || _videoResult.pageTitle == null
                || _videoResult.pageTitle == "-") 
        {
            //  如果没有传入pageTitle，则获取网页的
            _videoResult.pageTitle = pageInfo.getTitle();
        }

        // 通过代码获取pageUrl，如果用户主动传入了pageUrl，则取用户传入的
        _videoResult.defaultPageUrl = pageInfo.getUrl();

        if (_videoResult.pageUrl == "" || _videoResult.pageUrl == null
                || _videoResult.pageUrl == "-") 
        {
            _videoResult.pageUrl = _videoResult.defaultPageUrl;
        }

        _videoResult.chip = VideoTracker.getChipName();
        _videoResult.mfrs = VideoTracker.getMfrsName();
        _videoResult.device = VideoTracker.getDeviceName();

        _videoResult.timeZone = TimeZoneProvider.getTimeZone();
    	TrackerLog.i("Info", "TimeZone is " + _videoResult.timeZone);

        _videoResult.videoInfo = _videoInfo;
        _videoResult.playedCount = getPlayedCount();
	}
	
	/**
	 * Sends, then replaces the timer. While currentSendInterval is below generalSendInterval it
	 * reschedules itself after that interval and doubles it; once the ceiling is reached it
	 * schedules plain sends every generalSendInterval ms. With a ceiling of 60000 the gaps run 5,
	 * 10, 20 and 40 seconds, then 60 seconds thereafter. It is synchronized with end so the two
	 * cannot interleave.
	 */
	private synchronized void scheduleBackoffSending()
    {
        sendGeneralData();

        // Stops once end has run, because end nulls the timer and sets _isEnd.
        if (_isEnd || _dataSendingTimer == null) {
            return;
        }

        // Cancelling the timer from inside its own task is allowed; the running task still
        // completes.
        _dataSendingTimer.cancel();
        _dataSendingTimer = null;

        _dataSendingTimerTask.cancel();
        _dataSendingTimerTask = null;

        _dataSendingTimer = new java.util.Timer();

        if (currentSendInterval < generalSendInterval)
        {
            _dataSendingTimerTask = new java.util.TimerTask(){

				@Override
        		public void run() {
					
					scheduleBackoffSending();
					
				}
            	
            };

            // The period equals the delay, but each run cancels and replaces the timer, so only
            // the first firing of each timer is used.
            _dataSendingTimer.schedule(_dataSendingTimerTask, 
            		currentSendInterval, currentSendInterval);

            currentSendInterval *= 2;
        }
        else
        {
            _dataSendingTimerTask = new java.util.TimerTask(){

				@Override
				public void run() {
				
					sendGeneralData();
				
				}

            };

            _dataSendingTimer.schedule(_dataSendingTimerTask, 
            		generalSendInterval, generalSendInterval);

        }
    }
	
	/**
	 * After more than 24 hours (86,400,000 ms) since playStartTime, the play is reset to a new ID
	 * before sending.
	 */
	private void sendGeneralData() {
         
        Date now = new Date();
        
        if (playStartTime != null && now.getTime() - playStartTime.getTime() > 24*60*60*1000) {
        	resetPlayer();
        }
        
        TrackerLog.i("Info", "开始非强制性发送数据");
        SendGeneralStatistics(false);
    }
	
	/**
	 * Reports only for videos selected by VideoTrackerConfig. A non-forced send also needs the
	 * view visible and at least 5000 ms since the last send; a forced send skips both checks, but
	 * no send builds a report once _isEnd is true.
	 */
	public void SendGeneralStatistics(Boolean forceSend) {
		
		TrackerLog.i("Info", "以强制值为 "+forceSend+"发送数据");
				
		if (_videoResult != null && 
				VideoTrackerConfig.getIsSelected(_videoResult.getVideoId())) {
			
			TrackerLog.i("Info", "统计信息存在");
            
            Date now = new Date();

            if (forceSend || isVisible == 1) {
                                
                if (_isEnd == false && (forceSend || (now.getTime() - 
                		_previousSendGeneralStatisticsTime.getTime()) >= 
                		_minDataSendInterval)) {
                	
                    // Stamped before building, so the 5000 ms throttle restarts from this attempt.
                    _previousSendGeneralStatisticsTime = now;
                    
                    logVideoDetails();
                    
                    // 如果是广告，比较特殊，单独走一个发送流程
                    if (_playCmd == "adpl") {
                    	
                        // "adpl" uses the ad report path and skips status validation, bitrate and
                        // geography.
                        _previousData = new ReportBuilder(_previousData).
                        		buildAdReport(_videoResult, _isSuccessfullyEnd);
                        
                    }
                    else {
                    	
                        StatusValidator validator = new StatusValidator();

                        Boolean statusValid = true;
                        
                        if (_playCmd == "vopl") {
                            statusValid = validator.validateVod(
                            		_videoResult.getVideoUrl(), 
                            		_videoResult.getPlayLength());
                        }
                        else if (_playCmd == "lvpl") {
                            statusValid = validator.validateLive(
                            		_videoResult.getPlayLength());
                        }
                        else if (_playCmd == "sfpl") {
                            statusValid = validator.validateShift(
                            		_videoResult.getPlayLength());
                        }

                        _videoResult.statusValid = statusValid;
                        
                        // Bitrate comes from the provider first, then from the meta info, then 0.
                        if (_infoProvider != null) {
                        	
                            _videoResult.bitrate = _infoProvider.getBitrate(); 
                            
                        }
                        else if (_videoResult.getMetaInfo() != null) {
                        	
                            _videoResult.bitrate = 
                            		_videoResult.getMetaInfo().getBitrateKbps(); 
                            
                        }
                        else {
                        	
                            _videoResult.bitrate = 0;
                            
                        }

                        _videoResult.elapsedSeconds = 
                        		(int)(now.getTime() - 
                        				playStartTime.getTime())/1000; 

                        _videoResult.geography = 
                        		GeographyProvider.getGeographyInfo(context);
                        
                        TrackerLog.i("Info", 
                        		"数据获取过程结束，构造URL，并等待发送");                       
                        
                        Boolean sdDataSendDue = false;

                        // SD data is marked due at most once per 30000 ms.
                        if (now.getTime() - 
                        		_previousSDDataSendTime.getTime() >= 
                        		_minSDDataSendInterval) {
                        	
                            sdDataSendDue = true;
                            _previousSDDataSendTime = now;
                            
                        }

                        ReportBuilder builder = new ReportBuilder(_previousData);

                        _previousData = builder.buildReport(_videoResult, sdDataSendDue);
                        
                        // The builder can ask for a reset, which starts a new play ID and clears
                        // the report chain.
                        if (builder.needReset) {
                        	
                        	resetPlayer(); 
                        	
                        }                    
                    }
                }
            }
        }
		
	}
	
	private void logVideoDetails() {
		
        // Writes a readable summary of the session to the registered log callback; nothing happens
        // without one.
        if (VideoTracker.onLogPost != null) {
        	
            VideoTracker.OnLogPost onLogPost = VideoTracker.onLogPost;
            if (_videoResult.getVdProfileId() != null) {
                onLogPost.log("VD Profile:" + _videoResult.getVdProfileId());
            }

            if (_videoResult.getSdProfileId() != null) {
                onLogPost.log("SD Profile:" + _videoResult.getSdProfileId());
            }

            VideoInfo info = _videoResult.videoInfo;

            onLogPost.log("采样率:" + VideoTrackerConfig.getSamplingRate());
            onLogPost.log("视频原始名称:" + info.VideoOriginalName);
            onLogPost.log("视频名称:" + info.VideoName);
            onLogPost.log("频道名称:" + info.VideoTVChannel);
            onLogPost.log("网站栏目:" + info.VideoWebChannel);
            onLogPost.log("专题:" + info.VideoFocus);
            onLogPost.log("标签:" + info.VideoTag);
            onLogPost.log("CDN:" + info.Cdn);

            if (_videoResult.getVdProfileId() != null && 
            		_videoResult.getMetaInfo() != null) { 
            	
                if (!_videoResult.getMetaInfo().getIsBitrateChangeable())
                    onLogPost.log("比特率" + _videoResult.getMetaInfo().getBitrateKbps());

                onLogPost.log("帧率：" + _videoResult.getMetaInfo().getFramesPerSecond());
            }

            onLogPost.log("播放次数:" + _videoResult.playedCount);
            
            onLogPost.log("加载时间:" + _videoResult.getLoadingTime());
            onLogPost.log("播放长度:" + Math.round(_videoResult.getPlayLength()));
            onLogPost.log("是否播放失败:" + String.valueOf(_videoResult.playStatus == 0));
            onLogPost.log("缓冲次数:" + _videoResult.getBufferCount());
            onLogPost.log("缓冲时长:" + _videoResult.getBufferDuration());
        }
    
	}

	/**
	 * Synchronized and idempotent; only the first call sends and stops the timer.
	 */
	public synchronized void end(Boolean isSuccessful) {
		
	    if (_isEnd == false) {
	    	
            _isSuccessfullyEnd = isSuccessful;
	        _isVideoReady = false;
	        // Runs before _isEnd is set, because SendGeneralStatistics builds nothing once it is
	        // true.
	        SendGeneralStatistics(true); // 发送end数据包， 之后不再发送
	        
            if (_dataSendingTimer != null)
            {
                _dataSendingTimer.cancel();
                _dataSendingTimer = null;
                
            }

            if (_dataSendingTimerTask != null) {
            	
                _dataSendingTimerTask.cancel();
                _dataSendingTimerTask = null;
                
            }
	        
	        _isEnd = true;
	        
	    }
		
	}
	
	/**
	 * Before the video is ready the state is only stored; openSuccess applies it later.
	 */
	public void OnCurrentStateChanged(String state) {
		
        _currentState = state;
        
        if (getIsVideoReady()) {
        	
            // Data for the outgoing state is sent before the handler changes.
            SendGeneralStatistics(false); // 先发送上一个状态的数据，不强制
            changeState(state);
            
        }
		
	}
	
	/**
	 * Skips a repeated state and the move from "seeking" to "buffering"; otherwise the next
	 * handler is created, the old one exits with the new state's name, and the new one enters.
	 */
	private void changeState(String newState) {
		
        // 如果状态相同或者状态为从seeking状态到缓冲状态，不进行处理
        if ((_oldVideoState != newState && (_oldVideoState == null || !_oldVideoState.equals(newState))
        		&& !("seeking".equals(_oldVideoState) && "buffering".equals(newState))))
        {
            StateHandler nextHandler = StateHandler.create(this, newState);
            _currentHandler.onExit(newState);
            _currentHandler = nextHandler;
            _currentHandler.onEnter(newState);
            _oldVideoState = newState;
        }		
        
	}

	public Boolean getIsVideoReady() {
		
        return _isVideoReady;
        
	}
	
	public VideoResult getVideoResult(){
        return _videoResult;
	}
	
    public String getPreviousData() {
    	
        return _previousData;
        
    }
    
    public String getPlayCmd() {
    	
        return _playCmd;    	
    	
    }

	/**
	 * Appends the ad and triggers a non-forced send.
	 */
	public void addAdvertismentInfo(AdvStatusInfo pAdv) {
		
		_videoResult.advertisements.add(pAdv);
		SendGeneralStatistics(false);
		
	}

	/**
	 * Marks the first ad whose play ID matches (two nulls also match) and sends; returns false
	 * when none matches.
	 */
	public Boolean notifyAdvEnd(String advPlayID, Boolean isFinished) {
		
		int advCount = _videoResult.advertisements.size();
		
		Boolean advFound = false;
		
		for (int i = 0; i < advCount; i++) {
			
			String currentAdvPlayID = _videoResult.advertisements.get(i).advPlayID;
			if (currentAdvPlayID == advPlayID || (currentAdvPlayID != null && currentAdvPlayID.equals(advPlayID))) {
				
				_videoResult.advertisements.get(i).isFinished = isFinished;
				SendGeneralStatistics(false);
				advFound = true;
				
				break;
				
			}
			
		}
		
		return advFound;
		
	}

	/**
	 * Adds only positive frame-rate samples to a running sum and count, e.g. readings 25 and 30
	 * give sum 55 and count 2.
	 */
	public void checkFramerate() {
		
        if (_infoProvider != null) {
            double framerate = _infoProvider.getFramesPerSecond();

            if (framerate > 0){
                _videoResult.framesPerSecondSum += framerate;
                _videoResult.framesCount++;
            }
        }
		
	}

	/**
	 * While loading (playStatus -1), showing the view restarts the loading clock and hiding it
	 * banks the elapsed time. Hiding then forces a send, since non-forced sends are skipped while
	 * hidden.
	 */
	public void setVisibility(boolean isVisible) {
		
		if (isVisible) {

			this.isVisible = 1;
			
            if (_videoResult.playStatus == -1) { 
            	
                // 仍在加载中时重新开始loading计时
                _videoResult.loadingStartTime = new Date();
                
            }
			
		} else {
			
            this.isVisible = 0;
            
            // 如果仍在加载中，暂停当前loading计时，累计已加载时间
            if (_videoResult.playStatus == -1 && _videoResult.loadingStartTime != null) {

                Date now = new Date();
                int existLoadingTime = _videoResult.initialLoadingTime;
                // Example: 1200 ms already banked and loading started 800 ms ago gives 2000 ms.
                int currentUnfinishLoadTime = (int)(now.getTime() - 
                		_videoResult.loadingStartTime.getTime()) + existLoadingTime;

                _videoResult.loadingStartTime = null;
                _videoResult.initialLoadingTime = currentUnfinishLoadTime;
            }

            // 切换页面，强制发送信息
            SendGeneralStatistics(true);			
			
		}
		
	}
	
	/**
	 * Starts a new play period under a new ID. getPlayedCount returns the cached count here,
	 * because the constructor already set _playedCount, so the cookie is not incremented again.
	 * Resetting the send timestamp makes the next non-forced send wait 5000 ms.
	 */
	private void resetPlayer()
    {
		TrackerLog.i("Info", "重置播放器");
        _playID = UniqueIDGenerator.Generate();
        _videoResult.setPlayId(_playID);
        playStartTime = new Date();
        _videoResult.playedCount = getPlayedCount();
        _videoResult.reset();
        _previousData = null;
        _previousSendGeneralStatisticsTime = new Date();
    }

}
