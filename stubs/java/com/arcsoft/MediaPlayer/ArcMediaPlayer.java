// Stand-in for the ArcSoft media engine (com.arcsoft.MediaPlayer.ArcMediaPlayer) that devices ship as a native
// library; no registry serves it. Called members only: the system player does the playing, the engine's own
// controls (bandwidths, audio tracks, effects, 3D, config) answer "none" and change nothing.
package com.arcsoft.MediaPlayer;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import com.arcsoft.MediaPlayer.audiofx.Equalizer;
import com.arcsoft.MediaPlayer.audiofx.StereoWidening;

/**
 * Playback comes from the inherited android.media.MediaPlayer. Of the engine members below,
 * seekToSyncFrame passes on to seekTo, and setMode keeps a mode (with its rate dropped) that
 * getMode returns, -1 until set. The rest do nothing or give a fixed answer.
 */
public class ArcMediaPlayer extends MediaPlayer {

    /** The engine's messages (what, extra) besides the system player's events. */
    public interface onMessageListener {
        boolean onMessage(MediaPlayer mp, int what, int extra);
    }

    private onMessageListener mOnMessageListener;

    // The engine reports a source it cannot open through OnErrorListener, not by throwing IOException.
    @Override
    public void prepare() { try { super.prepare(); } catch (IOException e) { throw new IllegalStateException(e); } }
    @Override
    public void setDataSource(String path) { try { super.setDataSource(path); } catch (IOException e) { throw new IllegalArgumentException(e); } }
    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        try { super.setDataSource(path, headers); } catch (IOException e) { throw new IllegalArgumentException(e); }
    }
    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) {
        try { super.setDataSource(fd, offset, length); } catch (IOException e) { throw new IllegalArgumentException(e); }
    }
    private int mMode = -1;

    /**
     * The listener is stored but never called, so callers get only the system player's events.
     */
    public boolean setOnMessageListener(onMessageListener listener) { mOnMessageListener = listener; return true; }
    public void setHardwareMode(boolean hardwareMode) { }
    public boolean isHardware() { return false; }
    public void setAudioSink(IAudioSink audioSink) { }
    public void setBenchmark(int state) { }
    public void setParam(int apiID, int param) { }
    public void getParam(int apiID, int[] param) { }
    public void setMode(int modeID, double rate) { mMode = modeID; }
    public int getMode() { return mMode; }
    public void seekToSyncFrame(int msec) { seekTo(msec); }
    public int getAspectRatio() { return -1; }
    public void set3DPupilDist(long pupilDist) { }
    public void set3DDisplayMode(boolean b3DMode) { }
    public int getPcmData(short[] buffer, int bufferSize) { return -1; }
    public Bitmap captureFrame(int timeMS) { return null; }
    public int setAudioEffectParam(int audioEffectID, int[] params) { return -1; }
    public int getAudioEffectParam(int audioEffectID, int[] params, byte[] valueBuf) { return -1; }
    public Equalizer getEqualizer() { return null; }
    public StereoWidening getStereoWidening() { return null; }
    public int getAudioTrackNum() { return 0; }
    public void setCurrentAudioTrackIndex(int audioIndex) { }
    public int getCurrentAudioTrackIndex() { return -1; }
    public int getBandwidthCount() { return 0; }
    public int getBandwidthByIndex(int index) { return 0; }
    public int getCurrentBandwidth() { return 0; }
    public void setCurrentBandwidthByIndex(int index) { }
    public int getCurrentTransBitrate() { return -1; }
    public int getCurrentBufferingPercent() { return 0; }
    public int getConfig(int key, int[] value) { return -1; }
    public void setConfig(int key, int value) { }
    public void setDisplayRect(int posX, int posY, int width, int height) { }
    public void setDisplayRate(int rate) { }
    public void setConfigFile(String configFilePath) { }
    public void setConfigFileHWDecCap(String configFileHWDecCap) { }
    public String GetCurrentAdvVerifyID() { return null; }
    public int GetCurrentAdvSegmentDuration() { return 0; }
    public void setRTSPOptions(int maxSendPacketInterval, int sdpCheckSameCnt, int useTCPTrans, int maxStuckTime,
            int maxTimeUnitCMDAlive) { }
    public void setASMEOptions(int resamplerPrecision, int maxChannel, int maxSampleRate, int isResamplerPrecisionFix) { }
}
