/*
 * Plays a video from a URI on this SurfaceView by creating the IMediaPlayer implementation chosen
 * by preferPlayer and driving it through a small state machine. setVideoPath records the URI and
 * calls openVideo, which builds and prepares a player only once both a URI and a surface exist.
 * The surface callback supplies that surface and calls openVideo again. The player reports back
 * through the handler fields, which update currentState, start playback when targetState asks for
 * it, apply a pending seek held in seekWhenReady and then forward to the caller's listeners. When
 * the surface is destroyed the position is saved and the player is released or reset, so a
 * recreated surface resumes where it stopped.
 */
package com.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.media.exoplayer.LegacyExoMediaPlayer;
import com.media.exoplayerV2.ExoMediaPlayer;
import sta.config.FeatureFlags;
import player.mtk.MtkMediaPlayer;
import sta.system.SystemMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * 基于 SurfaceView 的视频播放视图，按 PreferPlayer 选择具体的 IMediaPlayer 实现。
 */

public class VideoViewInternal extends SurfaceView implements IVideoView{

    // all possible internal states
    private static final int STATE_ERROR = -1;
    /**
     * isInPlaybackState counts PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as usable, and
     * ERROR, IDLE and PREPARING as not usable.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private String logTag = "VideoView";
    private PreferPlayer preferPlayer = PreferPlayer.DEFAULT;
    private ScaleType scaleType = ScaleType.fitXY;

    // currentState is a VideoView object's current state.
    // targetState is the state that a method caller intends to reach.
    // For instance, regardless the VideoView object's current state,
    // calling pause() intends to bring the object to a target state
    // of STATE_PAUSED.
    /**
     *  当前播放的URI
     */
    private Uri    uri;
    /**
     *  构建url 的 Header， 如果存在的话
     */
    private Map<String, String> headers;
    /**
     * Opaque value stored by setConfig under the "player.payload" key.
     */
    private Object payload;

    private int videoWidth;
    private int videoHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    private int currentState;
    /**
     * openVideo refuses to open while targetState is IDLE or ERROR, which is why setVideoUri moves
     * it to PREPARING first.
     */
    private int targetState;

    // 播放器当前缓冲进度
    private int bufferPercentage;

    private IMediaPlayer mediaPlayer = null;
    private boolean canPause;
    private boolean canSeekBackward;
    private boolean canSeekForward;
    /**
     * Set when a surface is recreated during play or pause after 701 has been sent, so that
     * onPrepared follows it with 702 to the info listener.
     */
    private boolean renderStartPending;

    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; openVideo waits until it is set.
     */
    private SurfaceHolder surfaceHolder = null;
    /**
     * These are the caller's listeners. The player itself gets the handler fields below, which
     * update state and then forward to these.
     */
    private IMediaPlayer.OnPreparedListener    preparedListener;
    private IMediaPlayer.OnCompletionListener  completionListener;
    private IMediaPlayer.OnErrorListener       errorListener;

    private IMediaPlayer.OnInfoListener        infoListener;
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;

    // recording the seek position while preparing
    private int seekWhenReady;

