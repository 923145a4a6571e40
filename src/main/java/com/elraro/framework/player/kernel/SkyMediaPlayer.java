/*
 * Wraps one of two playback kernels behind ISkyMediaPlayer and gives callers a single FrameLayout
 * to place on screen. An init call picks the kernel from a decoder value, which the two-argument
 * form derives from the PLAYER_KERNEL system property, then builds the container and attaches the
 * kernel's view. Most later calls forward to the chosen kernel and return neutral values (false,
 * 0, null or empty objects) when there is no kernel or the feature exists only on the platform
 * kernel. View changes go through a main-looper Handler, so attaching and clearing the container
 * run on the UI thread even when they are triggered from a plugin callback or from stop. init must
 * run before load, setLoadingCache and the track and subtitle calls, which reach the kernel
 * directly.
 */
package com.elraro.framework.player.kernel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.skyworth.framework.skycommondefine.SkyConfigDefs;
import com.skyworth.framework.skysdk.properties.SkyGeneralProperties;
import com.elraro.framework.player.kernel.bj.SkyBJPlayer;
import com.elraro.framework.player.kernel.interfaces.ISkyMediaPlayer;
import com.elraro.framework.player.kernel.listener.SkyAbstractPlayerListener;
import com.elraro.framework.player.kernel.parameter.SkyPlayerAudioData;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter;
import com.elraro.framework.player.kernel.parameter.SkyPlayerSubtitleData;
import com.elraro.framework.player.kernel.platform.SkyPlatformPlayer;

import java.util.LinkedList;
import java.util.List;

public class SkyMediaPlayer implements ISkyMediaPlayer {

    /**
     * Lazily created shared instance; the constructor is public, so callers can still build
     * separate instances that share no state with this one.
     */
    private static SkyMediaPlayer instance = null;
    private SkyAbstractPlayerListener listener;
    private FrameLayout layout = null;
    /**
     * The kernel-switched methods (load, tracks, subtitles, decoder mode) choose their branch from
     * this value, not from the player field.
     */
    private SkyPlayerParameter.SkyPlayerKernelType kernelType = SkyPlayerParameter.SkyPlayerKernelType.KERNEL_PLATFORM;
    /**
     * The active kernel: null until init runs with SOFTMPEG or HARDMPEG, and replaced by each
     * later init.
     */
    private SkyAbstractPlayer player = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SkyMediaPlayer getInstance() {
        if (instance == null) {
            instance = new SkyMediaPlayer();
        }
        return instance;
    }

    public SkyMediaPlayer() {
        Log.d("ZC", ">ZC<   this is SkyMediaPlayer");
    }

    @Override
    public void init(Context context, SkyAbstractPlayerListener listener) {

        // Example: a PLAYER_KERNEL value of "platform", or no value, gives HARDMPEG and the
        // platform kernel. Any other value, such as "bj_decoder_hard", gives SOFTMPEG and the BJ
        // kernel, and load later reads the same property again to pick that kernel's decoder.
        String defaultPlayerKernel = SkyGeneralProperties.getProperty("PLAYER_KERNEL");
        if(defaultPlayerKernel != null){
            if(defaultPlayerKernel.equals("platform")){
                this.init(context, listener, SkyPlayerParameter.SkyPlayerDecoder.HARDMPEG);
            }else{
                this.init(context, listener, SkyPlayerParameter.SkyPlayerDecoder.SOFTMPEG);
            }
        }else{
            this.init(context, listener, SkyPlayerParameter.SkyPlayerDecoder.HARDMPEG);
        }
    }

