/*
 * Single callback; the result arrives as one JSON text string.
 */
package com.hpplay.android.vod;

/**
 * Told the play link that the parser found, as JSON {"pageUrl", "videoUrl"}.
 */
public interface OnParserOkListener {
	void handleParserResult(String data);
}