    /**
     * Records the size the player reports. A zero width or height leaves the holder and layout
     * untouched; non-zero values reach onMeasure on the next layout pass.
     */
    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
            videoWidth = width;
            videoHeight = height;
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);// 这个在这里生效吗？
                requestLayout();
            }
        }
    };


    /**
     * Runs when prepareAsync finishes. The caller's listener is told before the video size is read
     * and before any start or seek, so it sees PREPARED state but not yet playback.
     */
    IMediaPlayer.OnPreparedListener preparedHandler = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            currentState = STATE_PREPARED;
            // Get the capabilities of the player for this stream
            canPause = canSeekBackward = canSeekForward = true;

            if (preparedListener != null) {
                preparedListener.onPrepared(mediaPlayer);
            }

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            // 开启时在开始播放之后再 seek，否则在播放之前 seek
            boolean seekFromStart = FeatureFlags.isEnabled("player.seek.from.url");

            // Copied before seekTo runs, because seekTo in PREPARED state clears seekWhenReady to
            // 0 and the later checks rely on this copy. Example: a saved 90000 is sought at once
            // when the flag is off, or only after start at the end of this method when it is on.
            int seekToPosition = seekWhenReady;
            if (seekToPosition != 0 && !seekFromStart) {
                VideoViewInternal.this.seekTo(seekToPosition);
            }

            // With a known size, playback starts here only if the surface already matches;
            // otherwise surfaceChanged starts it once the resized surface arrives with the same
            // width and height.
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
                if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
                    // We didn't actually change the size (it was already at the size
                    // we need), so we won't get a "surface changed" callback, so
                    // start the video here instead of in the callback.
                    if (targetState == STATE_PLAYING) {
                        VideoViewInternal.this.start();
                    } else if (!isPlaying() &&
                            (seekToPosition == 0)) {
                        getCurrentPosition();
                    }
                }
            } else if (targetState == STATE_PLAYING) {
                // We didn't actually change the size (it was already at the size
                // we need), so we won't get a "surface changed" callback, so
                // start the video here instead of in the callback.
                VideoViewInternal.this.start();
            }

            // 702: 通知等待中的缓冲结束
            if (renderStartPending && infoListener != null){
                infoListener.onInfo(mediaPlayer, 702, 0);
            }

            // With the flag on, the seek comes after start so it reaches a running player;
            // surfaceChanged keeps the same order when it is the one that starts.
            if (seekFromStart && (seekToPosition != 0)) {
                VideoViewInternal.this.seekTo(seekToPosition);
            }
        }
    };

    private IMediaPlayer.OnSeekCompleteListener seekCompleteHandler = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(mp);
        }
    };
    /**
     * Sets both states to PLAYBACK_COMPLETED, which still counts as a playback state, so start or
     * seekTo can reuse the same player.
     */
    private  IMediaPlayer.OnCompletionListener completionHandler = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (completionListener != null) {
                completionListener.onCompletion(mediaPlayer);
            }
        }
    };

    /**
     * Forwards every info code, including the ones this view sends itself, and reports each one as
     * handled whatever the caller's listener returns.
     */
    private IMediaPlayer.OnInfoListener infoHandler = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {

            Log.d("MediaInfo",  "arg1=" + arg1 + ";arg2=" + arg2);
            if (infoListener != null) infoListener.onInfo(mp, arg1, arg2);
            return true;

        }
    };

    /**
     * Moves both states to ERROR, which keeps openVideo and the playback methods idle until a new
     * URI is set. true is returned whether or not the caller's listener handles the error, and
     * also when there is no listener.
     */
    private IMediaPlayer.OnErrorListener errorHandler = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {

            Log.d(logTag, "Error: " + framework_err + "," + impl_err);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;

            if (errorListener != null )
                if (errorListener.onError(mediaPlayer, framework_err, impl_err)) {
                    return true;
                }
            return true;
        }
    };

    /**
     * Stores the last percent reported so that getBufferPercentage can return it.
     */
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateHandler = new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        // Set in surfaceDestroyed and cleared by the next surfaceCreated, which then resumes play
        // or pause.
        private boolean surfaceDestroyedBefore = false;
        // A missing player, a duration of 0 or less, or one above 36,000,000 (2 × 60 × 60 × 5000,
        // ten hours in milliseconds) counts as unusable for saving a position.
        private boolean isInvalidDuration(){
            if(mediaPlayer == null ){
                return true;
            }
            long dua = mediaPlayer.getDuration();
            // duration 必须大于0 且不超过10小时，否则视为无效
            boolean inBounds = (dua > 0 && dua <= 2L * 60 * 60 * 5000);
            return !inBounds;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

            Log.d(logTag, "surfaceChanged:" + VideoViewInternal.this);

            surfaceWidth = w;
            surfaceHeight = h;
            // Starts only when the caller wants play, the player is PREPARED but not yet started,
            // and the surface now has exactly the video size set by setFixedSize in onPrepared.
            // This covers the case that onPrepared skipped because the sizes differed.
            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = (videoWidth == w && videoHeight == h && videoWidth > 0 && videoHeight > 0);
            if (mediaPlayer != null && isValidState && hasValidSize && currentState == STATE_PREPARED) {
                // Same order rule as onPrepared: with the flag on, start and then seek; otherwise
                // seek and then start.
                if(FeatureFlags.isEnabled("player.seek.from.url")) {

                    start();
                    if (seekWhenReady != 0) {
                        VideoViewInternal.this.seekTo(seekWhenReady);
                    }

                }else{

                    if (seekWhenReady != 0) {
                        VideoViewInternal.this.seekTo(seekWhenReady);
                    }
                    VideoViewInternal.this.start();
                }
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {

                Log.d(logTag, "surfaceCreated:" + VideoViewInternal.this);
                // -1000: 通知窗口已创建
                if (infoListener != null)
                    infoListener.onInfo(mediaPlayer, -1000, 0);
                // Only a recreation, not the first creation, announces buffering and may rewrite
                // the URI.
                if (surfaceDestroyedBefore) {
                    // 窗口重建后重新进入播放
                    surfaceDestroyedBefore = false;
                    if (infoListener != null && uri != null && (targetState == STATE_PLAYING || targetState == STATE_PAUSED)) {
                        renderStartPending = true;
                        // 701: 通知开始缓冲
                        infoListener.onInfo(mediaPlayer, 701, 0);

                        // 系统播放器通过 url 的 starttime 参数恢复播放位置
                        if(seekWhenReady > 0){
                            // For the system player with the flag on, the saved position moves
                            // into the starttime query parameter instead of a later seek. A
                            // starttime of 8 or more characters is kept as it is. A shorter one is
                            // renamed to dummy before the new value is appended, and seekWhenReady
                            // is cleared so onPrepared does not seek again.
                            if(preferPlayer == PreferPlayer.SYSTEM) {
                                if (FeatureFlags.isEnabled("player.seek.from.url")) {
                                    String start = uri.getQueryParameter("starttime");
                                    if(start == null || start.length() <8) {
                                        if(start != null) {
                                            uri = Uri.parse(uri.toString().replace("&starttime=", "&dummy="));
                                        }
                                        uri = uri.buildUpon().appendQueryParameter("starttime", String.valueOf(seekWhenReady)).build();
                                        seekWhenReady = 0;
                                    }
                                }
                            }
                        }
                    }
                }
                // The holder must be stored before openVideo, which returns early while
                // surfaceHolder is null.
                surfaceHolder = holder;
                openVideo();

        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(logTag, "surfaceDestroyed: " + VideoViewInternal.this);

            // Cleared first so that no later openVideo attaches the destroyed surface.
            surfaceHolder = null;
            // -1001: 通知窗口已销毁
            if (infoListener != null)
                infoListener.onInfo(mediaPlayer, -1001, 0);

            // 记住当前位置，窗口重建后恢复
            if (mediaPlayer != null && (targetState == STATE_PLAYING || targetState == STATE_PAUSED) && !isInvalidDuration()) {
                // The position is saved only while play or pause is wanted and the duration is
                // usable; surfaceCreated or onPrepared applies it later.
                seekWhenReady = (int) mediaPlayer.getCurrentPosition();
            }

            // An injected player is reset, not released, because openVideo reuses it and fails
            // without one. resetPlayer leaves currentState alone, hence the explicit IDLE. Other
            // players are released with targetState kept, so the wanted play or pause survives the
            // recreation.
            if (preferPlayer == PreferPlayer.InjectPlayer) {
                resetPlayer(false);
                currentState = STATE_IDLE;
            } else {
                releasePlayer(false);
            }
            surfaceDestroyedBefore = true;
        }
    };

    //-------------------------------------------------------------

    public VideoViewInternal (Context context) {
        super(context);
        init();
    }

    public VideoViewInternal (Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoViewInternal (Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        throw new UnsupportedOperationException("not support create in xml");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no video size yet, getDefaultSize from 0 gives the spec size under AT_MOST and
        // EXACTLY and gives 0 under UNSPECIFIED.
        int width    = getDefaultSize(videoWidth, widthMeasureSpec);
        int height   = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {

            int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
            int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
            int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
            int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

            // fitXY fills the whole spec size and ignores the aspect ratio.
            if (scaleType == ScaleType.fitXY){
                setMeasuredDimension(sizeWidth, sizeHeight);
                return;

            } else  if (scaleType == ScaleType.crop){
                ///-----------------
               int hh = videoHeight;
                int ww = videoWidth;
                int wi = 0;
                int hi = 0;
                // crop scales the video so it covers the spec area and one side overflows.
                // Example: a 1920x1080 spec and a 1440x1080 video give 1920*1080 >= 1080*1440, so
                // hi = 1920*1080/1440 = 1440 and wi = 1440*1440/1080 = 1920, which measures
                // 1920x1440.
                if(sizeWidth * hh >= sizeHeight * ww ) {
                    hi = (sizeWidth * hh)/ww;
                    wi = (ww * hi) / hh;
                }else{
                    wi = (sizeHeight * ww)/hh;
                    hi = (hh * wi)/ww;
                }
                setMeasuredDimension(wi, hi);
                ///-----------------
                return;
            }

            //=============================================================

            if (modeWidth == MeasureSpec.EXACTLY && modeHeight == MeasureSpec.EXACTLY) {
                // the size is fixed
                width = sizeWidth;
                height = sizeHeight;
                // for compatibility, we adjust size based on aspect ratio
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (modeWidth == MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                width = sizeWidth;
                height = width * videoHeight / videoWidth;
                if (modeHeight == MeasureSpec.AT_MOST && height > sizeHeight) {
                    // couldn't match aspect ratio within the constraints
                    height = sizeHeight;
                }
            } else if (modeHeight == MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                height = sizeHeight;
                width = height * videoWidth / videoHeight;
                if (modeWidth == MeasureSpec.AT_MOST && width > sizeWidth) {
                    // couldn't match aspect ratio within the constraints
                    width = sizeWidth;
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                width = videoWidth;
                height = videoHeight;
                if (modeHeight == MeasureSpec.AT_MOST && height > sizeHeight) {
                    // too tall, decrease both width and height
                    height = sizeHeight;
                    width = height * videoWidth / videoHeight;
                }
                if (modeWidth == MeasureSpec.AT_MOST && width > sizeWidth) {
                    // too wide, decrease both width and height
                    width = sizeWidth;
                    height = width * videoHeight / videoWidth;
                }
            }
            // A result less than 6 pixels short of the spec size, or larger than it, snaps to the
            // spec size; for example, 1915 within 1920 becomes 1920. Only the aspect-fitting
            // branches reach this, since fitXY and crop return earlier.
            if((sizeWidth - width) < 6){
                width = sizeWidth;
            }
            if((sizeHeight - height) < 6){
                height = sizeHeight;
            }
        }

        setMeasuredDimension(width, height);
    }
    private void init() {
        // -1 is MATCH_PARENT for both dimensions. The surface callback is registered here so that
        // surfaceCreated later supplies the holder that openVideo needs.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        videoWidth = 0;
        videoHeight = 0;
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        currentState = STATE_IDLE;
        targetState  = STATE_IDLE;
    }

    @Override
    public void setScaleType(ScaleType type){
        scaleType = type;
        // requestLayout reruns onMeasure with the new scale type.
        requestLayout();
    }

    public void setVideoPath(String path, Map<String, String> headers) {
        setVideoUri(Uri.parse(path), headers);
    }

    private void setVideoUri(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        //  -------------
        seekWhenReady = 0;
        targetState = STATE_PREPARING;
        openVideo();
        requestLayout();
        invalidate();
    }

     /**
      * Stops and releases the player and prints any exception. The finally block still drops the
      * player, returns both states to IDLE and clears the URI, so resume or a new surface opens
      * nothing until a new path is set. With no player, nothing changes, the URI included.
      */
     public void stopPlayback() {
         if (mediaPlayer != null) {
             try {
                 mediaPlayer.stop();
                 mediaPlayer.release();
             } catch (IllegalStateException e) { // 播放器状态不合法
                 e.printStackTrace();
             } catch (IllegalArgumentException e) {
                 e.printStackTrace();
             } catch (Exception e) {
                 e.printStackTrace();
             } finally {
                 mediaPlayer = null;
                 currentState = STATE_IDLE;
                 targetState = STATE_IDLE;
                 uri  = null;;
             }
         }
     }

    private void openVideo() {
        if (uri == null || surfaceHolder == null) {
            // not ready for playback just yet, will try again later
            return;
        }
        if(targetState == STATE_IDLE || targetState == STATE_ERROR){
            return;
        }
        // Tell the music playback service to pause
        Log.d(logTag, "openVideo: " + uri.toString());


        Context context = getContext();
        // Broadcasts a pause command on the music service intent action before this view takes
        // over audio.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        context.sendBroadcast(i);

        // Any previous player is released, or reset when it was injected, before a new one is
        // chosen.
        if (preferPlayer == PreferPlayer.InjectPlayer){
            resetPlayer(false);
        }else{
            releasePlayer(false);
        }

        //----------------
        try {
            if (preferPlayer == PreferPlayer.SYSTEM) {
                mediaPlayer = new SystemMediaPlayer(getContext());

            }else if (preferPlayer == PreferPlayer.MTKPlayer){
                mediaPlayer = new MtkMediaPlayer(getContext());
            }else if (preferPlayer == PreferPlayer.IJKPlayer){
                // The ffplay class is loaded by reflection. If it is absent or fails to construct,
                // an UnsupportedOperationException leaves openVideo, because the catches below
                // don't cover it.
                try {
                    Class ffplay = Class.forName ("com.media.ffplay.ffplay");
                    Constructor construct = ffplay.getConstructor(Context.class);
                    mediaPlayer = (IMediaPlayer)construct.newInstance(getContext());
                }catch(Exception e){
                    throw new UnsupportedOperationException("请添加ffplay扩展",e );
                }

            }else if (preferPlayer == PreferPlayer.EXOPlayer){
                LegacyExoMediaPlayer exoPlayer = new LegacyExoMediaPlayer(getContext());
                // The DRM values come from setConfig and are read only here, so they must be set
                // before the video is opened.
                exoPlayer.setDrmInfo(drmLaUrl, drmToken);
                mediaPlayer = exoPlayer;
            }else if (preferPlayer == PreferPlayer.EXOPlayerV2){
                ExoMediaPlayer exoPlayer = new ExoMediaPlayer(getContext());
                exoPlayer.setDrmInfo(drmLaUrl, drmToken);
                mediaPlayer = exoPlayer;
            }
            else if (preferPlayer == PreferPlayer.InjectPlayer){
                // The injected instance survives resetPlayer. Without one, the
                // IllegalStateException thrown here is caught below and reported with error code
                // 4.
                if(mediaPlayer == null){
                    throw new IllegalStateException("播放器注入需在播放前完成！");
                }
            }
            else{
                // One specific device model gets the system player; every other device gets the
                // newer exo player with the DRM info.
                if("MiBOX4SE".equals(Build.MODEL)){
                    mediaPlayer = new SystemMediaPlayer(getContext());
                }else {
                    mediaPlayer = new ExoMediaPlayer(getContext());
                    ((ExoMediaPlayer)mediaPlayer).setDrmInfo(drmLaUrl, drmToken);
                }
            }
            // ---------- Attach listeners to the media player
            mediaPlayer.setOnPreparedListener(this.preparedHandler );
            mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeListener );
            mediaPlayer.setOnCompletionListener( this.completionHandler );
            mediaPlayer.setOnSeekCompleteListener(this.seekCompleteHandler);
            mediaPlayer.setOnErrorListener( this.errorHandler );
            mediaPlayer.setOnInfoListener( this.infoHandler );
            mediaPlayer.setOnBufferingUpdateListener( this.bufferingUpdateHandler );

            // Reset for each new player so that an earlier percentage is not reported.
            bufferPercentage = 0;

            // Set video content, but not ready to playback content.
            mediaPlayer.setDataSource(context, uri);
            // Attach display(surfaceHolder)
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Prepare asynchronously; the result arrives through the listeners
            mediaPlayer.prepareAsync();
            // PREPARING keeps isInPlaybackState false until preparedHandler sets PREPARED; start
            // and seekTo calls made meanwhile only record their intent.
            currentState = STATE_PREPARING;
        }  catch (IOException e) {
            e.printStackTrace();
            Log.w(logTag, "Unable to open content: " + uri, e);
            currentState = STATE_ERROR;
            targetState  = STATE_ERROR;
            errorHandler.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.w(logTag, "Unable to open content: " + uri, e);
            currentState = STATE_ERROR;
            targetState  = STATE_ERROR;
            errorHandler.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.w(logTag, "IllegalStateException: " + uri, e);
            currentState = STATE_ERROR;
            targetState  = STATE_ERROR;
            // mediaPlayer can still be null here when the injected-player check threw.
            errorHandler.onError(mediaPlayer, 4, 0);
        }

    }

    @Override
     public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l){
       this.preparedListener = l;
    }


    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l){
        this.seekCompleteListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l){
        this.completionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l){
      this.errorListener =l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l){
        this.infoListener =l;
    }

    // 重置播放器以便复用（注入的播放器）
    private void resetPlayer(boolean releaseWithItem) {
        // The instance is kept for reuse, and exceptions from reset are only printed.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            } catch (IllegalStateException e) { // 播放器状态不合法
                e.printStackTrace();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * release the media player in any state
     */
    private void releasePlayer(boolean releaseWithItem) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setScreenOnWhilePlaying(false);
                mediaPlayer.release();
            } catch (IllegalStateException e) { // 播放器状态不合法
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            finally {
                mediaPlayer = null;
                currentState = STATE_IDLE;
                // Only a true releaseWithItem clears targetState. Every call in this class passes
                // false, so a wanted play or pause outlives the release.
                if(releaseWithItem){
                    targetState  = STATE_IDLE;
                }
            }

        }
    }

    public void start() {
        if (isInPlaybackState()) {
            if (currentState != STATE_PLAYING) {   // 已在播放时不重复调用 start

                Log.d(logTag, "mMediaPlayer.start()");
                mediaPlayer.start();
                mediaPlayer.setScreenOnWhilePlaying(true);
                currentState = STATE_PLAYING;
            }
        }
        // targetState is set even when the player isn't ready, so onPrepared or surfaceChanged
        // starts playback later.
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState()) {
            // The player is paused only while it is playing, but the screen-on flag is dropped in
            // either case.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
            }
            mediaPlayer.setScreenOnWhilePlaying(false);
        }
        targetState = STATE_PAUSED;
    }

    public void suspend() {
        // Keeps the URI and targetState, so resume can reopen while a surface exists. No position
        // is saved here; resume restarts from seekWhenReady as it stands.
        releasePlayer(false);
    }

    public void resume() {
        openVideo();
    }

    public int getDuration() {
        // Returns -1 until the player is prepared; the player's long duration is cast to int.
        if (isInPlaybackState()) {
            return (int)mediaPlayer.getDuration();
        }
        return -1;
    }


    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int molSecs) {
        // Before the player is usable, the position waits in seekWhenReady for onPrepared or
        // surfaceChanged. 0 there means no pending seek, so seekTo(0) before preparation has no
        // later effect.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(molSecs);
            seekWhenReady = 0;
        } else {
            seekWhenReady = molSecs;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getBufferPercentage() {
        // Returns the last value from bufferingUpdateHandler, which openVideo resets to 0 for each
        // new player.
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    private boolean isInPlaybackState() {
        return (mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING);
    }

    /**
     * canPause and the two seek flags start false and become true on the first onPrepared; nothing
     * in this class sets them back.
     */
    public boolean canPause() {
        return canPause;
    }

    public boolean canSeekBackward() {
        return canSeekBackward;
    }

    public boolean canSeekForward() {
        return canSeekForward;
    }
    //-----------------混杂------------------------

    @Override
    public void setPreferPlayer(PreferPlayer player) {
        // Read only when openVideo creates the next player and by the surface callbacks; changing
        // it doesn't replace a running player.
        preferPlayer = player;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public View getView() {
        return this;
    }


    private String drmLaUrl = "";
    private String drmToken = "";
    @Override
    public int setConfig(String  setting, Object val){
        int ret = 0;
        // Keys match case-insensitively. A null or empty key and any unknown key return 0.
        // String.valueOf stores a null value as the text "null".
        if (TextUtils.isEmpty(setting)){
            return 0;
        }
        if (setting.equalsIgnoreCase("Drm.laurl")){
            drmLaUrl = String.valueOf(val);
        }else  if (setting.equalsIgnoreCase("Drm.token")){
            drmToken = String.valueOf(val);
        }else  if (setting.equalsIgnoreCase("player.payload")){
            payload  =  val;
        }
        else if (setting.equalsIgnoreCase("Player.speed") && val != null && val instanceof  Float) {
            if(mediaPlayer == null){
                return  -1;
            }
            try {
                mediaPlayer.setPlaySpeed((Float) val);
            } catch (IllegalStateException e) {
                return -1;
            } catch (UnsupportedOperationException e) {
                return -2;
            }
        }
        return ret;
    }
    @Override
    public Object getConfig(String  setting){
        // No setting can be read back; every key gives null.
        return null;
    }
}
