/*
 * Implemented by the host; playByFeatures receives an OnSlideShowEventListener, through which the
 * host then asks for each slide and ends the session.
 */
package com.hpplay.happyplay;

/**
 * The host's slide show callback, kept by AllCast for the photo servers.
 */
public interface iSlideShow {

	/** The slide show themes the host offers, as the plist the sender reads. */
	String getFeatures(String language);

	void playByFeatures(int duration, String theme, String sessionId, String clientIp, OnSlideShowEventListener listener);

	void noticeCacheInfo(String path, int id, String key);

	void stop(String sessionId);
}
