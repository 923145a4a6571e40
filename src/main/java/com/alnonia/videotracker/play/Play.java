package com.alnonia.videotracker.play;

import android.content.Context;

import com.alnonia.videotracker.VideoTracker;
import com.alnonia.videotracker.core.AdvStatusInfo;
import com.alnonia.videotracker.core.PlayLogic;
import com.alnonia.videotracker.entity.MetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.provider.IVodInfoProvider;
import com.alnonia.videotracker.util.TrackerLog;
import com.alnonia.videotracker.util.UniqueIDGenerator;

/**
 * 视频播放观测器对象
 * 
 * 
 */
public class Play {

    private String playId = null;
    private String videoId = null;
    private String trackerId = null;
    private String trackerKey = null;
    private Boolean isEnded = false;
    protected PlayLogic _playLogic = null;
    private Context context = null;

    /**
     * 播放观测器对象构造
     * 
     * @param playId 播放观测器唯一标识
     * @param videoId 视频标识
     * @param trackerId 站点标识
     * @param videoInfo 视频信息对象
     * @param playLogic 播放控制器对象
     */
    public Play(String playId, String videoId, String trackerId, String trackerKey, VideoInfo videoInfo, PlayLogic playLogic,
            Context context) {
        // A null videoInfo is only logged; construction still goes on.
        if (videoInfo == null)
            TrackerLog.e("Error", "Parameter videoInfo should not be null.");
        
        this.playId = playId;
        this.videoId = videoId;
        this.trackerId = trackerId;
        this.trackerKey = trackerKey;
        this._playLogic = playLogic;
        this.context = context;
    }

    /**
     * 设置视频信息元数据(如总长度等)
     * 
     * @param videoInfo
     */
    public void setVideoInfo(VideoInfo videoInfo) {
        _playLogic.setVideoInfo(videoInfo);
    }

    /**
     * 建立广告观测器
     * 
     * @param videoInfo 广告视频信息元素
     * @param vodProvider 视频观察器的数据获取对象
     * @return 广告观测器对象
     */
    public VideoAdPlay newVideoAdPlay(VideoInfo videoInfo, IVodInfoProvider vodProvider, int interval) {
        if (videoInfo == null)
            TrackerLog.e("Error", "NewVideoAdPlay's parameter:VideoInfo should not be null.");

        // The ad play gets its own new ID but carries this play's ID as its parent.
        String advPlayId = UniqueIDGenerator.Generate();
        VideoAdPlay advPlay = new VideoAdPlay(advPlayId, this.playId, this.trackerId, this.trackerKey,videoInfo, vodProvider,
                context);
        VideoTracker videoTracker = VideoTracker.getInstance(this.trackerId, this.trackerKey, context);
        // Registered with the tracker under the ad's own ID, so it can be looked up like any other
        // play.
        videoTracker.addPlay(advPlayId, advPlay);

        // The ad is recorded as unfinished until notifyChildPlayEnd reports it ended.
        AdvStatusInfo advPlayInfo = new AdvStatusInfo();
        advPlayInfo.advPlayID = advPlayId;
        advPlayInfo.videoInfo = videoInfo;
        advPlayInfo.isFinished = false;

        // 将广告关联添加到控制器中
        _playLogic.addAdvertismentInfo(advPlayInfo);
        return advPlay;
    }

    /**
     * 视频开始准备播放,初始化事件请使用该方法来标识
     */
    public void beginPerparing() {
        // Loading starts only while the video is not ready, so calls after a successful open do
        // nothing.
        if (!_playLogic.getIsVideoReady())
            _playLogic.beginLoading();
    }
    
    /**
     * 视频准备播放完毕,加载成功(或失败)
     * 
     * @param isSuccess 是否加载成功
     * @param metaInfo 视频元数据信息
     */
    public void generalEndPerparing(Boolean isSuccess, MetaInfo metaInfo) {
        // A null metaInfo is only logged and the result is dropped; calls after the video is ready
        // are also ignored.
        if (metaInfo == null)
            TrackerLog.e("Error", "generalEndPerparing's parameter:MetaInfo should not be null.");

        else if (!_playLogic.getIsVideoReady()) {
            // isSuccess is unboxed here, so a null value throws NullPointerException.
            if (isSuccess) {
                // Metadata is stored before openSuccess runs, so it is already in place when the
                // open is recorded.
                _playLogic.setMetaData(metaInfo);
                _playLogic.openSuccess();
            } else {
                _playLogic.openFailed();
            }
        }
    }

    /**
     * 视频是否可以播放,初始化事件已执行generalEndPerparing
     * 
     * @return true:可以播放，false:不可播放
     */
    public Boolean getIsVideoReady() {
        return _playLogic.getIsVideoReady();
    }

    
    /**
     * 视频播放卡顿
     * 
     * @param playerState 当前播放器状态
     */
    public void onStateChanged(String playerState) {
    	_playLogic.OnCurrentStateChanged(playerState);
    }

    /**
     * 设置页面是否得到用户的关注
     * 
     * @param val
     */
    public void setVisibility(boolean val) {
        _playLogic.setVisibility(val);
    }

    /**
     * 用户修改页面PageUrl的情况
     * 
     * @param url 新的页面地址
     */
    public void setPageUrl(String url) {
        _playLogic.setPageUrl(url);
    }