    @Override
    public void init(Context context, SkyAbstractPlayerListener listener, SkyPlayerParameter.SkyPlayerDecoder dec) {

        // Kept for the handler, which reports init-done to it; the same listener is also passed to
        // the kernel's own init.
        this.listener = listener;
        // A new container is created on every init, so a view obtained earlier from getPlayerView
        // is no longer the one being filled.
        this.layout = new FrameLayout(context);
        this.layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // A decoder outside the two handled cases leaves player and kernelType as they were, and
        // no view is attached.
        switch (dec) {
            case SOFTMPEG:
                this.kernelType = SkyPlayerParameter.SkyPlayerKernelType.KERNEL_BJ;
                // The BJ view is added at once on the calling thread, and this class sends no
                // init-done report for this kernel.
                this.player = new SkyBJPlayer();
                this.player.init(context, listener);
                this.layout.addView(this.player.getPlayerView());
                break;

            case HARDMPEG:
                this.kernelType = SkyPlayerParameter.SkyPlayerKernelType.KERNEL_PLATFORM;
                this.player = new SkyPlatformPlayer();
                // the platform player's view is attached only once its plugin reports success
                ((SkyPlatformPlayer)this.player).setPlayerPluginListener(new SkyPlayerPluginListener() {

                    @Override
                    public void pluginSuccessed(boolean success) {
                        Log.d("ZC",">ZC<  SkyPlatformPlayer pluginSuccessed ="+ success);
                        // Message 1 carries the flag in arg1. On success the handler attaches the
                        // view on the main thread; either way it calls onInitDone with the flag.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = success ? 1 : 0;
                        handler.sendMessage(msg);
                    }
                });
                this.player.init(context, listener);

                break;

            default:
                break;

        }
    }

    @Override
    public void load(String url) {
        // The platform kernel always loads with HARDMPEG. The BJ kernel reads PLAYER_KERNEL on
        // each call: "bj_decoder_hard" gives HARDMPEG, while "bj_decoder_soft", any other value or
        // no value gives SOFTMPEG.
        switch (this.kernelType) {
            case KERNEL_BJ:
                String defaultKernel = SkyGeneralProperties.getProperty("PLAYER_KERNEL");
                if (null != defaultKernel) {
                    if (defaultKernel.equals("bj_decoder_soft")) {
                        this.player.load(url, SkyPlayerParameter.SkyPlayerDecoder.SOFTMPEG);
                    } else if (defaultKernel.equals("bj_decoder_hard")) {
                        this.player.load(url, SkyPlayerParameter.SkyPlayerDecoder.HARDMPEG);
                    } else {
                        this.player.load(url, SkyPlayerParameter.SkyPlayerDecoder.SOFTMPEG);
                    }
                } else {
                    this.player.load(url, SkyPlayerParameter.SkyPlayerDecoder.SOFTMPEG);
                }

                break;

            case KERNEL_PLATFORM:
                this.player.load(url, SkyPlayerParameter.SkyPlayerDecoder.HARDMPEG);
                break;

            default:
                break;

        }
    }

    @Override
    public void start() {
        // Playback controls and queries forward only when a kernel exists; otherwise they do
        // nothing, or return false, 0 or null.
        if (this.player != null) {
            this.player.start();
        }
    }

    @Override
    public void pause() {
        if (this.player != null) {
            this.player.pause();
        }
    }

    @Override
    public void seek(int time) {
        if (this.player != null) {
            this.player.seek(time);
        }
    }

    @Override
    public boolean isPlaying() {
        if (this.player != null) {
            return this.player.isPlaying();
        }
        return false;
    }

