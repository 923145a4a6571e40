/*
 * Drives an IVideoView, a VideoViewInternal on the application context when none is passed, and
 * registers itself as that view's prepared, info, completion, error and seek listener. It keeps
 * two codes: status, which observers hear about on every change, and playState, the last play or
 * pause request, which onPrepared turns back into a status. Each event goes first to a weakly held
 * intercept listener; if that returns true the weakly held observers are skipped. Seeks made
 * before preparation wait in pendingSeek until onPrepared applies them. A nested Handler reports
 * position and buffer once a second the same way, and I/O, timeout, server-died and unknown errors
 * reload the current URL up to maxRetries times.
 */
package com.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nornezo.module.log.LogManager;
import sta.config.FeatureFlags;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaPlayerController implements IMediaControl, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener {
    /**
     * initView always assigns a non-null view, so the null checks below only matter if this
     * package-private field is changed from outside.
     */
    IVideoView videoView;
    private MediaItem mediaItem;//播放参数
    /**
     * The same list instance is handed to ProgressHandler, so observers added later still get
     * progress. Copy-on-write lets removeObserver remove entries while it iterates; references
     * whose observer was collected stay in the list and are skipped by every loop.
     */
    CopyOnWriteArrayList<WeakReference<IMediaListener>> listeners = new CopyOnWriteArrayList<>();//事件监听
    private ProgressHandler progressHandler;
    /**
     * Starts as a reference to null, so get() can be checked before setInterceptListener is ever
     * called.
     */
    private WeakReference<IMediaInterceptListener> interceptListener = new WeakReference<>(null);
    /**
     * -1 means no seek waits; seekTo stores one while not prepared, and suspend stores the
     * position it stopped at.
     */
    private int pendingSeek = -1;
    private String resumeUrl;//挂起时的url
    private String currentUrl;//当前url
    /**
     * Reset from the item in every setVideoPath call; 0 turns retries off, since retryCount < 0 is
     * never true.
     */
    private int maxRetries = 0;

    /**
     * Cleared by suspend, stopPlayback and a retry reload, so seekTo defers until the next
     * onPrepared; isPreparing returns its negation.
     */
    private boolean prepared;
    // 状态值: 0 空闲, 1 准备中, 2 已准备, 3 缓冲中, 4 播放中, 5 暂停, 6 完成, -1 出错
    private int status = 0;//播放状态
    /**
     * Uses the same codes as status but records the requested state (0, 4, 5 or -1) rather than
     * the reported one.
     */
    private int playState = 0;//播放器状态
    private int retryCount;//重试次数


    public MediaPlayerController(Context context, IVideoView videoView) {
        initView(context, videoView);
    }

    public MediaPlayerController(Context context) {
        initView(context, null);
    }

    private void initView(Context context, IVideoView videoInterface) {
        this.videoView = videoInterface != null ? videoInterface : new VideoViewInternal(context.getApplicationContext());
        videoView.getView().setFocusable(false);
        videoView.getView().setFocusableInTouchMode(false);

        videoView.setOnPreparedListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnCompletionListener(this);//播放完成
        videoView.setOnErrorListener(this);//播放错误
        videoView.setOnSeekCompleteListener(this);//seek完成

        // status already starts at 0, so this call changes nothing and sends no event.
        setStatus(0);
        // The no-argument Handler constructor binds to the calling thread's Looper, so the
        // controller must be built on a thread that has one.
        progressHandler = new ProgressHandler(videoView, listeners, interceptListener);
    }


    @Override
    public View getVideoView() {
        return videoView.getView();
    }

    private void setStatus(int state) {
        if (this.status != state) {
            this.status = state;
            notifyStatusChanged(null, state);
            Log.i("autotest","Status:" + state);
        }
    }


    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Set first so that the seekTo calls below act at once instead of storing pendingSeek
        // again.
        prepared = true;
        int duration = videoView.getDuration();

        progressHandler.setDuration(duration);
        Log.i("autotest", "TotalDuration:" + duration);
        setStatus(2);

        // A waiting seek also starts playback. With the flag on, start runs first; with it off,
        // the seek goes to the view before start. In both orders start moves status from 2 to 4
        // and seekTo resets pendingSeek to -1.
        if (pendingSeek != -1) {
            if (FeatureFlags.isEnabled("player.seek.from.url")) {
                start();
                seekTo(pendingSeek);
            } else {
                seekTo(pendingSeek);
                start();
            }
        }
        // Starts the progress loop; each tick posts the next one after 1000 ms.
        progressHandler.sendEmptyMessage(0);

        notifyPrepareComplete();
        // If start or pause was called while the view was still preparing, the status now catches
        // up, e.g. start during preparing leaves status 1 and playState 4, so it becomes 4 here.
        if (playState == 4) {
            setStatus(4);
        } else if (playState == 5) {
            setStatus(5);
        }
        // A successful prepare gives the next failure a full set of retries again.
        retryCount = 0;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:

                // While paused the status stays 5 through buffering events.
                if (playState != 5) {
                    setStatus(3);
                }
                // Remembers where buffering began; ProgressHandler compares later positions with
                // it.
                progressHandler.setSeekTarget(getCurrentPosition());
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (playState != 5) {
                    setStatus(4);
                }
                progressHandler.setSeekTarget(-1);
                break;
        }

        notifyInfo(what, extra);
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Only queued progress messages are dropped; the status goes to 6 before observers hear of
        // completion.
        progressHandler.removeMessages(0);
        setStatus(6);
        notifyCompletion();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        progressHandler.removeMessages(0);

        // 这些错误可以重新加载当前url重试
        if (what == MediaPlayer.MEDIA_ERROR_IO || what == MediaPlayer.MEDIA_ERROR_TIMED_OUT || MediaPlayer.MEDIA_ERROR_SERVER_DIED == what || MediaPlayer.MEDIA_ERROR_UNKNOWN == what) {
            if (!TextUtils.isEmpty(currentUrl) && retryCount < maxRetries) {
                retryCount += 1;

                // Captured before the reload resets the view. With a known duration, prepared is
                // cleared so seekTo stores pos as pendingSeek, e.g. a failure at 30000 ms reloads
                // and onPrepared seeks back to 30000. With duration 0 or less the reload starts
                // from the beginning.
                int pos = getCurrentPosition();
                if (getDuration() > 0) {
                    prepared = false;
                    // Runs the full setVideoPath path again, so observers get start and preparing
                    // events, status goes back to 1 and maxRetries is read from the item again.
                    setVideoPath(currentUrl, mediaItem);
                    seekTo(pos);
                } else {
                    setVideoPath(currentUrl, mediaItem);
                }

                // Sets playState to 4, so onPrepared reports status 4 once the reload is ready.
                start();
                LogManager.debug("VideoView", "retry count: " + retryCount);
            } else {
                // Out of retries: the counter is reset for the next URL and the error goes out
                // with its mapped code.
                retryCount = 0;
                setStatus(-1);
                playState = -1;
                notifyError(mapErrorCode(what), extra);
            }
        } else {
            setStatus(-1);
            playState = -1;
            notifyError(mapErrorCode(what), extra);
        }

        return false;
    }

    // 将播放器错误码转换为对外的错误码
    private int mapErrorCode(int code) {
        switch (code) {
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                return 102;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                return 104;
            case MediaPlayer.MEDIA_ERROR_IO:
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return 103;
            case 4:
                return 4;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                return 101;
            default:
                return 105;
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        notifySeekComplete();
    }

    @Override
    public void setVideoPath(String url, MediaItem item) throws IllegalArgumentException {
        if (TextUtils.isEmpty(url))
            throw new IllegalArgumentException("video path is empty!");
        if (videoView == null) return;
        if (item != null) {
            Log.i("autotest", "FilmName:" + item.getFilmName());
            // A null item keeps the previous limit.
            maxRetries = item.getStartPosition();
        }

        mediaItem = item;


        progressHandler.setDuration(-1);
        progressHandler.setSeekTarget(-1);
        Log.i("autotest","url:" + url);
        notifyStart();
        if (item != null) {

            // The Exo types receive their config before setVideoPath below, so the view has the
            // DRM values, and for ExoV2 the payload, when it opens the URL.
            PreferPlayer preferPlayer = item.getPreferPlayer();
            if (preferPlayer != null) {
                switch (preferPlayer) {
                    case DEFAULT:
                        videoView.setPreferPlayer(IVideoView.PreferPlayer.DEFAULT);
                        break;
                    case SYSTEM:
                    case ArcSoft:
                        videoView.setPreferPlayer(IVideoView.PreferPlayer.SYSTEM);

                        break;

                    case sony_mtk:
                        videoView.setPreferPlayer(IVideoView.PreferPlayer.MTKPlayer);
                        break;
                    case IJK:


                        videoView.setPreferPlayer(IVideoView.PreferPlayer.IJKPlayer);

                        break;
                    case Exo:
                        videoView.setPreferPlayer(IVideoView.PreferPlayer.EXOPlayer);
                        videoView.setConfig("Drm.laurl", item.getDrmLicenseUrl());
                        videoView.setConfig("Drm.token", item.getDrmToken());
                        break;
                    case ExoV2:
                        videoView.setPreferPlayer(IVideoView.PreferPlayer.EXOPlayerV2);
                        videoView.setConfig("Drm.laurl", item.getDrmLicenseUrl());
                        videoView.setConfig("Drm.token", item.getDrmToken());
                        videoView.setConfig("player.payload", item.getPayload());
                        break;
                    case InjectPlayer:
                        videoView.setPreferPlayer(IVideoView.PreferPlayer.InjectPlayer);
                        break;
                }
            }
        } else videoView.setPreferPlayer(IVideoView.PreferPlayer.DEFAULT);
        setStatus(1);
        // Reset so that onPrepared does not restore a play or pause from the previous URL; a start
        // call after this sets it again.
        playState = 0;
        videoView.setVideoPath(url, null);
        // Stored for retries in onError and for suspend.
        currentUrl = url;
        notifyPreparing();
    }

    void setSpeed(Float value) throws UnsupportedOperationException, IllegalStateException {
        if (videoView == null) throw new IllegalStateException();
        // The view's return code picks the exception: -1 gives IllegalStateException, -2 gives
        // UnsupportedOperationException, and any other value counts as success.
        int ret = videoView.setConfig("Player.speed", value);
        if (ret == -1) throw new IllegalStateException();
        if (ret == -2) throw new UnsupportedOperationException();
    }

    public MediaPlayerController setScaleType(IVideoView.ScaleType type) {
        if(videoView == null) return this;
        videoView.setScaleType(type);
        return this;
    }

    @Override
    public void setVideoClips(int start, int end) {
        if (videoView == null) return;
    }

    @Override
    public void start() {
        if (videoView == null) return;
        // The status changes only from prepared, paused or completed; while preparing or buffering
        // it waits for onPrepared or buffering end, guided by playState.
        if (status == 5 || status == 2 || status == 6) {
            setStatus(4);
        }
        playState = 4;
        videoView.start();
    }

    @Override
    public void resume(String url) {
        if (videoView == null) return;

        // With no URL, the one saved by suspend is reopened and used up, so a second resume
        // without a new suspend throws. The view is not started here; onPrepared starts it because
        // suspend also saved pendingSeek.
        if (TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(resumeUrl)) {
                videoView.setVideoPath(resumeUrl, null);
                resumeUrl = null;
                notifyResume();
            } else {
                throw new IllegalStateException("call resume in a wrong state! did you call suspend before?");
            }
        } else {
            // An explicit URL is opened and started at once, but currentUrl is not changed, so
            // retries and later suspends still use the old one.
            videoView.setVideoPath(url, null);
            videoView.start();
            notifyResume();
        }
        playState = 4;
    }

    @Override
    public void pause() {
        if (videoView == null) return;
        // The status changes before the view pauses, so observers see 5 before onPause.
        setStatus(5);
        playState = 5;
        videoView.pause();
        notifyPause();
    }

    @Override
    public void suspend() {
        if (videoView == null) return;
        // Status is left as it was and no stop event is sent; prepared is cleared so that seeks
        // made before resume wait for the new prepare.
        resumeUrl = currentUrl;
        pendingSeek = videoView.getCurrentPosition();

        videoView.stopPlayback();
        prepared = false;
        playState = 0;
    }

    @Override
    public void seekTo(int msec) {
        if (videoView == null) return;

        // Before preparation, a later call replaces an earlier waiting seek, e.g. seekTo(5000)
        // then seekTo(9000) leaves only 9000.
        if (prepared) {
            Log.i("autotest","seek StartTime:" + videoView.getCurrentPosition());
            Log.i("autotest","seek EndTime:" + msec);
            videoView.seekTo(msec);
            notifySeeking();
            pendingSeek = -1;
        } else {
            pendingSeek = msec;
        }
    }

    @Override
    public void stopPlayback() {
        // A status of 0 makes a second stop, or a stop before any path was set, do nothing; after
        // suspend the status is not 0, so stop still runs.
        if (videoView == null || status == 0) return;
        // Removes the posted progress task; the stop event goes out before the view itself stops.
        progressHandler.cancelProgress();

        setStatus(0);
        playState = 0;
        notifyStop();
        videoView.stopPlayback();
        prepared = false;
    }

    @Override
    public void stopPlayback(boolean force) {
        // force is ignored; both overloads behave the same.
        stopPlayback();
    }

    @Override
    public int getDuration() {
        if (videoView == null) return 0;

        return videoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        if (videoView == null) return 0;

        return videoView.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        if (videoView == null) return false;

        return videoView.isPlaying();
    }


    @Override
    public boolean isPreparing() {
        // Also true before any path is set and after a stop or suspend.
        return !prepared;
    }


    @Override
    public int getCurrentADDuration() {
        return 0;
    }

    @Override
    public int getCurrentADPosition() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return videoView.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return videoView.getVideoHeight();
    }

    @Override
    public boolean isInPlaybackState() {
        // Same as isPlaying: a paused but prepared player reports false.
        if (videoView == null) return false;
        return videoView.isPlaying();
    }

    @Override
    public IMediaControl getMediaControl() {
        return this;
    }

    @Override
    public void addObserver(IMediaListener ob) {
        if (ob == null) return;
        // No duplicate check, so an observer added twice gets each event twice.
        listeners.add(new WeakReference<IMediaListener>(ob));
    }

    @Override
    public void removeObserver(IMediaListener ob) {
        if (ob == null) return;
        // Removes every entry whose observer equals ob, so a duplicate registration is fully
        // undone.
        for (WeakReference<IMediaListener> lr : listeners) {
            IMediaListener l = lr.get();
            if (l != null && l.equals(ob)) {
                listeners.remove(lr);
            }
        }
    }

    @Override
    public void setInterceptListener(IMediaInterceptListener listener) {
        // Held only weakly, so the caller must keep the listener alive; null clears it. The
        // handler gets the same reference so progress follows the new interceptor.
        this.interceptListener = new WeakReference<>(listener);
        if (this.progressHandler != null)
            progressHandler.setInterceptRef(interceptListener);

    }

    public void notifyStart() {
        // The intercept listener decides first: true swallows the event for every observer, while
        // false or an absent interceptor passes it to each live observer. The other notify methods
        // below follow the same rule.
        if (interceptListener.get() != null && interceptListener.get().onStart(null)) {
            return;
        }
        for (WeakReference<IMediaListener> lr : listeners) {
            IMediaListener l = lr.get();
            if (l != null) {
                l.onStart(null);
            }
        }
    }

    public void notifyPreparing() {
        if (interceptListener.get() != null && interceptListener.get().onPreparing(null)) {
            return;
        }
        for (WeakReference<IMediaListener> lr : listeners) {
            IMediaListener l = lr.get();
            if (l != null) {
                l.onPreparing(null);
            }
        }
    }

    public void notifyPrepareComplete() {
        if (interceptListener.get() != null && interceptListener.get().onPrepareComplete(null)) {
            return;
        }
        for (WeakReference<IMediaListener> lr : listeners) {
            IMediaListener l = lr.get();
            if (l != null) {
                l.onPrepareComplete(null);
            }
        }
    }


    public void notifySeeking() {
        if (interceptListener.get() != null && interceptListener.get().onSeeking(null)) {
            return;
        }
        for (WeakReference<IMediaListener> lr : listeners) {
            IMediaListener l = lr.get();
            if (l != null) {
                l.onSeeking(null);
            }
        }
    }

    public void notifySeekComplete() {
        if (interceptListener.get() != null && interceptListener.get().onSeekComplete(null)) {
            return;
        }
        for (WeakReference<IMediaListener> lr : listeners) {
            IMediaListener l = lr.get();
            if (l != null) {
                l.onSeekComplete(null);
            }
        }
    }

    public void notifyPause() {
        if (interceptListener.get() != null && interceptListener.get().onPause(null)) {
            return;
        }
        for (WeakReference<IMediaListener> lr : listeners) {
            IMediaListener l = lr.get();
            if (l != null) {
                l.onPause(null);
            }
        }
    }

    public void notifyResume() {
        if (interceptListener.get() != null && interceptListener.get().onResume(null)) {
            return;
        }
        for (WeakReference<IMediaListener> lr : listeners) {
            IMediaListener l = lr.get();
            if (l != null) {
                l.onResume(null);
            }
        }
    }

    public void notifyStop() {
        if (interceptListener.get() != null && interceptListener.get().onStop(null)) {
            return;
        }
        for (WeakReference<IMediaListener> lr : listeners) {
            IMediaListener l = lr.get();
            if (l != null) {
                l.onStop(null);
            }
        }
    }

    public void notifyCompletion() {
        if (interceptListener.get() != null && interceptListener.get().onCompletion(null)) {
            return;
        }
        for (WeakReference<IMediaListener> lr : listeners) {
            IMediaListener l = lr.get();
            if (l != null) {
                l.onCompletion(null);
            }
        }
    }

    public void notifyError(int code, int extra) {
        // code is already mapped by mapErrorCode when this is called from onError.
        if (interceptListener.get() != null && interceptListener.get().onError(null, code, extra)) {
            return;
        }
        for (WeakReference<IMediaListener> lr : listeners) {
            IMediaListener l = lr.get();
            if (l != null) {
                l.onError(null, code, extra);
            }
        }
    }

    public void notifyInfo(int info, int argv) {
        if (interceptListener.get() != null && interceptListener.get().onInfo(null, info, argv)) {
            return;
        }
        for (WeakReference<IMediaListener> lr : listeners) {
            IMediaListener l = lr.get();
            if (l != null) {
                l.onInfo(null, info, argv);
            }
        }
    }

    /**
     * setStatus always passes null for mp.
     */
    private void notifyStatusChanged(MediaPlayer mp, int status) {
        if (interceptListener.get() != null && interceptListener.get().onStatusChanged(mp, status)) {
            return;
        }
        for (WeakReference<IMediaListener> lr : listeners) {
            IMediaListener l = lr.get();
            if (l != null) {
                l.onStatusChanged(mp, status);
            }
        }
    }

    /**
     * Static, so it keeps no reference to the controller; it holds the view weakly and shares the
     * controller's observer list.
     */
    static class ProgressHandler extends Handler {
        CopyOnWriteArrayList<WeakReference<IMediaListener>> listenerList;
        WeakReference<IMediaInterceptListener> interceptRef;
        WeakReference<IVideoView> videoViewRef;
        private int duration = -1;
        private int seekTarget = -1;
        /**
         * Each run queues message 0 again, which keeps the loop going.
         */
        private Runnable progressTask = new Runnable() {
            @Override
            public void run() {
                sendEmptyMessage(0);
            }
        };

        public ProgressHandler(IVideoView videoView, CopyOnWriteArrayList<WeakReference<IMediaListener>> listenerList,
                               WeakReference<IMediaInterceptListener> interceptRef) {
            videoViewRef = new WeakReference<>(videoView);
            this.listenerList = listenerList;
            this.interceptRef = interceptRef;
        }

        public void setInterceptRef(WeakReference<IMediaInterceptListener> interceptRef) {
            this.interceptRef = interceptRef;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }


        public void setSeekTarget(int value) {
            seekTarget = value;
        }

        public void cancelProgress() {
            removeCallbacks(progressTask);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any of these may be null only if a caller passes null in; then the tick ends without
            // posting the next one.
            if (listenerList == null || videoViewRef == null || interceptRef == null) return;
            try {
                // The next tick is posted before the playing check, so the loop keeps running
                // while paused but reports nothing. If the view has been collected, no next tick
                // is posted and this last one reports position 0 and buffer 0.
                if (videoViewRef.get() != null) {
                    postDelayed(progressTask, 1000);
                    if (!videoViewRef.get().isPlaying())
                        return;
                }
                int pos = 0;
                int buffer = 0;
                IVideoView mediaPlayerControl = videoViewRef.get();
                if (mediaPlayerControl != null) {
                    pos = mediaPlayerControl.getCurrentPosition();
                    buffer = mediaPlayerControl.getBufferPercentage();
                }
                // A synthetic buffering-end event is sent when the position is more than 2000 ms
                // behind the target saved at buffering start, e.g. a target of 60000 and a
                // position of 50000 gives 60000 > 52000. The target is then cleared, so this fires
                // once.
                if (seekTarget > 0 && this.duration > 0 && seekTarget > (pos + 2000)) {
                    if (interceptRef.get() != null && interceptRef.get().onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0)) {
                    } else {
                        for (WeakReference<IMediaListener> lr : listenerList) {
                            IMediaListener l = lr.get();
                            if (l != null) {
                                l.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                            }
                        }
                    }
                    seekTarget = -1;
                }

                // duration stays -1 from setVideoPath until onPrepared sets the real value.
                if (interceptRef.get() != null && interceptRef.get().onProgress(pos, this.duration, buffer)) {

                } else {
                    for (WeakReference<IMediaListener> lr : listenerList) {
                        IMediaListener l = lr.get();
                        if (l != null) {
                            l.onProgress(pos, this.duration, buffer);
                        }
                    }
                }
            } catch (Exception ex) {
                // An exception from a listener ends this tick's fan-out; the next tick was already
                // posted above.
                ex.printStackTrace();
            }
        }
    }
}
