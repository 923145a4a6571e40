/*
 * Single callback; the next page url arrives as a plain string.
 */
package com.hpplay.android.vod;

/**
 * Told the page url of the next episode.
 */
public interface OnGetVideoListListener {
	void handleResult(String data);
}
