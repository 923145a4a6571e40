/*
 * Wraps a media player: the class extends the platform MediaPlayer, but its public methods pass
 * each call to a delegate held in m_ArcPlayer rather than to the inherited player. A constructor
 * picks that delegate once, using the result of checkAuthority, the Android API level and, on some
 * paths, the hardware CPU type reported by ArcDSPInfo. If no delegate is created, setDataSource
 * throws an IOException while other calls do nothing or return a fixed default, usually 0, -1,
 * false or null. The required call order (data source, prepare, start and so on) and the listener
 * callbacks therefore come from whichever delegate was chosen.
 */
package com.arcsoft.oem;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.arcsoft.MediaPlayer.ArcMediaPlayer.onMessageListener;
import com.arcsoft.MediaPlayer.IAudioSink;
import com.arcsoft.MediaPlayer.audiofx.Equalizer;
import com.arcsoft.MediaPlayer.audiofx.StereoWidening;

import java.io.FileDescriptor;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class WasuPlayer extends MediaPlayer {
    /**
     * Log tag used for every log line in this class.
     */
    private static final String TAG = "WasuPlayerSDK";
    /**
     * Type codes for the int constructor: 25 takes the hardware-check path, 33 the Mtk path, and
     * 32 or any other value takes the plain path.
     */
    public static final int PLAYER_TYPE_MTK = 33;
    public static final int PLAYER_TYPE_SYSTEM = 32;
    public static final int PLAYER_TYPE_AMMF = 25;

    /**
     * Delegate that receives every forwarded call; it stays null when a constructor declines to
     * build one, so each method checks it first.
     */
    ArcPlayerInterface m_ArcPlayer = null;
    /**
     * Filled in by a constructor only after the authority check passes; otherwise it stays 0.
     */
    private int m_AndroidAPI_Level = 0;

    /**
     * Holds the result of checkAuthority from construction; setDataSource reads it only to choose
     * the exception message when there is no delegate.
     */
    private boolean mbHasAuthority = true;
    /**
     * Highest API level that gets a delegate; above it, only the Mtk type code in the int
     * constructor still builds one.
     */
    private int mMaxAPILevel_Supported = 19;

    /**
     * Builds a fresh ArcDSPInfo on each call, so the device is probed every time a constructor
     * runs; a positive CPU type picks the hardware engine, and zero or a negative value picks the
     * plain engine.
     */
    private PlayerType GetPlayerType()
    {
        // Check device info, and determine which player to used
        ArcDSPInfo mDspInfo = new ArcDSPInfo();
        if (mDspInfo.GetHWSupportedCpuType() > 0)
        {
            return PlayerType.ARC_MEDIAPLAYER;
        }
        else
        {
            return PlayerType.AND_MEDIAPLAYER;
        }
    }

    /**
     * Default constructor.
     */
    public WasuPlayer() {

        // Authority is checked before anything else; if it fails, no delegate is built and
        // setDataSource later reports the license message.
        mbHasAuthority = checkAuthority();
        // The API level just below comes from parsing the Build.VERSION.SDK string with
        // Integer.valueOf, which throws NumberFormatException if that string is not numeric.
        if (mbHasAuthority) {
            // Get Android API Level Info
            m_AndroidAPI_Level = Integer.valueOf(Build.VERSION.SDK);
            Log.i(TAG, "Android API level = " + m_AndroidAPI_Level);
            // Example: on API 18 with a positive CPU type, the result is ArcMediaPlayerVisitor; on
            // API 21, m_ArcPlayer stays null.
            if (m_AndroidAPI_Level <= mMaxAPILevel_Supported) {
                if (GetPlayerType() == PlayerType.ARC_MEDIAPLAYER) {
                    Log.i(TAG, "Use Arcsoft HW AMMF Engine");
                    m_ArcPlayer = new ArcMediaPlayerVisitor();
                } else {
                    Log.i(TAG, "Use Arcsoft MediaPlayer Engine");
                    m_ArcPlayer = new MediaPlayerVisitor();
                }
            } else {
                Log.e(TAG, "Android Version is too high, not supported yet !!!");
            }
        } else {
            Log.e(TAG, "your license has already expired! please connect with arcsoft. ");
        }
    }

    /**
     * Same checks as the default constructor, but the caller's type code picks the branch.
     * Examples: 25 on API 19 with a positive CPU type gives ArcMediaPlayerVisitor; 33 gives
     * MtkMediaPlayerVisitor at any API level; 32 on API 18 gives MediaPlayerVisitor; 32 or 25 on
     * API 23 gives no delegate.
     */
    public WasuPlayer(int type) {

        mbHasAuthority = checkAuthority();
        if (mbHasAuthority) {
            // Get Android API Level Info
            m_AndroidAPI_Level = Integer.valueOf(Build.VERSION.SDK);
            Log.i(TAG, "Android API level = " + m_AndroidAPI_Level);
            // The API limit is part of this condition, so type 25 above the limit skips the CPU
            // probe and falls through to the later branches.
            if (type == PLAYER_TYPE_AMMF && m_AndroidAPI_Level <= mMaxAPILevel_Supported) {
                if (GetPlayerType() == PlayerType.ARC_MEDIAPLAYER) {
                    Log.i(TAG, "Use Arcsoft HW AMMF Engine");
                    m_ArcPlayer = new ArcMediaPlayerVisitor();
                } else {
                    Log.i(TAG, "Use Arcsoft MediaPlayer Engine");
                    m_ArcPlayer = new MediaPlayerVisitor();
                }
            } else if (type == PLAYER_TYPE_MTK) {
                Log.i(TAG, "Use Arcsoft MtkMediaPlayer Engine");
                m_ArcPlayer = new MtkMediaPlayerVisitor();
            } else if (m_AndroidAPI_Level <= mMaxAPILevel_Supported) {
                Log.i(TAG, "Use Arcsoft MediaPlayer Engine");
                m_ArcPlayer = new MediaPlayerVisitor();
            } else {
                Log.e(TAG, "Android Version is too high, not supported yet !!!");
            }
        } else {
            Log.e(TAG, "your license has already expired! please connect with arcsoft. ");
        }
    }

    /**
     * Parses a fixed date with the yyyy-MM-dd pattern and compares it with the current system
     * time, logging which side of it the clock falls on. A ParseException is printed and then
     * falls through to the final return.
     */
    private boolean checkAuthority() {
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
        String striDateTime = "2015-04-30";
        try {

            Date bTime = dateFormater.parse(striDateTime);
            Date sysTime = new Date(System.currentTimeMillis());
            if (sysTime.before(bTime)) {
                Log.d(TAG, "have authority");
                return true;
            } else {
                Log.d(TAG, "did not  have authority");
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Forwards to the delegate and returns 0 when there is none.
     */
    public int GetCurrentAdvSegmentDuration() {
        int duration = 0;
        if (null != m_ArcPlayer) {
            duration = m_ArcPlayer.GetCurrentAdvSegmentDuration();
        }
        return duration;
    }

    /**
     * Returns null when there is no delegate, so callers must handle a null ID.
     */
    public String GetCurrentAdvVerifyID() {
        String strVerifyID = null;
        if (null != m_ArcPlayer) {
            strVerifyID = m_ArcPlayer.GetCurrentAdvVerifyID();
        }
        return strVerifyID;
    }

    /**
     * Returns null when there is no delegate, or whatever the delegate returns for the given
     * state.
     */
    public Bitmap captureFrame(int state) {
        Bitmap bmp = null;
        if (null != m_ArcPlayer) {
            bmp = m_ArcPlayer.captureFrame(state);
        }
        return bmp;
    }

    public void enableAutoBandwidthSelect(int nAutoSnchronization) {
        if (null != m_ArcPlayer) {
            // Passes the caller's value through setConfig under a fixed config id; does nothing
            // when there is no delegate.
            m_ArcPlayer.setConfig(83886199, nAutoSnchronization);
        }
    }

    public int getAspectRatio() {
        // Falls back to -1 when there is no delegate.
        int asepect = -1;
        if (null != m_ArcPlayer) {
            asepect = m_ArcPlayer.getAspectRatio();
        }
        return asepect;
    }

    public int getAudioEffectParam(int nId, int[] pEffectValue, byte[] pData) {
        // -1 is returned when there is no delegate, and both arrays are then left untouched.
        int res = -1;
        if (null != m_ArcPlayer) {
            res = m_ArcPlayer.getAudioEffectParam(nId, pEffectValue, pData);
        }
        return res;
    }

    public int getAudioTrackNum() {
        // A missing delegate reports zero audio tracks.
        int nNum = 0;
        if (null != m_ArcPlayer) {
            nNum = m_ArcPlayer.getAudioTrackNum();
        }
        return nNum;

    }

    public int getBandwidthByIndex(int index) {
        // Returns 0 for any index when there is no delegate; range checking of the index, if any,
        // is left to the delegate.
        int bandwidth = 0;
        if (null != m_ArcPlayer) {
            bandwidth = m_ArcPlayer.getBandwidthByIndex(index);
        }
        return bandwidth;
    }

    public int getBandwidthCount() {
        // Zero when there is no delegate, so a loop over indices up to this count runs no times.
        int count = 0;
        if (null != m_ArcPlayer) {
            count = m_ArcPlayer.getBandwidthCount();
        }
        return count;
    }

    public int getConfig(int nId, int[] pConfigValue) {
        int result = -1;
        if (null != m_ArcPlayer) {
            result = 0;
        }
        return result;
    }

    public int getCurrentADSDuration() {
        // A one-element array receives the value from the delegate's getConfig under a fixed id. A
        // negative return code forces 0: if getConfig returns -1, the method returns 0 even when
        // the array was written.
        int[] aValue = new int[1];
        int nValue = 0;
        if (null != m_ArcPlayer) {
            if (m_ArcPlayer.getConfig(16777247, aValue) < 0)
                aValue[0] = 0;
            nValue = aValue[0];
        }
        return nValue;
    }

    public int getCurrentADSPosition() {
        // Same pattern as getCurrentADSDuration under a different config id; 0 on failure or when
        // there is no delegate.
        int[] aValue = new int[1];
        int nValue = 0;
        if (null != m_ArcPlayer) {
            if (m_ArcPlayer.getConfig(16777248, aValue) < 0)
                aValue[0] = 0;
            nValue = aValue[0];
        }
        return nValue;
    }

    public int getCurrentAudioTrackIndex() {
        // -1 marks no current track when there is no delegate.
        int nIndex = -1;
        if (null != m_ArcPlayer) {
            nIndex = m_ArcPlayer.getCurrentAudioTrackIndex();
        }
        return nIndex;
    }

    public int getCurrentBandwidth() {
        // Zero when there is no delegate.
        int nBandwidth = 0;
        if (null != m_ArcPlayer) {
            nBandwidth = m_ArcPlayer.getCurrentBandwidth();
        }
        return nBandwidth;

    }

    public int getCurrentBufferingPercent() {
        // Zero when there is no delegate.
        int nBufferingPercent = 0;
        if (null != m_ArcPlayer) {
            nBufferingPercent = m_ArcPlayer.getCurrentBufferingPercent();
        }
        return nBufferingPercent;
    }

    public int getCurrentPosition() {
        // Position comes only from the delegate; 0 when there is none.
        int nCurPos = 0;
        if (null != m_ArcPlayer) {
            nCurPos = m_ArcPlayer.getCurrentPosition();
        }
        return nCurPos;
    }

    public int getCurrentTransBitrate() {
        // Uses -1 rather than 0 when there is no delegate, unlike getCurrentBandwidth.
        int nBitrate = -1;
        if (null != m_ArcPlayer) {
            nBitrate = m_ArcPlayer.getCurrentTransBitrate();
        }
        return nBitrate;
    }

    public int getDuration() {
        // Duration is 0 when there is no delegate.
        int nDuration = 0;
        if (null != m_ArcPlayer) {
            nDuration = m_ArcPlayer.getDuration();
        }
        return nDuration;
    }

    public Equalizer getEqualizer() {
        // Null when there is no delegate; callers must check before using the effect.
        Equalizer equalizer = null;
        if (null != m_ArcPlayer) {
            equalizer = m_ArcPlayer.getEqualizer();
        }
        return equalizer;
    }

    public int getMode() {
        // -1 when there is no delegate.
        int nMode = -1;
        if (null != m_ArcPlayer) {
            nMode = m_ArcPlayer.getMode();
        }
        return nMode;
    }

    public void getParam(int param, int[] value) {
        // The delegate fills the caller's array; with no delegate, the array keeps whatever it
        // held before.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.getParam(param, value);
        }
    }

    public int getPcmData(short pcm[], int size) {
        // -1 when there is no delegate; otherwise the delegate fills pcm and returns its count.
        int nPCMDataSize = -1;
        if (null != m_ArcPlayer) {
            nPCMDataSize = m_ArcPlayer.getPcmData(pcm, size);
        }
        return nPCMDataSize;
    }

    public StereoWidening getStereoWidening() {
        // Null when there is no delegate.
        StereoWidening widening = null;
        if (null != m_ArcPlayer) {
            widening = m_ArcPlayer.getStereoWidening();
        }
        return widening;
    }

    public int getVideoHeight() {
        // Zero when there is no delegate.
        int nVideoHeight = 0;
        if (null != m_ArcPlayer) {
            nVideoHeight = m_ArcPlayer.getVideoHeight();
        }
        return nVideoHeight;
    }

    public int getVideoWidth() {
        // Zero when there is no delegate.
        int nVideoWidth = 0;
        if (null != m_ArcPlayer) {
            nVideoWidth = m_ArcPlayer.getVideoWidth();
        }
        return nVideoWidth;
    }

    public boolean isHardware() {
        // False when there is no delegate.
        boolean bHardware = false;
        if (null != m_ArcPlayer) {
            bHardware = m_ArcPlayer.isHardware();
        }
        return bHardware;
    }

    public boolean isLooping() {
        // False when there is no delegate.
        boolean bLooping = false;
        if (null != m_ArcPlayer) {
            bLooping = m_ArcPlayer.isLooping();
        }
        return bLooping;
    }

    public boolean isPlaying() {
        // False when there is no delegate, so a player whose construction failed always reads as
        // not playing.
        boolean bPlaying = false;
        if (null != m_ArcPlayer) {
            bPlaying = m_ArcPlayer.isPlaying();
        }
        return bPlaying;

    }

    public void pause() {
        // Like the other lifecycle calls below, this does nothing without a delegate; only
        // setDataSource signals the missing delegate.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.pause();
        }
    }

    public void prepare() throws IOException {
        // Without a delegate, this returns normally instead of throwing, so prepare alone cannot
        // detect a failed construction.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.prepare();
        }
    }

    public void prepareAsync() {
        // Completion is reported through the listener registered on the delegate.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.prepareAsync();
        }
    }

    public void release() {
        // Releases only the delegate, and only when one exists.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.release();
        }
    }

    public void reset() {
        // Forwarded as is; any state rules after reset belong to the delegate.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.reset();
        }
    }

    public void seekTo(int nMsec) {
        // The position in milliseconds goes to the delegate unchanged.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.seekTo(nMsec);
        }
    }

    public void seekToSyncFrame(int nMsec) {
        // Separate from seekTo so the delegate can handle sync-frame seeking.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.seekToSyncFrame(nMsec);
        }
    }

    public void set3DDisplayMode(boolean bSet3D) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.set3DDisplayMode(bSet3D);
        }
    }

    public void set3DPupilDist(long pdl) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.set3DPupilDist(pdl);
        }
    }

    public void setASMEOptions(int nUpdateFrequence, int nRefresh, int nAllowCache, int nRecvTimeOut) {
        // All four options go to the delegate unchanged; no range checks are made here.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setASMEOptions(nUpdateFrequence, nRefresh, nAllowCache, nRecvTimeOut);
        }
    }

    public int setAudioEffectParam(int nId, int[] pEffectValue) {

        int res = -1;
        if (null != m_ArcPlayer) {
            res = m_ArcPlayer.setAudioEffectParam(nId, pEffectValue);
        }
        return res;
    }

    public void setAudioSink(IAudioSink sink) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setAudioSink(sink);
        }
    }

    public void setAudioStreamType(int streamType) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setAudioStreamType(streamType);
        }
    }

    public void setBenchmark(int nThreadPriority) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setBenchmark(nThreadPriority);
        }
    }

    public void setConfig(int nId, int nConfigValue) {
        // Generic config setter; enableAutoBandwidthSelect goes through the same delegate method.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setConfig(nId, nConfigValue);
        }
    }

    public void setConfigFile(String configFile) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setConfigFile(configFile);
        }
    }

    public void setConfigFileHWDecCap(String s) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setConfigFileHWDecCap(s);
        }
    }

    public void setCurrentAudioTrackIndex(int index) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setCurrentAudioTrackIndex(index);
        }
    }

    public void setCurrentBandwidthByIndex(int index) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setCurrentBandwidthByIndex(index);
        }
    }


    /**
     * This setDataSource overload, like every other one, is where a missing delegate becomes an
     * error: the IOException says license when authority failed and unsupported version otherwise.
     */
    public void setDataSource(Context context, Uri uri) throws IOException {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setDataSource(context, uri);
        } else {
            if (!mbHasAuthority) throw new IOException("your license has already expired! please connect with arcsoft. ");
            else
                throw new IOException("Android Version is not supported yet!");
        }
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setDataSource(context, uri, headers);
        } else {
            if (!mbHasAuthority) throw new IOException("your license has already expired! please connect with arcsoft. ");
            else
                throw new IOException("Android Version is not supported yet!");
        }
    }

    /**
     * Forwards the descriptor with offset 0 and a fixed length constant through the three-argument
     * delegate overload.
     */
    public void setDataSource(FileDescriptor fd) throws IOException {

        if (null != m_ArcPlayer) {
            m_ArcPlayer.setDataSource(fd, 0, 0x7ffffffffffffffL);
        } else {
            if (!mbHasAuthority) throw new IOException("your license has already expired! please connect with arcsoft. ");
            else
                throw new IOException("Android Version is not supported yet!");
        }

    }

    /**
     * Offset and length reach the delegate unchanged.
     */
    public void setDataSource(FileDescriptor fd, long offset, long length)
            throws IOException {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setDataSource(fd, offset, length);
        } else {
            if (!mbHasAuthority) throw new IOException("your license has already expired! please connect with arcsoft. ");
            else
                throw new IOException("Android Version is not supported yet!");
        }
    }

    public void setDataSource(String path) throws IOException {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setDataSource(path);
        } else {
            if (!mbHasAuthority) throw new IOException("your license has already expired! please connect with arcsoft. ");
            else
                throw new IOException("Android Version is not supported yet!");
        }
    }

    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        // Headers go to the delegate unchanged.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setDataSource(path, headers);
        } else {
            if (!mbHasAuthority) throw new IOException("your license has already expired! please connect with arcsoft. ");
            else
                throw new IOException("Android Version is not supported yet!");
        }
    }

    public void setDisplay(SurfaceHolder sh) {
        // Only the delegate gets the holder.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setDisplay(sh);
        }
    }

    public void setDisplayRate(int nDisplayRate) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setDisplayRate(nDisplayRate);
        }
    }

    public void setDisplayRect(int leftOffset, int topOffset, int width, int height) {
        // The rectangle goes to the delegate unchanged; no bounds checks are made here.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setDisplayRect(leftOffset, topOffset, width, height);
        }
    }

    public void setHardwareMode(boolean bHarware) {
        // Passed to the delegate; isHardware reads the mode back from the same delegate.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setHardwareMode(bHarware);
        }
    }

    public void setLooping(boolean looping) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setLooping(looping);
        }
    }

    public void setMode(int type, double value) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setMode(type, value);
        }
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        // Listeners are registered only on the delegate, so without one, no callback is ever
        // delivered.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setOnBufferingUpdateListener(listener);
        }
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setOnCompletionListener(listener);
        }
    }

    public void setOnErrorListener(OnErrorListener listener) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setOnErrorListener(listener);
        }
    }

    public void setOnInfoListener(OnInfoListener listener) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setOnInfoListener(listener);
        }
    }

    public boolean setOnMessageListener(onMessageListener pOnMessageListener) {
        // The delegate's boolean result is passed back; false when there is no delegate.
        boolean res = false;
        if (null != m_ArcPlayer) {
            res = m_ArcPlayer.setOnMessageListener(pOnMessageListener);
        }
        return res;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setOnPreparedListener(listener);
        }
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setOnSeekCompleteListener(listener);
        }
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setOnVideoSizeChangedListener(listener);
        }
    }

    public void setParam(int param, int value) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setParam(param, value);
        }
    }

    public void setRTSPOptions(int nBufferTime,
                               int nRecvTimeOut,
                               int nTransportMode,
                               int nNetworkMode,
                               int nUrlMode) {
        // All five RTSP settings go to the delegate in the order received.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setRTSPOptions(nBufferTime, nRecvTimeOut, nTransportMode, nNetworkMode, nUrlMode);
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    public void setSurface(Surface surface) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setSurface(surface);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public void setWakeMode(Context context, int mode) {
        if (null != m_ArcPlayer) {
            m_ArcPlayer.setWakeMode(context, mode);
        }
    }

    public void start() {
        // Does nothing without a delegate; the data source must already have been set and prepared
        // on the delegate.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.start();
        }
    }

    public void stop() {
        // Forwarded to the delegate; nothing is stopped when there is none.
        if (null != m_ArcPlayer) {
            m_ArcPlayer.stop();
        }
    }
}
