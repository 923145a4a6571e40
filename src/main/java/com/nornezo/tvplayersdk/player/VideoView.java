/*
 * A SurfaceView that owns one media player at a time and plays a URI on its surface once both the
 * URI and the surface holder are set. openVideo builds and configures a WasuPlayer, attaches
 * listener objects that share this view's package-private fields, and starts asynchronous
 * preparation. Playback state is kept as a numeric status plus a requested targetStatus; while
 * playing, playHandler message 1 triggers handleProgressMessage about once a second, which reports
 * positions relative to startOffset. Every state change and event is passed to weakly held
 * PlayerListener entries keyed by hash code.
 */
package com.nornezo.tvplayersdk.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.oem.WasuPlayer;
import com.nornezo.base.ErrorCode;
import sta.log.Logger;
import com.nornezo.tvplayersdk.player.core.config.PlayerConfig;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Surface view that plays a video stream through a WasuPlayer and reports
 * playback events to the registered listeners.
 */
public class VideoView extends SurfaceView implements PlayerControl {
    static final String TAG = VideoView.class.getSimpleName();
    /**
     * Values set in this view are 0 after init or release, 1 while opening, 4 after start or
     * resume, 5 after pause and -1 when opening fails; isInPlaybackState treats -1, 0 and 1 as not
     * ready.
     */
    int status;

    /**
     * Records the state the caller last asked for, even when the player could not act on it yet;
     * handleProgressMessage keeps its one-second loop going only while this is 4.
     */
    int targetStatus;

    SurfaceHolder surfaceHolder;

    MediaPlayer mediaPlayer; // 用于播放视频
    // 播放类型：视频&广告
    private PlayType playType = PlayType.VIDEO;
    boolean flag = false;

    // 当前播放位置
    int currentPosition;
    // 时长
    private int duration;
    // 起始偏移
    int startOffset;
    // 最大时长
    private int maxDuration;

    /**
     * Each listener object is created once with a reference to this view, and openVideo attaches
     * the same objects to every new player it builds.
     */
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new SeekCompleteListener(this);
    private MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
    private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
    private MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingListener(this);
    private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
    private MediaPlayer.OnInfoListener infoListener = new InfoListener(this);
    private ArcMediaPlayer.onMessageListener messageListener = new MessageListener(this);

    // 拖动时恢复播放位置
    int seekWhenPrepared;

    // 数据缓冲百分比
    int bufferPercent;

    // 视频宽高
    private int videoWidth;
    private int videoHeight;

    /**
     * releasePlayer clears message 0 from this handler whenever a player is released.
     */
    Handler uiHandler = new UiHandler(this);

    /**
     * Message 1 on this handler drives the progress loop; start and resume post it, and pause and
     * seekTo remove pending copies.
     */
    PlayHandler playHandler = null;

    private Uri uri; // 地址
    private PlayCallback callback;

    /**
     * Keyed by the listener's hashCode, so two listeners with equal hash codes share one slot;
     * entries whose listener has been collected are skipped by the notify methods but stay in the
     * array.
     */
    public SparseArray<WeakReference<PlayerListener>> listeners = new SparseArray<WeakReference<PlayerListener>>();
    private Context context = null;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * setPlayerStatus(0) here runs notifyStateChanged with a null player and an empty listener
     * array, so it only sets the field.
     */
    private void init() {
        context = getContext();

        playHandler = new PlayHandler(this);

        videoWidth = 0;
        videoHeight = 0;

        getHolder().setKeepScreenOn(true);

        getHolder().setSizeFromLayout();

        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setPlayerStatus(0);
        targetStatus = 0;

    }

