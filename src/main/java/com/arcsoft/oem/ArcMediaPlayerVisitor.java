/*
 * Wraps one ArcSeamlessPlayer behind ArcPlayerInterface and forwards each call to it while that
 * player exists. Every forwarding method first checks the field for null. When it is null, void
 * methods do nothing and queries return a fixed fallback of 0, -1, false or null. The constructor
 * creates the player, and release() and stop() release it and clear the field. setConfigFile() or
 * any setDataSource() overload then creates a new one on demand. The stored config file path is
 * reapplied to a recreated player, so a config file set once carries over to the next player.
 */
package com.arcsoft.oem;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.arcsoft.MediaPlayer.ArcMediaPlayer.onMessageListener;
import com.arcsoft.MediaPlayer.ArcSeamlessPlayer;
import com.arcsoft.MediaPlayer.IAudioSink;
import com.arcsoft.MediaPlayer.audiofx.Equalizer;
import com.arcsoft.MediaPlayer.audiofx.StereoWidening;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public class ArcMediaPlayerVisitor implements ArcPlayerInterface{
	
	private static final String TAG = "ArcMediaPlayerVisitor";
	/**
	 * Null after release() or stop(). Only the constructor, setConfigFile and the setDataSource
	 * overloads assign a new player; every other method just tests the field before delegating.
	 */
	private ArcSeamlessPlayer m_ArcMediaPlayer = null;
	/**
	 * Last path given to setConfigFile. It is kept when the player is dropped, so the
	 * setDataSource overloads can hand it to a freshly created player; null or empty means nothing
	 * is reapplied.
	 */
	private String m_AppConfigFilePathString = null;
	
	/**
	 * The field is null at this point, so a player is created here and the instance can be used
	 * without any setup call.
	 */
	public ArcMediaPlayerVisitor() {
		if (null == m_ArcMediaPlayer) {
			m_ArcMediaPlayer = new ArcSeamlessPlayer();
		}
	}
	
	public int GetCurrentAdvSegmentDuration() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.GetCurrentAdvSegmentDuration() : 0;
	}

	public String GetCurrentAdvVerifyID() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.GetCurrentAdvVerifyID() : null;
	}

	public Bitmap captureFrame(int _aTimeMS) {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.captureFrame(_aTimeMS) : null;
	}

	/**
	 * _anEnable is passed through unchanged as the config value. With no player the setting is
	 * dropped rather than stored, so it has to be sent again once a new player exists.
	 */
	public void enableAutoBandwidthSelect(int _anEnable) {
		if (m_ArcMediaPlayer != null) {
			// config key for automatic HLS bandwidth selection
			m_ArcMediaPlayer.setConfig(83886199, _anEnable);
		}
	}

	/**
	 * Fallbacks differ by method: counts, sizes, positions and durations give 0, while ratios,
	 * indexes, modes, bitrates and status codes give -1.
	 */
	public int getAspectRatio() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getAspectRatio() : -1;
	}

	public int getAudioEffectParam(int _audioEffectID, int[] _pParam0, byte[] _pParam1) {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getAudioEffectParam(_audioEffectID, _pParam0, _pParam1) : -1;
	}

	public int getAudioTrackNum() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getAudioTrackNum() : 0;
	}

	public int getBandwidthByIndex(int _index) {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getBandwidthByIndex(_index) : 0;
	}

	public int getBandwidthCount() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getBandwidthCount() : 0;
	}

	/**
	 * _value is an out array filled by the player; with no player the array is not touched and -1
	 * is returned.
	 */
	public int getConfig(int _key, int[] _value) {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getConfig(_key, _value) : -1;
	}

	public int getCurrentAudioTrackIndex() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getCurrentAudioTrackIndex() : -1;
	}

	public int getCurrentBandwidth() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getCurrentBandwidth() : 0;
	}

	public int getCurrentBufferingPercent() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getCurrentBufferingPercent() : 0;
	}

	public int getCurrentPosition() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getCurrentPosition() : 0;
	}

	public int getCurrentTransBitrate() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getCurrentTransBitrate() : -1;
	}

	public int getDuration() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getDuration() : 0;
	}

	public Equalizer getEqualizer() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getEqualizer() : null;
	}

	public int getMode() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getMode() : -1;
	}

	/**
	 * Results arrive only through _pParam; with no player the array keeps whatever the caller put
	 * in it, and nothing signals that no read happened.
	 */
	public void getParam(int _anApiID, int[] _pParam) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.getParam(_anApiID, _pParam);
		}
	}

	public int getPcmData(short[] _sBuffer, int _anBufferSize) {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getPcmData(_sBuffer, _anBufferSize) : -1;
	}

	public StereoWidening getStereoWidening() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getStereoWidening() : null;
	}

	public int getVideoHeight() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getVideoHeight() : 0;
	}

	public int getVideoWidth() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.getVideoWidth() : 0;
	}

	public boolean isHardware() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.isHardware() : false;
	}

	public boolean isLooping() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.isLooping() : false;
	}

	public boolean isPlaying() {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.isPlaying() : false;
	}

	public void pause() {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.pause();
		}
	}

	public void prepare() {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.prepare();
		}
	}

	public void prepareAsync() {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.prepareAsync();
		}
	}

	/**
	 * Clearing the field after release makes later calls no-ops until setDataSource or
	 * setConfigFile builds a new player; a second release sees null and does nothing.
	 */
	public void release() {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.release();
			m_ArcMediaPlayer = null;
		}
	}

	/**
	 * Keeps the same player instance and field, unlike release() and stop(), which drop it.
	 */
	public void reset() {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.reset();
		}
	}

	public void seekTo(int msec) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.seekTo(msec);
		}
	}

	public void seekToSyncFrame(int msec) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.seekToSyncFrame(msec);
		}
	}

	public void set3DDisplayMode(boolean b3DMode) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.set3DDisplayMode(b3DMode);
		}
	}

	public void set3DPupilDist(long _l3DPupilDist) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.set3DPupilDist(_l3DPupilDist);
		}
	}

	public void setASMEOptions(int resamplerPrecision, int maxChannel,
			int maxSampleRate, int isResamplerPrecisionFix) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setASMEOptions(resamplerPrecision, maxChannel, maxSampleRate, isResamplerPrecisionFix);
		}
	}

	public int setAudioEffectParam(int _audioEffectID, int[] _pParam0) {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.setAudioEffectParam(_audioEffectID, _pParam0) : -1;
	}

	public void setAudioSink(IAudioSink _audioSink) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setAudioSink(_audioSink);
		}
	}

	public void setAudioStreamType(int _streamType) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setAudioStreamType(_streamType);
		}
	}

	public void setBenchmark(int state) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setBenchmark(state);
		}
	}

	/**
	 * The wrapper keeps no copy of these values, so they are lost when stop() or release() drops
	 * the player; only the config file path is reapplied.
	 */
	public void setConfig(int _key, int _value) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setConfig(_key, _value);
		}
	}

	/**
	 * Stores the path first so any later recreated player also gets it, then creates a player if
	 * none exists and applies the path at once. A null or empty path is still forwarded here,
	 * while the setDataSource overloads skip it when reapplying.
	 */
	public void setConfigFile(String _configFilePath) {
		m_AppConfigFilePathString = _configFilePath;
		if (null == m_ArcMediaPlayer) {
			m_ArcMediaPlayer = new ArcSeamlessPlayer();
		}
		
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setConfigFile(_configFilePath);
		}
	}

	/**
	 * This path is not stored, so unlike setConfigFile it is not reapplied to a recreated player
	 * and must be set again after stop() or release().
	 */
	public void setConfigFileHWDecCap(String _configFileHWDecCap) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setConfigFileHWDecCap(_configFileHWDecCap);
		}
	}

	public void setCurrentAudioTrackIndex(int _audioIndex) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setCurrentAudioTrackIndex(_audioIndex);
		}
	}

	public void setCurrentBandwidthByIndex(int _index) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setCurrentBandwidthByIndex(_index);
		}
	}

	/**
	 * If stop() or release() cleared the player, a new one is built and the stored config file is
	 * applied before the source is set, so the config reaches the fresh player ahead of its data.
	 */
	public void setDataSource(Context context, Uri uri) throws IOException {
		if (m_ArcMediaPlayer == null) {
			m_ArcMediaPlayer = new ArcSeamlessPlayer();
			if (m_ArcMediaPlayer != null && m_AppConfigFilePathString != null && !m_AppConfigFilePathString.isEmpty()) {
				m_ArcMediaPlayer.setConfigFile(m_AppConfigFilePathString);
			}
		}
		
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setDataSource(context, uri);
		}
	}

	/**
	 * Same recreate-then-reapply sequence as the plain Uri overload; the header map is passed
	 * through untouched.
	 */
	public void setDataSource(Context context, Uri uri,
			Map<String, String> headers) throws IOException {
		if (m_ArcMediaPlayer == null) {
			m_ArcMediaPlayer = new ArcSeamlessPlayer();
			if (m_ArcMediaPlayer != null && m_AppConfigFilePathString != null && !m_AppConfigFilePathString.isEmpty()) {
				m_ArcMediaPlayer.setConfigFile(m_AppConfigFilePathString);
			}
		}
		
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setDataSource(context, uri, headers);
		}
	}

	/**
	 * Uses the player's offset/length form rather than a one-argument call, after the same
	 * recreate-then-reapply step as the other overloads.
	 */
	public void setDataSource(FileDescriptor fd) {
		if (m_ArcMediaPlayer == null) {
			m_ArcMediaPlayer = new ArcSeamlessPlayer();
			if (m_ArcMediaPlayer != null && m_AppConfigFilePathString != null && !m_AppConfigFilePathString.isEmpty()) {
				m_ArcMediaPlayer.setConfigFile(m_AppConfigFilePathString);
			}
		}
		
		if (m_ArcMediaPlayer != null) {
			// whole file: offset 0 with a very large length
			m_ArcMediaPlayer.setDataSource(fd, 0, 0x7ffffffffffffffL);
		}
	}

	/**
	 * Same recreate-then-reapply sequence; offset and length go to the player unchanged.
	 */
	public void setDataSource(FileDescriptor fd, long offset, long length) {
		if (m_ArcMediaPlayer == null) {
			m_ArcMediaPlayer = new ArcSeamlessPlayer();
			if (m_ArcMediaPlayer != null && m_AppConfigFilePathString != null && !m_AppConfigFilePathString.isEmpty()) {
				m_ArcMediaPlayer.setConfigFile(m_AppConfigFilePathString);
			}
		}
		
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setDataSource(fd, offset, length);
		}

	}

	/**
	 * Same recreate-then-reapply sequence as the other overloads, with the path forwarded as
	 * given.
	 */
	public void setDataSource(String filePath) {
		if (m_ArcMediaPlayer == null) {
			m_ArcMediaPlayer = new ArcSeamlessPlayer();
			if (m_ArcMediaPlayer != null && m_AppConfigFilePathString != null && !m_AppConfigFilePathString.isEmpty()) {
				m_ArcMediaPlayer.setConfigFile(m_AppConfigFilePathString);
			}
		}
		
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setDataSource(filePath);
		}
	}

	/**
	 * Same recreate-then-reapply sequence; path and headers are forwarded as given.
	 */
	public void setDataSource(String path, Map<String, String> headers) {
		if (m_ArcMediaPlayer == null) {
			m_ArcMediaPlayer = new ArcSeamlessPlayer();
			if (m_ArcMediaPlayer != null && m_AppConfigFilePathString != null && !m_AppConfigFilePathString.isEmpty()) {
				m_ArcMediaPlayer.setConfigFile(m_AppConfigFilePathString);
			}
		}
		
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setDataSource(path, headers);
		}
	}

	/**
	 * The display target, like the surface and every listener, is not kept by the wrapper. It has
	 * to be set again on a player recreated after stop() or release(), and calling it while no
	 * player exists discards it.
	 */
	public void setDisplay(SurfaceHolder sh) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setDisplay(sh);
		}
	}

	public void setDisplayRate(int rate) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setDisplayRate(rate);
		}
	}

	public void setDisplayRect(int posX, int posY, int width, int height) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setDisplayRect(posX, posY, width, height);
		}
	}

	public void setHardwareMode(boolean hardwareMode) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setHardwareMode(hardwareMode);
		}
	}

	public void setLooping(boolean isLooping) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setLooping(isLooping);
		}
	}

	public void setMode(int modeID, double rate) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setMode(modeID, rate);
		}
	}

	/**
	 * Listeners are registered only on the current player; the wrapper holds no copy, so they are
	 * not carried over to a player rebuilt by setDataSource and must be registered again after the
	 * source is set.
	 */
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setOnBufferingUpdateListener(listener);
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setOnCompletionListener(listener);
		}
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setOnErrorListener(listener);
		}
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setOnInfoListener(listener);
		}
	}

	/**
	 * The only listener setter that reports a result: false when no player exists, otherwise
	 * whatever the player returns.
	 */
	public boolean setOnMessageListener(onMessageListener listener) {
		return (m_ArcMediaPlayer != null) ? m_ArcMediaPlayer.setOnMessageListener(listener) : false;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setOnPreparedListener(listener);
		}
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setOnSeekCompleteListener(listener);
		}
	}

	public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setOnVideoSizeChangedListener(listener);
		}
	}

	public void setParam(int _anApiID, int _anParam) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setParam(_anApiID, _anParam);
		}
	}

	public void setRTSPOptions(int _anMaxSendPacketInterval,
			int _anSDPCheckSameCnt, int _anUseTCPTrans, int _anMaxStuckTime,
			int _anMaxTimeUnitCMDAlive) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setRTSPOptions(_anMaxSendPacketInterval, _anSDPCheckSameCnt, _anUseTCPTrans, _anMaxStuckTime, _anMaxTimeUnitCMDAlive);
		}
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setScreenOnWhilePlaying(screenOn);
		}
	}

	public void setSurface(Surface surface) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setSurface(surface);
		}
	}

	public void setVolume(float leftVolume, float rightVolume) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setVolume(leftVolume, rightVolume);
		}
	}

	public void setWakeMode(Context context, int mode) {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.setWakeMode(context, mode);
		}
	}

	/**
	 * Does nothing after stop(), because stop() also releases and clears the player; a
	 * setDataSource call has to recreate it first.
	 */
	public void start() {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.start();
		}
	}

	/**
	 * Stops, releases and clears the player in one step, so unlike pause() this ends the current
	 * instance; the next setDataSource or setConfigFile builds a new player.
	 */
	public void stop() {
		if (m_ArcMediaPlayer != null) {
			m_ArcMediaPlayer.stop();
			m_ArcMediaPlayer.release();
			m_ArcMediaPlayer = null;
		}
	}

}
