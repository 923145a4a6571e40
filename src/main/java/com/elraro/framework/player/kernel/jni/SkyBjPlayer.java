/*
 * Wraps a native media player in a MediaPlayer-like Java API. Calls such as prepare, start, pause
 * and seekTo go straight to native methods. Events travel as (what, arg1, arg2) through the static
 * Uim_Player_Message, which posts them to a handler on the main looper; that handler turns them
 * into listener callbacks and tracks the playback position. The handler, the instance passed to
 * callbacks, the position and most listeners are static, so every instance shares them and the
 * newest constructed instance owns them. prepare opens whatever path setDataSource stored, so
 * setDataSource must come first.
 */
package com.elraro.framework.player.kernel.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

public class SkyBjPlayer {
	
	/**
	 * Values sent as the what argument of OnInfoListener; the handler reports native codes 4 and 6
	 * as 701 and 702.
	 */
	public static final int MEDIA_INFO_UNKNOWN = 1;
	public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    /**
     * Native event codes, matched against msg.what in EventHandler; codes without a case there
     * fall to its default branch and are dropped.
     */
    private static final int FN_PLAYER_INIT_SUCCESS = -1;
    private static final int FN_PLAYER_MESSAGE_NONE = 0;
    // 更新播放进度
    private static final int FN_PLAYER_MESSAGE_MEDIA_CURRENT_POS = 9;
    // 开始缓冲
    public static final int FN_PLAYER_MESSAGE_BUFFERING_START = 4;
    // 更新缓冲百分比
    private static final int FN_PLAYER_MESSAGE_BUFFERING_PERCENT = 5;
    // 缓冲结束,可以播放
    private static final int FN_PLAYER_MESSAGE_READY_TO_PLAY = 6;
    private static final int FN_PLAYER_MESSAGE_SEEK_THUMBNAIL = 7;
    // 播放结束
    private static final int FN_PLAYER_MESSAGE_END_OF_FILE = 8;
    // 打开成功
    private static final int FN_PLAYER_MESSAGE_OPEN_SUCCESS = 1;
    // 打开失败
    private static final int FN_PLAYER_MESSAGE_OPEN_FAILED = 2;
    private static final int FN_PLAYER_MESSAGE_PAUSE_RESULT = 3;
    private static final int FN_PLAYER_MESSAGE_CLOSE_SUCCESS = 16;
    // 硬件解码错误
    private static final int FN_PLAYER_MESSAGE_HW_START_ERR = 15;
    private static final int FN_PLAYER_MESSAGE_AUTHORIZED = 17;
    private static final int FN_PLAYER_MESSAGE_HW_PREVIEW_READY = 18;
    private static final int FN_PLAYER_MESSAGE_HW_PREVIEW_RELEASE = 19;
    private static final int FN_PLAYER_MESSAGE_MEDIA_CACHED_POS = 10;
    private static final int FN_PLAYER_MESSAGE_NOTIFICATION = 11;
    private static final int FN_PLAYER_MESSAGE_DISPLAY_FRAME = 12;
    private static final int FN_PLAYER_CONVERTER_PERCENT = 13;
    private static final int FN_PLAYER_CONVERTER_RETRUE = 14;
    
    private static final int FN_PLAYER_MESSAGE_END = 20;
    // 播放器初始化三个参数分别代表:接口SDK版本,屏幕高,屏幕宽.
    private static final int SCREEN_HEIGHT = 1920;
    /**
     * Fixed values passed to native init by every constructor, whatever the device's real display
     * size.
     */
    private static final int SCREEN_WIDTH = 1080;
    /**
     * These statics are shared by every instance: each constructor replaces myMediaPlayer and
     * mEventHandler, and each static listener setter replaces the listener used for all events.
     */
    private static SkyBjPlayer myMediaPlayer;
    private static EventHandler mEventHandler;
    private static OnCompletionListener mOnCompletionListener;
    private static OnErrorListener mOnErrorListener;
    private static OnPreparedListener mOnPreparedListener;
    private static OnScheduleListener mOnScheduleListener;
    private static OnInfoListener mOnInfoListener;
    private static int currentPosition;
    /**
     * Unlike the static listeners, these two belong to the instance that set them, yet callbacks
     * still receive myMediaPlayer.
     */
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private String videoPath;
    /**
     * True while no open is pending; prepare() clears it, and READY_TO_PLAY or OPEN_FAILED sets it
     * back.
     */
    private boolean prepareFlag = true;
    /**
     * Java-side play intent, set by start() and cleared by pause(), stop() and end of file; it is
     * never read back from the native player.
     */
    private boolean isPlayingFlag = false;
    
