package com.nornezo.ue;

/**
 * Callbacks from a UEPlayer. Each passes the player, so one listener can serve several players.
 * Progress values are in milliseconds.
 */
public interface UEPlayerListener {
	public abstract void PlayerStarted(UEPlayer player);
	public abstract void PlayerReady(UEPlayer player);
	public abstract void PlayerPaused(UEPlayer player);
	public abstract void PlayerCompleted(UEPlayer player);
	
	public abstract void PlayerError(UEPlayer player);
	
	public abstract void PlayerProgressChanged(UEPlayer player,int current);
	
	public abstract void PlayerImageProgressChanged(UEPlayer player,int current);
}
