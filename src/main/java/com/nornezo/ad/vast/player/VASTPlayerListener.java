/*
 * Declares the callbacks a player invokes to report readiness, start, pause, completion, progress,
 * errors and buffering, passing itself so one listener can tell players apart.
 */
package com.nornezo.ad.vast.player;

/**
 * Callbacks from a VASTPlayer. VASTGifPlayer passes elapsed milliseconds as the progress offset.
 */
public interface VASTPlayerListener {
	public abstract void PlayerReady(AbstractVastPlayer player);
	
	public abstract void PlayerStarted(AbstractVastPlayer player);
	
	public abstract void PlayerCompleted(AbstractVastPlayer player);
	
	public abstract void PlayerProgressChanged(AbstractVastPlayer player, int offset);

	/**
	 * Image progress is a separate callback from PlayerProgressChanged, so the two kinds of
	 * progress can be handled differently.
	 */
	public abstract void PlayerImageProgressChanged(AbstractVastPlayer player, int offset);

	public abstract void PlayerPaused(AbstractVastPlayer player);
	
	public abstract void PlayerError(AbstractVastPlayer player);

	/**
	 * Unlike the other callbacks, the buffer callbacks carry no player argument.
	 */
	public abstract void PlayershowBuffer();

	public abstract void PlayerHideBuffer();

}
