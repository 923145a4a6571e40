/*
 * Callback contract through which a player reports that it started, became ready, paused,
 * completed or failed, and two kinds of progress, each call passing the player that raised it.
 */
package com.nornezo.ad.player;

public interface UEPlayerListener {
	public abstract void PlayerStarted(BasePlayer player);
	public abstract void PlayerReady(BasePlayer player);
	public abstract void PlayerPaused(BasePlayer player);
	public abstract void PlayerCompleted(BasePlayer player);
	
	public abstract void PlayerError(BasePlayer player);
	
	public abstract void PlayerProgressChanged(BasePlayer player,int current);
	
	public abstract void PlayerImageProgressChanged(BasePlayer player,int current);
}
