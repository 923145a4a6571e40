/*
 * Implemented by the SDK and handed to the host through iControl.setVideoUrl.
 */
package com.hpplay.happyplay;

/**
 * Reports a playback state ("loading", "playing", "paused", "stopped"...) of session id back to the sender.
 */
public interface OnAirPlayEventListener {

	void OnPostEvent(String id, String state, String extra);
}
