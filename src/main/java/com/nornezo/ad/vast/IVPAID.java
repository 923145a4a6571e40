/*
 * handshakeVersion trades the player's VPAID version for the ad's. The initAd overloads only add
 * the maxc and malData strings to the same size, url and position.
 */
package com.nornezo.ad.vast;

/**
 * The VPAID calls that a player makes on an ad view.
 */
public interface IVPAID {
	String handshakeVersion(String playerVPAIDVersion);

	void initAd(int width, int height, String vastUrl, int pos);

	void initAd(int width, int height, String vastUrl, int pos, String maxc);

	void initAd(int width, int height, String vastUrl, int pos, String maxc, String malData);

	void resizeAd(int width, int height, String viewMode);

	void startAd();

	void stopAd();

	void pauseAd();

	void resumeAd();

	void expandAd();

	void collapseAd();

	void skipAd();
}
