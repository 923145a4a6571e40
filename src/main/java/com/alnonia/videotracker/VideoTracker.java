/*
 * Hands out one tracker per pair of profile IDs, cached in a static map under the key
 * "vdProfileID--sdProfileID", and preparing geography data when a pair is first seen. Each tracker
 * registers the plays it creates under a newly generated play ID, and notifyPlayEnd later tells
 * the parent play and drops the ended play. The cookie ID is loaded lazily from a store keyed by
 * the profile key, or generated and saved there on first use. Static setters either forward
 * settings to VideoTrackerConfig or hold device details shared by every tracker.
 */
package com.alnonia.videotracker;

import android.content.Context;

import com.alnonia.videotracker.config.VideoTrackerConfig;
import com.alnonia.videotracker.core.GeographyProvider;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.play.LivePlay;
import com.alnonia.videotracker.play.Play;
import com.alnonia.videotracker.play.ShiftPlay;
import com.alnonia.videotracker.play.VodPlay;
import com.alnonia.videotracker.provider.ILiveInfoProvider;
import com.alnonia.videotracker.provider.IShiftInfoProvider;
import com.alnonia.videotracker.provider.IVodInfoProvider;
import com.alnonia.videotracker.store.CookieStore;
import com.alnonia.videotracker.util.TrackerLog;
import com.alnonia.videotracker.util.UniqueIDGenerator;

import java.util.HashMap;

public class VideoTracker {
	
	public interface OnLogPost {
		void log(String info);
	};
	
	private String vdProfileID = null;
	private String sdProfileID = null;
	private String profileKey = "";	
	private String cookieID = null;
	
	/**
	 * Plays created or added through this tracker, keyed by play ID; entries leave only through
	 * notifyPlayEnd.
	 */
	private HashMap<String, Play> playMap = null;
	
	private static HashMap<String, VideoTracker> trackerInstances = new HashMap<String, VideoTracker>();
	/**
	 * Static, so each newly constructed tracker replaces the context that all trackers pass to
	 * their plays.
	 */
	private static Context appContext;
	
	private static String device = "Android";
	private static String mfrs = "-";
	private static String chip = "-";
	
	public static OnLogPost onLogPost = null;
	
	private VideoTracker(Context context) {
		playMap = new HashMap<String, Play>();
		appContext = context;
	}
	
	public static VideoTracker getInstance(String vdProfileID, String sdProfileID, Context context) {
		// For example, "v1" and "s1" give the key "v1--s1"; null IDs format as "null", giving
		// "null--null".
		String tagKey = String.format("%s--%s", vdProfileID, sdProfileID);
		// The context passed here is used only when a new tracker is made; later calls for an
		// existing key ignore it.
		if (!trackerInstances.containsKey(tagKey)) {
			VideoTracker tracker = new VideoTracker(context);
			tracker.vdProfileID = vdProfileID;
			tracker.sdProfileID = sdProfileID;
			tracker.profileKey = tagKey;
			
			tracker.prepareGeography();
			trackerInstances.put(tagKey, tracker);
		}
		return trackerInstances.get(tagKey);
	}
	
	/**
	 * 
	 * @param rate  	SamplingRate
	 */
	public static void setSamplingRate(double rate) {
		VideoTrackerConfig.setSamplingRate(rate);
	}
	
	/**
	 * @param addrs  采集服务器地址列表
	 * 
	 */
	public static void setServerAddress(String[] addrs) {
		VideoTrackerConfig.setServerAddress(addrs);
	}
	/**
	 * 设置视频元数据发送后， 没有数据返回，作为整个播放坏掉的的判断依据。
	 * @param timeout
	 */
	public static void setVDTimeout(int timeout) {
		VideoTrackerConfig.setVDLoadingTimeout(timeout);
	}
	/**
	 * 设置视频心跳信息，超过这个时间间隔，没有收到返回。作为整个播放坏掉的的判断依据。
	 * @param timeout
	 */
	public static void setSDTimeout(int timeout) {
		VideoTrackerConfig.setSDLoadingTimeout(timeout);
	}
	
	
	public LivePlay newLivePlay(VideoInfo video, ILiveInfoProvider infoProvider) {
		LivePlay play = null;
		
		// A missing video or VideoID yields null and registers nothing; the same check guards the
		// VOD and shift variants below.
		if (video != null && video.VideoID != null) {
			String playId = UniqueIDGenerator.Generate();
			play = new LivePlay(playId, vdProfileID, sdProfileID, video, infoProvider, appContext);
			addPlay(playId, play);
		}
		
		return play;
	}
	
	public VodPlay newVodPlay(VideoInfo video, IVodInfoProvider infoProvider) {
		VodPlay play = null;
		
		if (video != null && video.VideoID != null) {
			String playId = UniqueIDGenerator.Generate();
			play = new VodPlay(playId, vdProfileID, sdProfileID, video, infoProvider, appContext);
			addPlay(playId, play);
		}
		
		return play;
	}
	
	public ShiftPlay newShiftPlay(VideoInfo video, IShiftInfoProvider infoProvider) {
		ShiftPlay play = null;
		
		if (video != null && video.VideoID != null) {
			String playId = UniqueIDGenerator.Generate();
			play = new ShiftPlay(playId, vdProfileID, sdProfileID, video, infoProvider, appContext);
			addPlay(playId, play);
		}
		
		return play;
	}
	
	public void addPlay(String playId, Play play) {
		this.playMap.put(playId, play);
	}
	
	public void notifyPlayEnd(String playId, String parentPlayId, Boolean isPaused) {
		// The parent is told only if it is still registered; the ended play is removed either way,
		// and removing an unknown ID changes nothing.
		if (parentPlayId != null && playMap.get(parentPlayId) != null)
			playMap.get(parentPlayId).notifyChildPlayEnd(playId, isPaused);
		
		playMap.remove(playId);
	}
	
	public String getCookieID() {
		if (null != cookieID && "" != cookieID)
			return cookieID;
		
		try {
			// The store is looked up again per call, both for the read and for the write of a new
			// ID.
			String cookieStr = CookieStore.getInstance(profileKey, appContext).getValue("_GVD_TRACKER_CookieIDKey");
			if (null == cookieStr) {
				// cookieID is assigned before the write, so if storing throws, the generated ID is
				// still cached and returned.
				cookieID = UniqueIDGenerator.Generate();
				CookieStore.getInstance(profileKey, appContext).addOrSetValue("_GVD_TRACKER_CookieIDKey", cookieID);
			} else {
				cookieID = cookieStr;
			}
			
		} catch (Exception e) {
			// After a failure the method returns whatever cookieID already held, which may be
			// null.
			TrackerLog.e("GetCookie", e.getLocalizedMessage());
		}
		return cookieID;
	}
	
	private void prepareGeography() {
		GeographyProvider.prepare(appContext);
	}
	
	public String getVdProfileID() {
		return vdProfileID;
	}

	public String getSdProfileID() {
		return sdProfileID;
	}

	public String getProfileKey() {
		return profileKey;
	}

	
	public static void setDevice(String deviceName) {
			device = deviceName;
	}
	
	public static String getDeviceName() {
		return device;
	}
	
	public static void setMfrs(String name) {
		mfrs = name;
	}
	
	public static String getMfrsName() {
		return mfrs;
	}
	
	public static void setChip(String name) {
		chip = name;
	}
	
	public static String getChipName() {
		return chip;
	}
	
	/**
	 * 设置日志监听
	 * @param mOnLogPost
	 */
	public static void setLogListener(OnLogPost mOnLogPost) {
		VideoTracker.onLogPost = mOnLogPost;
	}
}
