package com.nornezo.tv.page.staistic;

/**
 * @title 统计信息的基类
 */
public class BaseStaisticInfo {

	public enum STAISTIC_ASSETTYPE {
		LIVE, //直播
		PLAYBACK, //回看
		SEEK, //拖拽
		LOOP, //轮询
		PLAY, //单片播放
	}

	/**
	 * Stays null when built with the no-argument constructor.
	 */
	public STAISTIC_ASSETTYPE assetType;

	public BaseStaisticInfo() {
	}

	public BaseStaisticInfo(STAISTIC_ASSETTYPE assetType) {
		this.assetType = assetType;
	}
}
