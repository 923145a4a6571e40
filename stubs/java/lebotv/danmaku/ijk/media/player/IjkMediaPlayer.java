/*
 * Stand-in for the ijk player (lebotv.danmaku.ijk.media.player, a native FFmpeg-based media player built
 * for the casting SDK). No decoder runs here: the player takes a data source, reports itself prepared, and
 * keeps its play state and position by the clock, so the SDK's player screens run through their states.
 */
package lebotv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public class IjkMediaPlayer implements IMediaPlayer {
    private String dataSource;
    private boolean playing;
    private long position;
    private long playingSince;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        // Only a null or empty source fails. Any other source reports prepared on the main
        // looper's next turn without being opened, whereas the ijk player fails on a stream it
        // cannot open.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dataSource == null || dataSource.isEmpty()) {
                    if (onError != null) {
                        onError.onError(IjkMediaPlayer.this, 1, 0);
                    }
                } else if (onPrepared != null) {
                    onPrepared.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (!playing) {
            playing = true;
            playingSince = System.currentTimeMillis();
        }
    }

    @Override
    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    @Override
    public void stop() {
        pause();
    }

    @Override
    public void release() {
        playing = false;
        dataSource = null;
    }

    @Override
    public void seekTo(long msec) {
        position = msec;
        playingSince = System.currentTimeMillis();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /** A live stream as far as this stand-in knows: no length. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return playing ? position + System.currentTimeMillis() - playingSince : position;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        // The completion and info listeners are stored but never called here, though the ijk
        // player fires both.
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }
}
