/*
 * One instance made with the class; MusicPlayer overwrites its fields after every command, and
 * after close they read not playing, position 0 and length 0.
 */
package com.hpplay.media.lebosample;

/**
 * The pushed audio as MusicPlayer reports it: whether it plays, and its position and length in ms.
 */
public class MusicSession {
	private static final MusicSession instance = new MusicSession();

	public static MusicSession getInstance() {
		return instance;
	}

	public String mCurrentSessionID = "";
	public String mUri = "";
	public boolean isPlaying;
	public int mCurrentPosition;
	public int mCurrentDuration;
}
