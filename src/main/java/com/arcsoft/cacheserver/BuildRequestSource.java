/*
 * Declares an initialisation check, the conversion of a media address into the player's request
 * address, and a duration lookup.
 */
package com.arcsoft.cacheserver;

/**
 * A source of play addresses through a local cache: {@link CacheServer} turns a media address into the address that
 * the player requests.
 */
public interface BuildRequestSource {

	boolean isInited();

	String buildRequestSource(String sourceUrl, String authentication, int duration);

	int getMediaDuration(String urlCache);
}
