/*
 * Tracks time spent buffering. It charges that time to loading when buffering follows initialized
 * or preparing, and to stall time otherwise. beginHandle starts a Timer that ticks every second,
 * each tick adds the elapsed time, and endHandle takes a last tick and cancels the timer. The
 * previous start time is static, so every instance shares it.
 */
package com.alnonia.videotracker.core;

import com.alnonia.videotracker.util.TrackerLog;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

class BufferingVideoStateHandler extends VideoStateHandler {
	private static final int _oneBufferingThreashhold = 1000;
	private static Date _prevBufferStartTime = null;
	private final int _bufferTimeRefreshInterval = 1000;
	private Timer _bufferTimeRefreshTimer = null;

	private Date _bufferStartTime = null;
	private Date _bufferEndTime = null;

	private boolean isLoading = false;

	public BufferingVideoStateHandler(PlayLogic logic) {
		super(logic);
	}

	/**
	 * 计时器回调：把自上次回调以来的缓冲时长累加到加载时间或卡顿时间中
	 */
	final void BufferTimeRefreshTimer_Tick() {
		_bufferEndTime = new Date();

		double bufferIncrement = _bufferEndTime.getTime() - _bufferStartTime.getTime();
		_bufferStartTime = _bufferEndTime;

		// A gap above 2000 ms, such as 5000 ms, is counted as 1000 ms instead.
		if (Math.abs(bufferIncrement) > (_bufferTimeRefreshInterval * 2)) {
			TrackerLog.i("Buffer","buffer增量重置为" + _oneBufferingThreashhold);
			bufferIncrement = _oneBufferingThreashhold;
		}

		if (isLoading) {
			GeneralStatisticsVideoResult videoResult = _playLogic.getVideoResult();

			videoResult.loadingTime = (int) (videoResult.loadingTime + bufferIncrement);
		} else {
			// Stall time is passed in seconds, so a 1000 ms increment adds 1.0.
			_playLogic.getVideoResult().AddToLastStickTime(bufferIncrement / (1 * 1000));
		}
	}

	/**
	 * 开始缓冲：区分加载与卡顿，并启动计时器定期累计缓冲时长
	 */
	@Override
	public void beginHandle(String state) {
		super.beginHandle(state);

		_bufferStartTime = new Date();

		if (_playLogic._oldVideoState == "initialized" || _playLogic._oldVideoState == "preparing") {
			TrackerLog.i("Buffer","将时间加入到loading中");
			isLoading = true;
		} else {
			TrackerLog.i("Buffer", "开始缓冲处理...");
			GeneralStatisticsVideoResult videoResult = _playLogic.getVideoResult(); // 获取通用指标结果对象

			// A new stall span opens on the first buffering, or when more than 1000 ms have passed
			// since the previous start. Two starts 600 ms apart extend the same span.
			if (_prevBufferStartTime == null || _bufferStartTime.getTime() - _prevBufferStartTime.getTime() > _oneBufferingThreashhold) {
				videoResult.AddStickTimeSpan(0);//重新记录卡顿
			}
		}
		_prevBufferStartTime = _bufferStartTime;

		_bufferTimeRefreshTimer = new Timer();

		_bufferTimeRefreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				BufferTimeRefreshTimer_Tick();
			}
		}, 0, _bufferTimeRefreshInterval);
	}

	@Override
	public void endHandle(String state) {
		super.endHandle(state);
		TrackerLog.i("Buffer", "缓存结束");
		// This last tick captures the time since the previous timer run. beginHandle must have run
		// first, because the tick reads the start time.
		this.BufferTimeRefreshTimer_Tick();
		if (_bufferTimeRefreshTimer != null) {
			_bufferTimeRefreshTimer.cancel();
			_bufferTimeRefreshTimer = null;
		}
	}
}
