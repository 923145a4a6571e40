/*
 * Wraps one ArcPlayerInterface instance and passes each playback, configuration, listener and
 * query call straight to it, checking first that a player is held. The constructor builds that
 * player through the overridable createPlayer(), and release() and stop() both tear it down and
 * drop the reference. Only three setDataSource overloads (Context with Uri, Context with Uri and
 * headers, and a plain path) build a fresh player when none is held. After stop() or release(), a
 * new source must go through one of those three, and listeners, surface and settings must then be
 * applied again, since calls made while no player was held were dropped.
 */
package com.arcsoft.oem;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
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

/**
 * Forwards every call to one device player: AndMediaPlayerEx here, AndMtkMediaPlayer in MtkMediaPlayerVisitor
 * (see createPlayer()). While that player is null, after release() or stop(),
 * each call does nothing and getters return a fixed fallback instead of throwing.
 */
public class MediaPlayerVisitor implements ArcPlayerInterface{
    
    private static final String TAG = "MediaPlayerVisitor";

    /**
     * The held player, set by the constructor and by the three recreating setDataSource overloads,
     * and cleared only by release() and stop(); every other method reads it and never replaces it.
     */
    private ArcPlayerInterface m_AndMediaPlayer = null;
    
    public MediaPlayerVisitor() {
        // The field initializer has already set the field to null, so this always builds a player;
        // because createPlayer() runs inside this constructor, an override in a subclass runs
        // before that subclass's own fields are initialized.
        if (m_AndMediaPlayer == null) 
            m_AndMediaPlayer = createPlayer();
    }  

    /** The player that the constructor and the recreating setDataSource overloads make. */
    protected ArcPlayerInterface createPlayer() {
        // Subclasses override this to supply a different player; if an override returns null,
        // every call becomes a no-op and each recreating setDataSource overload calls this again.
        return new AndMediaPlayerEx();
    }
    
