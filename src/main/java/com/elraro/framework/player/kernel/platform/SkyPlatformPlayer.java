/*
 * Provides a player that passes each playback call to a delegate chosen at runtime: a player
 * obtained from a loaded platform plugin, or a StandardPlayer when loading fails. init stores the
 * context and listener, then asks the SkyPlayerPlugin singleton to load the plugin jar. The load
 * callback, or init itself when a load was already requested, posts message 0 (plugin) or 1
 * (fallback) to a main-looper Handler. That handler creates mediaPlayer and reports which path was
 * taken. Until then mediaPlayer is null, and each forwarding method does nothing or returns a
 * default such as null, 0 or false.
 */
package com.elraro.framework.player.kernel.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.skyworth.framework.skycommondefine.SkyConfigDefs;
import com.skyworth.framework.skysdk.plugins.SkyPlugin;
import com.skyworth.framework.skysdk.properties.SkyGeneralProperties;
import com.elraro.framework.player.kernel.SkyAbstractPlayer;
import com.elraro.framework.player.kernel.SkyMediaPlayer;
import com.elraro.framework.player.kernel.listener.SkyAbstractPlayerListener;
import com.elraro.framework.player.kernel.parameter.SkyPlayerAudioData;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter;
import com.elraro.framework.player.kernel.parameter.SkyPlayerSubtitleData;
import com.elraro.framework.player.kernel.platform.interfaces.ISkyPlatformPlayer;
import com.elraro.framework.player.kernel.platform.listener.SkyPlatformPlayerListener;
import com.elraro.framework.player.kernel.platform.plugin.ISkyPlayerPlatformPlugin;
import com.elraro.framework.player.kernel.platform.plugin.SkyPlayerPlatformPlugin;
import com.elraro.framework.player.kernel.platform.plugin.SkyPlayerPlugin;
import com.elraro.framework.player.kernel.standard.StandardPlayer;

import java.util.List;

