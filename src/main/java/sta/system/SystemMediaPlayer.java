/*
 * Adapts one android.media.MediaPlayer, made with the object, to MediaPlayerBase. Control calls
 * pass straight through, so MediaPlayer's state rules apply unchanged: set a source, prepare,
 * start, and so on. Events come back through listeners wired in the constructor, each forwarding
 * to a notify helper of the base class. release clears those listeners before releasing the
 * player, and the object cannot be reused afterwards.
 */
package sta.system;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.media.MediaPlayerBase;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * The system engine of VideoViewInternal: android.media.MediaPlayer behind IMediaPlayer. Its events are
 * passed on through the notify helpers of MediaPlayerBase.
 */
public class SystemMediaPlayer extends MediaPlayerBase {
    /**
     * One native player per instance; after release every call on it throws IllegalStateException.
     */
    private final MediaPlayer player = new MediaPlayer();

    public SystemMediaPlayer(Context context) {
        // Listeners are wired before any source is set, so even the first prepare reports through
        // notifyPrepared.
        player.setOnPreparedListener(mp -> notifyPrepared());
        player.setOnCompletionListener(mp -> notifyCompletion());
        player.setOnBufferingUpdateListener((mp, percent) -> notifyBufferingUpdate(percent));
        player.setOnSeekCompleteListener(mp -> notifySeekComplete());
        // MediaPlayer reports only width and height, so the two extra arguments are always 1.
        player.setOnVideoSizeChangedListener((mp, width, height) -> notifyVideoSizeChanged(width, height, 1, 1));
        // The boolean from notifyError goes back to MediaPlayer. Returning false there makes
        // MediaPlayer also call the completion listener, so an error can be followed by
        // notifyCompletion.
        player.setOnErrorListener((mp, what, extra) -> notifyError(what, extra));
        player.setOnInfoListener((mp, what, extra) -> notifyInfo(what, extra));
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        // Valid only in MediaPlayer's Idle state, so after playback reset must come before setting
        // a new source.
        player.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        player.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        player.setDataSource(fd);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void prepareAsync() {
        // Returns at once; readiness arrives later through notifyPrepared, and start before then
        // throws IllegalStateException.
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(long msec) {
        // The cast wraps above Integer.MAX_VALUE: 2,147,483,648 ms becomes a negative position.
        player.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void release() {
        // Listeners are cleared first, so no callback reaches the app's listeners from a player
        // being released.
        clearListeners();
        player.release();
    }

    @Override
    public void reset() {
        // Returns the player to Idle but keeps the listeners set in the constructor, so one
        // instance can play many sources.
        player.reset();
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        player.setAudioStreamType(streamtype);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return player.isLooping();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    @Override
    public MediaPlayer.TrackInfo[] getTrackInfo() {
        return player.getTrackInfo();
    }
}
