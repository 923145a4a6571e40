package com.arcsoft.oem;

/**
 * 播放器引擎类型
 */
enum PlayerType {
	/**
	 * Chosen when ArcDSPInfo reports no hardware CPU type above zero.
	 */
	AND_MEDIAPLAYER, /** Use Android MediaPlayer */
	/**
	 * Chosen when ArcDSPInfo reports a hardware CPU type above zero.
	 */
	ARC_MEDIAPLAYER  /** Use Arcsoft AMMF HW MediaPlayer */
}
