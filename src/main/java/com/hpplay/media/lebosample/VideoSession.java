/*
 * One instance made with the class; LeboVideoPlay and this package's VideoView both write it, so
 * it holds whatever the last player to act wrote.
 */
package com.hpplay.media.lebosample;

import android.net.Uri;

/**
 * The pushed video as the SDK's players report it: the session, its url, whether it plays, and its
 * position and length in ms.
 */
public class VideoSession {
	private static final VideoSession instance = new VideoSession();

	public static VideoSession getInstance() {
		return instance;
	}

	public String mCurrentSessionID = "";
	public Uri mUri;
	public boolean isActive;
	public boolean isPlaying;
	public boolean isPrepared;
	public int mCurrentPosition;
	public int mCurrentDuration;
}
