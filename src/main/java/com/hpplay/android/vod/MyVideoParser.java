/*
 * A single method taking the page url, a definition level and a user context string.
 */
package com.hpplay.android.vod;

/**
 * The page parser that helper.jar brings: turns a video page url into its play link, as JSON with "url".
 */
public interface MyVideoParser {
	String getActualPlayLink(String pageUrl, int definition, String userCtx);
}
