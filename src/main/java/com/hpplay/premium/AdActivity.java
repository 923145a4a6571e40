/*
 * Reads the pushed video's url, start time, type and client name from the launching intent, passes
 * them to the playback service's callback, asks it to play, and closes itself right away.
 */
package com.hpplay.premium;

import android.app.Activity;
import android.os.Bundle;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.playbackService;

/**
 * The pre-roll page of the cast ad network (ad switch 3). That network is not part of this SDK, so the
 * page shows no ad: it hands the pushed video ("playurl" from "starttime", of "TYPE") straight to the
 * player, as AllCastAd does when there is no ad, and closes.
 */
public class AdActivity extends Activity {
	private static final String TAG = "AdActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("playurl");
		float start = getIntent().getFloatExtra("starttime", 0);
		String type = getIntent().getStringExtra("TYPE");
		playbackService service = playbackService.getInstance();
		LeLog.i(TAG, "no ad, play " + url);
		// With no url or no registered callback nothing plays, yet the page still finishes, so it
		// never stays open.
		if (url != null && service.callback != null) {
			service.callback.setVideoUrl("", url, start, type, getIntent().getStringExtra("ClientName"),
					service.postevent, null);
			service.callback.play("");
		}
		finish();
	}
}
