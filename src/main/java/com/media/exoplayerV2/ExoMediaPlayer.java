/*
 * Adapts an ExoPlayer SimpleExoPlayer to the MediaPlayerBase interface so callers can drive it
 * with MediaPlayer-style calls. setDataSource records the URL and calls prepareSource, which
 * releases any previous player and builds a new one with WasuRenderersFactory. It then attaches
 * the shared PlaybackEventListener, picks an HLS, DASH or progressive source from the URL text and
 * prepares it, adding PlayReady DRM to DASH sources when setDrmInfo supplied a token. The inner
 * listener turns ExoPlayer state, error, seek, track and timeline callbacks into the base class's
 * notify methods, and keeps a live-window offset that getCurrentPosition adds. start, stop, pause,
 * seekTo and setPlaySpeed throw IllegalStateException while no player exists, that is before a
 * data source is set and after release or reset, while the accessors return defaults instead.
 */
package com.media.exoplayerV2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.media.MediaPlayerBase;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public class ExoMediaPlayer extends MediaPlayerBase {

  /**
   * Application context taken in the constructor and reused for the player, the renderers factory
   * and the data source factory.
   */
  private Context context;
  private Handler handler = new Handler();
  private SimpleExoPlayer player;
  private PlaybackEventListener playerListener = new PlaybackEventListener();
  /**
   * Held only so the keep-screen-on flag can be applied to it; the surface itself reaches the
   * player through setSurface.
   */
  private SurfaceHolder surfaceHolder;
  /**
   * Desired keep-screen-on flag, applied to surfaceHolder whenever it changes.
   */
  private boolean screenOnWhilePlaying;
  /**
   * Set by setDrmInfo together with drmToken and read on the next prepareSource; an empty token,
   * the default, skips DRM setup.
   */
  private String licenseUrl = "";
  private String drmToken = "";
  private String userAgent = "";
  /**
   * Trimmed URI text; prepareSource chooses the media source type by searching this string for
   * ".m3u8" or ".mpd".
   */
  private String dataSourceUrl;

  public ExoMediaPlayer(Context context) {
    this.context = context.getApplicationContext();
    // Built once and sent by both the HTTP data sources and the DRM license requests.
    userAgent = Util.getUserAgent(this.context, "streamapp");

    Log.d("streamapp","==========using exoplayer v2==========");
  }

  /**
   * Must be called before setDataSource to take effect, because DRM is only configured while a
   * source is being prepared.
   */
  public void setDrmInfo(String url, String token) {
    licenseUrl = url;
    drmToken = token;
  }

  @Override
  public void setDisplay(SurfaceHolder sh) {
    surfaceHolder = sh;
    if (sh == null) {
      setSurface(null);
    } else {
      setSurface(sh.getSurface());
    }
  }

  @Override
  public void setSurface(Surface surface) {
    // The surface only reaches a player that already exists; prepareSource builds a new player
    // without applying any stored surface, so setDisplay or setSurface must come after
    // setDataSource.
    if (player != null) {
      player.setVideoSurface(surface);
    }
  }

  @Override
  public void setPlaySpeed(float val)
      throws UnsupportedOperationException, IllegalStateException {
    if (player == null) {
      throw new IllegalStateException();
    }
    // Speed factor, so 2.0f plays twice as fast.
    player.setPlaybackParameters(new PlaybackParameters(val));
  }

  @Override
  public void setDataSource(Context context, Uri uri)
      throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
    setDataSource(context, uri, null);
  }

  @Override
  public void setDataSource(Context context, Uri uri, Map<String, String> headers)
      throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {

    // Stored before prepareSource because the source type is chosen from this string, not from the
    // Uri.
    dataSourceUrl = uri.toString().trim();
    prepareSource(uri);
  }

  @Override
  public void setDataSource(FileDescriptor fd)
      throws IOException, IllegalArgumentException, IllegalStateException {
    throw new UnsupportedOperationException("no support");
  }

  @Override
  public void setDataSource(String path)
      throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
    // A path string is turned into a Uri and takes the same route as the Uri overloads, with no
    // headers.
    setDataSource(context, Uri.parse(path), null);
  }

  @Override
  public void prepareAsync() throws IllegalStateException {
  }

  @Override
  public void start() throws IllegalStateException {
    if (player == null) {
      throw new IllegalStateException("player is null");
    }
    player.setPlayWhenReady(true);
  }

  @Override
  public void stop() throws IllegalStateException {
    if (player == null) {
      throw new IllegalStateException("player is null");
    }
    // The player is kept and moves to the idle state, which makes the listener clear hasBeenReady.
    player.stop();
  }

  @Override
  public void pause() throws IllegalStateException {
    if (player == null) {
      throw new IllegalStateException("player is null");
    }
    // Only playWhenReady is cleared, keeping the player and its buffer, so start resumes from the
    // same position.
    player.setPlayWhenReady(false);
  }

  @Override
  public void setScreenOnWhilePlaying(boolean screenOn) {
    // Only an actual change reaches updateKeepScreenOn.
    if (screenOnWhilePlaying != screenOn) {
      screenOnWhilePlaying = screenOn;
      updateKeepScreenOn();
    }
  }

  private void updateKeepScreenOn() {
    // Does nothing until a holder has been set through setDisplay.
    if (surfaceHolder != null) {
      surfaceHolder.setKeepScreenOn(screenOnWhilePlaying);
    }
  }

  @Override
  public int getVideoWidth() {
    // Returns 0 until a video format is known, e.g. before a video track is selected or for
    // audio-only streams.
    if (player != null && player.getVideoFormat() != null) {
      return player.getVideoFormat().width;
    }
    return 0;
  }

  @Override
  public int getVideoHeight() {
    if (player != null && player.getVideoFormat() != null) {
      return player.getVideoFormat().height;
    }

    return 0;
  }

  @Override
  public boolean isPlaying() {
    if (player == null) {
      return false;
    }

    // Counts as playing only when the player wants to play and is either rendering or buffering;
    // paused, idle and ended states all give false.
    int state = player.getPlaybackState();
    switch (state) {
      case Player.STATE_BUFFERING:
      case Player.STATE_READY:
        return player.getPlayWhenReady();
      case Player.STATE_IDLE:
      case Player.STATE_ENDED:
      default:
        return false;
    }
  }

  @Override
  public void seekTo(long msec) throws IllegalStateException {
    if (player == null) {
      throw new IllegalStateException("player is null");
    }

    // Milliseconds within the current window; completion is reported later through
    // onSeekProcessed.
    player.seekTo(msec);
  }

  @Override
  public long getCurrentPosition() {
    if (player != null) {
      // In a live window positions are window-relative and the window slides, so the offset keeps
      // the value measured from the first period seen; offset 30000 and player position 5000 give
      // 35000.
      if (isLive()) {
        return playerListener.getOffsetMs() + player.getCurrentPosition();
      }
      return player.getCurrentPosition();
    }
    return 0;
  }

  @Override
  public long getDuration() {
    if (player != null) {
      if (isLive()) {
        // Live streams report -1 because their window keeps moving.
        return -1;
      }
      return player.getDuration();
    }

    return 0;
  }

  @Override
  public void release() {
    // Nulling player is what makes the guarded methods throw afterwards and lets prepareSource
    // build a fresh instance.
    if (player != null) {
      player.release();
      player.removeListener(playerListener);
      player = null;
    }
  }

  @Override
  public void reset() {
    // Discards the player entirely; a new setDataSource is needed before playback.
    release();
  }

  @Override
  public void setVolume(float leftVolume, float rightVolume) {
    if (player != null) {
      // Only leftVolume is used, as the player's single overall volume.
      player.setVolume(leftVolume);
    }
  }

  @Override
  public int getAudioSessionId() {
    if (player != null) {
      return player.getAudioSessionId();
    }

    return -1;
  }

  @Override
  public void setAudioStreamType(int streamtype) {
    if (player != null) {
      // Passing false for the focus flag turns off the audio focus handling that prepareSource
      // enabled with AudioAttributes.DEFAULT.
      player.setAudioAttributes(new AudioAttributes.Builder()
          .setUsage(Util.getAudioUsageForStreamType(streamtype))
          .setContentType(Util.getAudioContentTypeForStreamType(streamtype)).build(), false);
    }
  }

  @Override
  public void setLooping(boolean looping) {
    if (player != null) {
      // Looping repeats the current item only.
      player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }
  }

  @Override
  public boolean isLooping() {
    if (player != null) {
      // Any mode other than OFF counts as looping.
      return player.getRepeatMode() != Player.REPEAT_MODE_OFF;
    }
    return false;
  }

  @Override
  public MediaPlayer.TrackInfo[] getTrackInfo() {
    if (player != null) {
      return new MediaPlayer.TrackInfo[0];
    }
    return null;
  }

  /**
   * Created once per ExoMediaPlayer and reused across players; prepareSource calls resetState
   * before attaching it so flags and periods from an earlier stream do not carry over.
   */
  private class PlaybackEventListener implements Player.EventListener {
    /**
     * True between a BUFFERING_START notification and its matching BUFFERING_END.
     */
    private boolean buffering = false;
    /**
     * Makes notifyPrepared fire once per readiness cycle; cleared on IDLE and ENDED, so playing
     * again after completion reports prepared again.
     */
    private boolean hasBeenReady = false;

    /**
     * Period captured on the first live timeline change and used as the reference point for
     * offsetMs.
     */
    private Timeline.Period firstPeriod;
    private Timeline.Period latestPeriod;
    private long offsetMs = 0;

    public void resetState() {
      buffering = false;
      hasBeenReady = false;
      firstPeriod = null;
      latestPeriod = null;
      offsetMs = 0;
    }

    public long getOffsetMs() {
      return offsetMs;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
      // Non-live content leaves offsetMs at 0.
      if (!isLive()) {
        return;
      }

      if (firstPeriod == null) {
        firstPeriod = new Timeline.Period();
        firstPeriod = timeline.getPeriod(player.getCurrentPeriodIndex(), firstPeriod);
      } else {
        if (latestPeriod == null) {
          // Allocated once and refilled by getPeriod on later updates.
          latestPeriod = new Timeline.Period();
        }

        // With firstPeriod at -10000 ms in the window and latestPeriod at -40000 ms, offsetMs
        // becomes -10000 - (-40000) = 30000.
        latestPeriod = timeline.getPeriod(player.getCurrentPeriodIndex(), latestPeriod);
        // Shift of the live window relative to the first period seen.
        offsetMs = firstPeriod.getPositionInWindowMs() - latestPeriod.getPositionInWindowMs();
      }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

      // Runs before the main switch so that a buffering-to-ready change sends BUFFERING_END before
      // prepared.
      if (buffering) {
        switch (playbackState) {
          case com.google.android.exoplayer2.Player.STATE_READY:
          case com.google.android.exoplayer2.Player.STATE_ENDED:
            ExoMediaPlayer.this.notifyInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, player.getBufferedPercentage());
            buffering = false;
            break;
        }
      }

      switch (playbackState) {
        case Player.STATE_IDLE:
          hasBeenReady = false;
          break;
        case Player.STATE_BUFFERING:
          // Each entry into buffering sends BUFFERING_START with the buffered percentage; the flag
          // pairs it with one END.
          ExoMediaPlayer.this.notifyInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, player.getBufferedPercentage());
          buffering = true;
          break;
        case Player.STATE_READY:
          if (!hasBeenReady) {
            ExoMediaPlayer.this.notifyPrepared();
            hasBeenReady = true;
          }
          break;
        case Player.STATE_ENDED:
          ExoMediaPlayer.this.notifyCompletion();
          hasBeenReady = false;
          break;
      }

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
      // Renderer errors map to SERVER_DIED, unexpected errors stay UNKNOWN and every other type
      // maps to IO; the extra code passed is 0.
      int notifyType = MediaPlayer.MEDIA_ERROR_UNKNOWN;
      if (error.type == ExoPlaybackException.TYPE_RENDERER) {
        notifyType = MediaPlayer.MEDIA_ERROR_SERVER_DIED;
      } else if (error.type != ExoPlaybackException.TYPE_UNEXPECTED) {
        notifyType = MediaPlayer.MEDIA_ERROR_IO;
      }

      ExoMediaPlayer.this.notifyError(notifyType, 0);
    }

    @Override
    public void onSeekProcessed() {
      // Reported once the player has processed the seek, not when seekTo is called.
      ExoMediaPlayer.this.notifySeekComplete();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
      if (trackSelections == null) {
        return;
      }

      TrackSelection[] selections = trackSelections.getAll();
      for (TrackSelection s : selections) {
        if (s != null) {
          Format fm = ((ExoTrackSelection) s).getSelectedFormat();
          // Only the first selected format with positive width and height is reported; formats
          // whose dimensions are unset (Format.NO_VALUE, -1), such as audio, are skipped.
          if (fm.width > 0 && fm.height > 0) {
            ExoMediaPlayer.this.notifyVideoSizeChanged(fm.width, fm.height, 1, 1);
            break;
          }
        }
      }
    }
  }

  /**
   * Accepts widevine, playready or clearkey in any case, or a literal UUID string; anything else
   * becomes a ParserException. prepareSource always passes "playready".
   */
  private UUID getDrmUuid(String typeString) throws ParserException {
    switch (typeString.toLowerCase(java.util.Locale.US)) {
      case "widevine":
        return C.WIDEVINE_UUID;
      case "playready":
        return C.PLAYREADY_UUID;
      case "clearkey":
        return C.CLEARKEY_UUID;
      default:
        try {
          return UUID.fromString(typeString);
        } catch (RuntimeException e) {
          throw new ParserException("Unsupported drm type: " + typeString);
        }
    }
  }

  private DrmSessionManager createDrmSessionManager(
      UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray, boolean multiSession)
      throws UnsupportedDrmException {
    // The true flag makes licenseUrl be used even when the content names its own license server.
    HttpMediaDrmCallback drmCallback =
        new HttpMediaDrmCallback(licenseUrl, true, new DefaultHttpDataSourceFactory(userAgent, null));

    // These headers, including the token from setDrmInfo, are added to every key request.
    drmCallback.setKeyRequestProperty("Content-Type", "text/xml");
    drmCallback.setKeyRequestProperty(
        "SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
    drmCallback.setKeyRequestProperty("ExpressPlayToken", drmToken);
    // The platform MediaDrm provider is used for the given scheme UUID.
    return new DefaultDrmSessionManager.Builder()
        .setUuidAndExoMediaDrmProvider(uuid, FrameworkMediaDrm.DEFAULT_PROVIDER)
        .setMultiSession(multiSession)
        .build(drmCallback);
  }

  private boolean isLive() {
    if (player == null) {
      return false;
    }
    // A dynamic window, as in a live HLS or DASH stream, is treated as live.
    return player.isCurrentWindowDynamic();
  }

  private void prepareSource(Uri uri) {
    // Tears down any previous player so only one exists per ExoMediaPlayer.
    release();

    DrmSessionManager drmSessionManager = null;
    // DRM is attempted only with a non-empty token on API 18 or higher; a creation failure is
    // printed and leaves the manager null, so preparation continues without DRM.
    if (!TextUtils.isEmpty(drmToken) && Util.SDK_INT >= 18) {
      try {
        boolean multiSession = false;
        drmSessionManager = createDrmSessionManager(getDrmUuid("playready"), licenseUrl,
            null, multiSession);
      } catch (UnsupportedDrmException e) {
        e.printStackTrace();
      } catch (ParserException e) {
        e.printStackTrace();
      }
    }

    WasuRenderersFactory renderersFactory = new WasuRenderersFactory(context);
    // Mode 1 places the extension audio renderer, if one loads, after the MediaCodec audio
    // renderer.
    renderersFactory.setExtensionRendererMode(1);

    player = new SimpleExoPlayer.Builder(context, renderersFactory).build();
    // Reset before addListener so the new player's first callbacks never see stale state.
    playerListener.resetState();
    player.addListener(playerListener);
    // The true flag lets the player manage audio focus.
    player.setAudioAttributes(AudioAttributes.DEFAULT, true);
    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent);

    BaseMediaSource mediaSource = null;
    // Checked in order, so a URL containing both ".m3u8" and ".mpd" is treated as HLS; anything
    // else is progressive, and only the DASH branch receives the DRM session manager.
    if (dataSourceUrl.contains(".m3u8")) {
      mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    } else if (dataSourceUrl.contains(".mpd")) {
      DefaultDashChunkSource.Factory dashFactory = new DefaultDashChunkSource.Factory(dataSourceFactory);
      mediaSource = new DashMediaSource.Factory(dashFactory, dataSourceFactory)
              .setDrmSessionManager(drmSessionManager)
              .createMediaSource(uri);
    } else {
      mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
              .createMediaSource(uri);
    }

    // Preparation runs asynchronously; readiness arrives as STATE_READY in the listener, which
    // calls notifyPrepared.
    player.prepare(mediaSource);
  }
}
