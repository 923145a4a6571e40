/*
 * Gives live-stream playback figures to the tracker through ILiveInfoProvider. Frame rate and
 * bitrate are not read from the MediaPlayer. They hold whatever the caller last set, starting at
 * -1 fps and 0 bitrate.
 */
package com.alnonia.videotracker.provider;

import android.media.MediaPlayer;

public class MediaPlayerLiveInfoProvider implements ILiveInfoProvider {
	/**
	 * Only getMediaPlayer uses this; no other method here reads it.
	 */
	private MediaPlayer mediaPlayer = null;
	private double framesPerSecond = -1;
	private double bitrate = 0;
	
    public MediaPlayerLiveInfoProvider(MediaPlayer mediaPlayer) {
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
}
