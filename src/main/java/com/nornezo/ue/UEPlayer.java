/*
 * Base for ad players, holding the playback controls and a shared Handler timer. startTimer clears
 * the stop flag and posts a runnable that calls onTimerTick after 300 ms, and each tick reposts
 * itself while the flag stays clear. stopTimer only sets the flag, so an already queued tick still
 * runs but does not repost. Subclasses override onTimerTick to report progress, and read isLoop.
 */
package com.nornezo.ue;

import android.os.Handler;
import android.util.Log;

public abstract class UEPlayer {
	protected Handler  mediaTimerHandler;
	protected Runnable mediaTimerRunnable;
	/**
	 * Boxed and null until startTimer or stopTimer first runs; ticks only exist after startTimer
	 * has set it, so the unboxing in onTimerTick has a value.
	 */
	protected  Boolean mediaTimerNeedStop;
	
	private final String tag="UEPlayer";
	
	public boolean isLoop=false;
	
	public abstract void play(String url);
	public abstract void pauseView();
	public abstract void resumeView();
	public abstract void stop();
	public abstract void destroy();
	public abstract void resize(int width, int height);

	protected void stopTimer(){
		mediaTimerNeedStop=true;
		Log.d(tag,"timer is going to stop");
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper, so the first call must come from a
	 * thread that has one, such as the main thread.
	 */
	protected void startTimer(){
		mediaTimerNeedStop=false;
		if (mediaTimerHandler==null){
			mediaTimerHandler=new Handler();
		}
		if (mediaTimerRunnable==null){
			mediaTimerRunnable = new Runnable() {
				@Override
				public void run() {
					onTimerTick();
				}
			};
		}
		// Nothing is removed here, so calling startTimer again while a tick is pending queues a
		// second one.
		mediaTimerHandler.postDelayed(mediaTimerRunnable, 300);
	}
	
	protected void onTimerTick() {
		if (!mediaTimerNeedStop){
			mediaTimerHandler.postDelayed(mediaTimerRunnable, 300);
		}
	}

}
