/*
 * Plays an ad video with Android MediaPlayer on a SurfaceView and reports start, progress,
 * completion and errors to a UEPlayerListener. The MediaPlayer is built when the surface is
 * created and released when it is destroyed, and createPlayer ends by loading the stored url.
 * Loading is asynchronous: onPrepared starts playback, seeks to any saved position and starts the
 * BasePlayer tick, which reports a position in ms every 300 ms that never moves backwards. Pausing
 * keeps the position in savedPosition, and resuming prepares the video again and then seeks back
 * to that position.
 */
package com.nornezo.ad.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nornezo.ad.vast.util.AdLog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class VideoPlayer extends BasePlayer implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private UEPlayerListener listener;

    protected final List<String> mimeTypes = Arrays.asList("application/octet-stream", "video/mp4");

    /**
     * 0 means unknown; a container size of 0 falls back to the surface view's own size in
     * resizeToContainer.
     */
    private int videoWidth = 0, videoHeight = 0, //原始宽高
            containerWidth = 0, containerHeight = 0; //容器宽高

    private String videoUrl = ""; //视频路径
    /**
     * Last position read from MediaPlayer, in ms; when nonzero, onPrepared seeks there instead of
     * reporting a fresh start.
     */
    private int savedPosition = 0; //暂存播放进度
    /**
     * Highest position reported so far; 0 means nothing has been reported yet.
     */
    private int lastPosition = 0;
    /**
     * Set by pause and cleared by resume; onPrepared does nothing while it is true.
     */
    private boolean paused = false;

    public VideoPlayer(SurfaceView surfaceView, UEPlayerListener listener, String videoUrl) {
        AdLog.error("UEVedioPlayer", "media videoUrl:" + videoUrl);
        this.surfaceView = surfaceView;
        this.listener = listener;
        this.videoUrl = videoUrl;

        this.surfaceHolder = surfaceView.getHolder();
        this.surfaceHolder.setKeepScreenOn(true);
        this.surfaceHolder.setSizeFromLayout();
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // As the callback, this player builds its MediaPlayer in surfaceCreated, so nothing plays
        // until the surface exists.
        this.surfaceHolder.addCallback(this);
    }

    /**
     * 带容器（原始尺寸）版本，会按比例拉伸
     * @param surfaceView
     * @param listener
     * @param videoUrl
     * @param containerWidth
     * @param containerHeight
     */
    public VideoPlayer(SurfaceView surfaceView, UEPlayerListener listener, String videoUrl, int containerWidth, int containerHeight){
        this(surfaceView, listener, videoUrl);
        // Zero for either keeps the surface view's measured size when resizing.
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
    }


    @Override
    public void load(String videoUrl) {
        AdLog.debug("UEVedioPlayer", videoUrl);
        this.videoUrl = videoUrl;
        //mediaPlayer已被释放时，重新创建

        if (mediaPlayer == null) {
            AdLog.warn("UEVedioPlayer", "media player is null");
            createPlayer();
        }
        try {
            // reset returns the player to the idle state, the only state in which setDataSource is
            // allowed, even when a source was set before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoUrl);
            // Returns at once; onPrepared or onError follows later.
            mediaPlayer.prepareAsync();
            AdLog.debug("UEVedioPlayer", "media preparing");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            listener.PlayerError(this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            listener.PlayerError(this);
        }
    }

    @Override
    public void pause() {
        paused = true;
        stopTimer();
        // The position is saved only while actually playing, so pausing before prepare keeps the
        // earlier savedPosition.
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.savedPosition = this.mediaPlayer.getCurrentPosition();
            this.mediaPlayer.pause();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void reset() {
        stopTimer();
        this.savedPosition = 0;
        this.lastPosition = 0;
        if (this.mediaPlayer != null) {
            // A later load calls reset first, which moves the stopped player back to idle.
            this.mediaPlayer.stop();
        }
    }

    @Override
    public void release() {
        reset();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
        }

        this.mediaPlayer = null;
        if (this.surfaceView.getParent() != null) {
            ViewGroup parent = (ViewGroup) this.surfaceView.getParent();
            parent.removeView(this.surfaceView);
        }

        if(handler != null){
           // Drops pending ticks; a later startTimer creates a new Handler.
           handler.removeCallbacksAndMessages(null);
           handler = null;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
            throws IllegalStateException {

    }

    @Override
    public void onCompletion(MediaPlayer mp) throws IllegalStateException {
        AdLog.debug("UEVedioPlayer", "media completed");
        // Setting the flag is enough to end ticking, since a tick already queued returns at once.
        stopTimer();
        listener.PlayerCompleted(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AdLog.error("UEVedioPlayer", "media onError:");
        stopTimer();
        listener.PlayerError(this);
        // Returning false makes MediaPlayer also call onCompletion, so PlayerCompleted follows
        // PlayerError.
        return false;
    }

    /**
     * 额外信息
     * @param mp
     * @param what
     * @param extra
     * @return
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only logs a few info codes; every case leaves playback unchanged, and the false result
        // tells MediaPlayer the info was not handled.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_IO:
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                AdLog.info("UEVedioPlayer", "MEDIA_INFO_VIDEO_TRACK_LAGGING extra is :" + extra);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                AdLog.info("UEVedioPlayer", "MEDIA_INFO_BAD_INTERLEAVING extra is :" + extra);
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                AdLog.info("UEVedioPlayer", "MEDIA_INFO_NOT_SEEKABLE extra is :" + extra);
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                AdLog.info("UEVedioPlayer", "MEDIA_INFO_METADATA_UPDATE extra is :" + extra);
                break;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                break;
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                AdLog.info("UEVedioPlayer", "MEDIA_INFO_UNKNOWN extra is :" + extra);
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        AdLog.debug("UEVedioPlayer", "onPrepared");
        // Guards against a prepare callback that arrives after the player was released, or while
        // paused: resume() prepares again.
        if (this.mediaPlayer == null || paused) return;
        videoWidth = this.mediaPlayer.getVideoWidth();
        videoHeight = this.mediaPlayer.getVideoHeight();

        AdLog.debug("UEVedioPlayer", "media width/height/duration " + videoWidth + "/" + videoHeight + "/" + mp.getDuration());

        // On a resume savedPosition is nonzero, so playback seeks back and PlayerStarted is not
        // sent again; for example, paused at 12000 ms, the reload starts and then seeks to 12000.
        mp.start();
        if(savedPosition != 0){
            mp.seekTo(savedPosition);
        }else{
            listener.PlayerStarted(this);
        }

        // startTimer also clears the stop flag that pause set.
        startTimer();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        AdLog.debug("UEVedioPlayer", "media size changed width/height" + width + "/" + height);
        videoWidth = width;
        videoHeight = height;
        // Resizes on each size report, using the container size given to the constructor or, where
        // that is 0, the view's own size.
        resizeToContainer(containerWidth, containerHeight);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        AdLog.debug("UEVedioPlayer", "surface changed");
    }

    /**
     * surface创建后, 初始化MediaPlayer
     *
     * @param holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AdLog.debug("UEVedioPlayer", "surface created");
        // Building the player here also starts loading videoUrl, since createPlayer ends with
        // load.
        createPlayer();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AdLog.warn("UEVedioPlayer", "surface destroyed");
        // Stopping the tick first makes a queued tick return before it reads the player released
        // below.
        stopTimer();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void createPlayer() {
        if (surfaceView == null) {
            AdLog.warn("UEVedioPlayer", "surfaceview is null");
            return;
        }

        // Any earlier player is released before a new one is made, so only one MediaPlayer is held
        // at a time.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(this.surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnPreparedListener(this);

            AdLog.debug("UEVedioPlayer", "media player created");
        } catch (Exception e) {
            AdLog.error("UEVedioPlayer", "create media error", e);
        }
        AdLog.debug("UEVedioPlayer", "" + savedPosition);
        // Ends creation by preparing the stored url, which is how both surfaceCreated and a load
        // on a released player start playback.
        load(this.videoUrl);
    }

    /**
     * 按比例缩放attachedSurfaceView大小
     *
     * @param containerWidth
     * @param containerHeight
     */
    private void resizeToContainer(int containerWidth, int containerHeight) {
        AdLog.debug("UEVedioPlayer", "entered resize");
        // Zero sizes are skipped, which also avoids dividing by zero below.
        if (videoWidth == 0 || videoHeight == 0) {
            AdLog.debug("UEVedioPlayer", "media width or mediaHeight is 0, skipping calculateAspectRatio");
            return;
        }
        // set surfaceview's displaysize
        containerWidth = containerWidth == 0 ? this.surfaceView.getWidth() : containerWidth;
        containerHeight = containerHeight == 0 ? this.surfaceView.getHeight() : containerHeight;

        AdLog.debug("UEVedioPlayer", "media size width/height " + String.valueOf(videoWidth) + "/" + String.valueOf(videoHeight) + " ; container width/height " + String.valueOf(containerWidth) + "/" + String.valueOf(containerHeight));
        // Example: a 1920x1080 video in a 1280x1024 container gives widthRatio 0.667 and
        // heightRatio 0.948; the smaller, 0.667, yields 1280x720, centred, so the whole frame
        // fits.
        double heightRatio = containerHeight * 1.0 / videoHeight;
        double widthRatio = containerWidth * 1.0 / videoWidth;

        // Scale the SurfaceView to always show the entire content, while keeping the aspect ratio
        final double scaleFactor = Math.min(widthRatio, heightRatio);
        // The int casts truncate, so a side can come out a pixel under the container.
        final int newSurfaceWidth = (int) (videoWidth * scaleFactor);
        final int newSurfaceHeight = (int) (videoHeight * scaleFactor);
        AdLog.debug("UEVedioPlayer", "resize to width/height " + String.valueOf(newSurfaceWidth) + "/" + String.valueOf(newSurfaceHeight));
        RelativeLayout.LayoutParams player_params = null;
        player_params = new RelativeLayout.LayoutParams(newSurfaceWidth, newSurfaceHeight);
        player_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.surfaceView.setLayoutParams(player_params);
        this.surfaceHolder.setFixedSize(newSurfaceWidth, newSurfaceHeight);
    }

    @Override
    protected void onTimerTick() {

        if (timerStopped) return;

        // If the player has been released, reading it throws, and the catch ends ticking because
        // no next tick is posted.
        try {
            // Also stored so that a later pause or reload can seek back here.
            savedPosition = this.mediaPlayer.getCurrentPosition();
            // First report: a position at or past the duration is reported as 0 and lastPosition
            // stays 0, so the next tick is treated as the first again.
            if (lastPosition == 0) {
                if (savedPosition >= this.mediaPlayer.getDuration()) {
                    listener.PlayerProgressChanged(this, 0);
                } else {
                    listener.PlayerProgressChanged(this, savedPosition);
                    lastPosition = savedPosition;
                }
                AdLog.debug("UEVedioPlayer", "onTimerTick playerPosition=" + savedPosition);
            }else {
                // Later reports never go backwards; for example, with lastPosition 5000 and a read
                // of 4800, 5000 is reported again.
                if (savedPosition <= lastPosition) {
                    listener.PlayerProgressChanged(this, lastPosition);
                }else{
                    listener.PlayerProgressChanged(this, savedPosition);
                    lastPosition = savedPosition;
                }
            }
            handler.removeCallbacks(tickTask);
            handler.postDelayed(tickTask, 300);
        } catch (Exception e) {

        }
    }

    /**
     * 重新加载视频，onPrepared中跳转到暂存进度
     */
    @Override
    public void resume() {
        // Clearing paused first lets the coming onPrepared go on; load resets and prepares the
        // same url, and onPrepared then seeks to savedPosition.
        paused = false;
        load(this.videoUrl);
    }
}