    static {
        // A missing library throws UnsatisfiedLinkError at class load, before any native method
        // can run.
        System.loadLibrary("ffmpeg_sky");
        System.loadLibrary("sky_chardet");
        System.loadLibrary("sky_player");
	}
    
    public SkyBjPlayer() {
        // Until some instance reaches this point, mEventHandler is null and Uim_Player_Message
        // throws NullPointerException; binding it to the main looper makes every listener run on
        // the main thread.
        myMediaPlayer = this;
        mEventHandler = new EventHandler(Looper.getMainLooper());
        sky_media_player_init(getAndroidSDKVersion(), SCREEN_HEIGHT, SCREEN_WIDTH);
        sky_media_player_set_sdk_version(getAndroidSDKVersion());
    }
    
	private class EventHandler extends Handler {

        public EventHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case FN_PLAYER_MESSAGE_MEDIA_CURRENT_POS: // 更新播放进度
                // Cached so getCurrentPosition() needs no native call; it stays 0 until the first
                // position event.
                currentPosition = msg.arg1;
                if (mOnScheduleListener != null) {
                    mOnScheduleListener.onSchedule(myMediaPlayer, msg.what, msg.arg1);
                }
                break;
            case FN_PLAYER_MESSAGE_READY_TO_PLAY: // 缓冲结束,可以播放
            		if (mOnInfoListener != null) {
            			// Play is re-issued only inside this listener check, so after buffering it
            			// resumes here only when an info listener is set and start() was the
            			// latest of start, pause and stop.
            			mOnInfoListener.onInfo(myMediaPlayer, MEDIA_INFO_BUFFERING_END, msg.arg1);
                        if(isPlayingFlag) {
                        	sky_media_player_play();
                        }
                    }
                // prepareFlag stays false from prepare() until the first READY_TO_PLAY or an open
                // failure. It is reset before onPrepared runs, so that listener may call prepare()
                // again.
                if (!prepareFlag) {
                    prepareFlag = true;
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(myMediaPlayer);
                    }
                }
                break;
            case FN_PLAYER_MESSAGE_END_OF_FILE:// 播放结束
            	// Cleared before the callback so isPlaying() already returns false inside
            	// onCompletion.
            	isPlayingFlag = false;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(myMediaPlayer);
                }
                break;
            case FN_PLAYER_MESSAGE_BUFFERING_PERCENT:// 更新缓冲百分比
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(myMediaPlayer, msg.arg1);
                }
                break;
            case FN_PLAYER_MESSAGE_BUFFERING_START: // 开始缓冲
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(myMediaPlayer, MEDIA_INFO_BUFFERING_START, msg.arg1);
                }
                break;
            case FN_PLAYER_MESSAGE_OPEN_FAILED: // 打开失败
            	// Reopens the prepare() gate, so the caller can retry, for example from inside
            	// onError.
            	prepareFlag = true;
            	if (mOnErrorListener != null) {
                    mOnErrorListener.onError(myMediaPlayer, msg.what, msg.arg1);
                }
                break;
            case FN_PLAYER_MESSAGE_HW_START_ERR: // 硬件解码错误
                // Passes what 15 through unchanged; unlike an open failure, prepareFlag is not
                // reset here.
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(myMediaPlayer, msg.what, msg.arg1);
                }
                break;
            // Every other code, such as open success, cached position or seek thumbnail, is
            // ignored.
            default:
                break;
            }
        }
    }
    
    //get the android sdk version
    private int getAndroidSDKVersion() {
        int version = 0;
        try {
            // Build.VERSION.SDK is a string; if it does not parse, the result stays 0, and native
            // init and set_sdk_version receive 0.
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return version;
    }

	public native boolean sky_media_player_init(int sdkVersion, int height, int width);

    public native boolean sky_media_player_uninit();

    public native void sky_media_player_set_surface_view(Object surface);

    public native boolean sky_media_player_open(String url, int withVideo);

    public native boolean sky_media_player_close();

    public static native boolean sky_media_player_start();

    public native boolean sky_media_player_play();

    public native boolean sky_media_player_pause();

    public native boolean sky_media_player_set_play_rate(int rate);

    public native boolean sky_media_player_stop();

    public native int sky_media_player_seek_to(int seekTime);

    public native Object sky_media_player_get_description();

    public native boolean sky_media_player_set_http_cookie(String cookie, int nLength);

    public native boolean sky_media_player_set_user_agent(String cookie, int nLength);

    public native void sky_media_thumbnail_init(int width, int height);

    public native void sky_media_thumbnail_uninit();

    public native Object sky_media_player_get_thumbnail_from_video(String path, int timeMs, int nFlags,
            int isHWMode, int extra);

    public native void sky_media_player_thumbnail_stop();

    public native void sky_media_player_seek_preview_init(int thumbnail_width, int thumbnail_height);

    public native void sky_media_player_seek_preview_uninit();

    public native Object sky_media_player_seek_preview();

    public native void sky_media_player_set_sdk_version(int sdkVersion);

    public native int sky_media_player_get_audio_volume();

    public native int sky_media_player_set_audio_volume(int volume);

    public native Object sky_media_player_get_audio_info(String path);

    /**
     * Posts the event triple to the main-looper handler instead of calling listeners on the
     * current thread, so callbacks run later and in posting order.
     */
    public static void Uim_Player_Message(int what, int arg1, int arg2) {
        Message message = mEventHandler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        mEventHandler.sendMessage(message);

    }
    
    /**
     * Returns an RGB_565 bitmap, or null when either size is zero or negative or when creation
     * throws; for example, 0 by 480 gives null.
     */
    public static Object Bitmapbuffer_Create(int width, int height) {
        Bitmap mBitmap = null;
        if (width > 0 && height > 0) {
            try {
                mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return mBitmap;
    }
    
    /**
     * The flag is set first so a later READY_TO_PLAY, with an info listener set, re-issues play.
     */
    public void start() {
    	isPlayingFlag = true;
        sky_media_player_play();
    }

    public void pause() {
    	isPlayingFlag = false;
        sky_media_player_pause();
    }

    public void stop() {
    	isPlayingFlag = false;
        sky_media_player_stop();
    }

    public void reset() {

    }
    
    /**
     * Returns the native result unchanged; a length of 0 is always passed with the string.
     */
    public boolean setCookie(String cookie) {
        return sky_media_player_set_http_cookie(cookie, 0);
    }

    public boolean setUserAgent(String agent) {
        return sky_media_player_set_user_agent(agent, 0);
    }
    
    /**
     * Static listeners are cleared before close, so messages still queued on the handler reach
     * none of them; close runs before uninit, and the buffering listener stays set.
     */
    public void release() {
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnScheduleListener = null;
        sky_media_player_close();
        sky_media_player_uninit();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getDuration() {
        // Each of these getters fetches a fresh description from native code and casts it to
        // TagFoneMediaDesc, so reading all three makes three native calls.
        TagFoneMediaDesc mediaDesc = (TagFoneMediaDesc) sky_media_player_get_description();
        return mediaDesc.m_nMediaDuration;
    }

    public int getVideoHeight() {
        TagFoneMediaDesc mediaDesc = (TagFoneMediaDesc) sky_media_player_get_description();
        return mediaDesc.m_nHeight;
    }

    public int getVideoWidth() {
        TagFoneMediaDesc mediaDesc = (TagFoneMediaDesc) sky_media_player_get_description();
        return mediaDesc.m_nWidth;
    }

    public boolean isPlaying() {
        return isPlayingFlag;
    }

    /**
     * The seek listener fires synchronously as soon as the native call returns, not on a native
     * event, and the native int result is discarded.
     */
    public void seekTo(int seconds) {
        sky_media_player_seek_to(seconds);
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(myMediaPlayer);
        }
    }
    
    public void setDataSource(String path) {
        videoPath = path;
    }
    
    public void setDataSource(Context context, Uri uri) {
        // Only the Uri string is kept; the context is not used.
        videoPath = uri.toString();
        Log.d("ZC", ">ZC<  BJ Player url is = " + videoPath);
    }
    
    public void prepare(int haidecodeType,String cookie) {
        // Calls while an open is pending are ignored. cookie must be non-null, and an empty one
        // skips setCookie; haidecodeType becomes native open's withVideo argument.
        if (prepareFlag) {
        	prepareFlag = false;
            if (!cookie.equals("")) {
                setCookie(cookie);
            }
            sky_media_player_open(videoPath, haidecodeType);
        	Log.d("ZC", ">ZC<  BJ Player decoder is = "  + haidecodeType);
        }
    }

    public void setSurface(Surface surface){
        sky_media_player_set_surface_view(surface);
    }

    public void setDisplay(SurfaceHolder sh){
        // Native code receives the holder's Surface, exactly as setSurface would pass it.
        sky_media_player_set_surface_view(sh.getSurface());
    }
    
    public static interface OnCompletionListener {
        public abstract void onCompletion(SkyBjPlayer mp);
    }

    public static interface OnErrorListener {
        /**
         * EventHandler ignores the boolean returned here, and the ones from onInfo and onSchedule.
         */
        public abstract boolean onError(SkyBjPlayer mp, int what, int extra);
    }

    public static interface OnPreparedListener {
        public abstract void onPrepared(SkyBjPlayer mp);
    }

    public static interface OnScheduleListener {
        /**
         * Called with what 9 and the position taken from the event's arg1.
         */
        public abstract boolean onSchedule(SkyBjPlayer mp, int what, int currentPosition);
    }

    public static interface OnSeekCompleteListener {
        public abstract void onSeekComplete(SkyBjPlayer mp);
    }
    
    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(SkyBjPlayer mp, int percent);
    }

    public interface OnInfoListener {
        boolean onInfo(SkyBjPlayer mp, int what, int extra);
    }
    
    public void setOnSeekCompleteListener(OnSeekCompleteListener mOnSeekCompleteListener) {
        this.mOnSeekCompleteListener = mOnSeekCompleteListener;
    }
    
    public void setOnCompletionListener(OnCompletionListener mOnCompletionListener) {
        // Assigns the static field, so the listener serves events for every instance, not only
        // this one.
        SkyBjPlayer.mOnCompletionListener = mOnCompletionListener;
    }
    
    public void setOnErrorListener(OnErrorListener mOnErrorListener) {
        SkyBjPlayer.mOnErrorListener = mOnErrorListener;
    }

    public void setOnPreparedListener(OnPreparedListener mOnPreparedListener) {
        SkyBjPlayer.mOnPreparedListener = mOnPreparedListener;
    }
    
    public void setOnInfoListener(OnInfoListener mOnInfoListener) {
        SkyBjPlayer.mOnInfoListener = mOnInfoListener;
    }
    
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener mOnBufferingUpdateListener) {
        this.mOnBufferingUpdateListener = mOnBufferingUpdateListener;
    }
    
    public void setOnScheduleListener(OnScheduleListener mOnScheduleListener) {
        SkyBjPlayer.mOnScheduleListener = mOnScheduleListener;
    }
}
