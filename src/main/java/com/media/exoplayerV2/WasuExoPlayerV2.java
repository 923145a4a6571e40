/*
 * Adapts ExoPlayer 2 to the AbsMediaPlayer interface, which mirrors Android's MediaPlayer. Each
 * setDataSource call releases any previous player, builds a new SimpleExoPlayer (adding a
 * PlayReady DRM session when a token is set), picks an HLS, DASH or progressive source from the
 * URL text and starts preparing at once. The inner listener turns ExoPlayer state changes, errors
 * and seeks into the base class's notify callbacks and tracks live-window drift. Because the
 * player only exists after setDataSource, the surface, volume, looping and stream-type setters
 * must be called after it or they are dropped.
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
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.media.AbsMediaPlayer;
import com.media.exoplayerV2.mediasession.MediaSessionConnector;
import com.media.exoplayerV2.mediasession.WasuPlaybackController;
import com.media.extra.ExoPayload;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public class WasuExoPlayerV2 extends AbsMediaPlayer {
    private static final String MEDIA_TYPE_PLAYREADY = "playready";
    private static final String TYPE_XML = "text/xml";

    private String mediaUrl;
    /**
     * Empty strings rather than null, so openSource's TextUtils.isEmpty(drmToken) check skips DRM
     * until setDrmInfo supplies a token.
     */
    private String drmLicenseUrl = "";
    private String drmToken = "";
    private String userAgent = "";

    private SimpleExoPlayer player;
    private MediaSessionConnector mediaSessionConnector;
    private Context appContext;
    private SurfaceHolder surfaceHolder;

    private boolean keepScreenOn;

    /**
     * Created on the constructing thread, so that thread must have a Looper; the DRM session
     * manager posts its events through it.
     */
    private Handler handler = new Handler();

    /**
     * Keeps only the application context, which later feeds the data-source factories and
     * renderers; the user agent is built once here with "wasu" as the app name.
     */
    public WasuExoPlayerV2(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        userAgent = Util.getUserAgent(this.appContext, "wasu");
        Log.d("wasu", "==========using exoplayer v2==========");
    }

    /**
     * Has to be called before setDataSource, because openSource reads both values when it builds
     * the player.
     */
    public void setDrmInfo(String drmLicenseUrl, String drmToken) {
        this.drmLicenseUrl = drmLicenseUrl;
        this.drmToken = drmToken;
    }

    /**
     * The connector is created only for the first payload that carries a session; later payloads
     * are ignored, and it is attached to a player only when openSource runs after this call.
     */
    public void setExtraPayload(ExoPayload payload) {
        if (payload==null||payload.mMediaSession==null)
            return;
        if (mediaSessionConnector == null) {
            mediaSessionConnector = new MediaSessionConnector(payload.mMediaSession, new WasuPlaybackController(payload.mMediaSessionCallback));
            payload.mMediaSession.setActive(true);
        }
    }

    /**
     * The holder is stored for applyKeepScreenOn, but the surface reaches ExoPlayer only if a
     * player already exists, so this must follow setDataSource.
     */
    @Override
    public void setDisplay(SurfaceHolder display) {
        surfaceHolder = display;
        if (display == null) {
            setSurface(null);
        } else {
            Surface surface = display.getSurface();
            setSurface(surface);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null)
            player.setVideoSurface(surface);
    }

    /**
     * PlaybackParameters(speed) leaves pitch at its default; with no player this throws instead of
     * storing the speed for later.
     */
    @Override
    public void setPlaySpeed(float speed) throws UnsupportedOperationException, IllegalStateException {
        if (player == null) {
            throw new IllegalStateException();
        }
        PlaybackParameters playbackParameters = new PlaybackParameters(speed);
        player.setPlaybackParameters(playbackParameters);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        setDataSource(context, uri, null);
    }

    /**
     * The header map is ignored, and openSource uses appContext rather than the passed context;
     * mediaUrl must be set first because openSource picks the source type from it.
     */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaUrl = uri.toString().trim();
        openSource(uri);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // Path strings go through Uri.parse and share the same open path, using the stored
        // application context.
        setDataSource(appContext, Uri.parse(path), null);
    }


    /**
     * Left empty because setDataSource already calls player.prepare; onPrepared arrives from the
     * listener on the first READY state.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
    }

    @Override
    public void start() throws IllegalStateException {
        if (player != null) {
            player.setPlayWhenReady(true);
        } else {
            throw new IllegalStateException("player is null");
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (player != null)
            player.stop();
        else
            throw new IllegalStateException("player is null");
    }

    @Override
    public void pause() throws IllegalStateException {
        if (player != null)
            player.setPlayWhenReady(false);
        else
            throw new IllegalStateException("player is null");
    }


    /**
     * Only a change of value reaches the holder, and setDisplay does not reapply it, so a holder
     * set later keeps its own keep-screen-on setting until this value changes.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (keepScreenOn != screenOn) {
            keepScreenOn = screenOn;
            applyKeepScreenOn();
        }
    }

    private void applyKeepScreenOn() {
        if (surfaceHolder != null) {
            surfaceHolder.setKeepScreenOn(keepScreenOn);
        }
    }

    @Override
    public int getVideoWidth() {
        if (player != null && player.getVideoFormat() != null)
            return player.getVideoFormat().width;
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (player != null && player.getVideoFormat() != null)
            return player.getVideoFormat().height;
        return 0;
    }

    /**
     * Counts buffering as playing when play-when-ready is set, so a stall during playback still
     * reports true; idle and ended always report false.
     */
    @Override
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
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
        if (player != null) {
            player.seekTo(msec);
        } else {
            throw new IllegalStateException("player is null");
        }
    }

    /**
     * For live windows the drift collected by the listener is added, so the reported position
     * keeps growing from the first window instead of jumping back as the window slides.
     */
    @Override
    public long getCurrentPosition() {
        if (player != null) {
            if (isLiveStream()) {
                return eventListener.getWindowPosition() + player.getCurrentPosition();
            }
            return player.getCurrentPosition();
        }
        return 0L;
    }


    /**
     * Live streams report -1 as an unbounded duration; with no player the result is 0.
     */
    @Override
    public long getDuration() {
        if (player != null) {
            if (isLiveStream()) {
                return -1L;
            } else {
                return player.getDuration();
            }
        }
        return 0;
    }


    @Override
    public void release() {
        if (player != null) {
            player.release();
            player.removeListener(eventListener);
            player = null;
        }
    }

    @Override
    public void reset() {
        release();
    }

    /**
     * Only leftVolume is used, as SimpleExoPlayer takes a single volume for both channels.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null)
            player.setVolume(leftVolume);
    }

    /**
     * -1 stands for no session when no player exists yet.
     */
    @Override
    public int getAudioSessionId() {
        if (player != null) {
            return player.getAudioSessionId();
        }
        return -1;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        if (player != null)
            player.setAudioStreamType(streamtype);
    }

    @Override
    public void setLooping(boolean looping) {
        if (player != null)
            player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }

    /**
     * Any repeat mode other than OFF counts as looping, not only the REPEAT_MODE_ONE set above.
     */
    @Override
    public boolean isLooping() {
        if (player != null)
            return player.getRepeatMode() != Player.REPEAT_MODE_OFF;
        return false;
    }

    @Override
    public MediaPlayer.TrackInfo[] getTrackInfo() {
        if (player != null) {
            return new MediaPlayer.TrackInfo[]{};
        }
        return null;
    }

    /**
     * Holds per-source state that openSource clears with reset before each new player, so
     * buffering, prepared and the live start period never carry over from a previous stream.
     */
    private class PlayerEventListener extends Player.DefaultEventListener {
        private boolean buffering = false;
        private boolean prepared = false;

        private Timeline.Period startPeriod;
        private Timeline.Period currentPeriod;
        private long windowPosition = 0;

        public void reset() {
            buffering = false;
            prepared = false;

            startPeriod = null;
            currentPeriod = null;
            windowPosition = 0;
        }

        public long getWindowPosition() {
            return windowPosition;
        }

        /**
         * For live streams the first timeline event fixes the start period; later events measure
         * how far the current period has moved in the window, e.g. start at -10000 ms and now at
         * -40000 ms gives a windowPosition of 30000 ms.
         */
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            if (!isLiveStream()) {
                super.onTimelineChanged(timeline, manifest, reason);
                return;
            }
            if (startPeriod == null) {
                startPeriod = new Timeline.Period();
                startPeriod = timeline.getPeriod(player.getCurrentPeriodIndex(), startPeriod);
            } else {
                if (currentPeriod == null) {
                    currentPeriod = new Timeline.Period();
                }
                currentPeriod = timeline.getPeriod(player.getCurrentPeriodIndex(), currentPeriod);
                windowPosition = startPeriod.getPositionInWindowMs() - currentPeriod.getPositionInWindowMs();
            }
        }

        /**
         * The buffering flag pairs each BUFFERING_START with one BUFFERING_END, sent when
         * buffering ends in READY or ENDED; e.g. BUFFERING then READY yields BUFFERING_START, then
         * BUFFERING_END, then onPrepared once.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (buffering) {
                switch (playbackState) {
                    case Player.STATE_READY:
                    case Player.STATE_ENDED:
                        notifyOnInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, player.getBufferedPercentage());
                        buffering = false;
                        break;
                }
            }
            switch (playbackState) {
                case Player.STATE_IDLE:
                    prepared = false;
                    break;
                case Player.STATE_BUFFERING:
                    notifyOnInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, player.getBufferedPercentage());
                    buffering = true;
                    break;
                // prepared is cleared by IDLE and ENDED, so onPrepared fires only on the first
                // READY after those states, not after every rebuffer.
                case Player.STATE_READY:
                    if (!prepared) {
                        notifyOnPrepared();
                        prepared = true;
                    }
                    break;
                case Player.STATE_ENDED:
                    notifyOnCompletion();
                    prepared = false;
                    break;
            }
        }

        /**
         * Renderer failures map to SERVER_DIED, source and other typed failures to IO, and
         * unexpected errors to UNKNOWN; the extra code is always 0.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            int playError = MediaPlayer.MEDIA_ERROR_UNKNOWN;
            if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                playError = MediaPlayer.MEDIA_ERROR_SERVER_DIED;
            } else if (error.type != ExoPlaybackException.TYPE_UNEXPECTED) {
                playError = MediaPlayer.MEDIA_ERROR_IO;
            }
            notifyOnError(playError, 0);
        }

        @Override
        public void onSeekProcessed() {
            notifyOnSeekComplete();
        }
    }

    /**
     * Declared after the inner class but still a field initializer, so it exists before any public
     * method can use it.
     */
    private PlayerEventListener eventListener = new PlayerEventListener();

    /**
     * Matching ignores case for the three named schemes; any other text must be a UUID string, and
     * a parse failure becomes ParserException.
     */
    private UUID getDrmUuid(String typeString) throws ParserException {
        switch (Util.toLowerInvariant(typeString)) {
            case MEDIA_TYPE_PLAYREADY:
                return C.PLAYREADY_UUID;
            case "clearkey":
                return C.CLEARKEY_UUID;
            case "widevine":
                return C.WIDEVINE_UUID;
            default:
                try {
                    return UUID.fromString(typeString);
                } catch (RuntimeException e) {
                    throw new ParserException("Unsupported drm type: " + typeString);
                }
        }
    }

    /**
     * The license URL comes only from setDrmInfo, since the true flag makes the callback always
     * use it; the three request headers form a PlayReady SOAP license request carrying drmToken.
     */
    private DrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(
            UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray, boolean multiSession)
            throws UnsupportedDrmException {
        HttpMediaDrmCallback drmCallback =
                new HttpMediaDrmCallback(licenseUrl, true, new DefaultHttpDataSourceFactory(userAgent, null));

        drmCallback.setKeyRequestProperty("Content-Type", TYPE_XML);
        drmCallback.setKeyRequestProperty("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
        drmCallback.setKeyRequestProperty("ExpressPlayToken", drmToken);

        // The DRM manager gets no extra key request parameters and no event listener, only the
        // handler, so DRM events have no receiver here.
        return new DefaultDrmSessionManager<>(
                uuid,
                FrameworkMediaDrm.newInstance(uuid),
                drmCallback,
                null,
                handler,
                null,
                multiSession);
    }

    /**
     * Releasing first lets one instance be reused for many sources, since each call builds a fresh
     * player and the previous one is dropped.
     */
    private void openSource(Uri mediaUri) {
        release();
        DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
        // DRM is added only with a non-empty token and API level 18 or higher; if the scheme is
        // unsupported or unparsable, the code falls back to a null manager and builds the player
        // without DRM.
        if (!TextUtils.isEmpty(drmToken) && Util.SDK_INT >= 18) {
            try {
                drmSessionManager =
                        createDrmSessionManager(
                                getDrmUuid(MEDIA_TYPE_PLAYREADY),
                                drmLicenseUrl,
                                null,
                                false);
            } catch (UnsupportedDrmException e) {
                drmSessionManager = null;
                e.printStackTrace();
            } catch (ParserException e) {
                drmSessionManager = null;
                e.printStackTrace();
            }
        }

        // One bandwidth meter is shared by adaptive track selection and the data-source factory,
        // so measured throughput drives bitrate switching.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // extension renderer mode 2: prefer extension renderers
        player = ExoPlayerFactory.newSimpleInstance(new WasuRenderersFactory(appContext, drmSessionManager, 2), trackSelector);

        // Reset must come before addListener so the first timeline and state events of the new
        // source start from clean state.
        eventListener.reset();
        player.addListener(eventListener);

        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(appContext, userAgent, bandwidthMeter);

        BaseMediaSource mediaSource;
        // The type is chosen by substring, not by extension, so a URL like "live/index.m3u8?t=1"
        // still selects HLS, and anything without ".m3u8" or ".mpd" falls through to the
        // progressive extractor source.
        if (mediaUrl.contains(".m3u8")) {
            mediaSource = new HlsMediaSource.Factory(mediaDataSourceFactory)
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(mediaUri);
        } else if (mediaUrl.contains(".mpd")) {
            DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(mediaDataSourceFactory);
            mediaSource = new DashMediaSource.Factory(dashChunkSourceFactory, mediaDataSourceFactory).createMediaSource(mediaUri);
        } else {
            mediaSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(mediaUri);
        }

        // The connector is bound before prepare so the media session sees the new player's states
        // from the start.
        if (mediaSessionConnector != null) {
            mediaSessionConnector.setPlayer(player, null);
        }

        player.prepare(mediaSource);
    }

    /**
     * Dynamic windows, as in live HLS or DASH, are treated as live; before a player exists this
     * reports false.
     */
    private boolean isLiveStream() {
        if (player == null)
            return false;
        return player.isCurrentWindowDynamic();
    }
}
