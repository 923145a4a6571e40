/*
 * Wraps Android MediaPlayer so that playback calls and player callbacks are also reported to a
 * Play tracker as state strings, error names and a preparing result, with the Play chosen by the
 * play type. The constructor installs internal listeners on the base player, and the overridden
 * listener setters only store user listeners, so the tracker sees each event before the caller's
 * callback runs. The listeners and the control overrides share the current Play, the meta info,
 * the prepared flag and the last seek time. resetVideoTracker ends the current Play and builds a
 * new one for another type, and event calls go to whichever Play is current.
 */
package com.alnonia.videotracker;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.alnonia.videotracker.entity.LiveMetaInfo;
import com.alnonia.videotracker.entity.MetaInfo;
import com.alnonia.videotracker.entity.ShiftMetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.entity.VodMetaInfo;
import com.alnonia.videotracker.play.Play;
import com.alnonia.videotracker.play.PlayFactory;
import com.alnonia.videotracker.provider.IInfoProvider;
import com.alnonia.videotracker.provider.ILiveInfoProvider;
import com.alnonia.videotracker.provider.IShiftInfoProvider;
import com.alnonia.videotracker.provider.IVodInfoProvider;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Date;

public class GSMediaPlayer extends MediaPlayer {
	
	/**
	 * These codes select the Play from PlayFactory, the info provider and the meta-info class;
	 * matching uses equals, so any other string gets a null provider and null meta.
	 */
	public static final String PLAYTYPE_VIDEOAD = "adpl";
	public static final String PLAYTYPE_VOD = "vopl";
	public static final String PLAYTYPE_LIVE = "lvpl";	
	public static final String PLAYTYPE_SHIFT = "sfpl";
	
	private String playType;
	private Play play = null;
	/**
	 * Set only by the prepared callback and cleared by resetVideoTracker; while it is false, an
	 * error also closes the preparing interval as a failure.
	 */
	private boolean prepared = false;
	/**
	 * Built lazily from the player on the first prepare or error unless setMeta or endPrepared
	 * supplied one; reset to null by resetVideoTracker.
	 */
	private MetaInfo meta;
	private VideoInfo videoInfo;
	private Context context;
	private VideoTracker videoTracker;
	
	/**
	 * Stored for later Play instances and also pushed into the current Play when one exists.
	 */
	public void setVideoInfo(VideoInfo videoInfo){
		this.videoInfo = videoInfo;
		if(this.play != null)
			this.play.setVideoInfo(videoInfo);
	}

	public void setMeta(MetaInfo meta){
		this.meta = meta;
	}
	
	/**
	 * Needs a current Play, because it is ended first; clearing meta and prepared makes the next
	 * prepare or error rebuild meta for the new type, and the profile IDs come from the
	 * VideoTracker given to the constructor.
	 */
	public void resetVideoTracker(Context context,String playType,VideoInfo videoInfo){
		play.endPlay();
		meta = null;
		prepared = false;
		this.context = context;
		this.videoInfo = videoInfo;
		this.playType = playType;
		IInfoProvider infoProvider = null;
		// VOD and video-ad types both get vodAdInfoProvider; an unrecognised type leaves the
		// provider null.
		if(this.playType.equals(PLAYTYPE_LIVE))
			infoProvider = this.liveInfoProvider;
		else if(this.playType.equals(PLAYTYPE_VOD))
			infoProvider = this.vodAdInfoProvider;
		else if(this.playType.equals(PLAYTYPE_SHIFT))
			infoProvider = this.shiftInfoProvider;
		else if(this.playType.equals(PLAYTYPE_VIDEOAD))
			infoProvider = this.vodAdInfoProvider;
		play = PlayFactory.getPlayInstance(this.playType,this.videoTracker.getVdProfileID(), this.videoTracker.getSdProfileID(),
				this.videoInfo,infoProvider,this.context);
	}
	
