package com.nornezo.ad.vast.player;

import android.os.Handler;
import android.os.Looper;

import com.nornezo.ad.vast.util.AdLog;

public abstract class AbstractVastPlayer {
	private final String logTag = "VASTPlayer";
	
	/**
	 * load a url
	 * @param url the media url
	 */
	public abstract void loadUrl(String url);
	
	/**
	 * start play
	 */
	public abstract void play();
	
	/**
	 * pause playing
	 */
	public abstract void pause();
	
	/**
	 * stop playing
	 */
	public abstract void stop();
	
	/**
	 * destroy
	 */
	public abstract void release();

	/**
	 * resume after pause: playing goes on from where pause left it
	 */
	public void resume() {
		play();
	}
	
	protected Handler handler;
	
	protected Runnable tickRunnable;
	
	protected Boolean timerStopped;
	
	protected void stopTimer() {
		timerStopped = true;
		AdLog.debug(logTag, "timer is going to stop");
	}
	
	protected void startTimer() {
		timerStopped = false;
		
		// Ticks are always posted to the main looper, whatever thread starts the timer.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		
		if (tickRunnable == null) {
			tickRunnable = new Runnable() {
				@Override
				public void run() {
					onTick();
				}
			};
		}
		
		// Removing the pending tick first keeps at most one tick queued when startTimer is called
		// repeatedly.
		handler.removeCallbacks(tickRunnable);
		handler.postDelayed(tickRunnable, 300);
	}
	
	protected void onTick() {
		// stopTimer only sets the flag, so a tick already queued still runs and ends here.
		if (timerStopped == true) return;
		handler.removeCallbacks(tickRunnable);
		handler.postDelayed(tickRunnable, 300);
	}
}
