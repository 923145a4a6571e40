/*
 * onComplete receives the whole model; the other two carry no detail.
 */
package com.nornezo.ad.player;

/**
 * Callbacks from UeXmlParser.
 */
public interface UEParserListener {
	void onComplete(UEModel response);

	void onCancelled();

	void onError();
}