	public void onStateChanged(String state) {
		// The state is forwarded unless it is the "buffering" literal and less than 2000 ms have
		// passed since lastSeekTime; a seek at t=10000 holds it back until t=12000.
		if (state != "buffering"|| System.currentTimeMillis() - lastSeekTime >= 2000)
		{
			if (play != null) {
				play.onStateChanged(state);
			}
		}
	}
	/**
	 * VOD and ad types get a VodMetaInfo whose duration is the millisecond duration divided by
	 * 1000 as a long, so 95500 ms gives 95 s; live and shift get an empty meta of their own class,
	 * and any other type yields null.
	 */
	private MetaInfo createMetaInfo(MediaPlayer player) {
		MetaInfo meta = null;
		if (playType.equals(PLAYTYPE_VIDEOAD)||
				playType.equals(PLAYTYPE_VOD)) {
			meta = new VodMetaInfo();
			((VodMetaInfo) meta).videoDuration = (long) player
					.getDuration() / 1000;
		}  else if (playType.equals(PLAYTYPE_LIVE)) {
			meta = new LiveMetaInfo();
		} else if (playType.equals(PLAYTYPE_SHIFT)) {
			meta = new ShiftMetaInfo();
		}
		return meta;
	}
	
	/**
	 * Picks the provider the same way as resetVideoTracker and creates the first Play after the
	 * listeners are in place.
	 */
	public GSMediaPlayer(Context context, VideoTracker videoTracker,String playType,VideoInfo videoInfo){
		this.context = context;
		this.videoTracker = videoTracker;
		this.videoInfo = videoInfo;
		this.playType = playType;
		IInfoProvider infoProvider = null;
		if(this.playType.equals(PLAYTYPE_LIVE))
			infoProvider = this.liveInfoProvider;
		else if(this.playType.equals(PLAYTYPE_VOD))
			infoProvider = this.vodAdInfoProvider;
		else if(this.playType.equals(PLAYTYPE_SHIFT))
			infoProvider = this.shiftInfoProvider;
		else if(this.playType.equals(PLAYTYPE_VIDEOAD))
			infoProvider = this.vodAdInfoProvider;
		
		// Going through super matters: the overridden setters only store a user listener and would
		// never register the internal one.
		super.setOnBufferingUpdateListener(bufferingUpdateListener);
		super.setOnCompletionListener(completionListener);
		super.setOnErrorListener(errorListener);
		super.setOnInfoListener(infoListener);
		super.setOnPreparedListener(preparedListener);
		super.setOnSeekCompleteListener(seekCompleteListener);
		play = PlayFactory.getPlayInstance(this.playType, this.videoTracker.getVdProfileID(), this.videoTracker.getSdProfileID(),
				this.videoInfo,infoProvider,this.context);
	}
    
	@Override
	public void pause() throws IllegalStateException {
		// Each control override reports its state to Play before delegating, so Play records the
		// state even if the base call then throws IllegalStateException.
		play.onStateChanged("paused");
		super.pause();
	}

	@Override
	public void prepare() throws IOException, IllegalStateException {
		// Starts the preparing interval that generalEndPerparing closes from the prepared or error
		// listener.
		play.beginPerparing();
		play.onStateChanged("preparing");
		super.prepare();
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		play.beginPerparing();
		play.onStateChanged("preparing");
		super.prepareAsync();
	}

	@Override
	public void release() {
		// The Play is ended before the native player is freed.
		play.endPlay();
		super.release();
	}
	
	/**
	 * Milliseconds of the last seekTo or seek completion; starting at zero means the 2000 ms
	 * window is already over before any seek.
	 */
	private long lastSeekTime = 0;
	@Override
	public void seekTo(int msec) throws IllegalStateException {
		lastSeekTime = System.currentTimeMillis();
		play.onStateChanged("seeking");
		super.seekTo(msec);
	}

