/*
 * Supplies time-shift playback figures to the tracker through IShiftInfoProvider. Frame rate,
 * bitrate and position are plain stored values that the caller must set; the MediaPlayer is only
 * held and returned. The defaults are -1 fps, 0 bitrate and a null position.
 */
package com.alnonia.videotracker.provider;

import android.media.MediaPlayer;

import java.util.Date;

public class MediaPlayerShiftInfoProvider implements IShiftInfoProvider {
	private MediaPlayer mediaPlayer = null;
	private double framesPerSecond = -1;
	private double bitrate = 0;
	/**
	 * Returned as given, so getPosition yields null until setPosition is called.
	 */
	private Date position = null;
	
    public MediaPlayerShiftInfoProvider(MediaPlayer mediaPlayer) {
    	this.mediaPlayer = mediaPlayer;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
    
	/**
	 * 取得帧率(FPS)
	 */
	@Override
    public double getFramesPerSecond()
	{
		return framesPerSecond;
	}

	/**
	 * 设置视频的帧率(FPS)
	 * 
	 * @param fps
	 */
	public void setFramesPerSecond(double fps)
	{
		framesPerSecond = fps;
	}
	
	/**
	 * 取得比特流率
	 */
	@Override
    public double getBitrate() {
        return bitrate;
    }
	
	/**
	 * 设置比特流率
	 * @param bitrate
	 */
	public void setBitrate(double bitrate) {
        this.bitrate = bitrate;
    }

	@Override
	public Date getPosition() {
		return position;
	}
	
	public void setPosition(Date position) {
        this.position = position;
    }
}
