/*
 * Plays a video URL handed over in the launching Intent, full screen, through the IJK-based
 * VideoView, and draws a danmaku overlay on top of it. onCreate checks the URL against WhiteList
 * and, when it passes, initIJKPlayer builds the views, starts playback and starts two one-second
 * loops. The handler loop (GET_VALUE) works out a play state, stores it in the default
 * SharedPreferences and announces it in package-prefixed broadcasts. The mPlaybackInfoHandler loop
 * copies position and duration into the shared VideoSession and reports the end of playback.
 * Remote commands arrive through PlaybackReceiver, which calls processAction, and through
 * danmuBroadcastReceiver, while the player callbacks send status intents. releaseResource, guarded
 * by isRelease, tears everything down once from whichever lifecycle callback reaches it first, and
 * then finishes the activity.
 */
package com.hpplay.media.lebosample;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hpplay.common.utils.LeLog;
import com.hpplay.player.MyWindowManager1;
import com.hpplay.happyplay.BuildConfig;
import com.hpplay.happyplay.playbackService;
import com.hpplay.lelink.MyDataReported;
import com.hpplay.premium.ADcallback;
import com.hpplay.util.DownloadTaskBean;
import com.hpplay.util.MultiDownLoadTask;
import com.hpplay.util.PushReportUtil;
import com.hpplay.util.ResourceUtil;
import com.hpplay.util.SDKConst;
import com.hpplay.util.SDKUrl;
import com.hpplay.util.UIUtils;
import com.hpplay.util.WhiteList;
import com.hpplay.view.LeboToast;
import com.hpplay.view.VideoLoadingView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import lebotv.danmaku.ijk.media.player.IMediaPlayer;
import lebotv.danmaku.ijk.media.player.IjkMediaPlayer;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.danmaku.util.IOUtils;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most state lives in fields shared by the main-thread handlers, the broadcast receivers and the
 * player listeners. Call order matters: initIJKPlayer must run before any handler, receiver or key
 * path that touches mVideoView, mType or the danmaku objects, and releaseResource must run before
 * the activity goes away.
 */
public class VideoPlayerIJK extends BaseLeboVideoPlayerActivity {

    private final String TAG = "VideoPlayerActivity";
    private VideoView mVideoView = null;
    /**
     * Set only in onCreate from WhiteList.isWhiteList. When false, no player is created, RTMP_STOP
     * just finishes, and dispatchKeyEvent skips straight to default handling.
     */
    private boolean isWhiteList = false;

    private MediaController mMediaController;
    private SharedPreferences prefMgr;
    private AudioManager mAudioManager;

    private boolean IsloadSo = true;
    /**
     * Tracks whether sReceiver is registered, so unRegisterReceivers never calls
     * unregisterReceiver for a receiver that is not registered; the platform throws
     * IllegalArgumentException in that case.
     */
    private boolean mIsRegister = false;
    /**
     * Same role as mIsRegister, for danmuBroadcastReceiver; registbroadcast and unregistbroadcast
     * both check it, so repeated calls register or unregister at most once.
     */
    private boolean mIsDanmumRegister = false;
    private IntentFilter mFilter = null;
    /**
     * Receives every package-prefixed playback action listed in registerReceivers.
     * unRegisterReceivers sets it to null after unregistering it.
     */
    private PlaybackReceiver sReceiver = new PlaybackReceiver();
    /**
     * Holds the playurl extra, trimmed and with spaces replaced by %20. startplay reloads from
     * this value, so it must keep that form for reloads to hit the same source.
     */
    private String mVideoPath = null;
    /**
     * True from the start of playback until release. When GET_VALUE sees a stopped player at
     * position 0, this flag decides between "loading" (set) and "stoped" (clear).
     */
    private boolean isstart = false;
    /**
     * Counts consecutive GET_VALUE ticks spent in "loading". Every sixth tick triggers a reload,
     * and tick 30 (about 30 s at one tick per second) gives up. Any other state resets it to 0.
     */
    private int loadingCount = 0;
    private boolean isPlaying = false;
    /**
     * Raised by a PLAY_ERROR broadcast or by the error listener. The next GET_VALUE tick consumes
     * it exactly once: it writes "playfaile" and clears the flag, and the same tick then ends
     * playback.
     */
    private boolean PlayError = false;
    /**
     * Takes the values "playing", "paused", "loading", "stoped", "ended" and "playfaile", and is
     * stored under the key video_state. releaseResource keeps "playfaile" rather than overwriting
     * it with "stoped".
     */
    private String play_state = "";
    private String StrNote = "";
    /**
     * Replaced by the TYPE extra in initIJKPlayer. "AIRPLAY" selects the QUERY_AIRPLAY_STATUS
     * action and every other value selects QUERY_DLNA_STATUS. "AD" switches off remote commands
     * and status intents and shows the countdown label. initIJKPlayer and processAction call
     * equals on it directly, so it must be non-null once the player has started.
     */
    private String mType = "AIRPLAY";
    /**
     * Sent as SESSIONID in every status bundle and copied into VideoSession.mCurrentSessionID, so
     * receivers can match status to a session.
     */
    private String mAppleSessionID = "";
    private Uri mUri = null;
    /**
     * Static switch: initIJKPlayer sets up the danmaku layer only when it is true, and
     * releaseResource only then unregisters and releases that layer.
     */
    private static boolean USEDANMU = true;
    /**
     * Process-wide session holder. mPlaybackInfoHandler writes isPlaying, duration and position
     * into it, GET_VALUE and the completion listener read them back, and releaseResource resets
     * position and duration to -1.
     */
    private VideoSession mVideoSession = VideoSession.getInstance();
    /**
     * Once releaseResource sets it, the mPlaybackInfoHandler loop stops rescheduling itself and
     * ends.
     */
    private boolean isend = false;
    private View mBufferingIndicator;
    private View mVideoLogoView;
    private IDanmakuView mDanmakuView;
    private DanmakuContext mDanmaContext;
    private BaseDanmakuParser mParser;
    /**
     * The starttime extra, kept as a string and parsed with Float.parseFloat wherever it is used.
     * A null value makes initIJKPlayer finish without starting playback.
     */
    private String starttime = "0";
    private Context mContext = null;
    /**
     * The mtype extra. "game" opens a small window instead of finishing at end or on stop, and
     * "game1" leaves the VideoView without a MediaController.
     */
    private String mmType = "";
    /**
     * Toggled by the phone link connect and disconnect broadcasts in processAction.
     */
    private boolean phoneIsLink = false;
    /**
     * Ad callback taken from playbackService. It is refreshed in init and in onResume, so it
     * follows whatever object the service holds at that moment.
     */
    private ADcallback AddCaller;
    /**
     * Maximum line count per danmaku type. initdanmaku fills it with 10 for right-to-left
     * scrolling, DANMU_MAXLINES overwrites that entry, and addDanmakuLive applies the map again to
     * the context for each live danmaku.
     */
    private HashMap<Integer, Integer> maxLinesPair;

    private TextView ShowAD;
    private TextView ShowMsg;

    /**
     * These action names are appended to the application package name in registerReceivers and
     * processAction, so only broadcasts built with the same prefix match.
     */
    private static final String PHONE_LINK_STATUS_CONNECT = "com.hpplay.happyplay.aw.DEVICE_NAME";
    private static final String PHONE_LINK_STATUS_DISCONNECT = "com.hpplay.happyplay.aw.DEVICE_ONDESTROY";
    /**
     * Message codes for handler. GET_VALUE is the one-second status poll, UPDATE_VIDEOTIMER the ad
     * countdown, DEL_STOP the remote stop, CONTINUE_PLAY and START_PLAY restart playback, and
     * FINISH_VIDEOVIEW closes the activity.
     */
    private static final int FINISH_VIDEOVIEW = 1;
    private static final int GET_VALUE = 0;
    private static final int AIRPLAY_PLAY = 2;
    private static final int CONTINUE_PLAY = 3;
    private static final int DEL_STOP = 4;
    private static final int START_PLAY = 5;
    private static final int UPDATE_VIDEOTIMER = 6;

    /**
     * playbackService singleton. Values pass through it both ways: duration, position and the play
     * URL go out, and seek, volume, logo position and the danmaku JSON come in.
     */
    private playbackService mPlaybackValue;
    /**
     * Overlap rule for new live danmaku. True passes null to preventOverlapping; false passes a
     * map that enables it for right-to-left scrolling and fixed-top danmaku.
     */
    private boolean bOverText = true;
    String tmpDanmuKu = "";
    /**
     * Scroll speed factor, set by DANMU_SPEED. It is pushed into the context only when
     * addDanmakuLive next runs.
     */
    private float speed = 1.2f;
    private boolean bBottom = false;
    /**
     * Wake lock held while playing. onCreate acquires a screen-bright lock for certain install
     * channels, onResume acquires a full lock when none is held, and releaseResource releases it.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Ensures releaseResource sends the "stopped" status intent at most once per instance.
     */
    private boolean bstoped = false;
    /**
     * Set by the completion listener. While set, releaseResource skips its own "stopped" status
     * intent.
     */
    private boolean mbOnComplete = false;
    /**
     * Armed by initIJKPlayer and cleared by the first onPrepared. This makes the initial seek to
     * starttime and the onPlayStarted report happen once per start, not on every later prepare.
     */
    private boolean isPrepared = false;
    /**
     * True after the player reports prepared. onResume and stopplay clear it. dispatchKeyEvent
     * swallows every key while it is false, and CONTINUE_PLAY waits on it.
     */
    private boolean misPrepared = false;
    /**
     * mContinueNum and mPlayNum gate CONTINUE_PLAY: each message increments mPlayNum, and a
     * restart happens once it reaches mContinueNum. onResume resets both to 0, so the first
     * CONTINUE_PLAY after a resume (1 >= 0) always restarts.
     */
    private int mContinueNum = 0;
    private int mPlayNum = 0;

    /**
     * DEL_STOP acts only while this is false. processAction clears it before posting DEL_STOP, and
     * onResume also resets it.
     */
    private boolean miscontinuePlay = false;
    /**
     * Marks that the end of playback has already been reported. Both end paths, the position loop
     * and the completion listener, check it so the end is reported once; later hits just finish.
     * onResume and CONTINUE_PLAY clear it.
     */
    private boolean misEnd = false;
    /**
     * Created from the extraValue extra. It is set to null right after onPlayEnded or onPlayError,
     * so each playback reports only one outcome, and every caller null-checks it.
     */
    private PushReportUtil mPushReportUtil;
    private Dialog mMultiDialog = null;
    private TextView mMultiSizeTxt;
    private TextView mMultiNumTxt;
    private MProgressbar mMultiProgressbar;
    /**
     * Number of native library downloads queued by initIJKSosWithUI (0 to 2). The download
     * listener shows it as the total in the "done/total" label.
     */
    private int mTaskCount = 0;
    private String mExtraValue;
    /**
     * Set last in initIJKPlayer. onResume, onPause, onDestroy, releaseResource and
     * dispatchKeyEvent all check it, so they do nothing player-specific before the player exists.
     */
    private boolean isInitIJKPlayer = false;
    private ViewGroup rootView;//根view

