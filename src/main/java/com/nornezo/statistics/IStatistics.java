/*
 * Declares the reporting calls a player and its pages make: a load event, a play request and play
 * end, begin/end pairs for pause and resume, seek, prepare and buffering, page views, clicks,
 * error events and a playback heartbeat that can be skipped or resumed. Callers are expected to
 * pair each begin call with its end call. An implementation may ignore a call until it has been
 * set up.
 */
package com.nornezo.statistics;

import com.nornezo.statistics.comm.PlayInfo;

/**
 * 统计上报接口
 */
public interface IStatistics {
    /**
     * 播放器加载完成
     */
    void wasu_load();

    /**
     * 播放请求
     */
    void wasu_play_request(PlayInfo playInfo, long startTime);

    /**
     * 播放结束
     *
     * @param startTime  视频起始时间
     * @param endTime    视频结束时间
     * @param pauseTime  视频暂停时间
     * @param bufferTime 视频缓冲时间
     * @param endReason  结束原因
     */
    void wasu_end(long startTime, long endTime, long pauseTime, long bufferTime, String endReason);

    /**
     * 播放暂停和恢复
     */
    void onPause();
    void onResume(long endTime);

    /**
     * seek开始和结束
     */
    void seekBegin();
    void seekEnd();

    /**
     * 准备开始和结束
     */
    void prepareBegin();
    void prepareEnd();

    /**
     * 缓冲开始和结束
     */
    void bufferBegin();
    void bufferEnd();

    /**
     * 进入页面
     */
    void pageViewStart(String pageName);

    /**
     * The six strings carry no fixed meaning in the signature; an implementation receives them in
     * this order and may give them its own parameter names.
     */
    void pageViewEnd(String pageName, String pageId, String sourceId, String targetId, String priority, String itemId);

    /**
     * 页面停留一段时间后打点进行页面访问统计
     */
    void pageViewWithTime(String pageName, String pageId, String sourceId, String targetId, String priority, String itemId, long time);

    /**
     * 点击事件
     */
    void click(String page, String action, String startTime, String endTime, String label);

    /**
     * 错误事件/日志事件
     */
    void error_code(String page, String errorcode, String errorinfo, String obj);

    /**
     * 心跳数据
     */
    void skipPlayHeart();

    void resumePlayHeart(long time);

}
