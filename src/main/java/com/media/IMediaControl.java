package com.media;

import android.view.View;

/**
 * Playback contract shared by players and by wrappers such as AdPlayerView, which forwards most
 * calls to an inner IMediaControl.
 */
public interface IMediaControl {

    /**
     * 关于播放器的的一些说明
     * sony_mtk sony MTK 播放器
     * IJK 播放器
     * SYSTEM 系统播放器
     */
    enum PreferPlayer {
        DEFAULT,
        SYSTEM,
        ArcSoft,
        sony_mtk,
        IJK,
        Exo,
        ExoV2,
        InjectPlayer,
    }
    /**
     *	视频节目URL
     * @param metas   视频节目信息，如VideoId、Title等
     * @throws IllegalArgumentException path为空或者path is not valid URL
     */
    public void setVideoPath(String path, MediaItem metas)throws IllegalArgumentException ;

    /**
     * Limits playback to the range from startMs to endMs.
     */
    public void setVideoClips(int startMs, int endMs);
    
	/**
	 * 开始播放
	 */
    public void start();
    /**
     * 重置播放路径，并开始播放
     * @throws IllegalArgumentException  path为空或者path is not valid URL
     */
    public void resume(String path);
    
    /**
	 * 暂停播放
	 */
    public void pause();
    /**
	 * 暂停播放,不自动继续播放
     * 调用resume播放
	 */
    public void suspend();
    
    /**
	 * 指定从msec位置开始播放/从指定处开始播放。
	 */
    public void seekTo(int msec);
    
    /**
	 * 停止播放
	 */
    public void stopPlayback();

    /**
     * 停止播放
     * @param stopAds 是否停止所有广告
     */
    public void stopPlayback(boolean stopAds);
    
    /**
	 * 获取节目总时长
	 * @return int 节目总时长
	 */
     public int getDuration();

    /**
     * 获取当前时长
     * @return int 当前时长
     */
    public int getCurrentPosition();

    /**
     * 获取当前广告已播放时长
     * @return int 当前时长
     */
    public int getCurrentADPosition();

    /**
     * 获取当前广告总时长
     * @return int 当前时长
     */
    public int getCurrentADDuration();

    /**
     * 是否播放中
     * @return boolean
     */
    public boolean isPlaying();
    /**
     * 是否在准备状态
     */
    public boolean isPreparing();
    /**
     * AdPlayerView uses this to pick live player values over cached ones.
     */
    public boolean isInPlaybackState();
    public int getVideoWidth();
    public int getVideoHeight();
    
    
    /**
     * 播放状态回调的通知接收者
     */
    public void addObserver(IMediaListener listener);

    public void removeObserver(IMediaListener listener);

    /**
     * In AdPlayerView the intercept listener is asked before observers, and a true return keeps
     * the event from them.
     */
    public void setInterceptListener(IMediaInterceptListener listener);

    /**
     * This is the view to place in the layout. A wrapper may return itself rather than the inner
     * player's view.
     */
    View getVideoView();

    IMediaControl getMediaControl();
}