public class SkyPlatformPlayer extends SkyAbstractPlayer implements
		ISkyPlatformPlayer {
	/**
	 * Created lazily on first call; the constructor is public, so other instances can still be
	 * made directly.
	 */
	private static SkyPlatformPlayer instance = null;

	public static SkyPlatformPlayer getInstance() {
		if (instance == null) {
			instance = new SkyPlatformPlayer();
		}
		return instance;
	}

	/**
	 * Static, so a plugin loaded for one instance stays visible to later init calls, which use it
	 * when the loader refuses a second load.
	 */
	private static SkyPlayerPlatformPlugin skyPlayerPlugin = null;
	private SkyPlugin skyPlugin;
	/**
	 * The jar location is built once, from the PLUGIN_DIR property, when the object is
	 * constructed.
	 */
	private final String path = SkyGeneralProperties.getProperty("PLUGIN_DIR") + "/SkyVideoPlugin.jar";
	private final String pluginClassName = "com.skyworth.player.plugin.SkyVideoPlugin";

	private ISkyPlayerPlatformPlugin mediaPlayer = null;
	private Context context;
	private Handler handler;
	
	private PlatformPlayerListener platformPlayerListener;
	/**
	 * Called by SkyPlayerPlugin after a load attempt; it only records the result and posts a
	 * message, leaving player creation to the handler.
	 */
	private SkyPlayerPlugin.PluginLoadListener pluginLoadListener = new SkyPlayerPlugin.PluginLoadListener() {
		
		@Override
		public void onPluginLoadSuccess(SkyPlugin plugin) {
			if (plugin != null) {
				// A plugin of any other type is ignored: no message is sent, so mediaPlayer stays
				// null.
				if(plugin instanceof SkyPlayerPlatformPlugin){
					skyPlugin = plugin;
					skyPlayerPlugin = (SkyPlayerPlatformPlugin)skyPlugin;
					Message msg = new Message();
					msg.what = 0; 
			        handler.sendMessage(msg);	
				}
			}
		}
		
		@Override
		public void onPluginLoadFail() {
			skyPlayerPlugin = null;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * Both handler branches call pluginSuccessed on this listener, so it must be set before init's
	 * message is handled.
	 */
	private SkyMediaPlayer.SkyPlayerPluginListener playerPluginListener;

	public void setPlayerPluginListener(SkyMediaPlayer.SkyPlayerPluginListener listener){
		this.playerPluginListener = listener;
	}
	
	public SkyPlatformPlayer(){
		// Bound to the main looper, so the delegate is created and the listener notified on the
		// main thread, whichever thread posted the message.
		this.handler = new Handler(Looper.getMainLooper()){
		    @SuppressWarnings("deprecation")
			@Override
		    public void handleMessage(Message msg)
		    {
		        // Case 0 asks the plugin for its player, passing the registered player listener
		        // and the platform listener, and reports true. Case 1 builds and initialises a
		        // StandardPlayer with the stored context and reports false.
		        switch (msg.what){
		        case 0:
	        		mediaPlayer = skyPlayerPlugin.getPluginPlayer(listener , platformPlayerListener);
	        		playerPluginListener.pluginSuccessed(true);
		        	break;
		        case 1:
		        	mediaPlayer = new StandardPlayer(context);
		        	mediaPlayer.init(context, listener);
		        	playerPluginListener.pluginSuccessed(false);
		        	break;
		        }
		        super.handleMessage(msg);
		    }
		};
	}

	@Override
	public void init(Context context, SkyAbstractPlayerListener listener) {
		this.context = context;
		// The listener is registered before loading because the handler passes it to whichever
		// player it creates.
		super.setSkyAbstractPlayerListener(listener);

		// Created before loadPlugin so that it exists when handler case 0 hands it to the plugin.
		platformPlayerListener = new PlatformPlayerListener();
		// True means a new load was started and its callback will post the message. False means
		// the loader already holds a listener from an earlier call, so no callback will come for
		// this call.
		boolean currstate = SkyPlayerPlugin.getInstance(context).loadPlugin(path, pluginClassName, pluginLoadListener);
		
		// Plugin load was already requested before: use the loaded plugin, or fall back to the standard player
		if (!currstate) {
			// The field is null both after a failed load and while an earlier load is still
			// pending; in either case this call uses StandardPlayer.
			if(skyPlayerPlugin!=null){
				Message msg = new Message();
				msg.what = 0; 
		        handler.sendMessage(msg);
			}else{
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				
			}
			
		}
	}

	@Override
	public SkyPlayerParameter.SkyPlayerState getPlayerState() {
		return null != mediaPlayer ? mediaPlayer
				.getPlayerState() : null;
	}

	@Override
	public void load(String url, SkyPlayerParameter.SkyPlayerDecoder decoder) {
		if (null != mediaPlayer) {
			mediaPlayer.load(url, decoder);
		}
	}

	@Override
	public void start() {
		if (null != mediaPlayer) {
			mediaPlayer.start();
		}
	}

	@Override
	public void pause() {
		if (null != mediaPlayer) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void seek(int position) {
		if (null != mediaPlayer) {
			mediaPlayer.seek(position);
		}
	}

	@Override
	public boolean isPlaying() {
		return null != mediaPlayer ? mediaPlayer.isPlaying() : false;
	}

	@Override
	public int getCurrentPosition() {
		return null != mediaPlayer ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		return null != mediaPlayer ? mediaPlayer.getDuration() : 0;
	}

	/**
	 * Exceptions from the delegate's release are caught and reported as false, the same result as
	 * having no delegate.
	 */
	@Override
	public boolean release() {
		if (null != mediaPlayer) {
			try {
				return mediaPlayer.release();
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean stop() {
		return null != mediaPlayer ? mediaPlayer.stop() : false;
	}

	@Override
	public View getPlayerView() {
		return null != mediaPlayer ? mediaPlayer.getPlayerView() : null;
	}

	@Override
	public int getBufferPercentage() {
		return null != mediaPlayer ? mediaPlayer.getBufferPercentage() : 0;
	}

	@Override
	public void setVideoLayout(int left, int top, int right, int bottom) {
		if (null != mediaPlayer) {
			mediaPlayer.setVideoLayout(left, top, right, bottom);
		}
	}

	@Override
	public int getVideoHeight() {
		return null != mediaPlayer ? mediaPlayer.getVideoHeight() : 0;
	}

	@Override
	public int getVideoWidth() {
		return null != mediaPlayer ? mediaPlayer.getVideoWidth() : 0;
	}

	@Override
	public void setDisplayMode(SkyConfigDefs.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE mode) {
		if (null != mediaPlayer) {
			mediaPlayer.setDisplayMode(mode);
		}
	}

	@Override
	public SkyConfigDefs.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE getDisplayMode() {
		return null != mediaPlayer ? mediaPlayer
				.getDisplayMode() : null;
	}

	@Override
	public int getDownloadSpeed() {
		return null != mediaPlayer ? mediaPlayer.getDownloadSpeed()
				: 0;
	}

	@Override
	public boolean switchVideoMute(boolean mute) {
		return null != mediaPlayer ? mediaPlayer.switchVideoMute(mute)
				: false;
	}

	@Override
	public boolean setAudioTrack(int trackId) {
		return null != mediaPlayer ? mediaPlayer.setAudioTrack(trackId)
				: false;
	}

	@Override
	public List<SkyPlayerAudioData> getAudioTrackList() {
		return null != mediaPlayer ? mediaPlayer
				.getAudioTrackList() : null;
	}

	@Override
	public SkyPlayerAudioData getCurrentAudioTrack() {
		// Unlike the other getters, this returns an empty SkyPlayerAudioData (id 0, name null,
		// size 0) instead of null when there is no delegate.
		return null != mediaPlayer ? mediaPlayer
				.getCurrentAudioTrack() : new SkyPlayerAudioData();
	}
	
	@Override
	public boolean setExternalSubtitle(String url) {
		return null != mediaPlayer ? mediaPlayer.setExternalSubtitle(url)
				: false;
	}
	
	@Override
	public boolean setInternalSubtitle(int subtitleId) {
		return null != mediaPlayer ? mediaPlayer.setInternalSubtitle(subtitleId)
				: false;
	}

	@Override
	public SkyPlayerSubtitleData getCurrentInternalSubtitle() {
		return null != mediaPlayer ? mediaPlayer.getCurrentInternalSubtitle()
				: null;
	}

	@Override
	public List<SkyPlayerSubtitleData> getInternalSubtitleList() {
		return null != mediaPlayer ? mediaPlayer.getInternalSubtitleList()
				: null;
	}
	
	@Override
	public boolean setSoundChannel(SkyPlayerParameter.SkyPlayerSoundChannel channel) {
		return null != mediaPlayer ? mediaPlayer.setSoundChannel(channel) : false;
	}
	
	@Override
	public void setLoadingCache(int time) {
		if (null != mediaPlayer) {
			mediaPlayer.setLoadingCache(time);
		}
	}
	
	@Override
	public void setConfig(String key) {
		if (null != mediaPlayer) {
			mediaPlayer.setConfig(key);
		}
	}

	@Override
	public byte[] getConfig(String key) {
		return null != mediaPlayer ? mediaPlayer.getConfig(key)
				: null;
	}
	/**
	 * Handed to the plugin player in handler case 0; it only logs surface creation and ignores the
	 * flag.
	 */
	class PlatformPlayerListener implements SkyPlatformPlayerListener {
		@Override
		public void surfaceCreated(boolean created) {
			Log.d("ZC", ">ZC<  platform surfaceCreated ");
		}

		
	};
}
