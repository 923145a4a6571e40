package com.alnonia.videotracker.util;

import android.util.Log;

public class TrackerLog {
	/**
	 * A message is written when logLevel is at or below its level. INFO is below DEBUG, so
	 * logLevel 2 drops info logs but keeps debug logs.
	 */
	public static final int VERBOSE = 0;
	public static final int INFO    = 1;
	public static final int DEBUG   = 2;
	public static final int WARNNING= 3;
	public static final int ERROR   = 4;
	public static final int NONE    = 10;
	
	/**
	 * 
	 * LV log detail level
	 */
	public static int logLevel=0; 
	
	/**
	 * ERROR cat level > LV will cat error logs
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag,String msg) {
		// Null messages are never written, at any level.
		if(logLevel<=ERROR && msg!=null) {
			Log.e(tag, msg);
		}
	}
	
	/**
	 * DEBUG cat level > LV will cat debug logs
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag,String msg) {
		if(logLevel<=DEBUG && msg!=null) {
			Log.d(tag, msg);
		}
	}
	
	/**
	 * INFO cat level > LV will cat info logs
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag,String msg) {
		if(logLevel<=INFO && msg!=null) {
			Log.i(tag, msg);
		}
	}
	
	/**
	 * VERBOSE cat level > LV will cat verbose logs
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void v(String tag,String msg) {
		if(logLevel<=VERBOSE && msg!=null) {
			Log.v(tag, msg);
		}
	}
	
	/**
	 * WARNNING cat level > LV will cat warnning logs
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag,String msg) {
		if(logLevel<=WARNNING && msg!=null) {
			Log.w(tag, msg);
		}
	}
	
	/**
	 * ERROR cat level > LV will cat error logs
	 * 
	 * @param tag
	 * @param msg
	 * @param exc
	 */
	public static void e(String tag,String msg,Exception exc) {
		if(logLevel<=ERROR && msg!=null) {
			Log.e(tag, msg,exc);
		}
	}
}
