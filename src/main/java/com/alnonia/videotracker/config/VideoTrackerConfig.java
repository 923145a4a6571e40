package com.alnonia.videotracker.config;

import com.alnonia.videotracker.util.UniqueIDGenerator;

/**
 * configuration of the video tracker.
 * 
 */
public class VideoTrackerConfig {
	// sdk version.
	public static String _sdkVersion = "2.0.1.0";
	
	// the common version of SDK.
	private static String version = "2.0.0.0";
	// sampling rate, from 0 to 1.
	private static double samplingRate = 1.0;
	
	// clip viewed threshold, from 0 to 1.
	// map 20%
	private static double clipViewedThreasholdRate = 0.2;

	// bounce threshold.
	private static double bounceThreasholdRate = 0.2;
	private static int bounceThreasholdTime = 60;
	
	// the destination address.
	private static String[] destinationAddresses = {
		"http://recv-vd.collector-cn.pelveno/gs.gif",
		"http://recv-vd.collector-com.example/gs.gif"
	};
	
	// the server address set by the caller; overrides the default destination addresses.
	private static String[] serverAddresses = null;
	
	// timeout settings.
	private static int vdLoadingTimeout = 30;
	private static int sdLoadingTimeout = 30;
	
	// count of recently viewed videos.
	private static int recentLength = 5;

	// general data sending interval settings.
	private static GeneralDataSendingIntervalSettings generalDataSendingIntervalSettings = new GeneralDataSendingIntervalSettings();
	
	public static int getVDLoadingTimeout() {
		return vdLoadingTimeout;
	}
	
	public static void setVDLoadingTimeout(int vdLoadingTimeout) {
		VideoTrackerConfig.vdLoadingTimeout = vdLoadingTimeout;
	}
	
	public static int getSDLoadingTimeout() {
		return sdLoadingTimeout;
	}
	
	public static void setSDLoadingTimeout(int sdLoadingTimeout) {
		VideoTrackerConfig.sdLoadingTimeout = sdLoadingTimeout;
	}
	
	public static String getVersion() {
		return version;
	}
	
	public static void setVersion(String version) {
		VideoTrackerConfig.version = version;
	}
	
	/**
	 * set the server address
	 * @param serverAddresses
	 */
	public static void setServerAddress(String[] serverAddresses){
		// The array reference is stored as given, so later changes to its elements by the caller
		// show up here.
		VideoTrackerConfig.serverAddresses = serverAddresses;
	}
	
	/**
	 * get the destination address.
	 * @return the destination address.
	 */
	public static String[] getDestinationAddress(){
		// Addresses set by the caller replace the defaults entirely; setting null restores the
		// defaults.
		if(serverAddresses == null){
			return destinationAddresses;
		}
		else{
			return serverAddresses;
		}
	}
	
	/**
	 * get the general data sending interval settings.
	 * @return the general data sending interval settings.
	 */
	public static GeneralDataSendingIntervalSettings generalDataSendingInterval(){
		// This is the single shared table built when the class loads; every caller sees the same
		// instance.
		return generalDataSendingIntervalSettings;
	}

	/*
	 * get the recommend interval of sending general data.
	 */
	public static double getGeneralDataSendingInterval() {
		// With 900 seconds this lands on the largest key and returns 60.
		return getGeneralDataSendingInterval(900);
	}

	/**
	 * get the recommend interval of sending continuous data.
	 * @param videoDurationSeconds the duration of the video.
	 * @return the recommend interval of sending general data.
	 */
	public static double getGeneralDataSendingInterval(int videoDurationSeconds){
		return (double) generalDataSendingIntervalSettings.GetSendingInterval(videoDurationSeconds);
	}
	
	/**
	 * get the recommend interval of sending loading data.
	 * @return the recommend interval of sending loading data.
	 */
	public static double getLoadingDataSendingInterval() {
		// Loading data uses a fixed 5-second interval; no setter changes it.
		return 5f;
	}

	/**
	 * get the bounce threshold.
	 * @return the bounce threshold.
	 */
	public static double getBounceThreasholdRate() {
		return bounceThreasholdRate;
	}

	/**
	 * set bounce threshold rate.
	 * @param bounceThreasholdRate the value of threshold rate.
	 * @throws Exception the setting value must be between 0.0 and 1.0.
	 */
	public static void setBounceThreasholdRate(double bounceThreasholdRate)
			throws Exception {
		// Out-of-range values throw and keep the previous rate, unlike setSamplingRate, which
		// drops them without notice.
		if (bounceThreasholdRate < 0.0 || bounceThreasholdRate > 1.0) {
			throw new Exception("BounceThreshold must be between 0 and 1.");
		} else {
			VideoTrackerConfig.bounceThreasholdRate = bounceThreasholdRate;
		}
	}

	/**
	 * get bounce threshold time.
	 * @return the bounce threshold time.
	 */
	public static int getBounceThreasholdTime() {
		return bounceThreasholdTime;
	}

	/**
	 * get clip viewed threshold.
	 */
	public static double getClipViewedThreasholdRate() {
		return VideoTrackerConfig.clipViewedThreasholdRate;
	}
	
	/**
	 * get the length of recent videos which have been viewed.
	 * @return the length of recent videos.
	 */
	public static int getRecentLength(){
		return recentLength;
	}
	
	/**
	 * get sampling rate.
	 * @return the sampling rate
	 */
	public static double getSamplingRate(){
		return samplingRate;
	}
	
	/**
	 * set sampling rate, from 0 to 1; other values are ignored.
	 * @param rate sampling rate.
	 */
	public static void setSamplingRate(double rate){
		// At 0, no ID whose code leaves a non-negative remainder is selected; at 1, every such ID
		// is.
		if(rate >= 0 && rate <= 1){
			samplingRate = rate;
		}
	}
	
	/**
	 * to get the current "selected" value  - true is sampled, else is not sampled.
	 * @param id the userId.
	 * @return true if sampled.
	 */
	public static Boolean getIsSelected(String id){
		
		// Selection depends only on the ID's code and the current rate. With rate 0.2, an ID is
		// sampled when its code modulo 1000 is below 200.
		double last3BitOfHashcode = UniqueIDGenerator.GetCodeOfID(id)%1000;
		
		// The rate is scaled to the same 0–1000 range as the remainder; rate 1.0 gives 1000, above
		// every remainder from 0 to 999.
		if(last3BitOfHashcode < 1000f*samplingRate){
			return true;
		}else{
			return false;
		}
	}
}
