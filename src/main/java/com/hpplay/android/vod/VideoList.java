/*
 * getVideoList returns a TreeMap, so the episodes come back sorted by their integer key.
 */
package com.hpplay.android.vod;

import java.util.TreeMap;

/**
 * The episode list that helper.jar brings for the page being played.
 */
public interface VideoList {
	int getCurrentNo();

	TreeMap<Integer, String> getVideoList();

	/** The page url of the episode after pageUrl, or null. */
	String nextVideo(String pageUrl);
}
