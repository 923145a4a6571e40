/*
 * Adapts a YoukuVideoPlayer taken from a YouKuPlayerView to IExMediaControl, and is its own
 * notification hub: it extends YouKuMediaListener and adds an internal listener to its own list.
 * Loading parses a JSON string into a live or on-demand play item. Seek and pause requests made
 * before preparation completes are held in a pending seek and a flag, which the prepare-complete
 * callback applies; start is ignored until then. As a SurfaceHolder callback it records the
 * position and stops when the surface is destroyed, then reloads the last uri and seeks back when
 * the surface is created again.
 */
package com.nornezo.model.player.youku;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;

import com.media.IMediaControl;
import com.media.IMediaListener;
import com.media.MediaItem;
import com.nornezo.model.player.IExMediaControl;
import com.nornezo.module.log.LogManager;
import com.youku.player.YoukuVideoPlayer;
import com.youku.player.entity.PlayItemBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class YouKuMediaControl extends YouKuMediaListener implements IExMediaControl, SurfaceHolder.Callback
{
	private String logTag2 = "YouKuIMediaControl";
	YouKuPlayerView screenView;
    YoukuVideoPlayer player;
    /**
     * Set by onPrepareComplete and cleared on error, stop, completion and release; start, stop and
     * seekTo branch on it.
     */
    private boolean prepared;
    private boolean playing;
    /**
     * Set when the surface is destroyed; cleared after the reload in surfaceCreated and again on
     * prepare complete.
     */
    private boolean reattachPending;
    /**
     * -1 means no seek is queued; any other value is a position in milliseconds that is sought
     * once preparation completes.
     */
    private int pendingSeekPosition = -1;
    /**
     * Position captured in surfaceDestroyed for surfaceCreated to restore.
     */
    private int lastPosition = -1;
    private boolean pauseRequested = false;
    /**
     * Set to this object in the constructor, so notifications go through the inherited listener
     * list.
     */
    YouKuMediaListener listenerHub;
    private String showId;
    private String videoUri;


    /**
     * Internal listener that sits in the same list as outside observers; only its prepare, error,
     * stop and completion callbacks change state, and the rest are empty.
     */
    private IMediaListener mediaListener = new IMediaListener()
    {

        @Override
        public void onSeeking(MediaPlayer player)
        {

        }

        @Override
        public void onSeekComplete(MediaPlayer player)
        {

        }

        @Override
        public void onPreparing(MediaPlayer player)
        {

        }

        @Override
        public void onPrepareComplete(MediaPlayer player)
        {
            prepared = true;
            playing = true;
            if (pendingSeekPosition != -1)
            {
                // The parameter named player is a MediaPlayer that shadows the field, so the outer
                // instance is named to reach the YoukuVideoPlayer.
                YouKuMediaControl.this.player.seekTo(pendingSeekPosition);
                // Reset to -1 so the queued seek runs once per preparation.
                pendingSeekPosition = -1;
            }
            reattachPending = false;
            listenerHub.notifyStatusChanged(player, 2);
            // A pause() issued earlier and not cleared by start() is applied again here, after
            // playing was set true above.
            if (pauseRequested)
                pause();
        }

        @Override
        public void onError(MediaPlayer player, int what, int extra)
        {
            // Error, stop and completion all clear prepared, so until the next preparation start()
            // and stop() are ignored and seekTo() queues.
            prepared = false;

        }

        @Override
        public void onStop(MediaPlayer player)
        {
            prepared = false;

        }

        @Override
        public void onPause(MediaPlayer player)
        {

        }

        @Override
        public void onResume(MediaPlayer player)
        {

        }

        @Override
        public void onCompletion(MediaPlayer player)
        {
            prepared = false;

        }

        @Override
        public void onProgress(int percent, int currentPosition, int duration)
        {

        }

        @Override
        public void onWasuError(int errId, String msg)
        {

        }

        @Override
        public void onAdStatusChanged(int something, int status)
        {

        }

        @Override
        public void onWasuPlayLimit(int limit, String power)
        {

        }

        @Override
        public void onStart(MediaPlayer player)
        {


        }

        @Override
        public void onStatusChanged(MediaPlayer player, int status)
        {

        }

        @Override
        public void onInfo(MediaPlayer player, int arg0, int arg1)
        {

        }
    };


    public YouKuMediaControl(YouKuPlayerView youkuScreenView)
    {
        this.screenView = youkuScreenView;
        this.player = youkuScreenView.getPlayer();
        // Registering for surface events lets surfaceDestroyed and surfaceCreated stop and reload
        // playback as the view's surface goes away and returns.
        this.screenView.getSurfaceView().getHolder().addCallback(this);
        this.listenerHub = this;
        if (player != null)
            this.player.setPlayerMonitor(listenerHub);
        // The internal listener joins the same list that addObserver fills, so it receives
        // whatever this hub dispatches.
        listenerHub.addListener(this.mediaListener);
        LogManager.verbose("autotest", "Status_youku:0");
    }


    public void pause()
    {
        if (player != null)
            player.pause();
        // Listeners are told of the pause even when there is no player.
        listenerHub.notifyPause();
        playing = false;
        // Stays set until start() clears it, so onPrepareComplete pauses again after a reload.
        pauseRequested = true;
    }

    public void suspend()
    {
        if (player != null)
        {
            // Saving the position as the pending seek makes the next preparation continue from
            // here.
            pendingSeekPosition = player.getCurrentPosition();
            player.stop();
            listenerHub.notifyStop();
        }
        playing = false;
    }

    public void resume()
    {
        // Unlike start(), this plays without checking prepared and leaves pauseRequested set.
        if (player != null)
        {
            player.play();
            playing = true;
        }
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
    public View getVideoView()
    {
        return screenView;
    }

    @Override
    public void setVideoParam(String url)
    {

    }

    @Override
    public IMediaControl getMediaControl()
    {
        return this;
    }

    @Override
    public void setVideoClips(int startPos, int endPos)
    {

    }

    @Override
    public void setVideoPath(String uri, MediaItem mediaItem) throws IllegalArgumentException
    {
        loadVideo(uri, mediaItem, 0);
    }


    /**
     * Expects uri to be a JSON object string, not a media address; startPosition is applied only
     * to on-demand items.
     */
    public void loadVideo(String uri, MediaItem mediaItem, int startPosition) throws IllegalArgumentException
    {

        if (player != null)
        {
            if (TextUtils.isEmpty(uri))
            {
                LogManager.error(logTag2, "setVideoPath, uri is null!");
                return;
            }
            // Stored before parsing, so a surface re-creation or resume(String) reloads the same
            // string.
            videoUri = uri;
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(uri);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            // A parse failure leaves jsonObject null, and returning here skips notifyStart and
            // leaves playing unchanged.
            if (jsonObject == null)
            {
                LogManager.error(logTag2, "youku setVideoPath jsonObject parse null!");
                return;
            }

            PlayItemBuilder vid;
            // Example: {"isLive":true,"live_id":"a","live_name":"b"} builds a live item from id
            // and name; without isLive true the vid path below is taken.
            if (jsonObject.optBoolean("isLive"))
            {
                String liveid = jsonObject.optString("live_id");
                String livename = jsonObject.optString("live_name");
                String liveurl = jsonObject.optString("live_url");
                if (liveid == null)
                {
                    liveid = "";
                }
                if (livename == null)
                {
                    livename = "";
                }
                vid = new PlayItemBuilder(liveid, livename);
            } else
            {
                // Example: {"vid":"v1","sid":"s1","definition":3} builds an item for v1 that
                // starts at startPosition, and asks the player to prefer definition 3.
                String vidstr = jsonObject.optString("vid");
                showId = jsonObject.optString("sid");
                vid = new PlayItemBuilder(vidstr);
                vid.setStartPosition(startPosition);
                int definition = jsonObject.optInt("definition");
                // Zero, which is also what a missing key yields, leaves the player's preferred
                // definition unchanged.
                if (definition != 0)
                {
                    player.setPreferDefinition(definition);
                }
            }

            player.setDataSource(vid);
        } else
        {
            LogManager.error(logTag2, "setVideoPath, mYoukuVideoPlayer is null!");
        }
        // Reached after setDataSource or when there is no player; only the two early returns above
        // skip it.
        listenerHub.notifyStart();
        playing = true;
    }

    @Override
    public void start()
    {
        // A call made before preparation completes has no effect, unlike seekTo, which queues.
        if (player != null && prepared)
        {
            LogManager.info(logTag2, "youku start");
            player.play();
            playing = true;
            pauseRequested = false;
        }
    }

    @Override
    public void resume(String str)
    {
        if (player != null)
        {
            // After the surface was destroyed, the stored uri is reloaded from position 0 and any
            // pending seek applies once prepared; str is not used.
            if (reattachPending && !TextUtils.isEmpty(videoUri))
            {
                setVideoPath(videoUri, null);
            } else
            {
                player.play();
            }
            playing = true;
        }

    }

    @Override
    public void stop()
    {
        // Only a prepared player is stopped and listeners told, but playing is cleared in every
        // case.
        if (prepared && player != null)
        {
            player.stop();
            listenerHub.notifyStop();
        }
        playing = false;
    }

    @Override
    public void release()
    {
        // The pending seek and reattach state are left as they are.
        prepared = false;
        playing = false;
        if (player != null)
            player.release();
    }

    @Override
    public void seekTo(int msec)
    {
        if (player == null)
            return;
        // Example: seekTo(30000) before preparation stores 30000, which onPrepareComplete seeks to
        // and then resets to -1; a second early call overwrites the first.
        if (prepared)
        {
            player.seekTo(msec);
        } else
        {
            pendingSeekPosition = msec;
        }
    }

    @Override
    public void stopPlayback()
    {
        // Unlike stop(), this notifies listeners and stops the player whether or not it is
        // prepared, and drops any queued seek.
        listenerHub.notifyStop();
        pendingSeekPosition = -1;
        if (player != null)
        {
            player.stop();
        }
        playing = false;
    }

    @Override
    public void stopPlayback(boolean flag)
    {

    }

    @Override
    public boolean isPlaying()
    {
        // Returns the flag kept by this class, not a state read from the player.
        return player != null ? playing : false;
    }

    @Override
    public boolean isPreparing()
    {
        // True whenever not prepared, including before any load and after stop, error or
        // completion.
        return !prepared;
    }

    @Override
    public boolean isAdPlaying()
    {
        return player != null ? player.isAdvertInPlayback() : false;
    }

    @Override
    public int getVideoWidth()
    {
        int width = 0;

        if (player != null)
        {
            // Width comes from the current definition code, not the decoded frame: code 3 gives
            // 1280, and any code outside 1 to 5 gives 0.
            switch (player.getCurrentDefinition())
            {
                case 1:
                    width = 320;
                    break;
                case 2:
                    width = 720;
                    break;
                case 3:
                    width = 1280;
                    break;
                case 4:
                    width = 1920;
                    break;
                case 5:
                    width = 4096;
                    break;
                default:
                    break;
            }
        }
        return width;
    }

    @Override
    public int getVideoHeight()
    {
        int height = 0;

        if (player != null)
        {
            // Uses the same codes as getVideoWidth, so code 3 pairs 1280 with 720 and code 4 pairs
            // 1920 with 1080.
            switch (player.getCurrentDefinition())
            {
                case 1:
                    height = 240;
                    break;
                case 2:
                    height = 480;
                    break;
                case 3:
                    height = 720;
                    break;
                case 4:
                    height = 1080;
                    break;
                case 5:
                    height = 2160;
                    break;
                default:
                    break;
            }
        }

        return height;
    }

    @Override
    public boolean isInPlaybackState()
    {
        // Asks the screen view, not the player or the playing flag.
        if (screenView == null)
            return false;
        return screenView.isPlaying();
    }

    @Override
    public void addObserver(IMediaListener listener)
    {
        // Observers share one list with the internal listener, so removing an observer leaves the
        // internal listener registered.
        if (listenerHub != null)
            listenerHub.addListener(listener);
    }

    @Override
    public void removeObserver(IMediaListener listener)
    {
        if (listenerHub != null)
            listenerHub.removeListener(listener);
    }

    @Override
    public int getDuration()
    {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition()
    {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height)
    {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Only acts after surfaceDestroyed has set the flag; an earlier surface creation does
        // nothing here.
        if (reattachPending)
        {
            if (player != null)
                player.closeTrueViewAdvert();
            // Example: destroyed at 45000 ms while prepared, lastPosition is 45000 and becomes the
            // seek applied once the reload prepares; -1 means no seek.
            pendingSeekPosition = lastPosition;
            setVideoPath(videoUri, null);
            reattachPending = false;
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // When not prepared, the queued seek is carried over instead, and it may be -1.
        lastPosition = prepared ? getCurrentPosition() : pendingSeekPosition;
        // stop() acts only if prepared; reattachPending then makes surfaceCreated or
        // resume(String) reload the stored uri.
        stop();
        reattachPending = true;

    }


}