    private View xiaomiIJKView = null;
    /**
     * Counts recoverable player errors, those with what between -1000 and 0. The error listener
     * gives up once it exceeds 3, and startplay and initIJKPlayer reset it to 0.
     */
    private int PlayErrorNum = 0;
    /**
     * Allowed transitions: DANMU_PAUSE moves from 1 or 3 to 2, and DANMU_RESUME moves from 1 or 2
     * to 3. A repeated pause or resume broadcast therefore never calls pause() or resume() twice
     * in a row.
     */
    private int isPlayType = 3; // 1:全部开启,2:暂停,3:继续

    /**
     * Proxy given to SpannedCacheStuffer in initdanmaku. Before a danmaku is cached for drawing,
     * prepareDrawing looks for a short token between '#' marks in Spanned text and, once an image
     * is available, marks the danmaku for redraw.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        // Filled in by the worker thread started in prepareDrawing. While it is null, the image
        // branch is skipped and the danmaku is drawn as it is.
        private Drawable mDrawable;

        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {

            String span = "";
            // Plain String danmaku are never examined; only Spanned text, such as that built by
            // createSpannable, goes through the token search.
            if (danmaku.text instanceof Spanned) {
                span = danmaku.text.toString();

                if (span == null || span.indexOf("#") == -1) {
                    return;
                }

                // The token runs from the first '#' up to, but not including, the next one. For
                // "a#ok#b", start=1 and end=4, giving subSpan "#ok" (length 3), which qualifies.
                // For "a#smile#b" the subSpan is "#smile" (length 6), which is skipped.
                int start = span.indexOf("#");
                int end = span.indexOf("#", start + 1);
                if (end == -1) {
                    return;
                }

                String subSpan = span.substring(start, end);

                // The limit counts the leading '#', so at most four characters of token name pass.
                if (subSpan.length() <= 5) {
                    // 拼表情图文混排,获取表情图，并替换相应文字后，重新赋值
                    if (mDrawable == null) {
                        // 这里去下载或者本地读取表情图
                        new Thread() {

                            @Override
                            public void run() {
                                URL url;
                                InputStream is = null;
                                try {
                                    // The address goes through SDKUrl.at before it is opened.
                                    url = new URL(
                                            SDKUrl.at("http://www.bilibili.com/favicon.ico"));
                                    is = url.openConnection().getInputStream();
                                    // The result is stored in the shared field; later
                                    // prepareDrawing calls pick it up on their next pass.
                                    mDrawable = BitmapDrawable.createFromStream(
                                            is, "bitmap");
                                } catch (MalformedURLException e) {
                                    LeLog.w(TAG, e);
                                } catch (IOException e) {
                                    LeLog.w(TAG, e);
                                } finally {
                                    // Runs on success and on failure. The stream may still be null
                                    // if opening the connection threw.
                                    IOUtils.closeQuietly(is);
                                }

                            }

                        }.start();
                    }

                    if (mDrawable != null) {
                        Drawable drawable = mDrawable;
                        // The bounds are set on the one shared drawable, so every danmaku using it
                        // gets the same 100x100 size.
                        drawable.setBounds(0, 0, 100, 100);
                        span.replace(subSpan,
                                createSpannable(drawable, null));
                        // The shadow is made transparent, and invalidateDanmaku asks the view to
                        // measure and cache this danmaku again with the new content.
                        danmaku.textShadowColor = Color.TRANSPARENT;
                        if (mDanmakuView != null) {
                            mDanmakuView.invalidateDanmaku(danmaku, false);
                        }
                        return;
                    }
                }
            }
        }

        // Nothing is freed per danmaku because the drawable is shared across all of them.
        @Override
        public void releaseResource(BaseDanmaku danmaku) {

        }
    };

    /**
     * Handles the danmaku control actions. Unlike PlaybackReceiver's actions, these are not
     * prefixed with the package name. Every action is ignored until mDanmakuView exists and
     * reports prepared.
     */
    BroadcastReceiver danmuBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LeLog.d(TAG, "DANMU :" + "ACTION = " + action);
            if (mDanmakuView != null && mDanmakuView.isPrepared()) {
                if (action.equals("com.hpplay.happyplay.aw.DANMU_HIDE")) {
                    mDanmakuView.hide();
                } else if (action.equals("com.hpplay.happyplay.aw.DANMU_SHOW")) {
                    mDanmakuView.show();
                } else if (action.equals("com.hpplay.happyplay.aw.DANMU_PAUSE")) {
                    if (isPlayType == 1 || isPlayType == 3) {
                        isPlayType = 2;
                        mDanmakuView.pause();
                    }
                } else if (action.equals("com.hpplay.happyplay.aw.DANMU_RESUME")) {
                    if (isPlayType == 1 || isPlayType == 2) {
                        isPlayType = 3;
                        mDanmakuView.resume();
                    }
                } else if (action.equals("com.hpplay.happyplay.aw.DANMU_SPEED")) {
                    // Only stored here; the new factor reaches the view when addDanmakuLive next
                    // runs. The 1.2 default matches the factor set in initdanmaku.
                    speed = intent.getFloatExtra("speed", 1.2f);
                } else if (action.equals("com.hpplay.happyplay.aw.DANMU_OVERTEXT")) {
                    bOverText = intent.getBooleanExtra("overtext", true);
                } else if (action.equals("com.hpplay.happyplay.aw.DANMU_MAXLINES")) {
                    // Replaces only the right-to-left scrolling limit (default 10). Like speed, it
                    // takes effect at the next addDanmakuLive.
                    int maxlines = intent.getIntExtra("maxlines", 10);
                    maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, maxlines);
                } else if (action.equals("com.hpplay.happyplay.aw.DANMU_ISBOTTOM")) {
                    bBottom = intent.getBooleanExtra("isbottom", false);
                } else if (action.equals("com.hpplay.happyplay.aw.DANMU_SENDTEXT")) {
                    // Expects a JSON object whose "data" array holds danmaku objects. Items with
                    // empty content or that are not objects are skipped. The others are added with
                    // priority 0 and the optional fields default as read below, for example
                    // fontsize 25 and alpha 255.
                    tmpDanmuKu = playbackService.getInstance().danmukustring;
                    if (tmpDanmuKu != null) {
                        try {

                            JSONArray danmuarrary = new JSONObject(tmpDanmuKu).getJSONArray("data");
                            if (danmuarrary != null) {
                                for (int i = 0; i < danmuarrary.length(); i++) {
                                    JSONObject danmuobject = danmuarrary.optJSONObject(i);
                                    if (danmuobject != null) {
                                        String content = danmuobject.optString("content");
                                        if (!TextUtils.isEmpty(content)) {
                                            int danmutype = danmuobject.optInt("type", 6);
                                            int padding = danmuobject.optInt("padding", 0);
                                            int delaytime = danmuobject.optInt("delaytime", 0);
                                            int fontsize = danmuobject.optInt("fontsize", 25);
                                            int fontcolor = danmuobject.optInt("fontcolor", 0xFFFFFF);
                                            int shadowcolor = danmuobject.optInt("shadowcolor", 0);
                                            int uncercolor = danmuobject.optInt("underlincolor", 0);
                                            int bordercolor = danmuobject.optInt("bordercolor", 0);
                                            Random random = new Random();
                                            int userid = danmuobject.optInt("userid", random.nextInt(1000));
                                            int danmakuid = danmuobject.optInt("danmakuid", random.nextInt(1000));
                                            int aplha = danmuobject.optInt("aplha", 255);

                                            // Batch items get priority 0 and live single messages
                                            // get 10, which lets the danmaku library's filters
                                            // treat the two groups differently.
                                            addDanmakuLive(true, content, (byte) 0, danmutype, padding, delaytime, fontsize, fontcolor, shadowcolor, uncercolor, bordercolor, aplha);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure stops the batch; items added before the failure stay
                            // on screen.
                            LeLog.w(TAG, e);
                        }
                    }
                } else if (action.equals("com.hpplay.happyplay.aw.DANMU_SENDPIC_TEXT")) {
                    String message = intent.getStringExtra("text");
                    String picurl = intent.getStringExtra("pic");
                    // addDanmaKuShowTextAndImage takes its image from the asset test.png.
                    addDanmaKuShowTextAndImage(false, message, picurl);
                } else if (action.equals("com.hpplay.happyplay.aw.DANMU_SENDTIMER")) {
                    // A cancelled java.util.Timer cannot be scheduled again, so a new one is
                    // created. AsyncAddTask then runs at once and every 1000 ms on the timer
                    // thread.
                    timer.cancel();
                    timer = new Timer();
                    AsyncAddTask task = new AsyncAddTask();
                    timer.schedule(task, 0, 1000);
                } else if (action.equals("com.hpplay.happyplay.aw.DANMU_SENDTEXTLIVE")) {
                    // Extras for a single live danmaku. Note that the color default here is 0,
                    // while the JSON path defaults to 0xFFFFFF. A missing "text" extra drops the
                    // message.
                    String content = intent.getStringExtra("text");
                    int danmutype = intent.getIntExtra("type", 6);
                    int padding = intent.getIntExtra("padding", 0);
                    int delaytime = intent.getIntExtra("delaytime", 0);
                    int fontsize = intent.getIntExtra("textsize", 25);
                    int fontcolor = intent.getIntExtra("color", 0);
                    int shadowcolor = intent.getIntExtra("ShadowColor", 0);
                    int uncercolor = intent.getIntExtra("underlineColor", 0);
                    int bordercolor = intent.getIntExtra("borderColor", 0);
                    int userid = intent.getIntExtra("userid", 0);
                    int danmakuid = intent.getIntExtra("danmakuid", 0);
                    int aplha = intent.getIntExtra("aplha", 255);
                    if (content != null) {
                        addDanmakuLive(true, content, (byte) 10, danmutype, padding, delaytime, fontsize, fontcolor, shadowcolor, uncercolor, bordercolor, aplha);
                    }
                }
            }
        }
    };

    /**
     * Forwards every matched playback broadcast to processAction on the main thread.
     */
    public class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            processAction(intent);
        }
    }

    /**
     * Main-thread state machine for the codes declared above. Several branches post to themselves
     * again with a delay to form repeating loops.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ad countdown. The remaining whole seconds are (duration - position) / 1000; for
                // example, 30000 and 12400 give 17. It reposts itself every second until 0 is
                // reached or playback stops, and finishes the activity if the view is already
                // gone.
                case UPDATE_VIDEOTIMER:
                    if (mVideoView != null) {
                        if (mVideoView.isPlaying()) {
                            int total = (mVideoView.getDuration() - mVideoView.getCurrentPosition()) / 1000;
                            if (total >= 0) {
                                ShowAD.setText("广告 | " + total);
                                if (total >= 1) {
                                    handler.sendEmptyMessageDelayed(UPDATE_VIDEOTIMER, 1000);
                                } else if (total == 0) {
                                    ShowAD.setText("广告 | 0");
                                    // Removes every queued copy so that no stray countdown tick
                                    // keeps the loop alive.
                                    while (handler.hasMessages(UPDATE_VIDEOTIMER)) {
                                        handler.removeMessages(UPDATE_VIDEOTIMER);
                                    }
                                }
                            }
                        } else {
                            ShowAD.setText("广告 | 0");
                            while (handler.hasMessages(UPDATE_VIDEOTIMER)) {
                                handler.removeMessages(UPDATE_VIDEOTIMER);
                            }
                        }
                    } else {
                        finish();
                    }

                    break;
                // Status poll, run once a second while mVideoView exists. It works out play_state
                // from the player, stores duration, position and state in preferences, and sends
                // the matching package-prefixed broadcast.
                case GET_VALUE:
                    if (mVideoView != null) {
                        // End detection: the position has reached the duration and both are
                        // positive. For "game" it opens a small window and stops polling;
                        // otherwise it finishes. finish() only requests closing, so the rest of
                        // this tick still runs.
                        if (mVideoView.getDuration() <= mVideoView.getCurrentPosition() && mVideoView.getDuration() > 0 && mVideoView.getCurrentPosition() > 0) {
                            getApplicationContext().sendBroadcast(new Intent(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.VIDEO_END"));
                            LeLog.d(TAG, "*********VIDEO_END***********");
                            play_state = "ended";

                            if (mmType != null) {
                                if (mmType.equals("game")) {
                                    MyWindowManager1.createSmallWindow(getApplicationContext());
                                    handler.removeMessages(GET_VALUE);
                                } else {
                                    finish();
                                }
                            } else {
                                finish();
                            }
                        }
                        // Stall display: if the position has not moved since the last tick while
                        // the player says it is playing (for example 5000 then 5000), the view
                        // shows its progress indicator; otherwise it hides it.
                        int currentPosition = mVideoView.getCurrentPosition();
                        if (mPreCurrentDuration == currentPosition && mVideoView.isPlaying()) {
                            mVideoView.setvisblepro();
                        } else {
                            mVideoView.setinvisionpro();
                        }
                        mPreCurrentDuration = currentPosition;
                        // Derivation order: playing, then paused (position above 0), then loading
                        // (started but still at 0), then stopped.
                        if (mVideoView.isPlaying()) {
                            play_state = "playing";
                        } else {
                            if (mVideoView.getCurrentPosition() > 0) {
                                play_state = "paused";
                            } else if (isstart) {
                                play_state = "loading";
                            } else {
                                play_state = "stoped";
                            }
                        }
                        // While loading, position 0 is reported and the tick is counted toward the
                        // reload and give-up limits.
                        if (play_state.equals("loading")) {

                            mPlaybackValue.mplayDuration = mVideoView.getDuration();
                            mPlaybackValue.mplayPosition = 0;
                            loadingCount++;
                        } else {
                            mPlaybackValue.mplayDuration = mVideoView.getDuration();
                            mPlaybackValue.mplayPosition = mVideoView.getCurrentPosition();
                            loadingCount = 0;
                        }
                        // commit writes synchronously on this thread. The clear() afterwards only
                        // discards pending edits in this editor and does not remove the values
                        // just saved.
                        SharedPreferences.Editor editor = prefMgr.edit();

                        editor.putInt("video_duration", mPlaybackValue.mplayDuration);
                        editor.putInt("video_position", mPlaybackValue.mplayPosition);
                        editor.putString("video_state", play_state);
                        editor.commit();
                        editor.clear();
                        // A pending error overrides the state written above with zeros and
                        // "playfaile". That state then falls through to the "playfaile" branch
                        // below in this same tick.
                        if (PlayError) {
                            play_state = "playfaile";
                            SharedPreferences.Editor editor1 = prefMgr.edit();
                            editor1.putInt("video_duration", 0);
                            editor1.putInt("video_position", 0);
                            editor1.putString("video_state", play_state);
                            editor1.commit();
                            editor1.clear();
                            PlayError = false;
                        }

                        if (play_state.equals("loading")) {

                            // At 30 loading ticks, playback is declared failed. Below that, every
                            // sixth tick (6, 12, 18, 24) reloads through startplay.
                            if (loadingCount >= 30) {
                                LeLog.i(TAG, "--------------------loading fail----------keeping 30s--");
                                loadingCount = 0;
                                play_state = "playfaile";
                                SharedPreferences.Editor editor1 = prefMgr.edit();
                                editor1.putInt("video_duration", 0);
                                editor1.putInt("video_position", 0);
                                editor1.putString("video_state", play_state);
                                editor1.commit();
                                editor1.clear();
                                getApplicationContext().sendBroadcast(new Intent(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.VIDEO_ERROR"));
                                handler.removeMessages(GET_VALUE);
                                finish();
                            } else {
                                if (loadingCount % 6 == 0) {
                                    LeLog.i(TAG, "reloading.....");
                                    startplay();
                                }
                            }
                            getApplicationContext().sendBroadcast(new Intent(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.VIDEO_LOADING"));
                        } else if (play_state.equals("playing")) {
                            if (!isPlaying) {
                                isPlaying = true;
                            }
                            // Until mPlaybackInfoHandler has filled VideoSession with a duration,
                            // the tick reschedules itself and returns early without the VIDEO_PLAY
                            // broadcast. For "AD" that loop never runs.
                            if (mVideoSession.mCurrentDuration <= 0 && mVideoSession.mCurrentPosition == 0) {
                                handler.sendEmptyMessageDelayed(GET_VALUE, 1000);
                                return;
                            }
                            if (mType != null) {
                                Intent intent = null;
                                if (mType.equals("AIRPLAY")) {
                                    intent = new Intent("com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS");
                                } else {
                                    intent = new Intent("com.hpplaysdk.happyplay.QUERY_DLNA_STATUS");
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("STATUS", "playing");
                                bundle.putString("REASON", null);
                                bundle.putString("SESSIONID", mAppleSessionID);
                                intent.putExtras(bundle);

                            }
                            // Sent on every tick spent in the playing state, not only on the
                            // change.
                            getApplicationContext().sendBroadcast(new Intent(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.VIDEO_PLAY"));

                        } else if (play_state.equals("paused")) {
                            if (mType != null) {
                                Intent intent = null;
                                if (mType.equals("AIRPLAY")) {
                                    intent = new Intent("com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS");
                                } else {
                                    intent = new Intent("com.hpplaysdk.happyplay.QUERY_DLNA_STATUS");
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("STATUS", "paused");
                                bundle.putString("REASON", null);
                                bundle.putString("SESSIONID", mAppleSessionID);
                                intent.putExtras(bundle);
                                if (!phoneIsLink) {
                                }
                            }

                            getApplicationContext().sendBroadcast(new Intent(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.VIDEO_PASUE"));
                        } else if (play_state.equals("stoped")) {
                            LeLog.d(TAG, "--------------------getvalue----------stoped--");
                            getApplicationContext().sendBroadcast(new Intent(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.VIDEO_STOP"));

                        } else if (play_state.equals("playfaile")) {
                            play_state = "playfaile";
                            SharedPreferences.Editor editor1 = prefMgr.edit();
                            editor1.putInt("video_duration", 0);
                            editor1.putInt("video_position", 0);
                            editor1.putString("video_state", play_state);
                            editor1.commit();
                            editor1.clear();
                            getApplicationContext().sendBroadcast(new Intent(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.VIDEO_ERROR"));
                            handler.removeMessages(GET_VALUE);
                            finish();
                        }
                        // Schedules the next tick; this keeps the loop going while mVideoView is
                        // non-null.
                        handler.sendEmptyMessageDelayed(GET_VALUE, 1000);
                    }
                    break;
                // starttime is a fraction here. For example, 0.25 with a 200000 ms duration gives
                // a seek to 50000 ms. Seeks of 1000 ms or less are skipped.
                case AIRPLAY_PLAY:
                    if ((long) (Float.parseFloat(starttime) * mVideoView.getDuration()) > 1 * 1000) {
                        mVideoView.seekTo((long) (Float.parseFloat(starttime) * mVideoView.getDuration()));
                    }
                    break;
                // Restart after a continue request. Once mPlayNum reaches mContinueNum, it shows
                // the progress indicator and, if the player is not yet prepared, checks
                // misPrepared up to 11 times with 100 ms sleeps on this thread before restarting.
                case CONTINUE_PLAY:
                    misEnd = false;
                    mPlayNum++;
                    if (mPlayNum >= mContinueNum) {
                        if (mVideoView != null) {
                            mVideoView.setvisblepro();
                        }
                        if (misPrepared) {
                            stopplay();
                        } else {
                            int ttcount = 0;
                            while (!misPrepared) {
                                if (mPlayNum >= mContinueNum && ttcount <= 10) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        LeLog.w(TAG, e);
                                    }
                                    ttcount++;
                                } else {
                                    break;
                                }
                            }
                            stopplay();
                        }
                        if (mPlayNum >= mContinueNum) {
                            sendEmptyMessageDelayed(START_PLAY, 100);
                            startplay();
                        }
                    }
                    break;
                case START_PLAY:
                    startplay();
                    break;
                // Remote stop. It stops polling and stores a zeroed "stoped" state. For "game" it
                // opens a small window; otherwise it broadcasts VIDEO_STOP with stoptype "stoped"
                // and finishes.
                case DEL_STOP:
                    if (!miscontinuePlay) {
                        handler.removeMessages(GET_VALUE);
                        play_state = "stoped";
                        SharedPreferences.Editor editor = prefMgr.edit();
                        editor.putInt("video_duration", 0);
                        editor.putInt("video_position", 0);
                        editor.putString("video_state", play_state);
                        editor.commit();
                        editor.clear();


                        LeLog.d(TAG, "-----------------------com.hpplay.happyplay.aw.RTMP_STOP------------");
                        if (mmType != null) {
                            if (mmType.equals("game")) {
                                MyWindowManager1.createSmallWindow(mContext);
                            } else {
                                Intent intent = new Intent(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.VIDEO_STOP");
                                intent.putExtra("stoptype", "stoped");
                                getApplicationContext().sendBroadcast(intent);
                                finish();
                            }
                        } else {
                            Intent intent = new Intent(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.VIDEO_STOP");
                            intent.putExtra("stoptype", "stoped");
                            getApplicationContext().sendBroadcast(intent);
                            finish();
                        }


                    }
                    break;
                case FINISH_VIDEOVIEW:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Must run before anything uses ShowAD, mBufferingIndicator, mDanmakuView or mVideoView,
     * because initViewWithCode creates them.
     */
    private void init() {
        initViewWithCode(rootView);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SetADlinsten();
    }

    /**
     * Ensures two native libraries exist in the app-private "download" directory, which getDir
     * creates if missing, and records that directory in BuildConfig.SO_ROOTPATH. Each missing file
     * is queued for MultiDownLoadTask. If anything is queued, a progress dialog is shown, the
     * download starts and true is returned; multiDownListener later calls initIJKPlayer when the
     * count of remaining tasks reaches 0.
     */
    private boolean initIJKSosWithUI() {
        boolean isDownloading = false;
        File downdir = getDir("download", Context.MODE_PRIVATE);
        LeLog.d(TAG, downdir.getPath() + "   " + downdir.getAbsolutePath());
        BuildConfig.SO_ROOTPATH = downdir.getAbsolutePath();
        File mediasopath = new File(downdir.getAbsolutePath() + File.separator + "liblbffmpeg.so");
        File palayersopath = new File(downdir.getAbsolutePath() + File.separator + "liblbplayer.so");
        boolean ffmpegDown = false;
        boolean playerDown = false;
        MultiDownLoadTask mMultiDowner = MultiDownLoadTask.getInstance();
        mTaskCount = 0;
        if (!mediasopath.exists()) {
            // Task ids 1000 and 1001 identify the two files in the listener's id argument.
            mMultiDowner.addTask(new DownloadTaskBean(1000,
                    SDKUrl.at("https://cdn.vendor.example/test/ijk/liblbffmpeg.so"),
                    mediasopath.getAbsolutePath()));
            mTaskCount += 1;
        } else {
            ffmpegDown = true;
        }
        if (!palayersopath.exists()) {
            mMultiDowner.addTask(new DownloadTaskBean(1001,
                    SDKUrl.at("https://cdn.vendor.example/test/ijk/liblbplayer.so"),
                    palayersopath.getAbsolutePath()));
            mTaskCount += 1;
        } else {
            playerDown = true;
        }
        if (ffmpegDown == false || playerDown == false) {
            if (!"mi".equals("huashu")) {
                mMultiDialog = new Dialog(this);
                mMultiDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                initDialogViewWithCode(mMultiDialog);
                mMultiDialog.show();
                // Not cancelable, so the user cannot dismiss the dialog while the libraries are
                // still downloading.
                mMultiDialog.setCancelable(false);
                mMultiDialog.setCanceledOnTouchOutside(false);
            }
            mMultiDowner.setMultiDownListener(multiDownListener);
            mMultiDowner.startTask();
            isDownloading = true;
        }
        return isDownloading;
    }

    /**
     * Builds the download dialog in code: a label, a 550-wide progress bar below it, and size and
     * count labels under the bar's left and right edges. Ids 10000 and 10001 exist only so
     * RelativeLayout rules can anchor to those views.
     */
    private void initDialogViewWithCode(Dialog dialog) {
        RelativeLayout content = new RelativeLayout(this);
        content.setBackgroundColor(Color.WHITE);

        TextView labelView = new TextView(this);
        labelView.setId(10000);
        labelView.setText(ResourceUtil.getString("donw_ijk_tip"));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = UIUtils.getRelativeWidth(40);
        content.addView(labelView, params);

        mMultiProgressbar = new MProgressbar(this);
        mMultiProgressbar.setId(10001);
        mMultiProgressbar.setMaxValue(100);
        mMultiProgressbar.setProgressColor(Color.GREEN);
        mMultiProgressbar.setBackgroundColor(Color.parseColor("#80000000"));
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                UIUtils.getRelativeWidth(550), UIUtils.getRelativeWidth(10));
        // A chained assignment sets the right, left and top margins to the same scaled value.
        params1.rightMargin = params1.leftMargin = params1.topMargin = UIUtils
                .getRelativeWidth(60);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1.addRule(RelativeLayout.BELOW, labelView.getId());
        content.addView(mMultiProgressbar, params1);

        mMultiSizeTxt = new TextView(this);
        mMultiSizeTxt.setTextColor(Color.BLACK);
        mMultiSizeTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.topMargin = UIUtils.getRelativeWidth(20);
        params2.bottomMargin = UIUtils.getRelativeWidth(60);
        params2.addRule(RelativeLayout.BELOW, mMultiProgressbar.getId());
        params2.addRule(RelativeLayout.ALIGN_LEFT, mMultiProgressbar.getId());
        content.addView(mMultiSizeTxt, params2);

        mMultiNumTxt = new TextView(this);
        mMultiNumTxt.setTextColor(Color.BLACK);
        mMultiNumTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.topMargin = UIUtils.getRelativeWidth(20);
        params3.bottomMargin = UIUtils.getRelativeWidth(60);
        params3.addRule(RelativeLayout.BELOW, mMultiProgressbar.getId());
        params3.addRule(RelativeLayout.ALIGN_RIGHT, mMultiProgressbar.getId());
        content.addView(mMultiNumTxt, params3);
        dialog.setContentView(content);
    }


    /**
     * Download progress callback. State 2 means failure: it closes the dialog, shows a toast and
     * finishes. State 3 is ignored. For any other state, taskcount 0 means every file has arrived
     * and the player is initialised; otherwise the dialog's progress and labels are updated.
     */
    MultiDownLoadTask.MultiDownListener multiDownListener = new MultiDownLoadTask.MultiDownListener() {
        @Override
        public void onMultiDown(int id, int taskcount, long currentbytes, long totalsize, int state) {
            LeLog.i(TAG, id + "   " + taskcount + "  " + currentbytes + "  " + totalsize + " " + state);
            if (VideoPlayerIJK.this != null) {
                if (state == 2) {
                    // download failed
                    if (mMultiDialog != null) {
                        mMultiDialog.dismiss();
                    }
                    LeboToast.makeText(VideoPlayerIJK.this, "解码器下载失败", Toast.LENGTH_LONG).show();
                    finish();
                } else if (state != 3) {
                    if (taskcount == 0) {
                        if (VideoPlayerIJK.this != null) {
                            if (mMultiDialog != null) {
                                mMultiDialog.dismiss();
                            }
                            if (xiaomiIJKView != null) {
                                xiaomiIJKView.setVisibility(View.GONE);
                            }
                            initIJKPlayer();
                        }
                    } else {
                        if (VideoPlayerIJK.this != null && mMultiDialog != null) {
                            if (mMultiProgressbar != null) {
                                mMultiProgressbar.setMaxValue(100);
                                // Percent of the current file, computed in float. For example,
                                // 2621440 of 10485760 bytes gives 25. A total of 0 with 0 bytes
                                // gives NaN, which the int cast turns into 0.
                                mMultiProgressbar
                                        .setProgress((int) ((float) currentbytes / (float) totalsize * 100));
                            }

                            mMultiSizeTxt.setText(Formatter
                                    .formatFileSize(VideoPlayerIJK.this,
                                            currentbytes)
                                    + "/"
                                    + Formatter.formatFileSize(
                                    VideoPlayerIJK.this,
                                    totalsize));
                            // The integer arithmetic runs before string concatenation because + is
                            // evaluated left to right. With mTaskCount 2, taskcount 2 shows "1/2"
                            // and taskcount 1 shows "2/2".
                            mMultiNumTxt.setText(mTaskCount - taskcount + 1 + "/" + mTaskCount);
                        }

                    }
                }
            }

        }
    };

    /**
     * FrameLayout draws children in the order added, so the stack from bottom to top is video,
     * danmaku, buffering indicator, ad label and logo. Changing the add order changes what covers
     * what.
     */
    private void initViewWithCode(ViewGroup content) {
        UIUtils.getScreenWidth(this);
        mVideoView = new VideoView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        content.addView(mVideoView, params);

        DanmakuView danmakuView = new DanmakuView(this);
        content.addView(danmakuView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mDanmakuView = danmakuView;

        LinearLayout bufferingIndicator = new LinearLayout(this);
        bufferingIndicator.setOrientation(LinearLayout.VERTICAL);
        bufferingIndicator.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        VideoLoadingView loadingView = new VideoLoadingView(this);
        bufferingIndicator.addView(loadingView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(bufferingIndicator, params2);
        mBufferingIndicator = bufferingIndicator;///显示 加载中

        ShowAD = new TextView(this);
        ShowAD.setTextColor(Color.WHITE);
        ShowAD.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ShowAD.setText("广告");
        ShowAD.setPadding(40, 10, 40, 10);
        ShowAD.setGravity(Gravity.CENTER);
        ShowAD.setBackgroundDrawable(getBgDrawable());
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params3.rightMargin = UIUtils.getRelativeWidth(20);
        params3.topMargin = UIUtils.getRelativeWidth(20);
        params3.gravity = Gravity.RIGHT | Gravity.TOP;
        content.addView(ShowAD, params3);
        // Hidden here; initIJKPlayer shows it for "AD".
        ShowAD.setVisibility(View.GONE);///显示timer时间

        mVideoLogoView = UIUtils.addLogoViw(this, content);
    }


    /**
     * Triggered by the "updatelogoposition" broadcast. A logoPosition of 1 moves the logo to the
     * top right and any other value to the top left, both with 30-unit scaled margins.
     * releaseResource resets the value to 0.
     */
    private void updateLogoPosition() {
        if (mVideoLogoView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoLogoView.getLayoutParams();


            if (playbackService.getInstance().logoPosition == 1) {
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                params.rightMargin = UIUtils.getRelativeWidth(30);
                params.topMargin = UIUtils.getRelativeWidth(30);
            } else {
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = UIUtils.getRelativeWidth(30);
                params.topMargin = UIUtils.getRelativeWidth(30);
            }
            mVideoLogoView.setLayoutParams(params);
        }

    }

    /**
     * Replaced, not reused, on every DANMU_SENDTIMER, because a cancelled Timer rejects new tasks.
     * Its tasks run on the timer's own thread.
     */
    Timer timer = new Timer();

    /**
     * Each run adds 20 fixed danmaku 20 ms apart (about 400 ms of work). Since the timer fires
     * every second, a burst of 20 appears each second.
     */
    class AsyncAddTask extends TimerTask {
        @Override
        public void run() {
            for (int i = 0; i < 20; i++) {
                addDanmaku(true, "定时发送");
                SystemClock.sleep(20);
            }
        }

    }

    /**
     * Position seen on the previous GET_VALUE tick, used for stall detection.
     */
    private long mPreCurrentDuration = 0;

    /**
     * Reads the launch extras, builds the views through init, and starts playback. If playurl or
     * starttime is missing, it finishes instead. It then starts the position loop (except for
     * "AD"), sets up danmaku, and arms isPrepared and isInitIJKPlayer. A "playurl" extra is
     * required, since it is trimmed without a null check.
     */
    private void initIJKPlayer() {
        init();
        LeLog.i(TAG, "初始化IJK资源");
        mVideoPath = getIntent().getStringExtra("playurl").trim();
        if (!TextUtils.isEmpty(mVideoPath)) {
            // Trimming happens first, so only inner spaces are encoded; for example, " a b.mp4 "
            // becomes "a%20b.mp4".
            mVideoPath = mVideoPath.replaceAll(" ", "%20");
        }
        mUri = Uri.parse(mVideoPath);
        mVideoSession.mUri = mUri;

        starttime = getIntent().getStringExtra("starttime");
        mmType = getIntent().getStringExtra("mtype");
        mType = getIntent().getStringExtra("TYPE");
        mAppleSessionID = getIntent().getStringExtra("SESSIONID");
        mExtraValue = getIntent().getStringExtra("extraValue");
        mVideoSession.mCurrentSessionID = mAppleSessionID;
        mPushReportUtil = PushReportUtil.newInstance(mExtraValue);

        LeLog.i(TAG, "*****mVideoPath = " + mVideoPath
                + "******starttime=" + starttime + "********");

        getApplicationContext().sendBroadcast(new Intent(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.VIDEO_LINK"));
        // finish() only schedules closing, so the code after this if/else still runs even when the
        // extras are missing.
        if (mVideoPath != null && starttime != null) {
            mAudioManager = mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            mPlaybackValue.AirPlayUrl = mVideoPath;
            registerReceivers();
            mMediaController = new MediaController(this);

            if (mType.equals("AD")) {
                ShowAD.setText("广告");
                ShowAD.setVisibility(View.VISIBLE);
            } else {
                if ("release".equals("debuge")) {
                    ShowAD.setText("ijkplayer");
                    ShowAD.setVisibility(View.VISIBLE);
                } else {
                    ShowAD.setVisibility(View.GONE);
                }
            }
            // Only "game1" leaves the view without a MediaController; a null mtype gets one.
            if (mmType != null) {
                if (!mmType.equals("game1")) {
                    mVideoView.setMediaController(mMediaController);
                }
            } else {
                mVideoView.setMediaController(mMediaController);
            }
            // The listeners are attached before start() so that prepare, error and completion
            // events from this start are not missed.
            mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
            mVideoView.setVideoPath(mVideoPath);
            mVideoView.setOnCompletionListener(mCompletionListener);
            mVideoView.setOnErrorListener(mErrorListener);
            mVideoView.setOnPreparedListener(mPreparedListener);
            mVideoView.setActionPauseListener(mPlayPauseListener);
            mVideoView.requestFocus();
            mVideoView.start();
            // Marks the current play id as the one now loaded.
            mPlaybackValue.urlID = mPlaybackValue.playId;
            isstart = true;
            loadingCount = 0;
            // The first status poll comes one second after start.
            handler.sendEmptyMessageDelayed(GET_VALUE, 1000);
        } else {
            finish();
        }
        // For non-"AD" types, starts the one-second VideoSession update and end-detection loop.
        if (!mType.equals("AD")) {
            mPlaybackInfoHandler.sendEmptyMessage(0);
        }
        if (USEDANMU) {
            initdanmaku();
        }
        bstoped = false;
        // Arms the one-time initial seek and start report in mPreparedListener.
        isPrepared = true;
        PlayErrorNum = 0;
        isInitIJKPlayer = true;
    }

    /**
     * Sets up a black full-screen root, then either shows a notice (URL not whitelisted, no
     * player) or stops mirroring, keeps the screen awake and starts the player. hasVideoNeedPlay
     * is cleared in both cases.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LeLog.d(TAG, "oncreat");
        LeLog.d(TAG, "PushReportUtilvideo class = " + this.getClass().getSimpleName());
        // The platform requires requestWindowFeature before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = getApplicationContext();
        prefMgr = PreferenceManager.getDefaultSharedPreferences(this);
        mPlaybackValue = playbackService.getInstance();


        UIUtils.getScreenWidth(this);
        rootView = new FrameLayout(this);
        rootView.setBackgroundColor(Color.BLACK);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        setContentView(rootView);

        // A "playurl" extra is required here too; a missing one throws when trimmed.
        mVideoPath = getIntent().getStringExtra("playurl").trim();
        if (!WhiteList.isWhiteList(mVideoPath)) {
            Log.e(TAG, "******WhiteList no");
            ShowMsg = new TextView(this);
            ShowMsg.setTextColor(Color.WHITE);
            ShowMsg.setBackgroundColor(Color.parseColor("#4C8DE1"));
            ShowMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(40));
            ShowMsg.setText("尊敬的用户，该视频内容由于未经过审核，暂时无法在电视上播放");
            ShowMsg.setGravity(Gravity.CENTER);
            rootView.addView(ShowMsg);
            ShowMsg.setVisibility(View.VISIBLE);
            isWhiteList = false;
        } else {
            Log.e(TAG, "******WhiteList");
            isWhiteList = true;

            if ("mi".equals("huashu")) {
            }
            // Sent before playback starts, so mirroring and video do not run at the same time.
            sendBroadcast(new Intent("com.hpplaysdk.happyplay.MIRROR_STOP"));

            // The one-argument getMetaDataValue never returns null (it falls back to "allcast"),
            // so the "sdk" default here is never used.
            String InstallChanel = getMetaDataValue("InstallChannel", "sdk");
            if (InstallChanel.equals("pptv") || InstallChanel.equals("pptvbox")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // For these channels the lock is taken here; onResume then sees it held and does
                // not create another.
                wakeLock = ((PowerManager) getApplicationContext().getSystemService(POWER_SERVICE))
                        .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.ON_AFTER_RELEASE, "bright");
                wakeLock.acquire();
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            initIJKPlayer();
        }
        SDKConst.hasVideoNeedPlay = false;
        LeLog.i(TAG, "SDKConst.hasVideoNeedPlay 11 " + SDKConst.hasVideoNeedPlay);
    }

    private void updateDanmaKu() {
    }

    /**
     * Registers the danmaku receiver and configures the context: stroke style width 3, no
     * duplicate merging, speed and text scale 1.2, the spanned cache stuffer with
     * mCacheStufferAdapter, and the line limits. The parser reads the asset comments.xml, or is
     * empty if that asset is missing.
     */
    private void initdanmaku() {
        registbroadcast();
        maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 10); // 滚动弹幕最大显示10 行

        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        mDanmaContext = DanmakuContext.create();
        mDanmaContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(),
                        mCacheStufferAdapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(null);
        if (mDanmakuView != null) {
            mParser = createParser(UIUtils.getFileInpustream(this, "comments.xml"));
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {
                    LeLog.i(TAG, "drawingFinished()");
                    updateDanmaKu();

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                    LeLog.i(TAG, "danmakuShown(): text=" + danmaku.text);
                }

                @Override
                public void prepared() {
                    // prepare is asynchronous; drawing starts only once the view reports prepared.
                    mDanmakuView.start();
                }
            });
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                @Override
                public boolean onDanmakuClick(IDanmakus danmakus) {
                    LeLog.i(TAG, "onDanmakuClick: danmakus size:" + danmakus.size());
                    BaseDanmaku latest = danmakus.last();
                    if (null != latest) {
                        LeLog.i(TAG, "onDanmakuClick: text of latest danmaku:" + latest.text);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onViewClick(IDanmakuView view) {
                    // Tapping the danmaku layer shows the media controller, which that layer
                    // covers. Returning false leaves the click unconsumed.
                    mMediaController.setVisibility(View.VISIBLE);
                    return false;
                }
            });
            mDanmakuView.prepare(mParser, mDanmaContext);

            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(true);

        }
    }

    /**
     * Applies only after the player exists. It clears per-run flags and counters, takes a wake
     * lock if none is held, registers the playback receiver, tells playbackService that an "ijk"
     * player is active, and clears isRelease so releaseResource can run again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isInitIJKPlayer) {
            misEnd = false;
            SetADlinsten();
            if (wakeLock == null || !wakeLock.isHeld()) {
                wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP, "123");
                wakeLock.acquire();
            }
            registerReceivers();
            mPlaybackValue.setPlayer(true);
            mPlaybackValue.setPlayTyoe("ijk");
            isstart = true;
            misPrepared = false;
            mContinueNum = 0;
            mPlayNum = 0;
            miscontinuePlay = false;
            LeLog.d(TAG, "onResume");
            isRelease = false;
        }
    }

    /**
     * Every action is prefixed with the package name, so only senders that build the same prefixed
     * string reach processAction. getPackageName() and the application context's package name are
     * the same value.
     */
    private void registerReceivers() {
        mFilter = new IntentFilter();
        mFilter.addAction(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_PLAY");
        mFilter.addAction(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_STOP");
        mFilter.addAction(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_PASUE");
        mFilter.addAction(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_VOLUME");
        mFilter.addAction(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_SEEK");
        mFilter.addAction(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_SEEK_TO");
        mFilter.addAction(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.STOP_VDIEOVIEW");
        mFilter.addAction(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.PLAY_ERROR");
        mFilter.addAction(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.STOP_BEFORE_MIRROR_START");

        mFilter.addAction(getApplicationContext().getPackageName() + PHONE_LINK_STATUS_DISCONNECT);
        mFilter.addAction(getApplicationContext().getPackageName() + PHONE_LINK_STATUS_CONNECT);

        mFilter.addAction(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.STOP_BEFORE_LELINK_AUDIO_START");
        mFilter.addAction(getPackageName() + "updatelogoposition");
        registerReceiver(sReceiver, mFilter);
        mIsRegister = true;
        LeLog.i(TAG, "registerReceivers");
    }

    /**
     * Unregisters only while mIsRegister is set, then drops the receiver reference.
     */
    private void unRegisterReceivers() {
        LeLog.i(TAG, "mIsRegister = " + mIsRegister + ", " + "sReceiver=" + sReceiver);
        if (mIsRegister) {
            mIsRegister = false;
            if (sReceiver != null) {
                unregisterReceiver(sReceiver);
                sReceiver = null;
            }
        }
    }

    /**
     * Releases resources first and then, if session event 50 is enabled, reports an "onstop"
     * session event.
     */
    @Override
    protected void onStop() {
        super.onStop();
        releaseResource();
        if (playbackService.getInstance().sessionEnable(50)) {
            String aDeviceMac = playbackService.getInstance().session_clientmac;
            String aSessionId = playbackService.getInstance().session_id;
            MyDataReported.getInstance().SessionEvent(mContext, aSessionId, "onstop", "", aDeviceMac, "");
        }
    }

    /**
     * Makes releaseResource run once. onResume clears it.
     */
    private boolean isRelease = false;

    /**
     * Synchronized and guarded by isRelease, so only the first call from onPause, onStop or
     * onDestroy does the work. In order, it resets shared session state, releases the wake lock,
     * stops both loops, stores a zeroed state, broadcasts pause and stop, sends the "stopped"
     * status once, stops the player, unregisters receivers, releases danmaku and finishes. Any
     * exception is logged and the activity still finishes.
     */
    private synchronized void releaseResource() {
        try {
            if (!isRelease) {
                mVideoSession.mCurrentPosition = 0;
                isRelease = true;
                playbackService.getInstance().logoPosition = 0;
                LeLog.i(TAG, "releaseResource---- 0  ");
                if (wakeLock != null) {
                    wakeLock.release();
                }
                if (isInitIJKPlayer) {
                    isstart = false;
                    if (mPlaybackValue != null) {
                        mPlaybackValue.AirPlayUrl = "";
                        while (mPlaybackInfoHandler.hasMessages(0)) {
                            mPlaybackInfoHandler.removeMessages(0);
                        }
                    }
                    // Setting isend and removing queued messages together stop the position loop,
                    // whether a message is queued or currently running.
                    isend = true;
                    mVideoSession.mCurrentPosition = -1;
                    mVideoSession.mCurrentDuration = -1;
                    mVideoSession.isPlaying = false;
                    LeLog.i(TAG, "releaseResource---- 1  ");
                    handler.removeMessages(GET_VALUE);
                    // A failure state is kept so consumers still see "playfaile" after release.
                    if (play_state != null && !play_state.equals("playfaile")) {
                        play_state = "stoped";
                    }
                    SharedPreferences.Editor editor = prefMgr.edit();
                    editor.putInt("video_duration", 0);
                    editor.putInt("video_position", 0);
                    editor.putString("video_state", play_state);
                    editor.commit();
                    editor.clear();
                    LeLog.i(TAG, "releaseResource---- 2  ");
                    getApplicationContext().sendBroadcast(new Intent(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.VIDEO_PASUE"));
                    getApplicationContext().sendBroadcast(new Intent(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.VIDEO_STOP"));
                    LeLog.i(TAG, "releaseResource1---- 3  SDKConst.hasVideoNeedPlay " + SDKConst.hasVideoNeedPlay);
                    LeLog.i(TAG, "oncompletion");
                    if (mType != null) {
                        // No "stopped" status is sent for ads, or when another video is already
                        // waiting to play (hasVideoNeedPlay).
                        if (!mType.equals("AD") && !SDKConst.hasVideoNeedPlay) {
                            Intent intent = null;
                            if (mType.equals("AIRPLAY")) {
                                intent = new Intent("com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS");
                            } else {
                                intent = new Intent("com.hpplaysdk.happyplay.QUERY_DLNA_STATUS");
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("STATUS", "stopped");
                            bundle.putString("REASON", "stopped");
                            bundle.putString("SESSIONID", mAppleSessionID);
                            intent.putExtras(bundle);
                            LeLog.i(TAG, "releaseResource---- 4  ");
                            if (getMetaDataValue("InstallChannel", "sdk").equalsIgnoreCase("tcl")) {
                                sendBroadcast(new Intent("com.hpplaysdk.happyplay.MIRROR_FORCE_STOP"));
                            }
                            if (!phoneIsLink) {
                            }
                            LeLog.i(TAG, "releaseResource---- 5  ");
                            // Skipped if a stop was already sent or playback completed normally,
                            // so a stop is not reported twice.
                            if (!bstoped && !mbOnComplete) {
                                sendBroadcast(intent);
                                bstoped = true;
                            }
                            LeLog.i(TAG, "releaseResource---- 6  ");
                        }
                    }
                    LeLog.i(TAG, "releaseResource---- a  ");
                    SDKConst.hasVideoNeedPlay = false;
                    Log.e(TAG, "SDKConst.hasVideoNeedPlay 22 " + SDKConst.hasVideoNeedPlay);
                    if (mVideoView != null) {
                        mVideoView.stopPlayback();
                        // The field is cleared after stopPlayback, so the handlers, which check
                        // for null, end their loops.
                        mVideoView = null;
                    }
                    if (isstart) {
                        IjkMediaPlayer.native_profileEnd();
                    }
                    unRegisterReceivers();
                    LeLog.i(TAG, "releaseResource---- b  ");
                    if (USEDANMU) {
                        unregistbroadcast();
                        // The library requires the danmaku view to be released so its drawing
                        // thread ends.
                        if (mDanmakuView != null) {
                            // dont forget release!
                            mDanmakuView.release();
                            mDanmakuView = null;
                        }
                    }
                    LeLog.i(TAG, "releaseResource---- c  ");
                    finish();
                }
            }
        } catch (Exception e) {
            LeLog.w(TAG, e);
            finish();
        }
    }

    /**
     * For certain install channels, teardown is skipped on pause and left to onStop or onDestroy.
     * For all others, the player is released as soon as the activity is paused.
     */
    @Override
    protected void onPause() {
        LeLog.i(TAG, "onPause");
        super.onPause();
        String InstallChanel = getMetaDataValue("InstallChannel", "sdk");
        if (InstallChanel.equals("pptv") || InstallChanel.equals("pptvbox") || "huashu".equals("hisense")) {
            return;
        }
        if (isInitIJKPlayer) {
            isstart = false;
            releaseResource();
        }
    }

    /**
     * Besides releasing, it marks the session inactive and tells playbackService that no player is
     * active.
     */
    @Override
    protected void onDestroy() {
        LeLog.i(TAG, "onDestroy");
        super.onDestroy();
        if (isInitIJKPlayer) {
            releaseResource();
            mVideoSession.isActive = false;
            isstart = false;
            isPlaying = false;
            if (mPlaybackValue != null) {
                mPlaybackValue.setPlayer(false);
            }
        }
    }

    /**
     * Dispatches prefixed playback actions. Play, stop, pause, seek, volume and the mirror or
     * audio takeovers apply only when mType is not "AD". Error, phone link and logo actions apply
     * to every type. A null action is ignored.
     */
    private void processAction(Intent intent) {
        if (intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        LeLog.d(TAG, action);
        if (!mType.equals("AD") && action.equals(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_PLAY")) {
            if (mVideoView != null) {

                mVideoView.start();
            }
        } else if (!mType.equals("AD") && action.equals(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.STOP_BEFORE_MIRROR_START")) {
            // Another mode is about to take the screen, so a VIDEO_STOP is broadcast and the
            // activity closes.
            getApplicationContext().sendBroadcast(new Intent(
                    getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.VIDEO_STOP"));
            finish();
        } else if (!mType.equals("AD") && action.equals(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.STOP_BEFORE_LELINK_AUDIO_START")) {
            getApplicationContext().sendBroadcast(new Intent(
                    getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.VIDEO_STOP"));
            finish();
        } else if (!mType.equals("AD") && action.equals(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_STOP")) {
            // A non-whitelisted instance never started a player, so it simply closes. Otherwise
            // the stop is handed to the DEL_STOP handler branch.
            if (!isWhiteList) {
                finish();
            } else {
                miscontinuePlay = false;

                if ("huashu".equals("hisense") && mType.equalsIgnoreCase("airplay")) {
                    handler.sendEmptyMessageDelayed(DEL_STOP, 10);
                } else {
                    handler.sendEmptyMessage(DEL_STOP);
                }

            }
        } else if (!mType.equals("AD")
                && action.equals(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_PASUE")) {
            if (mVideoView != null) {
                mVideoView.pause();
            }
        } else if (!mType.equals("AD") && action.equals(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_SEEK")) {

            // mSeek is in seconds and is converted to ms, with a floor of 1000 ms: mSeek 42 seeks
            // to 42000, and mSeek 0 or 1 seeks to 1000. This applies only once the stored duration
            // is at least 5.
            if (mVideoView != null && mPlaybackValue.mplayDuration >= 5) {
                if (mPlaybackValue.mSeek * 1000 > 1000) {
                    mVideoView.seekTo(mPlaybackValue.mSeek * 1000);
                } else {
                    mVideoView.seekTo(1 * 1000);
                }
            }
        } else if (!mType.equals("AD") && action.equals(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_SEEK_TO")) {

            if (mVideoView != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    int seekto = 0;
                    seekto = bundle.getInt("seekTo", 0);
                    LeLog.d(TAG, "seekto = " + seekto);
                    // The seekTo extra is in ms. Values of 10 or less are raised to 1000 ms, so 0
                    // seeks to 1000 and 5000 seeks to 5000.
                    if (seekto > 10) {
                        mVideoView.seekTo(seekto);
                    } else {
                        mVideoView.seekTo(1 * 1000);
                    }
                }
            }
        } else if (!mType.equals("AD") && action.equals(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_VOLUME")) {

            if (mVideoView != null) {

                try {
                    mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // mVolume is applied as a raw music-stream index. Flags 0 means no system
                    // volume UI is shown.
                    int volume = mPlaybackValue.mVolume;
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            volume, 0);
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }
            }
        } else if (!mType.equals("AD") && action.equals(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.STOP_VDIEOVIEW")) {
            {

            }
        } else if (action.equals(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.PLAY_ERROR")) {
            // This only flags the failure and stores it. The next GET_VALUE tick broadcasts
            // VIDEO_ERROR and finishes.
            PlayError = true;
            play_state = "playfaile";
            SharedPreferences.Editor editor1 = prefMgr.edit();
            editor1.putInt("video_duration", 0);
            editor1.putInt("video_position", 0);
            editor1.putString("video_state", play_state);
            editor1.commit();
            editor1.clear();
        } else if (action.equals(getApplicationContext().getPackageName() + PHONE_LINK_STATUS_CONNECT)) {
            phoneIsLink = true;
        } else if (action.equals(getApplicationContext().getPackageName() + PHONE_LINK_STATUS_DISCONNECT)) {
            phoneIsLink = false;
        } else if (action.equals(getPackageName() + "updatelogoposition")) {
            updateLogoPosition();
        }
    }

    /**
     * Applies def only when the lookup returns null.
     */
    private String getMetaDataValue(String name, String def) {
        String value = getMetaDataValue(name);
        return (value == null) ? def : value;
    }

    /**
     * Reads a manifest meta-data entry. toString() lets non-string values such as integers be
     * returned as text, and "allcast" is returned if the package or the key is missing.
     */
    private String getMetaDataValue(String name) {
        Object value = null;
        PackageManager packageManager = getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                value = applicationInfo.metaData.get(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LeLog.w(TAG, e);
            return "allcast";
        }
        return value == null ? "allcast" : value.toString();
    }

    private BaseDanmakuParser createParser(InputStream stream) {

        // A missing asset still yields a working parser over an empty Danmakus set, so prepare and
        // live danmaku keep working.
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            // Bad data is only logged; parsing continues with whatever the loader holds.
            loader.load(stream);
        } catch (IllegalDataException e) {
            LeLog.w(TAG, e);
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.load(loader.getDataSource());
        return parser;

    }

    /**
     * Builds text whose first six characters, the placeholder "bitmap", are drawn as the given
     * drawable through an ImageSpan. The optional text follows after it. The drawable needs bounds
     * set beforehand, which callers do with setBounds.
     */
    private SpannableStringBuilder createSpannable(Drawable drawable, String text) {

        String placeholder = "bitmap";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(placeholder);

        int bordercolor = Color.parseColor("#cc3333");
        int bgcolor = Color.parseColor("#cc3333");
        GradientDrawable aDrawable = new GradientDrawable();
        aDrawable.setColor(bgcolor);
        aDrawable.setCornerRadius(5);
        aDrawable.setStroke(3, bordercolor);

        ImageSpan span = new ImageSpan(drawable);
        spannableStringBuilder.setSpan(span, 0, placeholder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (text != null) {
            spannableStringBuilder.append(text);
        }
        return spannableStringBuilder;
    }

    /**
     * Adds one live danmaku. It appears 1200 ms plus delaytime after the view's current danmaku
     * time. Text size is fontsize × (density - 0.6); for example, 25 at density 2.0 gives 35.
     * Context-wide settings (alpha, overlap, bottom alignment, speed, line limits) are applied
     * again here, so the latest receiver values affect all danmaku.
     */
    private void addDanmakuLive(boolean islive, String danmakuText, byte pritery,
                                int danmuType, int padding, int delaytime, int fontsize, int fontcolor, int shadowcolor, int undercolor, int bordercolor, int aplha) {
        BaseDanmaku danmaku = mDanmaContext.mDanmakuFactory.createDanmaku(danmuType);
        // Ignored when the factory has no danmaku for this type or the view has already been
        // released.
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = danmakuText;
        danmaku.padding = padding;
        danmaku.priority = pritery;
        danmaku.isLive = islive;

        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200 + delaytime);
        danmaku.textSize = fontsize * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = fontcolor;
        danmaku.textShadowColor = shadowcolor;

        // Transparency is set on the shared displayer, so it changes every danmaku on screen, not
        // only this one.
        mDanmaContext.getDisplayer().setTransparency(aplha);
        if (bOverText) {
            mDanmaContext.preventOverlapping(null);
        } else {

            HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
            overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
            overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
            mDanmaContext.preventOverlapping(overlappingEnablePair);
        }
        mDanmaContext.alignBottom(bBottom);
        mDanmaContext.setScrollSpeedFactor(speed * 1.0f);
        mDanmaContext.setMaximumLines(maxLinesPair);
        // An underline color of 0 leaves the library's default untouched.
        if (undercolor != 0) {
            danmaku.underlineColor = undercolor;
        }
        danmaku.borderColor = bordercolor;
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * Fixed-style scrolling danmaku: red text, white shadow, green border, shown 1200 ms ahead of
     * the current danmaku time. AsyncAddTask calls it from the timer thread.
     */
    private void addDanmaku(boolean islive, String danmakuText) {
        BaseDanmaku danmaku = mDanmaContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = danmakuText;
        danmaku.padding = 5;
        danmaku.priority = 0;  // 可能会被各种过滤器过滤并隐藏显示
        danmaku.isLive = islive;
        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
        danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.RED;
        danmaku.textShadowColor = Color.WHITE;
        danmaku.borderColor = Color.GREEN;
        mDanmakuView.addDanmaku(danmaku);

    }


    /**
     * @param danmakuText 显示文字和图片
     */
    private void addDanmaKuShowTextAndImage(boolean islive, String danmakuText, String url) {
        // The url argument is not read; the image always comes from the asset test.png, scaled to
        // 100x100.
        BaseDanmaku danmaku = mDanmaContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);

        Bitmap bitmap = UIUtils.getImageFromAssetsFile(this, "test.png");
        Drawable drawable = new BitmapDrawable(bitmap);

        drawable.setBounds(0, 0, 100, 100);
        danmaku.text = createSpannable(drawable, danmakuText);
        danmaku.padding = 5;
        danmaku.priority = 1;  // 一定会显示, 一般用于本机发送的弹幕
        danmaku.isLive = islive;
        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
        danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = 0;
        mDanmakuView.addDanmaku(danmaku);

    }

    /**
     * The actions are not prefixed with the package name, unlike those in registerReceivers. The
     * flag keeps the receiver from being registered twice.
     */
    private void registbroadcast() {
        if (!mIsDanmumRegister) {
            IntentFilter mfilter = new IntentFilter();
            mfilter.addAction("com.hpplay.happyplay.aw.DANMU_HIDE");
            mfilter.addAction("com.hpplay.happyplay.aw.DANMU_SHOW");
            mfilter.addAction("com.hpplay.happyplay.aw.DANMU_PAUSE");
            mfilter.addAction("com.hpplay.happyplay.aw.DANMU_RESUME");
            mfilter.addAction("com.hpplay.happyplay.aw.DANMU_SENDTEXT");
            mfilter.addAction("com.hpplay.happyplay.aw.DANMU_SPEED");
            mfilter.addAction("com.hpplay.happyplay.aw.DANMU_MAXLINES");
            mfilter.addAction("com.hpplay.happyplay.aw.DANMU_ISBOTTOM");
            mfilter.addAction("com.hpplay.happyplay.aw.DANMU_SENDPIC_TEXT");
            mfilter.addAction("com.hpplay.happyplay.aw.DANMU_SENDTIMER");
            mfilter.addAction("com.hpplay.happyplay.aw.DANMU_SENDTEXTLIVE");
            mfilter.addAction("com.hpplay.happyplay.aw.DANMU_OVERTEXT");
            registerReceiver(danmuBroadcastReceiver, mfilter);
            mIsDanmumRegister = true;
        }
    }

    /**
     * Paired with registbroadcast through the same flag, so calling it when nothing is registered
     * does nothing.
     */
    private void unregistbroadcast() {
        LeLog.i(TAG, "unregistbroadcast---- mIsDanmumRegister=" + mIsDanmumRegister);
        if (mIsDanmumRegister) {
            unregisterReceiver(danmuBroadcastReceiver);
            mIsDanmumRegister = false;

        }

    }

    /**
     * Reloads from mVideoPath, which restarts preparation from scratch. It replaces any queued
     * status poll with one due in a second and clears the error count.
     */
    public void startplay() {
        if (mVideoView != null) {
            mVideoView.setVideoPath(mVideoPath);
            mVideoView.start();
            while (handler.hasMessages(GET_VALUE)) {
                handler.removeMessages(GET_VALUE);
            }
            handler.sendEmptyMessageDelayed(GET_VALUE, 1000);
            mPlaybackValue.urlID = mPlaybackValue.playId;
            PlayErrorNum = 0;
        }
    }

    /**
     * Only clears the prepared flag; the player itself keeps running until a restart replaces its
     * source.
     */
    public void stopplay() {

        misPrepared = false;
    }

    /**
     * Runs once a second until isend is set. It copies isPlaying, duration and position into
     * VideoSession and treats the last 2000 ms as the end. For example, duration 120000 and
     * position 118500 leave 1500, which reports completion once: it saves state, sends VIDEO_STOP
     * with "media_completion" and a "stopped"/"ended" status, then finishes.
     */
    public Handler mPlaybackInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!isend) {
                        try {

                            if (mVideoView != null) {
                                mVideoSession.isPlaying = mVideoView.isPlaying();
                                mVideoSession.mCurrentDuration = mVideoView.getDuration();
                                mVideoSession.mCurrentPosition = mVideoView.getCurrentPosition();
                                LeLog.i(TAG,
                                        "***"
                                                + mVideoSession.isPlaying
                                                + "," + mVideoSession.mCurrentDuration
                                                + ","
                                                + mVideoSession.mCurrentPosition);
                                if (mVideoSession.mCurrentDuration > 0
                                        && mVideoSession.mCurrentPosition > 0
                                        && mVideoSession.mCurrentDuration - mVideoSession.mCurrentPosition < 2000) {
                                    // If the end was already reported, for example by the
                                    // completion listener, it only finishes.
                                    if (misEnd) {
                                        finish();
                                        return;
                                    }
                                    try {
                                        if (mPushReportUtil != null) {
                                            mPushReportUtil.onPlayEnded(
                                                    mVideoSession.mCurrentDuration);
                                            mPushReportUtil = null;
                                        }
                                        SharedPreferences.Editor editor = prefMgr.edit();

                                        editor.putInt(
                                                "video_duration",
                                                mPlaybackValue.mplayDuration);
                                        editor.putInt(
                                                "video_position",
                                                mPlaybackValue.mplayPosition);
                                        editor.putString("video_state",
                                                "stoped");
                                        editor.commit();
                                        editor.clear();

                                        Intent intent = new Intent(
                                                getApplicationContext()
                                                        .getPackageName()
                                                        + "com.hpplay.happyplay.aw.VIDEO_STOP");
                                        intent.putExtra("stoptype",
                                                "media_completion");
                                        getApplicationContext().sendBroadcast(
                                                intent);
                                        LeLog.i(TAG, "media_completion...");
                                        Intent statusintent = null;
                                        if (mType != null
                                                && mType.equals("AIRPLAY")) {
                                            statusintent = new Intent(
                                                    "com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS");

                                        } else {
                                            statusintent = new Intent(
                                                    "com.hpplaysdk.happyplay.QUERY_DLNA_STATUS");
                                        }
                                        Bundle bundle = new Bundle();
                                        bundle.putString(
                                                "STATUS",
                                                "stopped");
                                        bundle.putString(
                                                "REASON",
                                                "ended");

                                        bundle.putString(
                                                "SESSIONID",
                                                mAppleSessionID);
                                        statusintent.putExtras(bundle);

                                        mContext.sendBroadcast(statusintent);

                                        misEnd = true;

                                        finish();
                                    } catch (Exception e) {
                                        LeLog.w(TAG, e);
                                    }
                                }
                                LeLog.d(
                                        TAG,
                                        "mPlaybackInfoHandler position="
                                                + mVideoSession.mCurrentPosition
                                                + ",duration="
                                                + mVideoSession.mCurrentDuration);

                            }
                        } catch (IllegalStateException e) {
                            LeLog.w(TAG, e);
                        }
                        mPlaybackInfoHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Called again on resume so the current ad callback is always in use.
     */
    public void SetADlinsten() {
        AddCaller = playbackService.getInstance().adobject;
    }

    /**
     * Background for the ad label: dark fill, 2-pixel white stroke and 15-pixel corner radius.
     */
    private GradientDrawable getBgDrawable() {
        int bordercolor = Color.parseColor("#FFFFFF");
        int bgcolor = Color.parseColor("#2E3135");
        GradientDrawable aDrawable = new GradientDrawable();
        aDrawable.setColor(bgcolor);
        aDrawable.setCornerRadius(15);
        aDrawable.setStroke(2, bordercolor);
        return aDrawable;
    }

    /**
     * Reports an "onend" session event if enabled and sends the end report with the player
     * duration. Whether playback counts as finished depends on the last VideoSession values: 5000
     * ms or less remaining counts as ended (60000 and 57000 leave 3000). More remaining (60000 and
     * 30000) only finishes, without the stop broadcasts.
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {


            LeLog.i(TAG, "onCompletion mmmppp getdurent=" + mVideoView.getDuration());
            if (playbackService.getInstance().sessionEnable(48)) {
                String aDeviceMac = playbackService.getInstance().session_clientmac;
                String aSessionId = playbackService.getInstance().session_id;
                MyDataReported.getInstance().SessionEvent(mContext, aSessionId, "onend", "", aDeviceMac, "");
            }
            if (mPushReportUtil != null) {
                mPushReportUtil.onPlayEnded(mVideoView.getDuration());
                mPushReportUtil = null;
            } else {
                LeLog.d(TAG, "end mPushReportUtil == null");
            }
            // Set before the branches so a later releaseResource skips its own "stopped" status.
            mbOnComplete = true;
            if (!misEnd) {
                //最后5秒到达播放完成。那么 也报结束。
                if (mVideoSession.mCurrentDuration - mVideoSession.mCurrentPosition <= 5 * 1000) {
                    try {

                        // For ads, only the ad callback is told; this branch neither finishes nor
                        // sends a status.
                        if (mType != null && mType.equals("AD")) {

                            if (AddCaller != null) {
                                AddCaller.onVideoEnd();
                            }
                        } else {
                            SharedPreferences.Editor editor = prefMgr.edit();

                            editor.putInt("video_duration",
                                    mPlaybackValue.mplayDuration);
                            editor.putInt("video_position",
                                    mPlaybackValue.mplayPosition);
                            editor.putString("video_state", "stoped");
                            editor.commit();
                            editor.clear();

                            Intent intent = new Intent(getApplicationContext()
                                    .getPackageName()
                                    + "com.hpplay.happyplay.aw.VIDEO_STOP");
                            intent.putExtra("stoptype", "media_completion");
                            getApplicationContext().sendBroadcast(intent);
                            LeLog.i(TAG, "media_completion....");
                            Intent statusintent = null;
                            if (mType != null
                                    && mType.equals("AIRPLAY")) {
                                statusintent = new Intent(
                                        "com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS");

                            } else {
                                statusintent = new Intent(
                                        "com.hpplaysdk.happyplay.QUERY_DLNA_STATUS");
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("STATUS", "stopped");
                            bundle.putString("REASON",
                                    "ended");

                            bundle.putString("SESSIONID",
                                    mAppleSessionID);
                            statusintent.putExtras(bundle);
                            mContext.sendBroadcast(statusintent);

                            misEnd = true;

                            finish();
                        }
                    } catch (Exception e) {
                        LeLog.w(TAG, e);
                    }
                } else {
                    finish();
                }

            } else {
                finish();
            }
        }
    };

    /**
     * Negative what values above -1000 are retried with start(). The count is checked before it is
     * incremented, so errors 1 to 4 retry and the fifth fails. Values below -1000 fail at once,
     * and -1000 or non-negative values do nothing. On failure it stores "playfaile", broadcasts
     * VIDEO_ERROR, sends a "stopped"/"error" status for non-ad types, reports the error and
     * finishes. Returning false leaves error handling to the player.
     */
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            LeLog.i(TAG, "***********mErrorListener**********************what=" + what + ",extra=" + extra);
            if (playbackService.getInstance().sessionEnable(47)) {
                String aDeviceMac = playbackService.getInstance().session_clientmac;
                String aSessionId = playbackService.getInstance().session_id;
                MyDataReported.getInstance().SessionEvent(mContext, aSessionId, "onerror", "", aDeviceMac, "");

            }

            // The ad callback hears about every error, including ones that are retried.
            if (AddCaller != null) {
                AddCaller.onLoadError();
            }
            if (what < 0 && what > -1000) {
                if (mVideoView != null) {
                    LeLog.i(TAG, "*****restart******");
                    mVideoView.start();
                }
                if (PlayErrorNum > 3) {
                    LeboToast.makeText(mContext, "播放格式错误！", Toast.LENGTH_SHORT).show();
                    PlayError = true;
                    play_state = "playfaile";
                    SharedPreferences.Editor editor1 = prefMgr.edit();
                    editor1.putInt("video_duration", 0);
                    editor1.putInt("video_position", 0);
                    editor1.putString("video_state", play_state);
                    editor1.commit();
                    editor1.clear();

                    getApplicationContext().sendBroadcast(new Intent(
                            getApplicationContext().getPackageName()
                                    + "com.hpplay.happyplay.aw.VIDEO_ERROR"));
                    if (mType != null && !mType.equals("AD")) {
                        Intent intent = null;
                        if (mType != null
                                && mType.equals("AIRPLAY")) {
                            intent = new Intent(
                                    "com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS");

                        } else {
                            intent = new Intent("com.hpplaysdk.happyplay.QUERY_DLNA_STATUS");
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("STATUS", "stopped");
                        bundle.putString("REASON", "error");

                        bundle.putString("SESSIONID",
                                mAppleSessionID);
                        intent.putExtras(bundle);

                        mContext.sendBroadcast(intent);
                    }
                    if (mPushReportUtil != null) {
                        mPushReportUtil.onPlayError();
                        mPushReportUtil = null;
                    } else {
                        LeLog.d(TAG, "error mPushReportUtil == null");
                    }
                    finish();
                }
                PlayErrorNum++;
            }
            if (what < -1000) {
                LeboToast.makeText(mContext, "加载视频错误，请重试", Toast.LENGTH_SHORT).show();
                PlayError = true;
                play_state = "playfaile";
                SharedPreferences.Editor editor1 = prefMgr.edit();
                editor1.putInt("video_duration", 0);
                editor1.putInt("video_position", 0);
                editor1.putString("video_state", play_state);
                editor1.commit();
                editor1.clear();
                getApplicationContext().sendBroadcast(
                        new Intent(
                                getApplicationContext().getPackageName()
                                        + "com.hpplay.happyplay.aw.VIDEO_ERROR"));
                if (mType != null && !mType.equals("AD")) {
                    Intent intent = null;
                    if (mType != null
                            && mType.equals("AIRPLAY")) {
                        intent = new Intent(
                                "com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS");

                    } else {
                        intent = new Intent("com.hpplaysdk.happyplay.QUERY_DLNA_STATUS");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("STATUS", "stopped");
                    bundle.putString("REASON", "error");

                    bundle.putString("SESSIONID",
                            mAppleSessionID);
                    intent.putExtras(bundle);

                    mContext.sendBroadcast(intent);
                }
                finish();
            }
            return false;
        }
    };

    /**
     * Relays VideoView pause results. A successful pause sends a "paused" status for any non-null
     * type. An unsuccessful one, which resumes play, sends "playing" only when the type is
     * "AIRPLAY".
     */
    private VideoView.ActionPauseListener mPlayPauseListener = new VideoView.ActionPauseListener() {
        @Override
        public void onPauseOK(final Boolean isOk) {
            LeLog.i(TAG, "******ActionPauseListener**********" + isOk);
            if (isOk) {
                if (mType != null) {
                    Intent intent = null;
                    if (mType.equals("AIRPLAY")) {
                        intent = new Intent(
                                "com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS");
                    } else {
                        intent = new Intent("com.hpplaysdk.happyplay.QUERY_DLNA_STATUS");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("STATUS", "paused");
                    bundle.putString("REASON", null);

                    bundle.putString("SESSIONID",
                            mAppleSessionID);
                    intent.putExtras(bundle);

                    VideoPlayerIJK.this.sendBroadcast(intent);
                }


            } else {
                if (mType != null && mType.equals("AIRPLAY")) {
                    Intent intent = null;
                    if (mType.equals("AIRPLAY")) {
                        intent = new Intent(
                                "com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS");

                    } else {
                        intent = new Intent("com.hpplaysdk.happyplay.QUERY_DLNA_STATUS");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("STATUS", "playing");
                    bundle.putString("REASON", null);

                    bundle.putString("SESSIONID",
                            mAppleSessionID);
                    intent.putExtras(bundle);

                    VideoPlayerIJK.this.sendBroadcast(intent);

                }
            }
        }
    };

    /**
     * Reports an "onprepared" session event if enabled, marks the player prepared, and sends a
     * "playing" status for non-ad types. For ads it starts the countdown. On the first prepare
     * only, it seeks to starttime: "0.5" with a 600000 ms duration seeks to 300000, "90" seeks to
     * 90000, and "0" seeks to 0.
     */
    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            LeLog.i(TAG, "mPreparedListener");
            if (playbackService.getInstance().sessionEnable(46)) {
                String aDeviceMac = playbackService.getInstance().session_clientmac;
                String aSessionId = playbackService.getInstance().session_id;
                MyDataReported.getInstance().SessionEvent(mContext, aSessionId, "onprepared", "", aDeviceMac, "");
            }
            misPrepared = true;
            if (mType != null && !mType.equals("AD")) {
                try {
                    Intent intent = null;
                    if (mType.equals("AIRPLAY")) {
                        intent = new Intent("com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS");
                    } else {
                        intent = new Intent("com.hpplaysdk.happyplay.QUERY_DLNA_STATUS");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("STATUS", "playing");
                    bundle.putString("REASON", null);
                    bundle.putString("SESSIONID", mAppleSessionID);
                    intent.putExtras(bundle);

                    VideoPlayerIJK.this.sendBroadcast(intent);
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }
            }
            if (mType != null && mType.equals("AD")) {
                handler.sendEmptyMessage(UPDATE_VIDEOTIMER);
            }
            if (isPrepared) {
                // starttime below 1 is a fraction of the duration, otherwise seconds
                mPlaybackValue.startpostion = Float.parseFloat(starttime);
                if (mType != null && !mType.equals("AD") && mVideoView != null) {
                    if (!"AIRPLAY".equals(mType)) {
                        if (mPlaybackValue.startpostion != 0.0f) {
                            if (mPlaybackValue.startpostion < 1.0f) {
                                mVideoView.seekTo((long) (Float.parseFloat(starttime) * mVideoView.getDuration()));
                            } else {
                                mVideoView.seekTo((long) (Float.parseFloat(starttime) * 1000.0f));
                            }
                        } else {
                            mVideoView.seekTo((long) (Float.parseFloat(starttime) * 1000.0f));
                        }
                    } else if (Float.parseFloat(starttime) < 1.0f) {
                        mVideoView.seekTo((long) (Float.parseFloat(starttime) * mVideoView.getDuration()));
                    } else {
                        mVideoView.seekTo((long) (Float.parseFloat(starttime) * 1000.0f));
                    }
                }
                // Cleared so reloads through startplay do not seek again or report a second start.
                isPrepared = false;
                if (mPushReportUtil != null) {
                    mPushReportUtil.onPlayStarted();
                } else {
                    LeLog.d(TAG, "start mPushReportUtil == null");
                }
            }
        }
    };

    /**
     * When whitelisted, the base class gets the key first. Before the player exists every key is
     * swallowed, and HOME closes the activity. Until the player is prepared all keys are
     * swallowed. On BACK release, the ad callback is told and the end report is sent with the
     * current position, then default handling continues.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LeLog.i(TAG, "dispatchKeyEvent...start");
        if (isWhiteList) {
            if (dispatchBaseKeyEvent(event)) {
                return true;
            }
            if (!isInitIJKPlayer) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                    finish();
                }
                return true;
            }
            if (!misPrepared) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (AddCaller != null) {
                    AddCaller.onBackpress();
                }
                if (mPushReportUtil != null) {
                    mPushReportUtil.onPlayEnded(mVideoView.getCurrentPosition());
                    mPushReportUtil = null;
                }
            }
        }
        LeLog.i(TAG, "dispatchKeyEvent...end");
        return super.dispatchKeyEvent(event);
    }
}