	@Override
	public void setDataSource(Context context, Uri uri) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		// Data-source and looping overrides pass straight through without telling Play.
		super.setDataSource(context, uri);
	}

	@Override
	public void setDataSource(FileDescriptor fd, long offset, long length)
			throws IOException, IllegalArgumentException, IllegalStateException {
		super.setDataSource(fd, offset, length);
	}

	@Override
	public void setDataSource(FileDescriptor fd) throws IOException,
			IllegalArgumentException, IllegalStateException {
		super.setDataSource(fd);
	}

	@Override
	public void setDataSource(String path) throws IOException,
			IllegalArgumentException, IllegalStateException {
		super.setDataSource(path);
	}

	@Override
	public void setLooping(boolean looping) {
		super.setLooping(looping);
	}

	/**
	 * Each event type pairs an internal listener, registered in the constructor, with a user
	 * listener filled by the overridden setter; the internal one reports to Play and then forwards
	 * the call.
	 */
	private OnBufferingUpdateListener userBufferingUpdateListener = null;
	private OnBufferingUpdateListener bufferingUpdateListener = new OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (userBufferingUpdateListener != null) {
				userBufferingUpdateListener.onBufferingUpdate(mp, percent);
			}
		}
	};

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		userBufferingUpdateListener = listener;
	}

	private OnCompletionListener userCompletionListener = null;
	private OnCompletionListener completionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Completion is reported as stopped before the user callback runs.
			play.onStateChanged("stopped");
			if (userCompletionListener != null) {
				userCompletionListener.onCompletion(mp);
			}
		}
	};

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		userCompletionListener = listener;
	}

	private OnErrorListener userErrorListener = null;
	private OnErrorListener errorListener = new OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			
			// Only these two codes keep their own name, and every other code is reported as
			// MEDIA_ERROR_UNKNOWN; the extra code is not passed to Play.
			if(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED){
				play.onError("MEDIA_ERROR_SERVER_DIED");
			}
			else if(what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK){
				play.onError("MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
			}
			else {
				play.onError("MEDIA_ERROR_UNKNOWN");
			}
			play.onStateChanged("error_end");
			
			if (userErrorListener != null) {
				userErrorListener.onError(mp, what, extra);
			}
			// An error before preparing finished closes the interval as failed, building meta from
			// the player if none was set yet.
			if (!prepared) {
				if (meta == null) {
					meta = createMetaInfo(mp);
				}
				play.generalEndPerparing(false, meta);
			}
			// Returning false tells MediaPlayer the error was not handled, so it goes on to call
			// the completion listener, which reports stopped to Play; the user listener's result
			// is ignored.
			return false;
		}
	};

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		userErrorListener = listener;
	}

	private OnInfoListener userInfoListener = null;
	private OnInfoListener infoListener = new OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// A buffering start within 2000 ms of a seek counts as part of the seek; it is
				// reported only when strictly more than 2000 ms have passed.
				if (System.currentTimeMillis() - lastSeekTime > 2000) {
					play.onStateChanged("buffering");
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				play.onStateChanged("playing");
				break;
			default:
				break;
			}
			if (userInfoListener != null) {
				userInfoListener.onInfo(mp, what, extra);
			}
			// The info is left unconsumed and the user listener's result is ignored.
			return false;
		}

	};

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		userInfoListener = listener;
	}

	private OnPreparedListener userPreparedListener = null;
	private OnPreparedListener preparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The user callback runs first, so it can supply meta through setMeta before the
			// default meta is built and success is reported.
			if (userPreparedListener != null) {
				userPreparedListener.onPrepared(mp);
			}
			if (meta == null) {
				meta = createMetaInfo(mp);
			}
			prepared = true;
			play.generalEndPerparing(true, meta);
		
		}
	};

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		userPreparedListener = listener;
	}

	private OnSeekCompleteListener userSeekCompleteListener = null;
	private OnSeekCompleteListener seekCompleteListener = new OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			// Seek completion restarts the 2000 ms window, so buffering right after a seek lands
			// is also held back.
			lastSeekTime = System.currentTimeMillis();
			play.onStateChanged("playing");
			if (userSeekCompleteListener != null) {
				userSeekCompleteListener.onSeekComplete(mp);
			}
		}
	};

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		userSeekCompleteListener = listener;
	}
	
	@Override
	public void start() throws IllegalStateException {
		play.onStateChanged("playing");
		super.start();
	}

	@Override
	public void stop() throws IllegalStateException {
		play.onStateChanged("stopped");
		super.stop();
	}
	
	/**
	 * Play queries providers for frame rate, bitrate and position; this one returns -1 fps, 0
	 * bitrate and the millisecond position in seconds, so 12345 ms gives 12.345.
	 */
	IVodInfoProvider vodInfoProvider = new IVodInfoProvider(){

		@Override
		public double getFramesPerSecond() {
			return -1;
		}

		@Override
		public double getBitrate() {
			return 0;
		}

		@Override
		public double getPosition() {
			return (double)getCurrentPosition()/1000;
		}
		
	};

	/**
	 * Live and shift providers report zero rates, and the shift position is null.
	 */
	ILiveInfoProvider liveInfoProvider = new ILiveInfoProvider(){

		@Override
		public double getFramesPerSecond() {
			return 0;
		}

		@Override
		public double getBitrate() {
			return 0;
		}

	};


	IShiftInfoProvider shiftInfoProvider = new IShiftInfoProvider(){

		@Override
		public double getFramesPerSecond() {
			return 0;
		}
		

		@Override
		public double getBitrate() {
			return 0;
		}


		@Override
		public Date getPosition() {
			return null;
		}



	};
	
	/**
	 * Same values as vodInfoProvider; this is the instance given to Play for both VOD and ad
	 * types.
	 */
	IVodInfoProvider vodAdInfoProvider = new IVodInfoProvider(){

		@Override
		public double getFramesPerSecond() {
			return -1;
		}

		@Override
		public double getBitrate() {
			return 0;
		}

		@Override
		public double getPosition() {
			return (double)getCurrentPosition()/1000;
		}
		
	};
	
	/**
	 * A null meta keeps the stored one, and nothing is reported while no meta is known; prepared
	 * is left unchanged, so a later error still reports a failed preparing.
	 */
	public void endPrepared(Boolean isSuccess, MetaInfo meta) {
		if (meta != null) {
			this.meta = meta;
		}
		if (this.meta != null) {
			play.generalEndPerparing(isSuccess, this.meta);
		}
	}
	
	
	/**
	 * Event calls forward to the current Play, so after resetVideoTracker they go to the new one.
	 */
	public boolean traceEvent(String eventGroup, String eventCode,
			String pageKey, int weight) {
		return play.traceEvent(eventGroup, eventCode, pageKey, weight);
	}

	public boolean traceEvent(String eventGroup, String eventCode) {
		// Short overloads put the lone event code in the first slot, as Play does, and fill the
		// missing slots with "-" and weight with 1.
		return play.traceEvent(eventGroup, eventCode, "-", 1);
	}

	public boolean traceEvent(String eventCode, int weight) {
		return play.traceEvent(eventCode, "-", "-", weight);
	}

	public boolean traceEvent(String eventCode) {
		return play.traceEvent(eventCode, "-", "-", 1);
	}

	public int beginEvent(String eventGroup, String eventCode, String pageKey,
			int weight) {
		return play.beginEvent(eventGroup, eventCode, pageKey, weight);
	}

	public int beginEvent(String eventCode, int weight) {
		return play.beginEvent(eventCode, "-", "-", weight);
	}


	/**
	 * @param visible
	 *            whether the video player is visible
	 */
	public void setVisible(boolean visible) {
		play.setVisibility(visible);
	}

	public int beginEvent(String eventCode) {
		return play.beginEvent(eventCode, "-", "-", 1);
	}

	public int beginEvent(String eventGroup, String eventCode) {
		return play.beginEvent(eventGroup, eventCode, "-", 1);
	}

	/**
	 * Takes the int handle returned by a beginEvent overload.
	 */
	public boolean endEvent(int handler) {
		return play.endEvent(handler);
	}

}
