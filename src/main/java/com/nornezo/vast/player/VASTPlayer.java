/*
 * Subclasses declare the MIME types they accept through isCompatibleWith, so a caller can pick the
 * player for a creative; play takes the creative's URL, and resize takes a new width and height.
 */
package com.nornezo.vast.player;

/**
 * A player of one kind of ad creative (picture, gif, video): which MIME types it takes, and its controls.
 */
public abstract class VASTPlayer {

	public abstract boolean isCompatibleWith(String MIMEType);

	public abstract void play(String url);

	public abstract void pauseView();

	public abstract void resumeView();

	public abstract void stop();

	public abstract void destroy();

	public abstract void resize(int width, int height);
}
