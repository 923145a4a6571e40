/*
 * Wraps a WasuVideoView inside a FrameLayout and receives its prepared, info, completion, error
 * and seek callbacks. Each callback is rebroadcast to IMediaListener observers, which are held
 * through weak references. Every broadcast goes first to an optional intercept listener; if it
 * returns true, no observer is called. An int playerStatus follows the playback state, and each
 * change is broadcast through onStatusChanged. A seek requested before prepare waits in
 * pendingSeek. suspend saves the path and position so resume can reload them. A ProgressHandler
 * started in onPrepared polls the player every second and broadcasts position, duration and buffer
 * percentage.
 */
package com.nornezo.comp.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.media.IMediaPlayer;
import com.media.IVideoView;
import com.media.WasuVideoView;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoView extends FrameLayout implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
         IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaControl {

    IVideoView player;

    /**
     * Listeners are held weakly, so one that nothing else references is skipped once it is
     * collected. The copy-on-write list lets broadcasts iterate while observers are added or
     * removed. The same list instance is handed to ProgressHandler, so observers added later also
     * receive progress.
     */
    CopyOnWriteArrayList<WeakReference<IMediaListener>> observers = new CopyOnWriteArrayList<>();
    private String resumePath;
    private String videoPath;
    private boolean prepared;
    /**
     * -1 means no seek is waiting. The value is set by seekTo while unprepared and by suspend, and
     * consumed in onPrepared.
     */
    private int pendingSeek = -1;
    private ProgressHandler progressHandler;
    /**
     * Starts as a reference to null, so the post methods can call get() without first checking the
     * reference itself.
     */
    private WeakReference<IMediaInterceptListener> interceptListener = new WeakReference<>(null);
    private int playerStatus = 0;
    /**
     * Counts automatic reloads in onError. It goes back to 0 only when onError gives up and
     * reports the error.
     */
    private int retryCount;

    public VideoView(Context context) {
        super(context);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player = new WasuVideoView(context);
        addView(player.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.setOnPreparedListener(this);
        player.setOnInfoListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnSeekCompleteListener(this);
        // playerStatus is already 0 here, so setPlayerStatus does nothing and no status change is
        // broadcast during construction.
        setPlayerStatus(0);
        // The handler gets this view's observer list and intercept reference, so progress reaches
        // the same listeners. It is bound to the Looper of the thread that constructs the view.
        progressHandler = new ProgressHandler(player, observers, interceptListener);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Broadcasts only on a real change. For example, two 702 infos in a row set status 4 once and
     * notify once.
     */
    private void setPlayerStatus(int status) {
        if (playerStatus != status) {
            playerStatus = status;
            notifyStatusChanged(null, status);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        prepared = true;
        setPlayerStatus(2);
        // With a seek queued, seekTo now sees prepared == true, forwards the seek and clears
        // pendingSeek. start() follows, so a queued seek, including one saved by suspend, also
        // restarts playback.
        if (pendingSeek != -1) {
            seekTo(pendingSeek);
            start();
        }
        // Clearing all callbacks and messages, including the delayed Runnable that ProgressHandler
        // posts, keeps a single one-second polling chain when prepare happens more than once.
        progressHandler.removeCallbacksAndMessages(null);
        progressHandler.sendEmptyMessage(0);
        postOnPrepareComplete();
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case 701://缓冲开始
                setPlayerStatus(3);
                break;
            case 702://缓冲结束
                setPlayerStatus(4);
                break;
            default:
                break;
        }
        // Every info code reaches listeners, not only the two that change the status.
        postOnInfo(what, extra);
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // This drops queued what-0 messages but not a Runnable that ProgressHandler has already
        // posted, so the one-second loop keeps running; it broadcasts nothing while isPlaying is
        // false.
        progressHandler.removeMessages(0);
        setPlayerStatus(6);
        postOnCompletion();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        progressHandler.removeMessages(0);
        switch (what) {
            case 1://发生了在此时没有分类的错误。这里的错误并不一定总是对视频本身来说是错误的
            case 100://视频服务发生了致命的错误。此时，播放器就得重新启动
            case -110://URL链接超时
            case -1004://无法连接到某个主机错误
                // Allows two reloads per run of errors. With retryCount at 0, then 1, the path is
                // reloaded and started. The third such error finds 2, resets the count, sets
                // status -1 and reports. An empty videoPath reports at once.
                if (TextUtils.isEmpty(videoPath) || retryCount >= 2) {
                    retryCount = 0;
                    setPlayerStatus(-1);
                    postOnError(what, extra);

                } else {
                    // The position is read before the reload replaces the source. prepared is
                    // cleared first so that seekTo queues the position in pendingSeek instead of
                    // seeking the unprepared player, and onPrepared then applies it.
                    int currentPosition = getCurrentPosition();
                    if (getDuration() > 0) {
                        prepared = false;
                        // With a null property the preference falls back to DEFAULT. The reload
                        // also broadcasts onStart, onPreparing and status 1 again.
                        setVideoPath(videoPath, null);
                        seekTo(currentPosition);
                    } else {
                        setVideoPath(videoPath, null);
                    }
                    start();

                    retryCount++;
                }
                break;
            default:
                // All other codes are reported at once without a retry and leave retryCount
                // unchanged.
                setPlayerStatus(-1);
                postOnError(what, extra);
                break;
        }

        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        postOnSeekcomplete();
    }

    @Override
    public void setVideoPath(String path, UrlProperty urlProperty) throws IllegalArgumentException {
        // A null or empty path throws before any listener is notified.
        if (TextUtils.isEmpty(path))
            throw new IllegalArgumentException("video path is empty!");
        if (player != null) {
            postOnStart();
            // ArcSoft and SYSTEM both map to the system player. A null property resets the
            // preference to DEFAULT, while a property holding a null preference leaves it
            // untouched.
            if (urlProperty != null) {
                PreferPlayer prefer = urlProperty.getPreferPlayer();
                if (prefer != null) {
                    switch (prefer) {
                        case ArcSoft:
                            player.setPreferPlayer(IVideoView.PreferPlayer.SYSTEM);
                            break;
                        case sony_mtk:
                            player.setPreferPlayer(IVideoView.PreferPlayer.MTKPlayer);
                            break;
                        case SYSTEM:
                            player.setPreferPlayer(IVideoView.PreferPlayer.SYSTEM);
                            break;
                        case DEFAULT:
                            player.setPreferPlayer(IVideoView.PreferPlayer.DEFAULT);
                            break;
                        case Exo:
                            player.setPreferPlayer(IVideoView.PreferPlayer.EXOPlayer);
                            break;
                        case IJK:
                            player.setPreferPlayer(IVideoView.PreferPlayer.IJKPlayer);
                            break;
                    }
                }
            } else {
                player.setPreferPlayer(IVideoView.PreferPlayer.DEFAULT);
            }
            // The order of calls is onStart, then the preference, status 1, the load, remembering
            // the path for retries, and finally onPreparing. prepared is not cleared here.
            setPlayerStatus(1);
            player.setVideoPath(path,null);
            videoPath = path;

            postOnPreparing();

        }
    }

    @Override
    public void setVideoClips(int startposition, int endPos) {
        if (player == null)
            return;
    }
    @Override
    public void start() {
        if (player != null) {
            setPlayerStatus(4);
            player.start();
        }
    }

    @Override
    public void resume(String path) {
        if (player != null) {
            if (TextUtils.isEmpty(path)) {
                if (TextUtils.isEmpty(resumePath))
                    throw new IllegalStateException("call resume in a wrong state! did you call suspend before?");
                player.setVideoPath(resumePath,null);
                resumePath = null;
                postOnResume();
            } else {
                player.setVideoPath(path,null);
                player.start();
                postOnResume();
            }
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            setPlayerStatus(5);
            player.pause();
            postOnPause();
        }
    }

    @Override
    public void suspend() {
        if (player != null) {
            resumePath = videoPath;
            pendingSeek = player.getCurrentPosition();
            player.stopPlayback();
            prepared = false;
        }
    }

    @Override
    public void seekTo(int msec) {
        if (player != null) {
            if (prepared) {
                player.seekTo(msec);
                postOnSeeking();
                pendingSeek = -1;
            } else {
                pendingSeek = msec;
            }
        }
    }

    @Override
    public void stopPlayback() {
        // Status 0 and onStop are broadcast before the player stops. videoPath and pendingSeek are
        // kept.
        if (player != null) {
            setPlayerStatus(0);
            postOnStop();
            player.stopPlayback();
            prepared = false;
        }
    }

    @Override
    public void stopPlayback(boolean clearCache) {
      stopPlayback();
    }

    @Override
    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return player == null ? false : player.isPlaying();
    }

    @Override
    public boolean isPreparing() {
        // True whenever prepared is false: before any path is set, after stop or suspend, and
        // while loading.
        return !prepared;
    }
    @Override
    public void setPlayType(PlayType type) {
        if (player == null)
            return;
        type.ordinal();
    }
    @Override
    public int getCurrentADDuration()
    {
        return 0;
    }
    @Override
    public int getCurrentADPosition()
    {
        return 0;
    }
    @Override
    public boolean isInPlaybackState() {
        return player == null ? false : player.isPlaying();
    }

    @Override
    public View getMediaControl() {
        return this;
    }

    @Override
    public void addObserver(IMediaListener listener) {
        if (listener != null) {
            observers.add(new WeakReference<>(listener));
        }
    }

    @Override
    public void removeObserver(IMediaListener listener) {
        // Removes every reference equal to the listener. Iterating a snapshot makes removal inside
        // the loop allowed. Cleared references stay in the list.
        if (listener != null) {
            for (WeakReference<IMediaListener> ref : observers) {
                IMediaListener temp = ref.get();
                if (temp != null && temp.equals(listener)) {
                    observers.remove(ref);
                }
            }
        }
    }

    @Override
    public void setInterceptListener(IMediaInterceptListener listener) {
        // This creates a new reference object, so the handler must be given it as well. Otherwise
        // progress would keep going to the old listener. Passing null turns interception off.
        interceptListener = new WeakReference<>(listener);
        if (progressHandler != null)
            progressHandler.setInterceptListenerRef(interceptListener);
    }

    @Override
    public void postOnStart() {
        // The same rule holds for every post method here: the intercept listener sees the event
        // first, returning true consumes it, and observers receive null in place of the player.
        if (interceptListener.get() == null || !interceptListener.get().onStart(null)) {
            for (WeakReference<IMediaListener> ref : observers) {
                IMediaListener temp = ref.get();
                if (temp != null) {
                    temp.onStart(null);
                }
            }
        }
    }

    @Override
    public void postOnPreparing() {
        if (interceptListener.get() == null || !interceptListener.get().onPreparing(null)) {
            for (WeakReference<IMediaListener> ref : observers) {
                IMediaListener temp = ref.get();
                if (temp != null) {
                    temp.onPreparing(null);
                }
            }
        }
    }

    @Override
    public void postOnPrepareComplete() {
        if (interceptListener.get() == null || !interceptListener.get().onPrepareComplete(null)) {
            for (WeakReference<IMediaListener> ref : observers) {
                IMediaListener temp = ref.get();
                if (temp != null) {
                    temp.onPrepareComplete(null);
                }
            }
        }
    }

    @Override
    public void postOnSeeking() {
        if (interceptListener.get() == null || !interceptListener.get().onSeeking(null)) {
            for (WeakReference<IMediaListener> ref : observers) {
                IMediaListener temp = ref.get();
                if (temp != null) {
                    temp.onSeeking(null);
                }
            }
        }
    }

    @Override
    public void postOnSeekcomplete() {
        if (interceptListener.get() == null || !interceptListener.get().onSeekComplete(null)) {
            for (WeakReference<IMediaListener> ref : observers) {
                IMediaListener temp = ref.get();
                if (temp != null) {
                    temp.onSeekComplete(null);
                }
            }
        }
    }

    @Override
    public void postOnPause() {
        if (interceptListener.get() == null || !interceptListener.get().onPause(null)) {
            for (WeakReference<IMediaListener> ref : observers) {
                IMediaListener temp = ref.get();
                if (temp != null) {
                    temp.onPause(null);
                }
            }
        }
    }

    @Override
    public void postOnResume() {
        if (interceptListener.get() == null || !interceptListener.get().onResume(null)) {
            for (WeakReference<IMediaListener> ref : observers) {
                IMediaListener temp = ref.get();
                if (temp != null) {
                    temp.onResume(null);
                }
            }
        }
    }

    @Override
    public void postOnStop() {
        if (interceptListener.get() == null || !interceptListener.get().onStop(null)) {
            for (WeakReference<IMediaListener> ref : observers) {
                IMediaListener temp = ref.get();
                if (temp != null) {
                    temp.onStop(null);
                }
            }
        }
    }

    @Override
    public void postOnCompletion() {
        if (interceptListener.get() == null || !interceptListener.get().onCompletion(null)) {
            for (WeakReference<IMediaListener> ref : observers) {
                IMediaListener temp = ref.get();
                if (temp != null) {
                    temp.onCompletion(null);
                }
            }
        }
    }

    @Override
    public void postOnError(int what, int extra) {
        // what and extra are passed through unchanged, including after retries are exhausted in
        // onError.
        if (interceptListener.get() == null || !interceptListener.get().onError(null, what, extra)) {
            for (WeakReference<IMediaListener> ref : observers) {
                IMediaListener temp = ref.get();
                if (temp != null) {
                    temp.onError(null, what, extra);
                }
            }
        }
    }

    @Override
    public void postOnInfo(int what, int extra) {
        if (interceptListener.get() == null || !interceptListener.get().onInfo(null, what, extra)) {
            for (WeakReference<IMediaListener> ref : observers) {
                IMediaListener temp = ref.get();
                if (temp != null) {
                    temp.onInfo(null, what, extra);
                }
            }
        }
    }

    /**
     * setPlayerStatus is the only caller, and it passes null for mp.
     */
    private void notifyStatusChanged(MediaPlayer mp, int whatStatus) {
        if (interceptListener.get() == null || !interceptListener.get().onStatusChanged(mp, whatStatus)) {
            for (WeakReference<IMediaListener> ref : observers) {
                IMediaListener temp = ref.get();
                if (temp != null) {
                    temp.onStatusChanged(mp, whatStatus);
                }
            }
        }
    }


    /**
     * Being static, the handler holds no hidden reference to the enclosing view. It keeps the
     * player only through a weak reference.
     */
    static class ProgressHandler extends Handler {
        WeakReference<IVideoView> viewRef;
        CopyOnWriteArrayList<WeakReference<IMediaListener>> observers;
        WeakReference<IMediaInterceptListener> interceptListenerRef;
public void setInterceptListenerRef( WeakReference<IMediaInterceptListener> interceptListener)
{
    interceptListenerRef=interceptListener;
}
        public ProgressHandler(IVideoView view, CopyOnWriteArrayList<WeakReference<IMediaListener>> observers, WeakReference<IMediaInterceptListener> interceptListenerRef) {
            this.viewRef = new WeakReference<>(view);
            this.observers = observers;
            this.interceptListenerRef = interceptListenerRef;
        }

        @Override
        public void handleMessage(Message msg) {
            if (observers == null || viewRef == null || interceptListenerRef == null)
                return;
            // The next tick is scheduled before the isPlaying check, so polling continues while
            // paused but broadcasts nothing. Once the player is collected, no further tick is
            // scheduled and one last broadcast of zeros (0, 0, 0) is sent.
            if (viewRef.get() != null) {
                ProgressHandler.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendEmptyMessage(0);
                    }
                }, 1000);
                if (!viewRef.get().isPlaying())
                    return;
            }
            IVideoView mVideoView = viewRef.get();
            int duration = 0;
            int position = 0;
            int bufferPercent = 0;
            if (mVideoView != null) {
                duration = mVideoView.getDuration();
                position = mVideoView.getCurrentPosition();
                bufferPercent = mVideoView.getBufferPercentage();
            }

                // The same intercept-first rule applies: if onProgress returns true, no observer
                // is called.
                if (interceptListenerRef.get() == null || !interceptListenerRef.get().onProgress(position, duration, bufferPercent)) {
                    for (WeakReference<IMediaListener> ref : observers) {
                        IMediaListener temp = ref.get();

                        if (temp != null) {
                            temp.onProgress(position, duration, bufferPercent);
                        }
                    }
                }
            }
        }

}
