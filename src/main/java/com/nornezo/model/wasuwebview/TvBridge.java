/*
 * Gives page script, as "tv", the same throttled detail opener as AppLaunchBridge.openDetail: it
 * starts a VIEW intent for the URL, at most once per second per instance.
 */
package com.nornezo.model.wasuwebview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

public class TvBridge {
	private Context context;
	private long lastOpenTime;

    public TvBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void openDetail(String url) {
        try {
            long currentTime = System.currentTimeMillis();
            // This timestamp is kept apart from AppLaunchBridge's, so calls through "WR" and "tv"
            // are throttled separately. Failures are printed, not thrown.
            if (lastOpenTime == 0 || currentTime - lastOpenTime > 1000) {
                lastOpenTime = currentTime;

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
