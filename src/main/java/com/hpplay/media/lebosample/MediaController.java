/*
 * VideoView hands itself over through setMediaPlayer and calls update after each state change, and
 * the text then shows the position and length.
 */
package com.hpplay.media.lebosample;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The player's control bar: shows the position and length of the video that VideoView plays.
 */
public class MediaController extends FrameLayout {
	private final TextView mTime;
	private VideoView mPlayer;

	public MediaController(Context context) {
		super(context);
		mTime = new TextView(context);
		mTime.setTextColor(Color.WHITE);
		mTime.setBackgroundColor(Color.parseColor("#80000000"));
		addView(mTime, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	void setMediaPlayer(VideoView player) {
		mPlayer = player;
		update();
	}

	void update() {
		if (mPlayer != null) {
			mTime.setText(format(mPlayer.getCurrentPosition()) + " / " + format(mPlayer.getDuration()));
		}
	}

	private static String format(int ms) {
		// Negative input, such as -1 before the video is prepared, shows as zero. 3725000 ms
		// becomes 3725 s and prints as 01:02:05.
		int s = Math.max(ms, 0) / 1000;
		// Locale.US keeps the digits ASCII whatever the device language.
		return String.format(java.util.Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}
}
