/*
 * Every playback call carries the session id, so one host player can tell several senders apart.
 */
package com.hpplay.happyplay;

/**
 * What the SDK asks of the host's player: the casting servers (AirPlay, LeLink, DLNA) turn each
 * sender's command into one of these calls. The host hands its own in to AllCast, or AllCast
 * builds the bundled one (IcontrolService.ic).
 */
public interface iControl {

	/**
	 * The listener given here is how the host reports playback state for this id back to the
	 * sender.
	 */
	void setVideoUrl(String id, String url, float startPosition, String type, String device,
			OnAirPlayEventListener listener, String format);

	void play(String id);

	void pause(String id);

	void stop(String id);

	boolean isPlaying(String id);

	int getDuration(String id);

	int getCurrentPosition(String id);

	void seekTo(String id, int position);

	void setVolume(String id, int volume);

	void setMute(String id, boolean mute);

	void onScreenCodeShow(String sessionId, int code);

	void onScreenCodeDispose(String sessionId);

	void onPhotoDisplay(String sessionId, String path, String deviceName);

	void onPhotoDispose();
}
