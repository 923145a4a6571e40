/*
 * Stands in for an ad view when no ad should play. It reports no time, takes every control call
 * without effect and has no extension to return. Its only action is in startAd, which tells the
 * listener the ad stopped.
 */
package com.nornezo.ad.vast;

import android.content.Context;

import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.vast.model.AdExtension;

/**
 * The ad view given while ads are disabled: it shows nothing, and starting it ends it at once, so the
 * host goes on to its content.
 */
public class VASTEmptyView extends AdView {
	private AdViewListener listener;
	private int time;

	public VASTEmptyView(Context context, int time, AdViewListener listener) {
		super(context);
		this.time = time;
		this.listener = listener;
	}

	@Override
	public int getLeftTime() {
		return 0;
	}

	@Override
	public int getToatalTime() {
		return 0;
	}

	@Override
	public void setAdSpace(String adspace) {
	}

	@Override
	public void startAd() {
		// isDone and setDone make AdStopped fire at most once per view.
		if (isDone()) {
			return;
		}
		setDone();
		if (listener != null) {
			listener.AdStopped();
		}
	}

	@Override
	public void stopAd() {
	}

	@Override
	public void resumeAd() {
	}

	@Override
	public void pauseAd() {
	}

	@Override
	public void destroyAd() {
		// After this, startAd reaches no listener.
		listener = null;
	}

	@Override
	public void skipAD(String adspace) {
	}

	@Override
	public AdExtension adKeyPressed(int keyCode) {
		return null;
	}

	@Override
	public AdExtension getAdExtesion() {
		return null;
	}
}
