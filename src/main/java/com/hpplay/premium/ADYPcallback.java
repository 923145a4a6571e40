/*
 * Three callbacks, one for each way an app-start ad can finish.
 */
package com.hpplay.premium;

/**
 * Told how an app-start ad of AdYpActivity ended: played to the end, failed to load, or left with back.
 */
public interface ADYPcallback {
	void onAdEnd();

	void onLoadError();

	void onAdBackpress();
}