    /**
     * Uses the spec sizes regardless of their mode, so the view takes all the space its parent
     * offers; with a parent spec of 1920 by 1080 the view and, if a surface exists, its fixed
     * surface size both become 1920 by 1080.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        videoWidth = MeasureSpec.getSize(widthMeasureSpec);
        videoHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(videoWidth, videoHeight);
        Logger.debug(TAG, " onMeasure mVideoWidth: " + videoWidth + " mVideoHeight: " + videoHeight);
        if (surfaceHolder != null) {
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
        }
    }

    /**
     * Like every notify method below, this reads the size once, walks entries by index and calls
     * only listeners whose weak reference still resolves.
     */
    private void notifyErrorInfo(MediaPlayer mp, int what, int extra) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            WeakReference<PlayerListener> reference = listeners.valueAt(i);
            if (reference.get() != null) {
                reference.get().onErrorInfo(mp, what, extra);
            }
        }
    }

    private void notifyOpened(MediaPlayer mp) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            WeakReference<PlayerListener> reference = listeners.valueAt(i);
            if (reference.get() != null) {
                reference.get().onOpened(mp);
            }
        }
    }

    private void notifyProgress(int curPos, int duration, int bufferPercent) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            WeakReference<PlayerListener> reference = listeners.valueAt(i);
            if (reference.get() != null) {
                reference.get().onProgress(curPos, duration, bufferPercent);
            }
        }
    }

    private void notifyStateChanged(MediaPlayer mp, int status) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            WeakReference<PlayerListener> reference = listeners.valueAt(i);
            if (reference.get() != null) {
                reference.get().onStateChanged(mp, status);
            }
        }
    }

    private void notifyVideoSize(int width, int height) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            WeakReference<PlayerListener> reference = listeners.valueAt(i);
            if (reference.get() != null) {
                reference.get().onVideoSizeChanged(width, height);
            }
        }
    }

    /**
     * Does nothing when no player exists, so repeated calls are harmless; the status change to 0
     * is sent after mediaPlayer is nulled, so listeners receive a null player. Passing false keeps
     * targetStatus so a requested state survives reopening.
     */
    private void releasePlayer(boolean resetTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            uiHandler.removeMessages(0);
            setPlayerStatus(0);
            if (resetTargetState) {
                targetStatus = 0;
            }
        }
    }

    private void notifyPreparing(MediaPlayer mp) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            WeakReference<PlayerListener> reference = listeners.valueAt(i);
            if (reference.get() != null) {
                reference.get().onPreparing(mp);
            }
        }
    }

    final void notifyInfo(MediaPlayer mp, int arg1, int arg2) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            WeakReference<PlayerListener> reference = listeners.valueAt(i);
            if (reference.get() != null) {
                reference.get().onInfo(mp, arg1, arg2);
            }
        }
    }

    private void notifySeekStarted(MediaPlayer mp) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            WeakReference<PlayerListener> reference = listeners.valueAt(i);
            if (reference.get() != null) {
                reference.get().onSeekStarted(mp);
            }
        }
    }

    private void notifyReleased(MediaPlayer mp) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            WeakReference<PlayerListener> reference = listeners.valueAt(i);
            if (reference.get() != null) {
                reference.get().onReleased(mp);
            }
        }
    }

    final void notifySeekDone(MediaPlayer mp) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            WeakReference<PlayerListener> reference = listeners.valueAt(i);
            if (reference.get() != null) {
                reference.get().onSeekDone(mp);
            }
        }
    }

    final void notifyCompletion(MediaPlayer mp) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            WeakReference<PlayerListener> reference = listeners.valueAt(i);
            if (reference.get() != null) {
                reference.get().onCompletion(mp);
            }
        }
    }

    private void notifyPaused(MediaPlayer mp) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            WeakReference<PlayerListener> reference = listeners.valueAt(i);
            if (reference.get() != null) {
                reference.get().onPaused(mp);
            }
        }
    }

    private void notifyResumed(MediaPlayer mp) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            WeakReference<PlayerListener> reference = listeners.valueAt(i);
            if (reference.get() != null) {
                reference.get().onResumed(mp);
            }
        }
    }

    private void notifyStopped(MediaPlayer mp) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            WeakReference<PlayerListener> reference = listeners.valueAt(i);
            if (reference.get() != null) {
                reference.get().onStopped(mp);
            }
        }
    }

    final void notifyRendering(MediaPlayer mp) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            WeakReference<PlayerListener> reference = listeners.valueAt(i);
            if (reference.get() != null) {
                reference.get().onRendering(mp);
            }
        }
    }

    public void setPlayType(PlayType playType) {
        this.playType = playType;
    }

    /**
     * Sets video path. url地址
     *
     * @param uri the URI of the video.
     */
    public void setVideoURI(Uri uri) {
        // Clearing the pending seek and the cached duration makes the new stream start from its
        // beginning and have its length read again.
        this.uri = uri;
        seekWhenPrepared = 0;
        duration = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    final void openVideo() {
        Logger.debug(TAG, " openVideo mUri: " + uri + " mSurfaceHolder: " + surfaceHolder);
        // Without both a URI and a surface there is nothing to open; a later call with both set
        // performs the open.
        if (uri == null || surfaceHolder == null) {
            return;
        }

        // Ask the music service to pause so that background music does not
        // play while the video is playing
        Intent intent = new Intent("com.android.music.musicservicecommand");
        // Sends a pause command broadcast before the new player is built.
        intent.putExtra("command", "pause");
        getContext().sendBroadcast(intent);

        // Any earlier player is released first, keeping targetStatus, so only one player ever
        // drives the surface.
        releasePlayer(false);
        try {
            bufferPercent = 0;
            // Status 1 keeps isInPlaybackState false while the new player prepares, so start,
            // seekTo and position queries wait or store their request.
            setPlayerStatus(1);
            String path = PlayerConfig.getInstance(getContext()).getConfigFilePath(getContext());

            // The player gets its config file path and a reset before any listener or data source
            // is attached to it.
            WasuPlayer arcPlayer = new WasuPlayer(32);
            arcPlayer.setConfigFile(path);
            arcPlayer.reset();

            arcPlayer.setOnMessageListener(messageListener);
            arcPlayer.set3DDisplayMode(false);
            arcPlayer.setHardwareMode(true);

            // Assigned before the setters below, so if one of them throws, the error handlers
            // receive this partly configured player.
            mediaPlayer = arcPlayer;

            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setDataSource(uri.toString());
            // 设置显示视频显示在SurfaceView上
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once, so the opened and preparing notices below go out
            // before preparation has finished.
            mediaPlayer.prepareAsync(); // 开始缓冲数据等待播放

            notifyOpened(mediaPlayer);
            notifyPreparing(mediaPlayer);

        } catch (IOException exception) {
            Logger.debug(TAG, " setDataSource exception " + exception);
            setPlayerStatus(-1);
            targetStatus = 0;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException ex) {
            Logger.debug(TAG, " setDataSource exception " + ex);
            setPlayerStatus(-1);
            targetStatus = 0;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalStateException ex) {
            // In this case only listeners get a composed error code; status stays 1 and
            // targetStatus is left as it was.
            notifyErrorInfo(mediaPlayer, ErrorCode.compose(100, 9), 0);
        }
    }

    /**
     * 开始播放视频，有以下两种状态时才有必要调用： 1.视频准备好了 2.视频暂停
     */
    @Override
    public void start() {
        Logger.debug(TAG, " start isInPlaybackState(): " + isInPlaybackState());
        if (isInPlaybackState()) {
            mediaPlayer.start();
            // Posting message 1 starts the progress loop, which then reschedules itself from
            // handleProgressMessage.
            playHandler.sendEmptyMessage(1); // 执行播放定时线程
            setPlayerStatus(4);
        }
        // Set even when the player is not ready, so the request to play is remembered.
        targetStatus = 4;
    }

    @Override
    public void pause() {
        // 处于播放状态时才能执行暂停
        if (isPlaying() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playHandler.removeMessages(1); // 暂停播放定时线程，否则会不断回调getCurrentPosition
            setPlayerStatus(5);
            notifyPaused(mediaPlayer);
        }
        targetStatus = 5;
    }

    @Override
    public void resume(String url) {
        Logger.debug(TAG, " resume isInPlaybackState(): " + isInPlaybackState());
        // With a live player this restarts it directly without checking its status.
        if (mediaPlayer != null) {
            mediaPlayer.start(); // 继续播放
            playHandler.sendEmptyMessage(1);
            setPlayerStatus(4);
            notifyResumed(mediaPlayer);
            targetStatus = 4;
        } else { // 不是Activity活动挂起前的简单Resume，而是无效状态还原到有效状态，重新打开视频
            Logger.debug(TAG, " resume mSeekWhenPrepared: " + seekWhenPrepared);
            // An empty or null url keeps the previous URI; seekWhenPrepared saved by suspend is
            // left in place for initSeek after the reopen.
            if (!TextUtils.isEmpty(url)) {
                uri = Uri.parse(url);
            }
            openVideo();
        }
    }

    @Override
    public void stopPlayback() {
        // 通知播放结束
        notifyStopped(mediaPlayer);
        Logger.debug(TAG, " stopPlayback()");
        // 还原数据
        currentPosition = 0;
        // Clearing duration, offset and cap means the next stream recomputes them from scratch.
        duration = 0;
        startOffset = 0;
        maxDuration = 0;
        // Passing true also clears targetStatus, so the progress loop will not reschedule.
        releasePlayer(true);
    }

    @Override
    public void suspend() {
        notifyReleased(mediaPlayer);
        // Stores the position relative to startOffset; with currentPosition 95000 and startOffset
        // 5000 it saves 90000, and seekTo later adds the offset back to reach 95000.
        seekWhenPrepared = currentPosition - startOffset;
        releasePlayer(false);
    }

    @Override
    public void seekTo(int msec) {
        Logger.debug(TAG, " seekTo isInPlaybackState(): " + isInPlaybackState() + " msec: " + (startOffset + msec) + " mCurrentState: " + status);
        if (isInPlaybackState()) {
            // Callers pass positions relative to startOffset; removing pending message 1 stops a
            // progress tick from reporting the old position during the seek.
            mediaPlayer.seekTo(startOffset + msec);
            playHandler.removeMessages(1);
            seekWhenPrepared = 0;
            notifySeekStarted(mediaPlayer);
        } else {
            // Not ready yet, so the position is kept for initSeek to apply later.
            seekWhenPrepared = msec;
        }
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getCurrentADPosition() {
        if (mediaPlayer != null) {
            // The cast holds because openVideo only ever creates a WasuPlayer.
            return ((WasuPlayer) mediaPlayer).getCurrentADSPosition();
        }
        return -1;
    }

    @Override
    public int getDuration() {
        // A positive cached duration is returned as is; otherwise it is read from the player.
        // Outside playback the cache becomes -1, which is not positive, so the next call during
        // playback reads it again.
        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            } else {
                duration = mediaPlayer.getDuration();
                return duration;
            }
        } else {
            duration = -1;
            return duration;
        }
    }

    @Override
    public int getCurrentADDuration() {
        if (mediaPlayer != null) {
            return ((WasuPlayer) mediaPlayer).getCurrentADSDuration();
        }
        return -1;
    }

    /**
     * Converts milliseconds to seconds, for example 12500 to 12.5; any exception from the player
     * is printed and 0 is returned.
     */
    public double getPosition() {
        if (mediaPlayer != null && isInPlaybackState()) {
            try {
                return ((double) mediaPlayer.getCurrentPosition()) / 1000;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public double getFramesPerSecond() {
        return 0;
    }

    public double getBitrate() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        // Both this view's status and the player must agree that playback is running.
        return mediaPlayer != null ? isInPlaybackState() && mediaPlayer.isPlaying() : false;
    }

    @Override
    public String getAdClipId() {
        if (mediaPlayer != null) {
            return ((WasuPlayer) mediaPlayer).GetCurrentAdvVerifyID();
        }
        return null;
    }

    public int getAdClipDuration() {
        if (mediaPlayer != null) {
            return ((WasuPlayer) mediaPlayer).GetCurrentAdvSegmentDuration();
        }
        return -1;
    }

    @Override
    public void setDataSource(String url, PlayCallback callback) {
        if (url != null && url.length() > 7) {
            this.callback = callback;
            // 记录播放路径
            setVideoURI(Uri.parse(url));
        } else {
            throw new IllegalArgumentException("url is wrong: " + url);
        }
    }

    final void initSeek() {
        // Runs when either a stored seek or an offset exists; with seekWhenPrepared 0 and
        // startOffset 3000 it calls seekTo(0), which seeks the player to 3000.
        if (seekWhenPrepared != 0 || startOffset != 0) {
            Logger.debug(TAG, " initSeek mSeekWhenPrepared: " + seekWhenPrepared);
            seekTo(seekWhenPrepared); // seekWhenPrepared: 距视频起始或广告起始位置MS数
        }
    }

    /**
     * A player must exist and its status must be past opening and not failed.
     */
    final boolean isInPlaybackState() {
        return (mediaPlayer != null && status != -1 && status != 0 && status != 1);
    }

    /**
     * Listeners are notified on every call, even when the status does not change.
     */
    final void setPlayerStatus(int status) {
        this.status = status;
        notifyStateChanged(mediaPlayer, status);
    }

    /**
     * Only message 1 during playback is handled; other messages, or ticks arriving after release,
     * are ignored and not rescheduled.
     */
    public void handleProgressMessage(Message msg) {
        if (1 == msg.what && isInPlaybackState()) {
            // The reported position is never taken as smaller than the start offset.
            currentPosition = Math.max(startOffset, mediaPlayer.getCurrentPosition());
            // Duration is worked out only while the cached value is not positive, with negatives
            // raised to 0 and the value capped by maxDuration when set; a player length of 120000
            // with maxDuration 30000 gives 30000.
            if (duration <= 0) {
                duration = Math.max(0, getDuration());
                if (maxDuration > 0) {
                    duration = Math.min(duration, maxDuration);
                }
            }
            // 通知进度
            int progress = currentPosition - startOffset;
            // Progress is relative to startOffset; with position 8000 and offset 5000 listeners
            // get 3000.
            notifyProgress(progress, duration, bufferPercent);

            // For play types other than VIDEO, playback stops once progress reaches a positive
            // duration; with duration 15000 a tick at progress 15000 stops it, and no further tick
            // is scheduled.
            if (PlayType.VIDEO != playType && progress >= duration && progress > 0 && duration > 0) {
                stopPlayback();
            } else {
                // 已发送定时消息的同时如果某些操作导致的mTargetStatus改变，则进度条就消失了
                if (targetStatus == 4) {
                    // Rescheduling depends on targetStatus, so a pause, stop or suspend between
                    // ticks ends the loop.
                    Message msg2 = playHandler.obtainMessage(1);
                    playHandler.sendMessageDelayed(msg2, 1000);
                }
            }
        }
    }

    public void addListener(PlayerListener listener) {
        // A listener whose hash code is already present is not added again, and the first entry
        // stays.
        if (listeners.get(listener.hashCode()) == null) {
            listeners.put(listener.hashCode(), new WeakReference<PlayerListener>(listener));
        }
    }

    public void removeListener(PlayerListener listener) {
        // Removes by hash code, so it drops whichever listener was stored under that key.
        listeners.remove(listener.hashCode());
    }
}
