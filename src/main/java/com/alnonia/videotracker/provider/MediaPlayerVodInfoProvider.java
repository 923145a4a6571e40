/*
 * Supplies on-demand playback figures to the tracker through IVodInfoProvider. Frame rate and
 * bitrate are values the caller sets, with defaults of -1 and 0. The position is read from the
 * MediaPlayer on each call.
 */
package com.alnonia.videotracker.provider;

import android.media.MediaPlayer;

public class MediaPlayerVodInfoProvider implements IVodInfoProvider {
	private MediaPlayer mediaPlayer = null;
	private double framesPerSecond = -1;
	private double bitrate = 0;
	
    public MediaPlayerVodInfoProvider(MediaPlayer mediaPlayer) {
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

    /**
     * Returns the position in seconds, or -1 when there is no player or reading the position
     * throws.
     */
    @Override
    public double getPosition() {
        double position = -1;
        if (mediaPlayer != null) {
            try {
                // Casting before the division keeps the fraction: 12500 ms gives 12.5, not 12.
                position = (double) mediaPlayer.getCurrentPosition() / 1000;
            }
            catch (Exception e) {
            }
        }

        return position;
    }

}
