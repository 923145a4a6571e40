/*
 * Plays one ad video URL with ExoPlayer onto a VastAdSurfaceView and reports its life cycle to a
 * VASTPlayerListener. The player is built only once the surface exists, when surfaceCreated or
 * loadUrl calls preparePlayer, and it is released when the surface is destroyed. PlaybackListener
 * turns ExoPlayer state changes into MediaPlayer-style onMediaPrepared, onMediaInfo,
 * onMediaCompleted and onMediaError calls, which fire the listener and start or stop timers. Three
 * watchdogs can raise PlayerError: a one-shot prepare timeout, a repeating buffering timeout, and
 * stalled progress detected in onTick.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.nornezo.ad.WasuAdEngine;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class VastExoPlayer extends AbstractVastPlayer implements SurfaceHolder.Callback {

	private SimpleExoPlayer player;
	private String url = "";
	private String userAgent = "";
	Context context;
	private VastAdSurfaceView surfaceView;
	private VASTPlayerListener listener;
	/**
	 * Last known position. It survives surface destruction, so the next prepare seeks back to it
	 * instead of announcing a fresh start.
	 */
	private long playerPosition = 0;
	private long lastPosition=0;
	/**
	 * Buffering time in ms summed over finished stalls since the last prepare; it counts toward
	 * the buffer timeout together with the current stall.
	 */
	private long bufferTime = 0;
	private SurfaceHolder surfaceHolder;
	private boolean prepared = false;
	private String licenseUrl = "";
	private String expressPlayToken = "";
	private VastExoPlayer.PlaybackListener playbackListener = new VastExoPlayer.PlaybackListener();
	/**
	 * Number of consecutive ticks without forward progress; it drops back to 0 when the position
	 * advances.
	 */
	private int errorCount = 0;
	private int videoWidth = 0;
	private int videoHeight = 0;
	long bufferStartTime = 0;
	/**
	 * The prepare-check timer and the buffer timer share this field and timerTask, so starting or
	 * stopping either one cancels whichever Timer is held at the time.
	 */
	private Timer timer = null;
	private TimerTask timerTask = null;

	public VastExoPlayer(Context context, VastAdSurfaceView adPlayer, VASTPlayerListener listener, String url) {
		this.context = context;
		this.surfaceView = adPlayer;
		this.listener = listener;
		// url must be non-null because it is trimmed here; nothing loads until the surface is
		// created.
		this.url = url.trim();
		surfaceHolder = adPlayer.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
		userAgent = Util.getUserAgent(context, "wasu");
	}

	private void preparePlayer() {
		if (surfaceView == null) {
			Log.e("VASTExoPlayer", "surfaceview is null");
			return;
		}
		// Broadcasts a pause command to the music service so background audio stops before the ad
		// plays.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		context.sendBroadcast(i);

		// Releasing first means repeated calls, from loadUrl or a recreated surface, replace the
		// previous player instead of leaving two.
		releasePlayer();

		prepared = false;
		bufferTime = 0;

		// DRM setup runs only when the token is non-empty and the API level is 18 or higher; its
		// exceptions are printed and preparation continues.
		if (!TextUtils.isEmpty(expressPlayToken) && Util.SDK_INT >= 18) {
			try {
				String drmScheme = "playready";
				UUID drmSchemeUuid = parseDrmUuid(drmScheme);
				this.createDrmSessionManager(drmSchemeUuid, licenseUrl, null, false);
			} catch (UnsupportedDrmException unsupportedDrm) {
				unsupportedDrm.printStackTrace();
			} catch (ParserException pe) {
				pe.printStackTrace();
			}
		}
		player = new SimpleExoPlayer.Builder(context).build();

		playbackListener.reset();
		player.addListener(playbackListener);
		player.setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus= */ true);

		DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent);

		BaseMediaSource mediaSource;
		// The source type is picked by substring: a URL such as .../ad.m3u8?k=1 selects HLS, one
		// containing .mpd selects DASH, and anything else is progressive.
		if (url.contains(".m3u8")) {
            HlsMediaSource.Factory hlsFactory = new HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(true);
            mediaSource = hlsFactory.createMediaSource(Uri.parse(url));
		} else if (url.contains(".mpd")) {
            DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(dataSourceFactory);
            DashMediaSource.Factory factory = new DashMediaSource.Factory(dashChunkSourceFactory, dataSourceFactory);
            mediaSource = factory.createMediaSource(Uri.parse(url));
		} else {
            ProgressiveMediaSource.Factory progressFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
            mediaSource = progressFactory.createMediaSource(Uri.parse(url));
		}
		// The surface is attached before prepare so the first decoded frames have a target.
		setVideoSurface(surfaceHolder);
		player.prepare(mediaSource);
		// If the player has not reached READY when the engine's getTimeoutMs() elapses, this timer
		// reports PlayerError.
		startCheckTimer();
	}

	/**
	 * Builds an HTTP license callback that sends an XML SOAP license request with the token as a
	 * header, wrapped in a DefaultDrmSessionManager for the given scheme UUID.
	 */
	private DrmSessionManager createDrmSessionManager(
			UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray, boolean multiSession)
			throws UnsupportedDrmException {
		HttpMediaDrmCallback drmCallback =
                new HttpMediaDrmCallback(licenseUrl, true, new DefaultHttpDataSourceFactory(userAgent, null));
		drmCallback.setKeyRequestProperty("Content-Type", "text/xml");
		drmCallback.setKeyRequestProperty("SOAPAction","http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
		drmCallback.setKeyRequestProperty("ExpressPlayToken", expressPlayToken);
		return new DefaultDrmSessionManager.Builder()
				.setUuidAndExoMediaDrmProvider(uuid, FrameworkMediaDrm.DEFAULT_PROVIDER)
				.setMultiSession(multiSession)
				.build(drmCallback);
	}

	/**
	 * Known names match without regard to case, so "PlayReady" gives PLAYREADY_UUID. Any other
	 * string must be a UUID literal, or a ParserException naming the scheme is thrown.
	 */
	private UUID parseDrmUuid(String drmScheme) throws ParserException {
		switch (drmScheme.toLowerCase(java.util.Locale.US)) {
			case "widevine":
				return C.WIDEVINE_UUID;
			case "playready":
				return C.PLAYREADY_UUID;
			case "clearkey":
				return C.CLEARKEY_UUID;
			default:
				try {
					return UUID.fromString(drmScheme);
				} catch (RuntimeException e) {
					throw new ParserException("Unsupported drm type: " + drmScheme);
				}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		Log.e("VASTExoPlayer", "surface created");
		preparePlayer();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		Log.e("VASTExoPlayer", "surface destroyed");
		// Timers are stopped before the player is released; playerPosition is kept so a later
		// surfaceCreated can resume from it.
		stopTimer();
		stopBufferTimer();
		releasePlayer();
	}

	public void setVideoSurface(SurfaceHolder surfaceHolder) {
		if (player != null) {
			player.setVideoSurface(surfaceHolder.getSurface());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int w, int h) {
		Log.e("VASTExoPlayer", "surface changed");
		if (player == null) {
			return;
		}
		// Zero-sized changes are ignored; otherwise the holder is fixed to the new size and the
		// surface is attached again.
		if (surfaceHolder != null && w > 0 && h > 0) {
			Log.d("VASTExoPlayer","surfaceChanged: change surface to " + w + " X " + h);

			this.surfaceHolder.setFixedSize(w, h);
			setVideoSurface(this.surfaceHolder);
		}
	}

	@Override
	protected void onTick() {
		if (timerStopped) return;
		try {
			// handler, tickRunnable and timerStopped come from AbstractVastPlayer; this method
			// reschedules itself every 500 ms through the handler.
			playerPosition = player.getCurrentPosition();
			// With no recorded position yet, a position at or past a duration longer than 3 s is
			// reported as 0 instead of the end; otherwise it becomes the baseline. A position of 0
			// leaves lastPosition at 0, so this branch runs again on the next tick.
			if (lastPosition==0) {
				if (player.getDuration() > 3*1000 && playerPosition >= player.getDuration()) {    // 判断是否播放结束
					listener.PlayerProgressChanged(this,0);
				} else {
					listener.PlayerProgressChanged(this, (int) playerPosition);
					lastPosition=playerPosition;
				}
				Log.d("VASTExoPlayer", "onTimerTick playerPosition="+playerPosition);
			} else {
				//需要处理播放超时的情况
				if (playerPosition <= lastPosition) {
				    // A tick with no advance repeats the last position and counts one stall.
				    // PlayerError fires only when the count reaches exactly 5, about 2.5 s at the
				    // 500 ms tick, and not again on later stalled ticks.
				    errorCount++;
					listener.PlayerProgressChanged(this, (int)lastPosition);
					Log.e("VASTExoPlayer", "onTimerTick errorCount="+errorCount);
					boolean result = (errorCount==5 ? true : false) & (listener != null);
					if (result) listener.PlayerError(this);
				} else {
					listener.PlayerProgressChanged(this, (int) playerPosition);
                    lastPosition=playerPosition;
					errorCount=0;
				}				
			}
			if (handler != null) {
                handler.removeCallbacks(tickRunnable);
                handler.postDelayed(tickRunnable, 500);
			}
		} catch (Exception e) {
			// An exception thrown before the reschedule, for example from a released player, is
			// printed, and the tick chain stops there.
			e.printStackTrace();
		}

	}

	@Override
	public void play() {
		if (player != null) {
			// playWhenReady starts or resumes playback once enough is buffered; the inherited
			// progress timer is restarted along with it.
			player.setPlayWhenReady(true);
			startTimer();
		}
	}

	@Override
	public void release() {
		Log.d("VASTExoPlayer", "destroy" + playerPosition);
		// stop() clears counters and timers first; then the player is released and the surface
		// view is detached from its parent.
		this.stop();
		releasePlayer();
		if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
		if (handler != null) {
            // Clearing and then nulling the handler drops pending ticks and makes onTick skip its
            // reschedule.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        listener = null;
	}

	public boolean isPlaying() {
		if (player == null) {
			return false;
		}
		// Check if the current state is playing.
		// 检查player的state
		switch (player.getPlaybackState()) {
			// READY and BUFFERING count as playing only when playWhenReady is set; IDLE and ENDED
			// never do.
			case Player.STATE_READY:
			case Player.STATE_BUFFERING:
				return player.getPlayWhenReady();
			default:
				return false;
		}
	}

	@Override
	public void stop() {
		stopTimer();
		stopBufferTimer();
		// Zeroing the position means the next prepare announces PlayerStarted instead of seeking.
		playerPosition = 0;
		bufferTime = 0;
		bufferStartTime = 0;
		lastPosition=0;
		if (isPlaying()) {
			player.stop();
		}

	}

	@Override
	public void pause() {
		stopTimer();
		stopBufferTimer();
		if (player != null) {
			// Saved so a prepare after the surface is recreated can seek back here.
			playerPosition = player.getCurrentPosition();
			player.setPlayWhenReady(false);
		}
	}
	
	public int getVideoWidth(){
		// Returns 0 until the player knows a video format.
		if( player != null && player.getVideoFormat() != null){
			return player.getVideoFormat().width;
		}
		return 0;
	}
	
	public int getVideoHeight(){
		if(player != null && player.getVideoFormat() != null){
			return player.getVideoFormat().height;
		}
		return 0;
	}

	private void startPlayer() {
		if (player != null) {
		    player.setPlayWhenReady(true);
		}
	}

    /**
     * Runs on the first READY of each player through PlaybackListener, which passes null for mp.
     */
    public void onMediaPrepared(MediaPlayer mp) {
        // Cancels the prepare timeout; setting prepared below also makes a check task that is
        // already running do nothing.
        stopCheckTimer();
        if (player == null) {
            return;
        }
        videoWidth = getVideoWidth();
        videoHeight = getVideoHeight();
        this.surfaceView.setmVideoHeight(videoHeight);
        this.surfaceView.setmVideoWidth(videoWidth);
        Log.d("VASTExoPlayer", "media width/height/duration " + videoWidth + "/" + videoHeight + "/" + player.getDuration());
        // The holder size is fixed only when both dimensions are known.
        if (videoWidth > 0 && videoHeight > 0) {
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
        }
        prepared = true;
        startPlayer();
        // A nonzero saved position means playback is resuming, so the player seeks there instead
        // of announcing a new start.
        if (playerPosition != 0) {
            player.seekTo(playerPosition);
        } else {
            listener.PlayerStarted(this);
        }
        startTimer();
    }

    public void onMediaCompleted(MediaPlayer mp) throws IllegalStateException {
        Log.d("VASTExoPlayer", "media completed");
        stopTimer();
        stopBufferTimer();
        listener.PlayerCompleted(this);
	}

	public boolean onMediaError(MediaPlayer mp, int what, int extra) {
		Log.d("VASTExoPlayer", "media onError");
		stopTimer();
		stopBufferTimer();
		listener.PlayerError(this);
		return false;
	}
    public boolean onMediaInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                Log.i("VASTExoPlayer", "MEDIA_INFO_BUFFERING_START :" + extra);
                listener.PlayershowBuffer();
                startBufferTimer();
                break;
            }
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                Log.i("VASTExoPlayer", "MEDIA_INFO_BUFFERING_END :" + extra);
                listener.PlayerHideBuffer();
                // When no start was recorded this adds 0. Example: a stall that began at 1000 ms
                // and ended at 1800 ms adds 800 to bufferTime.
                if (bufferStartTime == 0) bufferStartTime = System.currentTimeMillis();
                bufferTime += System.currentTimeMillis() - bufferStartTime;
                stopBufferTimer();
                break;
            }
        }
        return false;
    }
    /**
     * A one-shot task on a java.util.Timer thread, so PlayerError from it is delivered off the
     * main thread.
     */
    private void startCheckTimer() {
        stopCheckTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!prepared) {
                    Log.e("VASTExoPlayer", "5 second arrived");
                    if (listener != null) {
						listener.PlayerError(VastExoPlayer.this);
					}
                }
            }

        };
        timer.schedule(timerTask, WasuAdEngine.getInstance().getTimeoutMs());
    }

    private void stopCheckTimer() {
        Log.e("VASTExoPlayer","stopCheckTimer");
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    @Override
    public void loadUrl(String url) {
        Log.e("VASTExoPlayer",url);
        this.url = url;
        this.preparePlayer();
    }

    /**
     * Nulling player makes the null-guarded methods do nothing until preparePlayer builds a new
     * one.
     */
    public void releasePlayer() {
		if (player != null) {
            player.release();
            player.removeListener(playbackListener);
            player = null;
        }
    }

    /**
     * Checks every 500 ms from now, on the Timer thread, using the current stall plus earlier
     * stalls. Example: bufferTime 3000, a current stall of 2000 and a timeout of 5000 give a total
     * of 5000, so PlayerError is called, and again on every later check until the timer is
     * stopped.
     */
    private void startBufferTimer() {
        stopBufferTimer();
        bufferStartTime = System.currentTimeMillis();
        Log.e("VASTExoPlayer","startCheckSBufferTimer buffStartTime=" + bufferStartTime);
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
				long total = System.currentTimeMillis() - bufferStartTime + bufferTime;
				if (total >= WasuAdEngine.getInstance().getTimeoutMs()) {
				    //如果缓冲超时，回调错误
                    Log.e("VASTExoPlayer", "buffer 5 seconds arrived");
                    if (listener != null) {
						listener.PlayerError(VastExoPlayer.this);
					}
                }
            }

        };
        timer.schedule(timerTask, 0, 500);
    }

    private void stopBufferTimer() {
        if (timerTask != null) {
            Log.e("VASTExoPlayer","stopCheckBufferTimer");
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

	/**
	 * Turns ExoPlayer callbacks into onMedia* calls. buffering makes each BUFFERING_END follow a
	 * BUFFERING_START. startNotified lets onMediaPrepared run once per playback cycle, so a READY
	 * after rebuffering does not announce preparation again; ENDED and IDLE clear the flag.
	 */
	public class PlaybackListener implements Player.EventListener {

		private boolean buffering = false;
        private boolean startNotified = false;
        private long lastPosition = 0;
        private Timeline.Period currentPeriod;
        private Timeline.Period previousPeriod;

        /**
         * Called before each new player so flags from the previous player do not carry over.
         */
        public void reset() {
            buffering = false;
            startNotified = false;
            previousPeriod = null;
            currentPeriod = null;
            lastPosition = 0;
        }
		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d("VASTExoPlayer", "playbackState=" + playbackState);
            // The end of buffering is handled before the new state, so BUFFERING→READY reports
            // buffer end first and then, on the first READY, preparation.
            if (buffering) {
                switch (playbackState) {
                    case Player.STATE_READY:
                    case Player.STATE_ENDED:
                        onMediaInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                        buffering = false;
                        break;
                    default:
                        break;
                }
            }
            switch (playbackState) {
                case Player.STATE_READY:
                    if (!startNotified) {
                        onMediaPrepared(null);
                        startNotified = true;
                    }
                    break;
                case Player.STATE_BUFFERING:
                    onMediaInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                    buffering = true;
                    break;
                case Player.STATE_ENDED:
                    onMediaCompleted(null);
                    startNotified = false;
                    break;
                case Player.STATE_IDLE:
                    startNotified = false;
                    break;
                default:
                    break;
            }
		}

		@Override
		public void onPlayerError(ExoPlaybackException error) {
            // Every playback error maps to onMediaError with zero codes.
            onMediaError(null, 0, 0);
		}


	}
}
