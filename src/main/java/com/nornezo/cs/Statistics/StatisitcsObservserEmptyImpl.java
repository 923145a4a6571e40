/*
 * Gives the player activities an empty body for every forwarded player callback, so a subclass
 * overrides only the events it needs. As an ActivityBase, the activity itself is the target handed
 * to a StatisitcsOberserver. The observer has already sent its statistics before these methods
 * run, so an override needs no super call to keep the records.
 */
package com.nornezo.cs.Statistics;

import android.media.MediaPlayer;

import com.nornezo.cs.ui.ActivityBase;

/**
 * Base of the player activities: an ActivityBase that takes the player callbacks forwarded by
 * {@link StatisitcsOberserver}, each doing nothing until a subclass overrides it.
 */
public abstract class StatisitcsObservserEmptyImpl extends ActivityBase implements StatisticsOberserverInterface {

	@Override
	public void onStart(MediaPlayer mp) {
	}

	@Override
	public void onPreparing(MediaPlayer mp) {
	}

	@Override
	public void onPrepareComplete(MediaPlayer mp) {
	}

	@Override
	public void onSeeking(MediaPlayer mp) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public void onProgress(int curr, int secondProgress, int total) {
	}

	@Override
	public void onPause(MediaPlayer mp) {
	}

	@Override
	public void onResume(MediaPlayer mp) {
	}

	@Override
	public void onStop(MediaPlayer mp) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onError(MediaPlayer mp, int what, int extra) {
	}

	@Override
	public void onInfo(MediaPlayer mp, int what, int extra) {
	}

	@Override
	public void onStatusChanged(MediaPlayer mp, int status) {
	}

	@Override
	public void onAdStatusChanged(int code, int position) {
	}

	@Override
	public void onWasuError(int errorType, String msg) {
	}

	@Override
	public void onWasuPlayLimit(int ret, String msg) {
	}
}