    /**
     * 设置Page信息(PageTitle)
     * 
     * @param pageTitle 页面标题
     */
    public void setPageTitle(String pageTitle) {
        _playLogic.setPageTitle(pageTitle);

    }

    /**
     * 行为事件触发
     * 
     * @param eventName 行为事件名称
     */
    public Boolean onBehavior(String eventName) {
        // Same as traceEvent(eventName): category and label "-", value 1.
        return _playLogic.traceEvent(eventName, "-", "-", 1);
    }
    
    
    /**
     * 创建行为事件相关属性并上报
     * 
     * @param eventName 行为事件相关属性名称
     * @param category  行为事件相关属性类目
     * @param label     行为事件相关属性标签
     * @param value     行为事件相关属性
     * @return 事件上报成功与否
     */
    public boolean traceEvent(String eventName, String category, String label, int value) {
        // The overloads below fill missing fields with "-" and a missing value with 1.
        return _playLogic.traceEvent(eventName, category, label, value);
    }
    
    /**
     * 创建行为事件相关属性并上报
     * 
     * @param eventName 行为事件相关属性名称
     * @param category  行为事件相关属性类目
     * @return 事件上报成功与否
     */
    public boolean traceEvent(String eventName, String category){
    	return _playLogic.traceEvent(eventName, category, "-", 1);
    }
    
    /**
     * 创建行为事件相关属性并上报
     * 
     * @param eventName 行为事件相关属性名称
     * @param value     行为事件相关属性值
     * @return 事件上报成功与否
     */
    public boolean traceEvent(String eventName, int value){
    	return _playLogic.traceEvent(eventName, "-", "-", value);
    }
    
    /**
     * 创建行为事件相关属性并上报
     * 
     * @param category  行为事件相关属性name
     * @return 事件上报成功与否
     */
    public boolean traceEvent(String category){
    	return _playLogic.traceEvent(category, "-", "-", 1);
    }
    
    
    /**
     * 创建持续型事件并返回事件的唯一标识(需要与endEvent方法成对使用)
     * 
     * @param category  事件相关属性name
     * @param label     事件相关属性category
     * @param action    事件相关属性label
     * @param value     事件相关属性value
     * @return 事件唯一标识
     */
    public int beginEvent(String category, String label, String action, int value)
    {
    	// The returned ID is what endEvent expects; each begin needs a matching end.
    	return _playLogic.beginEvent(category, label, action, value);
    }
    
    /**
     * 创建持续型事件并返回事件的唯一标识(需要与endEvent方法成对使用)
     * 
     * @param category  事件相关属性name
     * @param value     事件相关属性value
     * @return 事件唯一标识
     */
    public int beginEvent(String category, int value)
    {
    	return _playLogic.beginEvent(category, "-", "-", value);
    }
    
    /**
     * 创建持续型事件并返回事件的唯一标识(需要与endEvent方法成对使用)
     * 
     * @param category  事件相关属性name
     * @return 事件唯一标识
     */
    public int beginEvent(String category)
    {
    	return _playLogic.beginEvent(category, "-", "-", 1);
    }
    
    /**
     * 创建持续型事件并返回事件的唯一标识(需要与endEvent方法成对使用)
     * 
     * @param category  事件相关属性name
     * @param label     事件相关属性category
     * @return 事件唯一标识
     */
    public int beginEvent(String category, String label)
    {
    	return _playLogic.beginEvent(category, label, "-", 1);
    }

    /**
     * 结束持续型事件(需要与beginEvent方法成对使用)
     * 
     * @param eventID
     * @return 事件结束成功与否
     */
    public boolean endEvent(int eventID){
    	return _playLogic.endEvent(eventID);
    }
    
    /**
     * 视频播放出错, 需要在视频加载出错或者播放出错时调用该方法
     * 
     * @param errMsg 错误信息
     * @return 事件上报成功与否
     */
    public Boolean onError(String errMsg) {
        return _playLogic.onError(errMsg);
    }

    /**
     * 通知child play 播放过程结束
     * 
     * @param childPlayId child play id
     * @param isEnd 是否强制结束
     */
    public void notifyChildPlayEnd(String childPlayId, Boolean isEnd) {
        _playLogic.notifyAdvEnd(childPlayId, isEnd);
    }

    public void endPlay() {
        // Ends this play together with all of its child ad plays.
        this.endPlay(true);
    }

    /**
     * 通知视频播放过程结束
     * 
     * @param isEndAllAdv 是否结束child play过程
     */
    public void endPlay(Boolean isEndAllAdv) {
        // The flag is set before the tracker and the logic are told, so getIsEnded is already true
        // while they run.
        this.isEnded = true;
        VideoTracker videoTracker = VideoTracker.getInstance(this.trackerId, this.trackerKey, context);
        // The tracker is notified before the play logic ends.
        videoTracker.notifyPlayEnd(this.playId, this.videoId, isEndAllAdv);
        _playLogic.end(isEndAllAdv);
    }

     /**
     * 该视频播放观测器是否结束
     * 
     * @return true:结束, false:未结束
     */
    public Boolean getIsEnded() {
        // Becomes true only through endPlay; it is never reset.
        return this.isEnded;
    }

    /**
     * 获取播放器的标识Id
     * 
     * @return 播放器的唯一标识
     */
    public String getPlayID() {
        return this.playId;
    }
}
