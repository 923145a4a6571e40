/*
 * Sits between a WasuPlayerView and the screen that plays, as the player's listener.
 * Prepare-complete sends a begin record built from the player's current program, and stop,
 * completion and error send an end record with position and duration. Every callback is then
 * forwarded to the target. The playing flag pairs the records, so each begin gets at most one end,
 * and a second prepare closes the open play before the next begins. setTraceId should come before
 * preparing, since the trace id is read only when the begin record is built.
 */
package com.nornezo.cs.Statistics;

import android.media.MediaPlayer;

import basic.BuilderTypeManager.BuildType;

import com.media.IMediaListener;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.statistics.PlayInfo;
import com.nornezo.statistics.WasuStatistics;

/**
 * Watches one WasuPlayerView: reports the start and the end of each play to WasuStatistics and
 * passes every player callback on to the screen or view that plays.
 */
public class StatisitcsOberserver implements IMediaListener {
	/**
	 * Receives every callback after any statistics step; final, so one observer serves one target
	 * for its whole life.
	 */
	private final StatisticsOberserverInterface target;
	private final WasuPlayerView playerView;
	/**
	 * Sent with every begin record; never null, since setTraceId maps null to an empty string.
	 */
	private String traceId = "";
	/** True between the begin record of a play and its end record. */
	private boolean playing;

	public StatisitcsOberserver(StatisticsOberserverInterface target, WasuPlayerView playerView) {
		this.target = target;
		this.playerView = playerView;
	}

	/**
	 * Only begin records read it, so a change applies from the next prepare on.
	 */
	public void setTraceId(String traceId) {
		this.traceId = traceId == null ? "" : traceId;
	}

	/** Sends the begin record of the program the player holds; a play already begun is ended first. */
	private void playBegin() {
		// Closes an unfinished play first, e.g. a new source prepared without a stop, so the
		// statistics never get two begins in a row.
		if (playing) {
			playEnd();
		}
		// May be null; each program field then falls back to an empty string, while the URL and
		// index still come from the player.
		DemandProgram program = playerView.getAssetInfo();
		// The play index is sent as text by string concatenation, e.g. index 3 becomes "3".
		PlayInfo info = new PlayInfo(program == null ? "" : program.getId(), program == null ? "" : program.getTitle(),
				playerView.getCurPlayUrl(), "", program == null ? "" : program.getPpv(), BuildType.SITE_ID, traceId,
				"", program == null ? "" : program.getAssetTypeText(), playerView.getPlayIndex() + "",
				"", "0", program == null ? "" : program.getContentChannel(), "begin", "", "");
		WasuStatistics.getInstance().playBegin(info, traceId);
		playing = true;
	}

	/** Sends the end record of the current play with the player's position; nothing when no play has begun. */
	public void playEnd() {
		// Makes the end record one-shot: a stop followed by completion or error sends only one
		// end.
		if (!playing) {
			return;
		}
		// Cleared before reporting, so a callback that re-enters playEnd cannot send a second
		// record.
		playing = false;
		// Position and duration are read from the player at this moment, so the record holds where
		// playback stopped.
		WasuStatistics.getInstance().playEnd(playerView.getCurrentPosition(), playerView.getDuration());
	}

	/**
	 * Pure forwarding; only prepare-complete, stop, completion and error touch the statistics.
	 */
	@Override
	public void onStart(MediaPlayer mp) {
		target.onStart(mp);
	}

	@Override
	public void onPreparing(MediaPlayer mp) {
		target.onPreparing(mp);
	}

	@Override
	public void onPrepareComplete(MediaPlayer mp) {
		// Statistics first, then the target, so the begin record goes out before the screen reacts
		// to the prepared player.
		playBegin();
		target.onPrepareComplete(mp);
	}

	@Override
	public void onSeeking(MediaPlayer mp) {
		target.onSeeking(mp);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		target.onSeekComplete(mp);
	}

	@Override
	public void onProgress(int curr, int secondProgress, int total) {
		target.onProgress(curr, secondProgress, total);
	}

	@Override
	public void onPause(MediaPlayer mp) {
		target.onPause(mp);
	}

	@Override
	public void onResume(MediaPlayer mp) {
		target.onResume(mp);
	}

	@Override
	public void onStop(MediaPlayer mp) {
		// The end record is sent before the target handles the stop, so the position is read
		// before the target can change the player.
		playEnd();
		target.onStop(mp);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playEnd();
		target.onCompletion(mp);
	}

	@Override
	public void onError(MediaPlayer mp, int what, int extra) {
		playEnd();
		target.onError(mp, what, extra);
	}

	@Override
	public void onInfo(MediaPlayer mp, int what, int extra) {
		target.onInfo(mp, what, extra);
	}

	@Override
	public void onStatusChanged(MediaPlayer mp, int status) {
		target.onStatusChanged(mp, status);
	}

	@Override
	public void onAdStatusChanged(int code, int position) {
		target.onAdStatusChanged(code, position);
	}

	@Override
	public void onWasuError(int errorType, String msg) {
		target.onWasuError(errorType, msg);
	}

	@Override
	public void onWasuPlayLimit(int ret, String msg) {
		target.onWasuPlayLimit(ret, msg);
	}
}
