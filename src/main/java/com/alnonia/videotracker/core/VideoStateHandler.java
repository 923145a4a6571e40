/*
 * Base for the per-state playback handlers. getInstance builds the handler for a state id. The
 * beginHandle and endHandle pair enforce, by logging only, that begin runs once and end runs once
 * after it. A violation is logged as an error, but the call still proceeds and sets its flag.
 */
package com.alnonia.videotracker.core;

import com.alnonia.videotracker.util.TrackerLog;

class VideoStateHandler {
    protected Boolean _isBeginCalled = false;
    protected Boolean _isEndCalled = false;

    protected PlayLogic _playLogic;

    public VideoStateHandler(PlayLogic playLogic) {
        _playLogic = playLogic;
    }

    /**
     * Both "error_end" and "paused" map to the paused handler, and any unknown or null id falls
     * back to the initial handler.
     */
    public static VideoStateHandler getInstance(PlayLogic playLogic, String stateId) {
        if ("buffering".equals(stateId))
            return new BufferingVideoStateHandler(playLogic);
        else if ("error_end".equals(stateId))
            return new PausedVideoStateHandler(playLogic);
        else if ("preparing".equals(stateId))
            return new PreparingVideoStateHandler(playLogic);
        else if ("paused".equals(stateId))
            return new PausedVideoStateHandler(playLogic);
        else if ("playing".equals(stateId))
            return new PlayingVideoStateHandler(playLogic);
        else if ("seeking".equals(stateId))
            return new SeekingVideoStateHandler(playLogic);
        else if ("stopped".equals(stateId))
            return new StoppedVideoStateHandler(playLogic);
        else
            return new InitialVideoStateHandler(playLogic);
    }

    /**
     * 开始处理
     *
     * @param stateName 状态名称
     */
    public void beginHandle(String stateName) {
        // A repeated call is logged but not blocked; subclasses still run their own begin logic.
        if (_isBeginCalled) {
            TrackerLog.e("Error", "BeginHandle can only be called once.");
        }
        _isBeginCalled = true;
    }

    /**
     * 结束处理
     *
     * @param stateName 状态名称
     */
    public void endHandle(String stateName) {
        // Both checks only log, so an out-of-order or repeated end still marks end as called.
        if (!_isBeginCalled) {
            TrackerLog.e("Error", "EndHandle can only be called after BeginHandle is called.");
        }
        if (_isEndCalled) {
            TrackerLog.e("Error", "EndHandle can only be called once.");
        }
        _isEndCalled = true;
    }
}
