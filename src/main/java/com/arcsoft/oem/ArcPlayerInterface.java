/*
 * Declares the playback API that ArcMediaPlayerVisitor implements: source selection, output
 * binding, preparation, transport control, position and size queries, audio effects, audio track
 * and bandwidth selection, raw config keys and callback registration. The callback types are those
 * of android.media.MediaPlayer, so callbacks written for the platform player can be registered
 * unchanged.
 */
package com.arcsoft.oem;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.arcsoft.MediaPlayer.ArcMediaPlayer.onMessageListener;
import com.arcsoft.MediaPlayer.IAudioSink;
import com.arcsoft.MediaPlayer.audiofx.Equalizer;
import com.arcsoft.MediaPlayer.audiofx.StereoWidening;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public interface ArcPlayerInterface {
	/**
	 * Six overloads choose the source; the header forms pass a map along with the location, and
	 * the single file descriptor form takes no range.
	 */
	public void setDataSource(Context context, Uri uri)throws IOException;
	public void setDataSource(String path) throws IOException;
	public void setDataSource(Context context, Uri uri,
			Map<String, String> headers) throws IOException;
	public void setDataSource(FileDescriptor fd) throws IOException;
	public void setDataSource(FileDescriptor fd, long offset, long length)throws IOException;
	public void setDataSource(String path, Map<String, String> headers)throws IOException;
	public void setDisplay(SurfaceHolder sh);
	public void setSurface(Surface surface);
	public void setHardwareMode(boolean hardwareMode);
	public void setAudioStreamType(int _streamtype);
	public void setAudioSink(IAudioSink _audioSink);
	public void setBenchmark(int state);
	public void prepare() throws IOException;
	public void prepareAsync();
	public void setParam(int _anApiID, int _anParam);
	public void start();
	/**
	 * In the shown implementation stop also releases the player, so a source must be set again
	 * before start has any effect.
	 */
	public void stop();
	public void pause();
	public boolean isPlaying();
	public boolean isHardware();
	public int getCurrentPosition();
	public int getDuration();
	public void setMode(int modeID, double rate);
	public int getMode();
	public void seekTo(int msec);
	public void seekToSyncFrame(int msec);
	public void reset();
	public void release();
	public int getVideoWidth();
	public int getVideoHeight();
	public int getAspectRatio(); 
	public void setVolume(float leftVolume, float rightVolume);
	public void set3DPupilDist(long _l3DPupilDist);
	public void set3DDisplayMode(boolean b3DMode);
	public void setLooping(boolean isLooping);
	public boolean isLooping();
	public void setScreenOnWhilePlaying(boolean screenOn);
	public void setWakeMode(Context context, int mode);
	public int getPcmData(short[] _sBuffer, int _anBufferSize);
	public Bitmap captureFrame(int _aTimeMS);
	/**
	 * Results come back through the _pParam out array rather than the return value, as with
	 * getConfig and getAudioEffectParam.
	 */
	public void getParam(int _anApiID, int[] _pParam);
	public int setAudioEffectParam(int _audioEffectID, int[] _pParam0);
	public int getAudioEffectParam(int _audioEffectID, int[] _pParam0, byte[] _pParam1);
	public Equalizer getEqualizer();
	public StereoWidening getStereoWidening();
	public int getAudioTrackNum();
	public void setCurrentAudioTrackIndex(int _audioIndex);
	public int getCurrentAudioTrackIndex();
	/**
	 * The index given to getBandwidthByIndex and setCurrentBandwidthByIndex selects among the
	 * getBandwidthCount() entries.
	 */
	public int getBandwidthCount();
	public int getBandwidthByIndex(int _index);
	public int getCurrentBandwidth();
	public void setCurrentBandwidthByIndex(int _index);
	public int getCurrentTransBitrate();
	public int getCurrentBufferingPercent();
	public int getConfig(int _key, int[] _value);
	public void setConfig(int _key, int _value);
	public void setDisplayRect(int posX, int posY, int width, int height);
	public void setDisplayRate(int rate);
	/**
	 * The one setting that the shown implementation remembers and reapplies to a recreated player.
	 */
	public void setConfigFile(String _configFilePath);
	public void setConfigFileHWDecCap(String _configFileHWDecCap);
	public String GetCurrentAdvVerifyID();
	public int GetCurrentAdvSegmentDuration();
	public void setRTSPOptions(int _anMaxSendPacketInterval, int _anSDPCheckSameCnt, int _anUseTCPTrans, int _anMaxStuckTime, int _anMaxTimeUnitCMDAlive);
	public void setASMEOptions(int resamplerPrecision, int maxChannel, int maxSampleRate, int isResamplerPrecisionFix);
	public void enableAutoBandwidthSelect(int _anEnable);
	/**
	 * Unlike the other callback setters, this returns a result; the shown implementation gives
	 * false when no player exists.
	 */
	public boolean setOnMessageListener(onMessageListener listener);
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);
	public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener);
	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener);
	public void setOnInfoListener(MediaPlayer.OnInfoListener listener);
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener);
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener);

}
