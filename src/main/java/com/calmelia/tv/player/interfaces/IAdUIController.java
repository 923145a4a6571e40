package com.calmelia.tv.player.interfaces;

/**
 * 视频广告
 */
public interface IAdUIController
{
	/**
	 * 设置广告控制器暂停
	 */
	void setIsPause(boolean pause);
    
    /**
     * 设置广告控制器停止
     */
    void setIsStop(boolean stop);
    
    /**
     * seek时的状态
     */
    void setIsSeek(boolean isSeek);
}
