/*
 * Decides whether a viewing counts as a bounce by comparing watch time against thresholds read
 * from VideoTrackerConfig on each call. For on-demand video it also checks the share of clips
 * viewed.
 */
package com.alnonia.videotracker.core;

import com.alnonia.videotracker.config.VideoTrackerConfig;

class BounceInfoProvider {

	public BounceInfoProvider() {
	}
	
	public Boolean getVodVideoIsBounce(ClipView[] viewCount, double video_watchTime)
	{
		// No clip data at all is treated as a bounce.
		if((viewCount==null)|| (viewCount.length==0))
		{
			return true;
		}
		
		int segmentCount=0;
		int watchedSegmentCount=0;
		for (ClipView item : viewCount)
		{
			segmentCount++;
			if(item.getViewCount()>0)
			{
				watchedSegmentCount++;
			}
		}
		
		double lowLevelSegmentRate = VideoTrackerConfig.getBounceThreasholdRate();
		double lowLeveWatchTime = VideoTrackerConfig.getBounceThreasholdTime();
		// Both conditions must hold: 2 of 10 clips viewed gives 0.2, and that is a bounce only if
		// 0.2 is below the rate and the watch time is also below the time threshold.
		if (((double) watchedSegmentCount/segmentCount) < lowLevelSegmentRate && video_watchTime < lowLeveWatchTime) {
			
			return true;
		} else 
		{
			return false;
		}
		
	}
	
	
	
	
	public Boolean getLiveVideoIsBounce(double video_watchTime)
	{
		double lowLeveWatchTime = VideoTrackerConfig.getBounceThreasholdTime();
	
		if(video_watchTime < lowLeveWatchTime)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	public Boolean getShiftVideoIsBounce(double video_watchTime)
	{
		double lowLeveWatchTime = VideoTrackerConfig.getBounceThreasholdTime();
		
		if(video_watchTime < lowLeveWatchTime)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	
}
