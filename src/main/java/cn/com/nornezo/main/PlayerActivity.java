/*
 * Reads the play address from the intent that started it and plays it in a VideoView that fills
 * the screen; the title extra is only logged.
 */
package cn.com.nornezo.main;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.VideoView;

/**
 * The legacy web portal's player, opened by its js bridges (WR, WR_Media_AV, the joy video page): plays the address
 * that the play SDK made ("url"), or else the page's own play address ("cPlayUrl"), full screen.
 */
public class PlayerActivity extends Activity {
	private static final String LOG_TAG = "PlayerActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		// url takes precedence, and cPlayUrl is read only when url is absent.
		if (url == null) {
			url = getIntent().getStringExtra("cPlayUrl");
		}
		Log.i(LOG_TAG, "play " + url + " (" + getIntent().getStringExtra("ctitle") + ")");
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		// With neither extra, the screen opens empty and plays nothing.
		if (url != null) {
			videoView.setVideoURI(Uri.parse(url));
			videoView.start();
		}
	}
}
