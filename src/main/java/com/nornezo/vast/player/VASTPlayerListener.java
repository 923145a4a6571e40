package com.nornezo.vast.player;

/**
 * Callbacks from a VASTPlayer. VASTGifPlayer passes elapsed milliseconds as the progress offset.
 */
public interface VASTPlayerListener {
	public abstract void PlayerReady(VASTPlayer player);
	
	public abstract void PlayerStarted(VASTPlayer player);
	
	public abstract void PlayerCompleted(VASTPlayer player);
	
	public abstract void PlayerProgressChanged(VASTPlayer player, int offset);

	public abstract void PlayerImageProgressChanged(VASTPlayer player, int offset);

	public abstract void PlayerPaused(VASTPlayer player);
	
	public abstract void PlayerError(VASTPlayer player);

}
