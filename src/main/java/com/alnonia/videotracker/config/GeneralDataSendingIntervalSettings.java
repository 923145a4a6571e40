package com.alnonia.videotracker.config;

import android.annotation.SuppressLint;

import com.alnonia.videotracker.util.TrackerLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * the sending intervals of continuous data, keyed by video length.
 */
@SuppressLint("UseSparseArrays")
public class GeneralDataSendingIntervalSettings {
	
	private HashMap<Integer, Integer> intervalMap = null;
	/**
	 * the default constructor.
	 */
	public GeneralDataSendingIntervalSettings(){
		intervalMap = new HashMap<Integer, Integer>();
		try{
		    // Each key is the longest video length in seconds that its interval covers; a
		    // 45-second video falls under 60 and sends every 10 seconds.
		    addInterval(30, 5);
		    addInterval(60, 10);
		    addInterval(150, 15);
		    addInterval(300, 20);
		    addInterval(600, 30);
		    addInterval(900, 60);
		}catch(Exception e){
			TrackerLog.e("error", e.getLocalizedMessage());
		}
	}
	
	
	/**
	 * add interval.
	 * @param intervalMaxLimit the maximum video length this interval applies to, unit: seconds
	 * @param interval the sending interval
	 */
	private void addInterval(int intervalMaxLimit, int interval) throws Exception{
		if(intervalMaxLimit <= 0 && interval <= 0){
			throw new Exception("Interval must > 0");
		}
		
		intervalMap.put(intervalMaxLimit, interval);
	}
	
	/**
	 * get the sending interval according to the specific duration of a video.
	 * @param videoDurationSeconds the duration of a video, unit: seconds
	 * @return the sending interval.
	 */
	public int GetSendingInterval(int videoDurationSeconds){
		// A negative duration is only logged; it still matches the smallest key and gets 5.
		if(videoDurationSeconds < 0){
			TrackerLog.e("Error", "videoDurationSeconds must be bigger than 0.");
		}
		
		// Ascending order makes the first key not below the duration the tightest matching bucket.
		ArrayList<Integer> intervals = getSortedIntervals(true);
		
		int imax = intervals.size();		
		for(int i = 0; i < imax; i++){
		    if(videoDurationSeconds <= intervals.get(i)){
		        return intervalMap.get((Integer)intervals.get(i));
		    }
	    }
		
		// Durations beyond the largest key reuse its interval, so a 2000-second video gets 60, the
		// same as 900.
		return intervalMap.get(intervals.get(imax - 1));
	}
	
	/**
	 * get sorted interval Keys in ascending or descending order.
	 * @param ascending - true:ascending
	 * @return ArrayList<Integer> sorted video lengths.
	 */
	private ArrayList<Integer> getSortedIntervals(Boolean ascending){
		ArrayList<Integer> intervals = new ArrayList<Integer>();
		
		for(Integer key: intervalMap.keySet()){
			intervals.add(key);
		}
		
		if(ascending == true){
			Collections.sort(intervals);
		}else{
			Collections.sort(intervals , new IntegerComparator());
		}
		
		return intervals;
	}
	
	private class IntegerComparator implements Comparator{

		@Override
		public int compare(Object o1, Object o2) {
			return compareIntegers((Integer)o1, (Integer)o2);
		}
		
		public int compareIntegers(Integer a, Integer b){
			return a > b? 1: a == b? 0: -1;
		}
	}
}