    /**
     * With no player held, getters return a fixed fallback instead of reaching a player: 0 for
     * durations, positions, sizes and counts, -1 for indexes, modes and status results, null for
     * objects, false for flags; for example getDuration() is 0 and getCurrentAudioTrackIndex() is
     * -1 after stop().
     */
    public int GetCurrentAdvSegmentDuration() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.GetCurrentAdvSegmentDuration() : 0;
    }

    public String GetCurrentAdvVerifyID() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.GetCurrentAdvVerifyID() : null;
    }

    public Bitmap captureFrame(int index) {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.captureFrame(index) : null;
    }

    /**
     * Goes through the player's generic setConfig rather than a dedicated method, passing enable
     * unchanged.
     */
    public void enableAutoBandwidthSelect(int enable) {
        if (m_AndMediaPlayer != null) {
            // config id of the automatic bandwidth selection option
            m_AndMediaPlayer.setConfig(83886199, enable);
        }
    }

    public int getAspectRatio() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.getAspectRatio() : -1;
    }

    /**
     * When -1 comes back because no player is held, valueBuf is left exactly as the caller passed
     * it.
     */
    public int getAudioEffectParam(int id, int[]params, byte[] valueBuf) {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.getAudioEffectParam(id, params, valueBuf) : -1;
    }

    public int getAudioTrackNum() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.getAudioTrackNum() : 0;
    }

    public int getBandwidthByIndex(int index) {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.getBandwidthByIndex(index) : 0;
    }

    public int getBandwidthCount() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.getBandwidthCount() : 0;
    }
   
    /**
     * The -1 fallback leaves params untouched, so callers should check the result before reading
     * the array.
     */
    public int getConfig(int id, int[]params) {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.getConfig(id, params) : -1;
    }
   
    public int getCurrentAudioTrackIndex() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.getCurrentAudioTrackIndex() : -1;
    }
   
    public int getCurrentBandwidth() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.getCurrentBandwidth() : 0;
    }
   
    public int getCurrentBufferingPercent() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.getCurrentBufferingPercent() : 0;
    }
   
    public int getCurrentPosition() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.getCurrentPosition() : 0;
    }

    public int getCurrentTransBitrate() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.getCurrentTransBitrate() : -1;
    }
   
    public int getDuration() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.getDuration() : 0;
    }
   
    public Equalizer getEqualizer() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.getEqualizer() : null;
    }
   
    public int getMode() {
        return  m_AndMediaPlayer != null ? m_AndMediaPlayer.getMode() : -1;
    }
   
    /**
     * Returns nothing, so with no player the caller cannot tell: value keeps whatever it held
     * before the call.
     */
    public void getParam(int key, int[] value) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.getParam(key, value);
        }
    }
   
    /**
     * With no player the buffer is not written and -1 is returned, no matter what bufferSize is.
     */
    public int getPcmData(short[] buffer, int bufferSize) {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.getPcmData(buffer, bufferSize) : -1;
    }
   
    public StereoWidening getStereoWidening() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.getStereoWidening() : null;
    }

    public int getVideoHeight() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.getVideoHeight() : 0;
    }
   
    public int getVideoWidth() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.getVideoWidth() : 0;
    }
    
    public boolean isHardware() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.isHardware() : false;
    }

    public boolean isLooping() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.isLooping() : false;
    }
    
    public boolean isPlaying() {
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.isPlaying() : false;
    }
    
    public void pause() {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.pause();
        }
    }
    
    /**
     * An IOException can only come from the held player; with none held this returns normally even
     * though nothing was prepared.
     */
    public void prepare()throws IOException{
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.prepare();
        }
    }

    public void prepareAsync() {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.prepareAsync();
        }
    } 
    
    /**
     * Clearing the reference after the player is released makes a second release() and every later
     * call a no-op, until a recreating setDataSource overload builds a new player.
     */
    public void release() {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.release();
            m_AndMediaPlayer = null;
        }
    }
    
    /**
     * Unlike stop() and release(), this keeps the same player object, so listeners and settings
     * already applied to it stay attached.
     */
    public void reset() {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.reset();
        }
    } 
    
    public void seekTo(int msec) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.seekTo(msec);
        }
    }

    public void seekToSyncFrame(int time) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.seekToSyncFrame(time);
        }
    }
    
    public void set3DDisplayMode(boolean next)
    {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.set3DDisplayMode(next);
        }
    }
    
    public void set3DPupilDist(long dis)
    {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.set3DPupilDist(dis);
        }
    }
    
    public void setASMEOptions(int yuvMode, int fillBand, int fillDeinterlace, int enhanceCC){
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setASMEOptions(yuvMode, fillBand, fillDeinterlace, enhanceCC);
        }
    }
    
    /**
     * Returns -1 when no player is held, the same value the getters use as their fallback.
     */
    public int setAudioEffectParam(int id, int[] params){
        return m_AndMediaPlayer != null ? m_AndMediaPlayer.setAudioEffectParam(id, params) : -1;
    }
    
    public void setAudioSink(IAudioSink AudioSink){
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setAudioSink(AudioSink);
        }
    }
    
    public void setAudioStreamType(int streamtype){
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setAudioStreamType(streamtype);
        }
    }
    
    public void setBenchmark(int benchkind) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setBenchmark(benchkind);
        }
    }
    
    public void setConfig(int key, int value) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setConfig(key, value);
        }
    }
    
    public void setConfigFile(String xmlName) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setConfigFile(xmlName);
        }
    }
    
    public void setConfigFileHWDecCap(String xmlName) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setConfigFileHWDecCap(xmlName);
        }
    }
    
    public void setCurrentAudioTrackIndex(int index) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setCurrentAudioTrackIndex(index);
        }
    }

    public void setCurrentBandwidthByIndex(int index) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setCurrentBandwidthByIndex(index);
        }
    }
    
    /**
     * When no player is held, one is built first, so this overload works even after stop() or
     * release().
     */
    public void setDataSource(Context context, Uri uri) throws IOException{
        if (m_AndMediaPlayer == null) {
            m_AndMediaPlayer = createPlayer();
        }
        // Still needed after the creation step above, because an overriding createPlayer() may
        // return null.
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setDataSource(context, uri);
        }
    }
    
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException{
        if (m_AndMediaPlayer == null) {
            m_AndMediaPlayer = createPlayer();
        }
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setDataSource(context, uri, headers);
        }
    }
    
    /**
     * Does not rebuild a missing player, so after stop() or release() this call is silently
     * dropped; the offset of 0 and the fixed length go to the three-argument form of the held
     * player.
     */
    public void setDataSource(FileDescriptor fd) throws IOException {
        if (m_AndMediaPlayer != null) {
            // read from the start to the end of the file
            m_AndMediaPlayer.setDataSource(fd, 0, 0x7ffffffffffffffL);
        }
    }

    /**
     * Does not rebuild a missing player; offset and length reach the player unchanged.
     */
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException{
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setDataSource(fd, offset, length);
        }
    }
    
    /**
     * Builds a player when none is held, unlike the path overload with headers below.
     */
    public void setDataSource(String path) throws IOException{
        if (m_AndMediaPlayer == null) {
            m_AndMediaPlayer = createPlayer();
        }
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setDataSource(path);
        }
    }

    /**
     * Does not rebuild a missing player, so after stop() or release() this call has no effect
     * while the plain path overload would have worked.
     */
    public void setDataSource(String path, Map<String, String> headers) throws IOException{
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setDataSource(path, headers);
        }
    }
    
    /**
     * Applies only to the current player; a player built later by setDataSource starts without
     * this display.
     */
    public void setDisplay(SurfaceHolder sh){
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setDisplay(sh);
        }
    }
    
    public void setDisplayRate(int nOri){
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setDisplayRate(nOri);
        }
    }
    
    public void setDisplayRect(int x, int y, int w, int h){
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setDisplayRect(x, y, w, h);
        }
    }
    
    public void setHardwareMode(boolean ishardware) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setHardwareMode(ishardware);
        }
    }
    
    public void setLooping(boolean looping){
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setLooping(looping);
        }
    }
    
    /**
     * Passes mode and aspectRatio through unchanged.
     */
    public void setMode(int mode, double aspectRatio) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setMode(mode, aspectRatio);
        }
    }
    
    /**
     * Each listener setter registers only on the current player; a player built later by a
     * recreating setDataSource has none of them and they must be set again.
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener Listener) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setOnBufferingUpdateListener(Listener);
        }
    }
   
    public void setOnCompletionListener(OnCompletionListener Listener) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setOnCompletionListener(Listener);
        }
    }
   
    public void setOnErrorListener(OnErrorListener Listener) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setOnErrorListener(Listener);
        }
    }
   
    public void setOnInfoListener(OnInfoListener Listener) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setOnInfoListener(Listener);
        }
    }
   
    /**
     * Returns false when no player is held, so the caller can tell that the listener was not
     * registered.
     */
    public boolean setOnMessageListener(onMessageListener Listener) {
        return (m_AndMediaPlayer != null) ? m_AndMediaPlayer.setOnMessageListener(Listener) : false;
    }
    
    public void setOnPreparedListener(OnPreparedListener Listener) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setOnPreparedListener(Listener);
        }
    }
      
    public void setOnSeekCompleteListener(OnSeekCompleteListener Listener) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setOnSeekCompleteListener(Listener);
        }
    }
    
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener Listener) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setOnVideoSizeChangedListener(Listener);
        }
    }
    
    public void setParam(int key, int value) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setParam(key, value);
        }
    }

    /**
     * The five options are passed through unchanged, in the same order.
     */
    public void setRTSPOptions(int interleave, int timeOut, int probeSize,
            int analyzeDuration, int maxBuffer) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setRTSPOptions(interleave, timeOut, probeSize, analyzeDuration, maxBuffer);
        }
    }

    public void setScreenOnWhilePlaying(boolean bScreen){
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setScreenOnWhilePlaying(bScreen);
        }
    }
    
    /**
     * As with setDisplay, a player built later does not get this surface.
     */
    public void setSurface(Surface surface) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setSurface(surface);
        }
    }
    
    public void setVolume(float leftVolume, float rightVolume) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }
    
    public void setWakeMode(Context context, int mode) {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.setWakeMode(context, mode);
        }
    }
    
    /**
     * Silently does nothing after stop() or release(); a recreating setDataSource and prepare must
     * come first.
     */
    public void start() {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.start();
        }
    }
    
    /**
     * Stops and then releases the player, so this wrapper cannot be restarted with prepare() and
     * start() the way a plain stopped player could.
     */
    public void stop() {
        if (m_AndMediaPlayer != null) {
            m_AndMediaPlayer.stop();
            // Releases right after stopping, so the native player is not held between stop() and
            // the next setDataSource.
            m_AndMediaPlayer.release();
            // Clearing the reference sends later calls to the no-player fallbacks, and the next
            // recreating setDataSource builds a new player.
            m_AndMediaPlayer = null;
        }
    }
}
