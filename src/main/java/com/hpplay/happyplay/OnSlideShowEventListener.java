/*
 * Both calls take the session id that playByFeatures received, so the host must keep it to ask for
 * slides or to stop.
 */
package com.hpplay.happyplay;

/**
 * Given by the SDK to the host's iSlideShow.playByFeatures: the host asks for the slide at an index (false when the
 * sender has no more) and ends the session.
 */
public interface OnSlideShowEventListener {

	boolean sendRequestSlidePic(String sessionId, int index);

	void postEventStop(String sessionId);
}
