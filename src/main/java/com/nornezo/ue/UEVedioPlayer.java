/*
 * Plays an ad video with MediaPlayer onto a SurfaceView. The constructor registers for surface
 * callbacks. surfaceCreated builds the player and calls play, which resets it, sets the URL and
 * prepares it asynchronously. onPrepared starts playback, resumes at the saved position or
 * announces the start, then runs a 300 ms timer that reports progress that never goes backwards.
 * Completion and errors stop the timer and notify the listener. Pausing saves the position;
 * resuming prepares the URL again and seeks back. Losing the surface releases the player.
 */
package com.nornezo.ue;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class UEVedioPlayer extends UEPlayer implements MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,MediaPlayer.OnErrorListener,MediaPlayer.OnInfoListener {

	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private UEPlayerListener listener;
	protected final List<String> MEDIA_TYPES = Arrays.asList("application/octet-stream", "video/mp4");
	private int videoWidth=0;
	private int videoHeight=0;
	/**
	 * Zero means resizeToContainer uses the SurfaceView's current size for that side.
	 */
	private int containerWidth=0;
	private int containerHeight=0;
	private String videoUrl="";
	
	/**
	 * Playback position in milliseconds, saved on pause and on every tick. When nonzero,
	 * onPrepared seeks to it instead of announcing a fresh start.
	 */
	private int seekPosition=0;
	/**
	 * Highest position reported so far; 0 means nothing has been reported since the last stop.
	 */
	private int lastProgress=0;
	/**
	 * While set, onPrepared does not start playback, so a preparation that finishes during a pause
	 * stays idle.
	 */
	private boolean viewPaused=false;
	
	public UEVedioPlayer(SurfaceView _surfaceView,UEPlayerListener _listener,String url,int containerWidth,int containerHeight) {
		this(_surfaceView, _listener, url);
        this.containerWidth=containerWidth;
        this.containerHeight=containerHeight;
	}

	public UEVedioPlayer(SurfaceView _surfaceView,UEPlayerListener _listener,String url) {
		Log.i("UEVedioPlayer","media videoUrl:" + url);
		surfaceView=_surfaceView;
		listener=_listener;
		videoUrl=url;
		surfaceHolder=surfaceView.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.setSizeFromLayout();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Playback does not begin until the surface exists; surfaceCreated triggers it through
		// createPlayer.
		surfaceHolder.addCallback(this);
	}

	@Override
	public void play(String videoUrl) {
		Log.d("UEVedioPlayer",videoUrl);
		this.videoUrl=videoUrl;
		// createPlayer ends by calling play with the same URL, so on this path the player is
		// prepared once inside that call and then reset and prepared again below.
		if (null == mediaPlayer){
			Log.e("UEVedioPlayer","media player is null");
			createPlayer();
		}
		try {
			// reset returns the player to the idle state, so setDataSource is accepted whatever
			// state it was in. An IllegalStateException is only logged and the listener is not
			// told.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.prepareAsync();
			Log.d("UEVedioPlayer","media preparing");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			listener.PlayerError(this);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			listener.PlayerError(this);
		}
	}

	/**
	 * The position is saved only while playing. The player is paused, not released, and the queued
	 * tick is removed.
	 */
	@Override
	public void pauseView() {
		viewPaused=true;
		stopTimer();
		if (mediaPlayer!=null && mediaPlayer.isPlaying()){
			seekPosition= mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
		}
		if (mediaTimerHandler!=null) mediaTimerHandler.removeCallbacksAndMessages(null);
		
	}
	
	/**
	 * Playback restarts through a full preparation, and onPrepared then seeks to the saved
	 * seekPosition.
	 */
	@Override
	public void resumeView() {
		viewPaused=false;
		play(videoUrl);
	}

	/**
	 * Zeroing both values makes the next preparation announce PlayerStarted and restarts progress
	 * from 0.
	 */
	@Override
	public void stop() {
		stopTimer();
		seekPosition=0;
		lastProgress=0;
		if (mediaPlayer!=null){
			mediaPlayer.stop();
		}
	}

	/**
	 * The surface is detached from its parent only if it still has one. The handler is dropped so
	 * a later startTimer creates a new one.
	 */
	@Override
	public void destroy() {
		stop();
		if (mediaPlayer != null) mediaPlayer.release();
		mediaPlayer=null;
		if (surfaceView.getParent()!=null) ((ViewGroup)surfaceView.getParent()).removeView(surfaceView);
		if (mediaTimerHandler!=null) {
			mediaTimerHandler.removeCallbacksAndMessages(null);
			mediaTimerHandler=null;
		}
	}

	@Override
	public void resize(int width, int height) {
		resizeToContainer(width, height);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
			throws IllegalStateException {
	}

	@Override
	public void onCompletion(MediaPlayer mp) throws IllegalStateException {
		Log.d("UEVedioPlayer","media completed");
		stopTimer();
		listener.PlayerCompleted(this);
	}

	/**
	 * Returning false tells MediaPlayer the error was not handled, so it then also calls
	 * onCompletion, and the listener gets PlayerError followed by PlayerCompleted.
	 */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
	{
		Log.i("UEVedioPlayer", "media onError:");
		stopTimer();
		listener.PlayerError(this);
		return false;
	}

	/**
	 * Only logs the info codes; returning false marks them as not handled.
	 */
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			//There is out of order sample
			Log.v("UEVedioPlayer", "MEDIA_INFO_BAD_INTERLEAVING extra is :" + extra);
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			//Meda data has been updated
			Log.v("UEVedioPlayer", "MEDIA_INFO_METADATA_UPDATE extra is :" + extra);
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			//the stream is not seekable
			Log.v("UEVedioPlayer", "MEDIA_INFO_NOT_SEEKABLE extra is :" + extra);
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			//unknown info
			Log.v("UEVedioPlayer", "MEDIA_INFO_UNKNOWN extra is :" + extra);
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			//There are too many data for decoder
			Log.v("UEVedioPlayer", "MEDIA_INFO_VIDEO_TRACK_LAGGING extra is :" + extra);
			break;
		}
		return false;
	}

	/**
	 * The start comes before the seek. PlayerStarted fires only when no position was saved, so a
	 * resumed clip does not announce itself twice.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d("UEVedioPlayer","onPrepared");
		if (mediaPlayer!=null && !viewPaused){
			videoWidth = mediaPlayer.getVideoWidth();
			videoHeight = mediaPlayer.getVideoHeight();	
			Log.d("UEVedioPlayer","media width/height/duration "+videoWidth+"/"+videoHeight+"/"+ mp.getDuration());
			mp.start();
			if (seekPosition!=0){
				mp.seekTo(seekPosition);
			}else{
				listener.PlayerStarted(this);
			}
			startTimer();
		}
	}

	/**
	 * Re-fits with the container size given to the constructor; a zero side falls back to the
	 * surface size.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.d("UEVedioPlayer","media size changed width/height" + width + "/" + height);
		videoWidth = width;
		videoHeight = height;
		resizeToContainer(containerWidth, containerHeight);
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j,
			int k) {
		Log.d("UEVedioPlayer","surface changed");
	}

	/**
	 * MediaPlayer needs the surface for setDisplay, so it is built here; createPlayer then calls
	 * play.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		Log.d("UEVedioPlayer","surface created");
		createPlayer();
	}

	/**
	 * The player is released together with its display, but seekPosition is kept, so the next
	 * surfaceCreated can resume where playback left off.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.e("UEVedioPlayer", "surface destroyed");	
		stopTimer();
		if(mediaPlayer!= null) { 
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void createPlayer() {
		if(surfaceView==null){
			Log.e("UEVedioPlayer","surfaceview is null");
			return;
		}
		// An existing player is released before it is replaced so two players never hold the
		// surface.
		if (mediaPlayer!=null){
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer=null;
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnPreparedListener(this);
			Log.d("UEVedioPlayer","media player created");
		} catch (Exception ex) {
			Log.e("UEVedioPlayer", "create media error",ex);
		}
		Log.d("UEVedioPlayer",""+ seekPosition);
		play(videoUrl);
	}

	/**
	 * Scales by the smaller of the two ratios so the whole video fits, and centres it. For a
	 * 1920x1080 container and 640x480 video, min(3.0, 2.25) = 2.25 gives 1440x1080. A 1280x720
	 * video gives 1.5 and fills 1920x1080.
	 */
	private void resizeToContainer(int containerWidth,int containerHeight) {
		Log.d("UEVedioPlayer","entered resize");
		if (0 == videoWidth || 0 == videoHeight) {
		    Log.w("UEVedioPlayer","media width or mediaHeight is 0, skipping calculateAspectRatio");
		    return;
		}
		if(containerWidth == 0 ) {
			containerWidth = surfaceView.getWidth();
		}
		if(containerHeight == 0) {
			containerHeight = surfaceView.getHeight();
		}
		Log.d("UEVedioPlayer","media size width/height "+ String.valueOf(videoWidth) +"/"+ String.valueOf(videoHeight)+" ; container width/height "+ String.valueOf(containerWidth) +"/"+ String.valueOf(containerHeight));
	    double aspectRatio = Math.min(containerWidth * 1.00 / videoWidth,  containerHeight * 1.00 / videoHeight);
	    int width = (int) (aspectRatio * videoWidth);
	    int height = (int) (aspectRatio * videoHeight);
	    Log.d("UEVedioPlayer","resize to width/height "+ String.valueOf(width) +"/"+ String.valueOf(height));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceView.setLayoutParams(params);
		// The surface buffer is fixed to the computed size so it matches the resized view.
		surfaceHolder.setFixedSize(width, height);
	}
	
	/**
	 * Keeps reported progress from going backwards: with lastProgress 5000, a reading of 4900
	 * reports 5000 again, while 5300 reports 5300 and is stored. An exception, such as mediaPlayer
	 * being null after the surface was destroyed, is swallowed, and the tick is not reposted,
	 * which ends the timer.
	 */
	@Override
	protected void onTimerTick() {
		if (!mediaTimerNeedStop){
			try{
				seekPosition= mediaPlayer.getCurrentPosition();
				if (lastProgress==0){
					listener.PlayerProgressChanged(this,seekPosition );
					lastProgress=seekPosition;
				}else{
					if (seekPosition<=lastProgress){
						listener.PlayerProgressChanged(this,lastProgress );
					}else{
						listener.PlayerProgressChanged(this,seekPosition );
						lastProgress=seekPosition;
					}
				}
    			mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
    			mediaTimerHandler.postDelayed(mediaTimerRunnable, 300);
    		}catch(Exception err){
    			
    		}
		}
	}
}