    @Override
    public int getCurrentPosition() {
        if (this.player != null) {
            return this.player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (this.player != null) {
            return this.player.getDuration();
        }
        return 0;
    }

    @Override
    public boolean release() {
        // Returns the kernel's result and leaves the container and its child views untouched.
        if (this.player != null) {
            return this.player.release();
        }
        return false;
    }

    @Override
    public boolean stop() {
        if (this.player != null) {


            // Message 0 is only queued here, so the container is emptied later on the main thread.
            // If stop is itself called on that thread, the emptying happens after stop returns.
            // The method reports true whether or not a kernel was present.
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
            this.player.stop();
        }
        return true;
    }

    // message 0 clears the layout, message 1 attaches the player view and reports init done
    private Handler handler = new Handler(Looper.getMainLooper()) {

        // Runs on the main thread because the handler is bound to the main looper, which keeps
        // every view change on the UI thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if(null != layout){
                        layout.removeAllViews();
                    }

                    break;

                case 1:
                    // Message 1 is dropped when there is no container or kernel, and in that case
                    // the listener gets no init-done report.
                    if(null != layout && null != player){
                        if (msg.arg1 == 1) {
                            layout.addView(player.getPlayerView());
                        }
                        // A failed plugin still reaches the listener, with false, but leaves the
                        // container empty.
                        listener.onInitDone(msg.arg1 == 1);
                    }
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public View getPlayerView() {
        // Returns the wrapping container, not the kernel's own view. It is null before the first
        // init and stays empty after stop until another init attaches a view.
        return this.layout;
    }

    @Override
    public int getBufferPercentage() {
        if (this.player != null) {
            return this.player.getBufferPercentage();
        }
        return 0;
    }

    @Override
    public void setVideoLayout(int left, int top, int right, int bottom) {
        if (this.player != null) {
            this.player.setVideoLayout(left, top, right, bottom);
        }
    }

    @Override
    public int getVideoHeight() {
        if (this.player != null) {
            return this.player.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        if (this.player != null) {
            return this.player.getVideoWidth();
        }
        return 0;
    }

    @Override
    public void setDisplayMode(SkyConfigDefs.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE displayMode) {
        if (this.player != null) {
            this.player.setDisplayMode(displayMode);
        }
    }

    @Override
    public SkyConfigDefs.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE getDisplayMode() {
        // Returns null rather than a default mode when there is no kernel.
        if (this.player != null) {
            return this.player.getDisplayMode();
        }
        return null;
    }

    @Override
    public int getDownloadSpeed() {
        if (this.player != null) {
            return this.player.getDownloadSpeed();
        }
        return 0;
    }

    @Override
    public SkyPlayerParameter.SkyPlayerState getPlayerState() {
        if (this.player != null) {
            return this.player.getPlayerState();
        }
        return null;
    }

    @Override
    public boolean switchVideoMute(boolean isMute) {
        // Only the platform kernel is asked to mute. The BJ kernel falls to the default branch and
        // gets false without being called, even though the base class declares switchVideoMute.
        boolean bRet = false;
        switch (this.kernelType) {
            case KERNEL_PLATFORM:
                bRet = ((SkyPlatformPlayer) this.player).switchVideoMute(isMute);
                break;

            default:
                break;

        }
        return bRet;
    }

    @Override
    public boolean setAudioTrack(int index) {
        // Track selection works only on the platform kernel; for every other kernel the call
        // returns false and the kernel is never reached.
        boolean bRet = false;
        switch (this.kernelType) {
            case KERNEL_PLATFORM:
                bRet = ((SkyPlatformPlayer) this.player).setAudioTrack(index);
                break;

            default:
                break;

        }
        return bRet;
    }

    @Override
    public List<SkyPlayerAudioData> getAudioTrackList() {
        // BJ and unknown kernels get a new empty list rather than null, so callers can iterate
        // without a check; only the platform kernel reports real tracks.
        List<SkyPlayerAudioData> trackList = null;
        switch (this.kernelType) {
            case KERNEL_BJ:
                trackList = new LinkedList<SkyPlayerAudioData>();
                break;

            case KERNEL_PLATFORM:
                trackList = ((SkyPlatformPlayer) this.player).getAudioTrackList();
                break;

            default:
                trackList = new LinkedList<SkyPlayerAudioData>();
                break;

        }
        return trackList;
    }

    @Override
    public SkyPlayerAudioData getCurrentAudioTrack() {
        // For non-platform kernels a freshly constructed SkyPlayerAudioData is returned instead of
        // null, carrying whatever defaults that class sets.
        SkyPlayerAudioData audio = null;
        switch (this.kernelType) {
            case KERNEL_BJ:
                audio = new SkyPlayerAudioData();
                break;

            case KERNEL_PLATFORM:
                audio = ((SkyPlatformPlayer) this.player).getCurrentAudioTrack();
                break;

            default:
                audio = new SkyPlayerAudioData();
                break;

        }
        return audio;
    }

    @Override
    public boolean setSoundChannel(SkyPlayerParameter.SkyPlayerSoundChannel channel) {
        // Sound channel and subtitle setters succeed only on the platform kernel; other kernels
        // return false and are not called.
        boolean bRet = false;
        switch (this.kernelType) {
            case KERNEL_PLATFORM:
                bRet = ((SkyPlatformPlayer) this.player).setSoundChannel(channel);
                break;

            default:
                break;

        }
        return bRet;
    }

    @Override
    public boolean setExternalSubtitle(String url) {
        boolean bRet = false;
        switch (this.kernelType) {
            case KERNEL_PLATFORM:
                bRet = ((SkyPlatformPlayer) this.player).setExternalSubtitle(url);
                break;

            default:
                break;

        }
        return bRet;
    }

    @Override
    public boolean setInternalSubtitle(int index) {
        boolean bRet = false;
        switch (this.kernelType) {
            case KERNEL_PLATFORM:
                bRet = ((SkyPlatformPlayer) this.player).setInternalSubtitle(index);
                break;

            default:
                break;

        }
        return bRet;
    }

    @Override
    public SkyPlayerSubtitleData getCurrentInternalSubtitle() {
        // As with audio tracks, non-platform kernels get a new default object, so the result is
        // never null from those branches.
        SkyPlayerSubtitleData subtitle = null;
        switch (this.kernelType) {
            case KERNEL_BJ:
                subtitle = new SkyPlayerSubtitleData();
                break;

            case KERNEL_PLATFORM:
                subtitle = ((SkyPlatformPlayer) this.player).getCurrentInternalSubtitle();
                break;

            default:
                subtitle = new SkyPlayerSubtitleData();
                break;

        }
        return subtitle;
    }

    @Override
    public List<SkyPlayerSubtitleData> getInternalSubtitleList() {
        List<SkyPlayerSubtitleData> subtitleList = null;
        switch (this.kernelType) {
            case KERNEL_BJ:
                subtitleList = new LinkedList<SkyPlayerSubtitleData>();
                break;

            case KERNEL_PLATFORM:
                subtitleList = ((SkyPlatformPlayer) this.player).getInternalSubtitleList();
                break;

            default:
                subtitleList = new LinkedList<SkyPlayerSubtitleData>();
                break;

        }
        return subtitleList;
    }

    @Override
    public SkyPlayerParameter.SkyPlayerDecoder getDecoderMode() {
        // Derived from kernelType alone, not from what load passed. A BJ kernel loaded with
        // HARDMPEG because PLAYER_KERNEL is "bj_decoder_hard" still reports SOFTMPEG here.
        SkyPlayerParameter.SkyPlayerDecoder decoder = SkyPlayerParameter.SkyPlayerDecoder.HARDMPEG;
        switch (this.kernelType) {
            case KERNEL_BJ:
                decoder = SkyPlayerParameter.SkyPlayerDecoder.SOFTMPEG;
                break;

            case KERNEL_PLATFORM:
                decoder = SkyPlayerParameter.SkyPlayerDecoder.HARDMPEG;
                break;

            default:
                decoder = SkyPlayerParameter.SkyPlayerDecoder.HARDMPEG;
                break;

        }
        return decoder;
    }

    @Override
    public boolean setDecoderMode(SkyPlayerParameter.SkyPlayerDecoder decoder) {
        // Always returns false and changes nothing; the decoder, and with it the kernel, can be
        // chosen only through init.
        return false;
    }

    @Override
    public void setConfig(String config) {
        if (this.player != null) {
            this.player.setConfig(config);
        }
    }

    @Override
    public byte[] getConfig(String config) {
        // Stays null when there is no kernel, so callers must handle a null result.
        byte[] result = null;
        if (this.player != null) {
            result = this.player.getConfig(config);
        }

        return result;
    }

    @Override
    public void setLoadingCache(int cacheSize) {
        // Calls the kernel directly, so init must have created one before this is used.
        this.player.setLoadingCache(cacheSize);
    }

    /**
     * Callback this wrapper registers on the platform kernel; the flag passed to pluginSuccessed
     * becomes arg1 of message 1.
     */
    public interface SkyPlayerPluginListener{
        public void pluginSuccessed(boolean successed);
    }


}
