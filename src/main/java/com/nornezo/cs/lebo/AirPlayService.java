/*
 * Runs the AllCast casting daemon as a sticky Android service and routes its callbacks into the
 * app. Video control calls become player activity starts or broadcasts, and JSON from the
 * transport channel becomes synthetic key presses, a home jump, a search screen or a generic
 * intent. Slideshow requests are paced on a background HandlerThread, and audio metadata is parsed
 * into a list of maps. A BroadcastReceiver registered in initCast handles mirror start/stop,
 * rename and exit-message actions, and onDestroy undoes that setup in order. The remaining helpers
 * build HTTP and plist message strings with a GMT date header and write them to sockets.
 */
package com.nornezo.cs.lebo;

import android.app.Instrumentation;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import basic.BuilderTypeManager.model.AbsBuilderType;
import basic.app.TvApp;

import cn.com.nornezo.main.IntentMap;

import com.hpplay.happyplay.AllCast;
import com.hpplay.happyplay.OnAirPlayEventListener;
import com.hpplay.happyplay.OnSlideShowEventListener;
import com.hpplay.happyplay.Transport;
import com.hpplay.happyplay.iControl;
import com.hpplay.happyplay.iGeneralCallBack;
import com.hpplay.happyplay.iRAOP;
import com.hpplay.happyplay.iSlideShow;
import com.nornezo.cs.evenbus.FinishActivityEvent;
import com.nornezo.cs.evenbus.PhoneConnectedEvent;
import com.nornezo.cs.module.ScreenSaverModule;
import com.nornezo.cs.ui.ActivityLivePlayer;
import com.nornezo.cs.ui.ActivitySearch;
import com.nornezo.cs.ui.LeboAcitivityPlayer;
import com.nornezo.cs.utils.IntentUtils;
import com.nornezo.cs.utils.SharedPreferencesUtils;
import com.nornezo.tv.page.voicesearch.utils.ThreadPoolUtils;
import com.nornezo.module.log.WLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AirPlayService extends Service {

    /**
     * Static because the static socket helpers at the end of the class log with it too.
     */
    private static String TAG = "general_jartest";
    private int slideCount = 0;
    private String mediaType = "AIRPLAY";
    private String mediaUrl = "";
    private float startPosition = 0;
    /**
     * Shared playback state read by isPlaying, getDuration and getCurrentPosition; this service
     * only reads it and never writes it.
     */
    private com.hpplay.media.lebosample.VideoSession videoSession = com.hpplay.media.lebosample.VideoSession.getInstance();
    /**
     * Set by setVideoUrl and used by play, pause and stop to report state back to the sender; it
     * stays null until the first setVideoUrl, so those calls then skip the report.
     */
    private OnAirPlayEventListener playerListener;
    private int retryCount = 0;
    private boolean photoShowing = false;
    /**
     * Built and filled in initCast; registerPlaybackReceiver reads it, so the filter must exist
     * before registration.
     */
    private IntentFilter receiverFilter = null;
    private PlaybackReceiver playbackReceiver = new PlaybackReceiver();
    private AllCast allCast;
    private boolean playerActive;
    /**
     * Filled by parseMetadata with exactly three maps, for album, title and artist in that order,
     * each holding an ItemTitle and an ItemText key.
     */
    private ArrayList<HashMap<String, Object>> itemList;
    private HashMap<String, Object> itemMap;
    private SharedPreferences sharedPreferences;
    private boolean airPlaySwitch;
    private boolean dmrSwitch;
    private int mirrorDisplayMode;
    private boolean frameRateSwitch;
    private Context context;
    /**
     * Non-null only while a slideshow is running; stop sets it to null, and the slide runnable
     * checks it before rescheduling itself.
     */
    private Handler slideShowHandler;
    private String slideshowSessionId;
    private String mediaTitle;
    private String mediaFrom;
    private int slideshowDuration;
    private Runnable slideShowRunnable;
    /**
     * Asset index sent with the next slide request; playByFeatures resets it to 0 and each
     * successful request adds one.
     */
    private int slideIndex = 0;
    private OnSlideShowEventListener slideShowListener;
    private AudioManager audioManager;
    /**
     * Runs the injected key events off the calling thread; created last in initCast and shut down
     * in onDestroy.
     */
    private ThreadPoolUtils threadPool;
    //投屏回调
    private iSlideShow slideShowCallback = new iSlideShow() {

        // Both branches return the same full theme list, so the language value only reaches the
        // log.
        @Override
        public String getFeatures(String language) {
            Log.i(TAG, "language=" + language);
            String result;
            if (language.equals("CN")) {
                result = getSlideshow_featuresMessage_all();
            } else {
                result = getSlideshow_featuresMessage_all();
            }
            return result;
        }

        // Stores the session and listener in fields, then starts a self-rescheduling runnable on a
        // new HandlerThread. Each run asks the listener for the picture at slideIndex. On success
        // it reposts itself after duration seconds and moves to the next index. On failure it ends
        // the session with postEventStop. Example: duration 5 means requests for index 0, 1, 2 and
        // so on about 5000 ms apart, until a request fails or stop is called.
        @Override
        public void playByFeatures(int duration, String theme, String sessionId, String clientIp, OnSlideShowEventListener evenListener) {
            Log.i(TAG, "duration=" + duration + ";theme=" + theme + ",sessionID=" + sessionId + ",clientip=" + clientIp + ",slideshowevent=" + evenListener.hashCode());
            slideIndex = 0;
            slideshowDuration = duration;
            slideshowSessionId = sessionId;
            slideShowListener = evenListener;
            slideShowRunnable = new Runnable() {
                @Override
                public void run() {
                    //执行会话
                    boolean result = slideShowListener.sendRequestSlidePic(slideshowSessionId, slideIndex);
                    if (result) {
                        // Reads the field once into a local, so a concurrent stop that nulls the
                        // field cannot cause a null dereference between the check and the post.
                        Handler handler = slideShowHandler;
                        if (handler != null) {
                            handler.postDelayed(slideShowRunnable, slideshowDuration * 1000);
                        }
                        // The increment happens right after the delayed post is queued and long
                        // before it fires, so the next run requests the following index.
                        slideIndex++;
                    } else {
                        //结束会话
                        slideShowListener.postEventStop(slideshowSessionId);
                    }
                }
            };
            //异步获取图片
            HandlerThread thread = new HandlerThread("getSlideShow");
            // The slide requests run on this thread's looper rather than the thread that delivered
            // playByFeatures.
            thread.start();
            slideShowHandler = new Handler(thread.getLooper());
            //执行
            slideShowHandler.post(slideShowRunnable);
        }

        @Override
        public void noticeCacheInfo(String path, int id, String key) {
            Log.i(TAG, "path=" + path + ";id=" + id + ",key=" + key);
        }

        // Removing the pending callback cancels the next scheduled slide. Nulling the handler
        // makes a run that is already executing skip its repost, because of the null check inside
        // the runnable.
        @Override
        public void stop(String sessionId) {
            Log.i(TAG, "stop " + sessionId);
            if (slideShowHandler != null) {
                slideShowHandler.removeCallbacks(slideShowRunnable);
            }
            slideShowHandler = null;
        }
    };

    //语音回调
    private iRAOP airPlayAudioCallback = new iRAOP() {

        @Override
        public void InitSession() {
            Log.i(TAG, "alac session start");
        }

        // Progress values are only logged; nothing here feeds them into videoSession or the
        // player.
        @Override
        public void SetProgress(long duration, long current, long seekBase, int rate) {
            Log.i(TAG, "SetProgress:" + duration + ":" + current + ":" + seekBase + ":" + rate);
        }

        @Override
        public void SetDmap(byte[] data) {
            Log.i(TAG, "SetDmap");
            // The raw metadata bytes are decoded into itemList for album, title and artist.
            parseMetadata(data);
        }

        @Override
        public void SetImage(byte[] data) {
            Log.i(TAG, "SetImage");
        }

        @Override
        public void DestroySession() {
            Log.i(TAG, "alac session stop");
        }

        @Override
        public void Show() {
            Log.i(TAG, "Show The Activity");
        }
    };

    private Transport transportCallback = new Transport() {

        // Expects a JSON object with an integer "kind". Kinds from 500 upward are remote-control
        // commands handled below. Any smaller kind hands the whole raw string to
        // IntentUtils.startIntent. A missing or non-numeric "kind", or any malformed JSON, ends in
        // the JSONException catch and does nothing. Example: {"kind":505} injects
        // KEYCODE_VOLUME_UP.
        @Override
        public void getTransportdata(String data) {
            Log.e(TAG, "data=" + data);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject objData = new JSONObject(data);
                    int kind = objData.getInt("kind");
                    // Kinds 500 to 512 and 600 are recognised; any other kind of 500 or more falls
                    // to the default branch and is ignored.
                    if (kind >= 500) {
                        switch (kind) {
                            case 500:
                                // Every key kind goes through sendKeyEvent, which injects a
                                // down/up pair on the thread pool rather than on this callback's
                                // thread.
                                sendKeyEvent(KeyEvent.KEYCODE_POWER);
                                break;
                            case 501:
                                goHome();
                                break;
                            case 502:
                                sendKeyEvent(KeyEvent.KEYCODE_BACK);
                                break;
                            case 503:
                                sendKeyEvent(KeyEvent.KEYCODE_MENU);
                                break;
                            case 504:
                                sendKeyEvent(KeyEvent.KEYCODE_VOLUME_DOWN);
                                break;
                            case 505:
                                sendKeyEvent(KeyEvent.KEYCODE_VOLUME_UP);
                                break;
                            case 506:
                                sendKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT);
                                break;
                            case 507:
                                sendKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT);
                                break;
                            case 508:
                                sendKeyEvent(KeyEvent.KEYCODE_DPAD_UP);
                                break;
                            case 509:
                                sendKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN);
                                break;
                            case 510:
                                sendKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER);
                                break;
                            case 511:
                                sendKeyEvent(KeyEvent.KEYCODE_ENTER);
                                break;
                            case 512://退出播放界面
                                // The finish event is posted only when one of the two player
                                // activities is on top, so kind 512 does nothing on other screens.
                                if (IntentUtils.getTopActivity(AirPlayService.this, LeboAcitivityPlayer.class.getName())) {
                                    EventBus.getDefault().post(new FinishActivityEvent());
                                } else if (IntentUtils.getTopActivity(AirPlayService.this, ActivityLivePlayer.class.getName())) {
                                    EventBus.getDefault().post(new FinishActivityEvent());
                                }
                                break;
                            case 600://click to search
                                Intent intent = new Intent(AirPlayService.this, ActivitySearch.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Kind 600 also needs a "param" object with a "keyvalue" string;
                                // if either is missing, a JSONException is thrown and the search
                                // screen is not opened.
                                JSONObject jsonObject = objData.getJSONObject("param");
                                String keyValue = jsonObject.getString("keyvalue");
                                intent.putExtra("Search_Name", keyValue);
                                String LOG_SEARCH_1 = "Wasu_Search";
                                // the search address: the build type's setting SEARCH_URL, else the code's own
                                String LOG_SEARCH_URL = TextUtils.isEmpty(AbsBuilderType.setting("SEARCH_URL"))
                                        ? "http://search.example?s=2002&p=sntSearch&k=1&v=5&rcatId=268599" : AbsBuilderType.setting("SEARCH_URL");
                                IntentMap.startIntent(AirPlayService.this, intent, LOG_SEARCH_1, LOG_SEARCH_URL, ActivitySearch.class);
                                break;
                            default:
                                break;
                        }
                    } else {
                        IntentUtils.startIntent(AirPlayService.this, data);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private iControl controlCallback = new iControl() {

        // Copies the request into fields and then chooses a path by TvApp.getPlayer(). When no
        // player is active, it starts the player activity. Otherwise it broadcasts "ready" so that
        // the running player loads the new media. Both helpers receive title, start position, type
        // and URL in that argument order.
        @Override
        public void setVideoUrl(String mediaurl, String title,
                                float startposition, String type, String from,
                                OnAirPlayEventListener eventListener, String sessionID) {
            Log.i(TAG, "setVideoUrl");
            Log.i(TAG, mediaurl);
            Log.i(TAG, title);
            if (type.equals("AUDIO")) {
                Log.i(TAG, "Audio");
            }
            mediaUrl = mediaurl;
            mediaType = type;
            mediaFrom = from;

            if (!mediaFrom.equals("")) {
                Log.i(TAG, "Media From " + mediaFrom);
            }
            startPosition = startposition;
            // Replaces any earlier listener, so later play, pause and stop events go only to the
            // most recent sender.
            playerListener = eventListener;
            mediaTitle = title;

            if (!TvApp.getPlayer()) {
                startVideoPlayer(mediaTitle, startPosition, mediaType, mediaUrl);
            } else {
                sendReadyBroadcast(mediaTitle, startPosition, mediaType, mediaUrl);
            }

            try {
                // Blocks the SDK's calling thread for 500 ms before setVideoUrl returns.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void play(String sessionID) {
            Log.i(TAG, "play");
            try {
                // The play broadcast goes out only after a 2000 ms block. If the sleep is
                // interrupted, the broadcast is skipped but the "playing" event below is still
                // posted.
                Thread.sleep(2000);
                sendControlBroadcast("play", null, sessionID);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (playerListener != null)
                playerListener.OnPostEvent(sessionID, "playing", null);
        }

        @Override
        public void pause(String sessionID) {
            Log.i(TAG, "pause");

            sendControlBroadcast("pause", null, sessionID);

            if (playerListener != null)
                playerListener.OnPostEvent(sessionID, "paused", null);
        }

        @Override
        public void stop(String sessionID) {
            Log.i(TAG, "stop");
            Log.i(TAG, "" + sessionID);
            // The stop broadcast reaches the player, and playerActive is cleared whether or not a
            // listener exists.
            sendControlBroadcast("stop", null, sessionID);

            if (playerListener != null)
                playerListener.OnPostEvent(sessionID, "stopped", "stopped");

            playerActive = false;
        }

        @Override
        public boolean isPlaying(String sessionID) {
            Log.i(TAG, "isPlaying=" + videoSession.isPlaying);
            return videoSession.isPlaying;
        }

        @Override
        public int getDuration(String sessionID) {
            Log.e(TAG, "******mVideoSession.mCurrentDuration" + videoSession.mCurrentDuration);
            // Negative values are clamped, so an unset duration of -1 is reported as 0.
            return videoSession.mCurrentDuration < 0 ? 0 : videoSession.mCurrentDuration;
        }

        @Override
        public int getCurrentPosition(String sessionID) {
            Log.e(TAG, "******mVideoSession.mCurrentPosition" + videoSession.mCurrentPosition);
            // The same clamp as getDuration: any negative position is reported as 0.
            return videoSession.mCurrentPosition < 0 ? 0 : videoSession.mCurrentPosition;
        }

        @Override
        public void seekTo(String sessionID, int pos) {
            Log.i(TAG, "seekTo " + pos + "ms");
            // The millisecond position travels as a string and is parsed back to an int under the
            // "seekTo" key by sendControlBroadcast.
            sendControlBroadcast("seek", "" + pos, sessionID);
        }

        @Override
        public void setVolume(String sessionID, int nVolume) {
            //设置音频的流类型，不同的流音量分别进行调整
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, nVolume, AudioManager.FLAG_SHOW_UI);
        }

        @Override
        public void setMute(String sessionID, boolean isMute) {
            //设置静音模式
            audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, isMute);
        }

        @Override
        public void onScreenCodeShow(String screenCode, int timeout) {

            Log.i(TAG, "mScreenCode=" + screenCode + ",show dialog");
            Log.i(TAG, "mTimeout=" + timeout + "ms");
        }

        @Override
        public void onScreenCodeDispose(String screenCode) {
            Log.i(TAG, "mScreenCode=" + screenCode + ",dialog disposed");
        }

        @Override
        public void onPhotoDisplay(String sid, String url, String type) {
            Log.i(TAG, "onPhotoDisplay,mSessionId=" + sid + ",path=" + url + ",mDeviceName=" + type);

            // When no photo viewer is running, Photo1 is launched directly; otherwise the running
            // viewer gets the same three extras through the broadcast below.
            if (!TvApp.getPhoto()) {
                showPhoto(url, type, sid);
            } else {
                //通过广播传递，展示快照
                Intent intent = new Intent("displayimage");
                Bundle bundle = new Bundle();
                bundle.putString("IMAGE", url);
                bundle.putString("SOURCE", type);
                bundle.putString("SESSIONID", sid);
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }

        }

        @Override
        public void onPhotoDispose() {
            Log.i(TAG, "onPhotoDispose");
            // Clears the flag and asks any open photo viewer, through the "stopimage" broadcast,
            // to close its image.
            photoShowing = false;
            Intent intent = new Intent("stopimage");
            sendBroadcast(intent);
        }

    };

    /**
     * Called once from initCast after receiverFilter is filled; it must stay paired with the
     * single unregister in onDestroy.
     */
    private void registerPlaybackReceiver() {
        registerReceiver(playbackReceiver, receiverFilter);

    }

    private void unregisterPlaybackReceiver() {
        // Android throws IllegalArgumentException for a receiver that is not registered, so this
        // relies on initCast having registered it.
        unregisterReceiver(playbackReceiver);

    }

    /**
     * Inner and non-static, so every broadcast it receives is handled against this service's
     * fields.
     */
    public class PlaybackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }
    }

    /**
     * Dispatches by exact action string; a null intent or action returns at once, and unmatched
     * actions are ignored.
     */
    private void handleIntent(Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();
        if (action == null)
            return;
        if (action.equals("com.hpplaysdk.happyplay.TEST_INT")) {
                /*-----------------------------------------------
				 * ------ INT
				 */
            Log.d(TAG, "com.hpplaysdk.happyplay.TEST_INT");
            // A missing PARAMS extra reads as 0; the value is only logged.
            int CMD_NUM = intent.getIntExtra("PARAMS", 0);
            Log.e(TAG, "PARAMS=" + CMD_NUM);
        } else if (action.equals("com.hpplay.jartest.CHANGE_SERVICE_NAME")) {
            /*-----------------------------------------------
             * ------ Change Service Name
			 */
            String newName = intent.getStringExtra("NEW_NAME");
            if (newName == null) {
                Log.e(TAG, "Invalid Name");
            }
            Log.i(TAG, "Got Request With New Name:" + newName);
            if (allCast == null) {
                Log.e(TAG, "Invalid AllCast Status");
            }
            // The new name is pushed into the running daemon and the boolean result is only
            // logged.
            boolean ret = allCast.changeDeviceName(newName);
            Log.e(TAG, "ChangeDeviceNameIsSucceed-->" + ret);
        } else if (action.equals("com.hpplaysdk.happyplay.MIRROR_START")) {
				/*------------------------------------------------
				 * ------ Mirror Started
				 */
            Log.i(TAG, "Mirror Started");
            // Mirroring has begun, so the screen-saver module's task is cleared; MIRROR_STOP below
            // starts it again.
            ScreenSaverModule.getInstance().clearTask();
        } else if (action.equals("com.hpplaysdk.happyplay.MIRROR_STOP")) {
				/*------------------------------------------------
				 * ------ Mirror Stopped
				 */
            Log.i(TAG, "Mirror Stopped");
            ScreenSaverModule.getInstance().startTask();
        } else if (action.equals("com.hpplay.jartest.PLAYER_FINISH")) {
				/*------------------------------------------------
				 * ------ Video Player Finished
				 */
            playerActive = false;
        } else if (action.equals("com.hpplay.jartest.SET_TCP_NO_DELAY")) {
            // Defaults to false when the extra is absent, and the call is skipped when the daemon
            // object has not been created.
            boolean enable = intent.getBooleanExtra("TCP_NO_DELAY", false);
            if (allCast != null)
                allCast.setNoTCPDelay(enable);
        } else if (action.equals("com.nornezo.main.EXIT_MESSAGE")) {
            // The fixed exit JSON goes back to the phone over the same transport channel that
            // getTransportdata receives on.
            String exitMessage = buildExitMessage();
            allCast.setTransportData(exitMessage);
            Log.e(TAG, "com.nornezo.main.EXIT_MESSAGE: " + exitMessage);
        } else if (action.equals("com.nornezo.ott2phone.update.exception")) {
            String exitMessage = intent.getStringExtra("");
            allCast.setTransportData(exitMessage);
            Log.e(TAG, "com.nornezo.ott2phone.update.exception: " + exitMessage);
        }
    }

    /**
     * Builds a fixed JSON string with kind "8000", written as a string, and a param object whose
     * Id, Categoryid, Series and CurrentPosition are empty and whose IsFullPlay is "false".
     */
    private String buildExitMessage() {
        StringBuffer msg = new StringBuffer();
        msg.append("{\"kind\":\"")
                .append(8000)
                .append("\",\"param\":{")
                .append("\"Id\": \"")
                .append("")
                .append("\",\"Categoryid\":\"")
                .append("")
                .append("\",\"Series\":\"")
                .append("")
                .append("\",\"CurrentPosition\":\"")
                .append("")
                .append("\",\"IsFullPlay\":\"").append(false).append("\"}}");

        return msg.toString();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started.
        return null;
    }

    @Override
    public void onCreate() {
        // Everything is set up once per instance in initCast; onStartCommand adds nothing to this.
        super.onCreate();
        //初始化投屏
        initCast();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // With START_STICKY the system recreates the service after it is killed, so onCreate and
        // initCast run again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Teardown runs in this order: the receiver is removed, the daemon is stopped, the daemon
        // flag in TvApp is cleared, and then the pool is shut down.
        super.onDestroy();
        unregisterPlaybackReceiver();
        //终止投屏
        allCast.stopDaemonService();
        TvApp.setDaemonStatus(false);
        if (!threadPool.isShutDown()) {
            // After shutDown the field is nulled, so any sendKeyEvent call arriving later would
            // fail.
            threadPool.shutDown();
            threadPool = null;
        }
    }

    /**
     * 初始化乐播投屏
     */
    private void initCast() {
        // The order of the steps matters. The AllCast object is built with the control and
        // transport callbacks and then fully configured before startDaemonService. The receiver is
        // registered only after its filter is filled, and the key-event pool is created last. The
        // name actually applied comes from SharedPreferencesUtils under "device_name"; the
        // default-preferences value read into deviceName2 is only logged.
        SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.newInstance();
        String deviceName = sharedPreferencesUtils.getString("device_name", "客厅的电视投屏");
        //创建AllCast
        allCast = new AllCast(this, controlCallback, true, transportCallback);
        allCast.setGeneralCallBack(new iGeneralCallBack() {

            @Override
            public void setEvenStatus(int evenNum, int evenStatus, String str) {
                WLog.d(TAG, "setEvenStatus() called with: evenNum = [" + evenNum + "], evenStatus = [" + evenStatus + "], info = [" + str + "]");
                // Every status the SDK reports is forwarded unchanged on the EventBus as a
                // PhoneConnectedEvent carrying the status and its text.
                EventBus.getDefault().post(new PhoneConnectedEvent(evenStatus, str));
            }
        });
        itemList = new ArrayList<HashMap<String, Object>>();
        itemMap = new HashMap<String, Object>();
        context = this;
        Log.i(TAG, "SDK Version: " + allCast.getVersion());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String deviceName2 = sharedPreferences.getString("DEVICE_NAME", "乐播投屏");
        Log.i(TAG, "device name = " + deviceName2);
        // The stored name, or the non-empty default, is applied; only a stored empty string leaves
        // the SDK's own name in place.
        if (!TextUtils.isEmpty(deviceName)) {
            allCast.setDeviceName(deviceName);
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A fixed configuration set before the daemon starts; the switch fields below keep copies
        // of the values passed to the SDK.
        allCast.setAllCastDebug(true);
        allCast.setAirPlayPassword("");
        allCast.setScreenCodeAuthorizedMode(false);
        allCast.setPhotoDisplayMode(true);
        allCast.setPublishType(false);
        allCast.setPublishServiceSwith(true);
        allCast.setAirPlayTXTRecord(null, 0);
        allCast.setRAOPTXTRecord(null, 0);

        airPlaySwitch = true;
        allCast.setAirPlaySwitch(airPlaySwitch);
        dmrSwitch = true;
        allCast.setDMRSwitch(dmrSwitch);
        frameRateSwitch = true;
        allCast.setDisplayFrameRateSwitch(frameRateSwitch);
        // The resolution is given as a width*height string with an asterisk as the separator.
        allCast.setMirrorResolution("1280*720");
        mirrorDisplayMode = 1;
        allCast.setMirrorDisplayMode(mirrorDisplayMode);
        allCast.setAllCastType("AllCast");
        allCast.startDaemonService();
        TvApp.setDaemonStatus(true);

        // Only these five actions reach handleIntent through the receiver; a new branch in
        // handleIntent also needs its action added here.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.hpplay.jartest.CHANGE_SERVICE_NAME");
        receiverFilter.addAction("com.hpplaysdk.happyplay.MIRROR_START");
        receiverFilter.addAction("com.hpplaysdk.happyplay.MIRROR_STOP");
        receiverFilter.addAction("com.nornezo.main.EXIT_MESSAGE");
        receiverFilter.addAction("com.nornezo.ott2phone.update.exception");
        registerPlaybackReceiver();

        //创建线程池
        threadPool = new ThreadPoolUtils(0, 3);
    }


    /**
     * 发送模拟按键事件
     *
     * @param keyCode
     */
    private void sendKeyEvent(final int keyCode) {
        // Instrumentation.sendKeyDownUpSync may not be called from the main thread, so it runs on
        // the pool. Any exception, including a missing permission to inject into other apps, is
        // only printed.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Instrumentation instrumentation = new Instrumentation();
                    instrumentation.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 跳转首页
     */
    private void goHome() {
        // ACTION_MAIN with CATEGORY_HOME brings up the launcher, and FLAG_ACTIVITY_NEW_TASK is
        // required because the activity is started from a Service context.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Reads DMAP-style records: a 4-byte tag, a 4-byte big-endian length, then the value. If the
     * outer tag is not "mlit", the list is reset to three empty entries. Otherwise, child records
     * from offset 8 are collected into the parallel vectors meta and vlen. Example: "mlit" 00 00
     * 00 0E "minm" 00 00 00 06 "Hello!" gives dlen 8, then tag minm with length 6, dlen 16, the
     * value "Hello!", and dlen 22, which equals the data length, so the loop stops.
     */
    private void parseMetadata(byte[] data) {
        // parse metadata
        byte[] tmpbuf = new byte[4];
        int len = 0;
        int dlen = 8;
        System.arraycopy(data, 0, tmpbuf, 0, 4);
        String tmps = new String(tmpbuf);
        if (!tmps.equals("mlit")) {
            itemList.clear();
            itemMap.clear();
            itemMap.put("ItemTitle", "album");
            itemMap.put("ItemText", "");
            itemList.add(itemMap);
            itemMap = new HashMap<String, Object>();
            itemMap.put("ItemTitle", "title");
            itemMap.put("ItemText", "");
            itemList.add(itemMap);
            itemMap = new HashMap<String, Object>();
            itemMap.put("ItemTitle", "artist");
            itemMap.put("ItemText", "");
            itemList.add(itemMap);
            return;
        }
        Vector meta = new Vector();
        Vector vlen = new Vector();
        // big-endian 32-bit length
        len = (data[4] << 24) & 0xffffffff;
        len += (data[5] << 16) & 0xffffff;
        len += (data[6] << 8) & 0xffff;
        len += data[7] & 0xff;
        // Index 0 holds the outer tag and a placeholder value so that indices in meta and vlen
        // stay aligned for the lookups below.
        meta.add("mlit");
        vlen.addElement(" ");
        do {
            System.arraycopy(data, dlen, tmpbuf, 0, 4);
            meta.addElement(new String(tmpbuf));
            len = (data[dlen + 4] << 24) & 0xffffffff;
            len += (data[dlen + 5] << 16) & 0xffffff;
            len += (data[dlen + 6] << 8) & 0xffff;
            len += data[dlen + 7] & 0xff;
            dlen += 8;
            // A zero-length record stores a single space as its value, so each tag still lines up
            // with an entry in vlen.
            if (len > 0) {
                byte[] value = new byte[len];
                System.arraycopy(data, dlen, value, 0, len);
                // The value bytes are decoded with the platform default charset.
                vlen.addElement(new String(value));
                dlen += len;
            } else {
                vlen.addElement(" ");
            }
        } while (data.length > dlen);
        itemList.clear();
        // asal: album
        int idx = meta.indexOf("asal");
        itemMap.clear();
        itemMap.put("ItemTitle", "album");
        itemMap.put("ItemText", idx < 0 ? "" : vlen.elementAt(idx));
        itemList.add(itemMap);
        // minm: title
        idx = meta.indexOf("minm");
        itemMap = new HashMap<String, Object>();
        itemMap.put("ItemTitle", "title");
        itemMap.put("ItemText", idx < 0 ? "" : vlen.elementAt(idx));
        itemList.add(itemMap);
        // asar: artist
        idx = meta.indexOf("asar");
        itemMap = new HashMap<String, Object>();
        itemMap.put("ItemTitle", "artist");
        itemMap.put("ItemText", idx < 0 ? "" : vlen.elementAt(idx));
        itemList.add(itemMap);
    }

    /**
     * Opens Photo1 directly with the image extras; NEW_TASK is needed because the start comes from
     * a Service.
     */
    private void showPhoto(String path, String type, String sessionId) {
        Intent intent = new Intent("displayimage");
        Bundle bundle = new Bundle();
        bundle.putString("IMAGE", path);
        bundle.putString("SOURCE", type);
        bundle.putString("SESSIONID", sessionId);
        intent.putExtras(bundle);
        intent.setClass(this, com.hpplay.media.lebosample.Photo1.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * NO_HISTORY keeps the player out of the back stack once the user leaves it, and NEW_TASK is
     * needed to start from a Service.
     */
    private void startVideoPlayer(String url, float sp, String type, String sid) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putFloat("SP", sp);
        bundle.putString("TYPE", type);
        bundle.putString("SESSIONID", sid);
        intent.putExtras(bundle);
        intent.setClass(this, VideoPlayer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The action string itself is the command, such as "play", "pause", "stop" or "seek". A
     * non-null extra must be a decimal integer, or Integer.valueOf throws NumberFormatException;
     * only seekTo passes one.
     */
    private void sendControlBroadcast(String action, String extra, String sid) {
        Intent intent = new Intent(action);
        Bundle bundle = new Bundle();
        bundle.putString("SID", sid);
        if (null != extra) {
            bundle.putInt("seekTo", Integer.valueOf(extra));
        }
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    private void sendReadyBroadcast(String url, float sp, String type, String sid) {
        // Uses the same bundle keys as startVideoPlayer, so a player that is already running can
        // load the new media from this broadcast.
        Intent intent = new Intent("ready");
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putFloat("SP", sp);
        bundle.putString("TYPE", type);
        bundle.putString("SESSIONID", sid);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }


    /**
     * Builds a plist theme description with nested transitions and wraps it in an HTTP 200
     * response. Content-Length is the character count of the body, which equals its byte count
     * only while the body stays ASCII.
     */
    public String getSlideshow_featuresMessage_classic() {
        int count;
        String foo, goo, moo, xoo, zoo;
        zoo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n";
        foo = "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\"  ";
        goo = "\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n";
        moo = "<plist version=\"1.0\">\r\n";
        xoo = zoo + foo + goo + moo
                + "<dict>\n"
                + "\t<key>themes</key>\n"
                + "\t<array>\n"
                + "\t\t<dict>\n"
                + "\t\t\t<key>key</key>\n"
                + "\t\t\t<string>Flipup</string>\n"
                + "\t\t\t<key>name</key>\n"
                + "\t\t\t<string>Flip-up</string>\n"
                + "\t\t</dict>\n"
                + "\t\t<dict>\n"
                + "\t\t\t<key>key</key>\n"
                + "\t\t\t<string>HolidayMobile</string>\n"
                + "\t\t\t<key>name</key>\n"
                + "\t\t\t<string>Holiday Mobile</string>\n"
                + "\t\t</dict>\n"
                + "\t\t<dict>\n"
                + "\t\t\t<key>key</key>\n"
                + "\t\t\t<string>Classic</string>\n"
                + "\t\t\t<key>name</key>\n"
                + "\t\t\t<string>Classic</string>\n"
                + "\t\t\t<key>transitions</key>\n"
                + "\t\t\t<array>\n"
                + "\t\t\t\t<dict>\n"
                + "\t\t\t\t\t<key>directions</key>\n"
                + "\t\t\t\t\t<array>\n"
                + "\t\t\t\t\t\t<string>up</string>\n"
                + "\t\t\t\t\t\t<string>down</string>\n"
                + "\t\t\t\t\t\t<string>left</string>\n"
                + "\t\t\t\t\t\t<string>down</string>\n"
                + "\t\t\t\t\t</array>\n"
                + "\t\t\t\t\t<key>key</key>\n"
                + "\t\t\t\t\t<string>Cube</string>\n"
                + "\t\t\t\t\t<key>name</key>\n"
                + "\t\t\t\t\t<string>Cube</string>\n"
                + "\t\t\t\t</dict>\n"
                + "\t\t\t\t<dict>\n"
                + "\t\t\t\t\t<key>key</key>\n"
                + "\t\t\t\t\t<string>Dissolve</string>\n"
                + "\t\t\t\t\t<key>name</key>\n"
                + "\t\t\t\t\t<string>Dissolve</string>\n"
                + "\t\t\t\t</dict>\n"
                + "\t\t\t\t<dict>\n"
                + "\t\t\t\t\t<key>key</key>\n"
                + "\t\t\t\t\t<string>Droplet</string>\n"
                + "\t\t\t\t\t<key>name</key>\n"
                + "\t\t\t\t\t<string>Droplet</string>\n"
                + "\t\t\t\t</dict>\n"
                + "\t\t\t\t<dict>\n"
                + "\t\t\t\t\t<key>key</key>\n"
                + "\t\t\t\t\t<string>FadeThruColor</string>\n"
                + "\t\t\t\t\t<key>name</key>\n"
                + "\t\t\t\t\t<string>Fade Through White</string>\n"
                + "\t\t\t\t</dict>\n"
                + "\t\t\t\t<dict>\n"
                + "\t\t\t\t\t<key>directions</key>\n"
                + "\t\t\t\t\t<array>\n"
                + "\t\t\t\t\t\t<string>up</string>\n"
                + "\t\t\t\t\t\t<string>down</string>\n"
                + "\t\t\t\t\t\t<string>left</string>\n"
                + "\t\t\t\t\t\t<string>down</string>\n"
                + "\t\t\t\t\t</array>\n"
                + "\t\t\t\t\t<key>key</key>\n"
                + "\t\t\t\t\t<string>Flip</string>\n"
                + "\t\t\t\t\t<key>name</key>\n"
                + "\t\t\t\t\t<string>Flip</string>\n"
                + "\t\t\t\t</dict>\n"
                + "\t\t\t\t<dict>\n"
                + "\t\t\t\t\t<key>key</key>\n"
                + "\t\t\t\t\t<string>TileFlip</string>\n"
                + "\t\t\t\t\t<key>name</key>\n"
                + "\t\t\t\t\t<string>Mosaic Flip</string>\n"
                + "\t\t\t\t</dict>\n"
                + "\t\t\t\t<dict>\n"
                + "\t\t\t\t\t<key>directions</key>\n"
                + "\t\t\t\t\t<array>\n"
                + "\t\t\t\t\t\t<string>up</string>\n"
                + "\t\t\t\t\t\t<string>down</string>\n"
                + "\t\t\t\t\t\t<string>left</string>\n"
                + "\t\t\t\t\t\t<string>down</string>\n"
                + "\t\t\t\t\t</array>\n"
                + "\t\t\t\t\t<key>key</key>\n"
                + "\t\t\t\t\t<string>MoveIn</string>\n"
                + "\t\t\t\t\t<key>name</key>\n"
                + "\t\t\t\t\t<string>Move In</string>\n"
                + "\t\t\t\t</dict>\n"
                + "\t\t\t\t<dict>\n"
                + "\t\t\t\t\t<key>directions</key>\n"
                + "\t\t\t\t\t<array>\n"
                + "\t\t\t\t\t\t<string>left</string>\n"
                + "\t\t\t\t\t\t<string>down</string>\n"
                + "\t\t\t\t\t</array>\n"
                + "\t\t\t\t\t<key>key</key>\n"
                + "\t\t\t\t\t<string>PageFlip</string>\n"
                + "\t\t\t\t\t<key>name</key>\n"
                + "\t\t\t\t\t<string>Page Flip</string>\n"
                + "\t\t\t\t</dict>\n"
                + "\t\t\t\t<dict>\n"
                + "\t\t\t\t\t<key>directions</key>\n"
                + "\t\t\t\t\t<array>\n"
                + "\t\t\t\t\t\t<string>up</string>\n"
                + "\t\t\t\t\t\t<string>down</string>\n"
                + "\t\t\t\t\t\t<string>left</string>\n"
                + "\t\t\t\t\t\t<string>down</string>\n"
                + "\t\t\t\t\t</array>\n"
                + "\t\t\t\t\t<key>key</key>\n"
                + "\t\t\t\t\t<string>Push</string>\n"
                + "\t\t\t\t\t<key>name</key>\n"
                + "\t\t\t\t\t<string>Push</string>\n"
                + "\t\t\t\t</dict>\n"
                + "\t\t\t\t<dict>\n"
                + "\t\t\t\t\t<key>directions</key>\n"
                + "\t\t\t\t\t<array>\n"
                + "\t\t\t\t\t\t<string>up</string>\n"
                + "\t\t\t\t\t\t<string>down</string>\n"
                + "\t\t\t\t\t\t<string>left</string>\n"
                + "\t\t\t\t\t\t<string>down</string>\n"
                + "\t\t\t\t\t</array>\n"
                + "\t\t\t\t\t<key>key</key>\n"
                + "\t\t\t\t\t<string>Reveal</string>\n"
                + "\t\t\t\t\t<key>name</key>\n"
                + "\t\t\t\t\t<string>Reveal</string>\n"
                + "\t\t\t\t</dict>\n"
                + "\t\t\t\t<dict>\n"
                + "\t\t\t\t\t<key>key</key>\n"
                + "\t\t\t\t\t<string>Twirl</string>\n"
                + "\t\t\t\t\t<key>name</key>\n"
                + "\t\t\t\t\t<string>Twirl</string>\n"
                + "\t\t\t\t</dict>\n"
                + "\t\t\t\t<dict>\n"
                + "\t\t\t\t\t<key>directions</key>\n"
                + "\t\t\t\t\t<array>\n"
                + "\t\t\t\t\t\t<string>up</string>\n"
                + "\t\t\t\t\t\t<string>down</string>\n"
                + "\t\t\t\t\t\t<string>left</string>\n"
                + "\t\t\t\t\t\t<string>down</string>\n"
                + "\t\t\t\t\t</array>\n"
                + "\t\t\t\t\t<key>key</key>\n"
                + "\t\t\t\t\t<string>Wipe</string>\n"
                + "\t\t\t\t\t<key>name</key>\n"
                + "\t\t\t\t\t<string>Wipe</string>\n"
                + "\t\t\t\t</dict>\n"
                + "\t\t\t</array>\n"
                + "\t\t</dict>\n"
                + "\t</array>\n"
                + "</dict>\n"
                + "</plist>\n";
        count = xoo.length();
        return ("HTTP/1.1 200 OK\r\n"
                + "Date: " + getGMTTime() + "\r\n"
                + "Content-Type: text/x-apple-plist+xml\r\n"
                + "Content-Length: " + count + "\r\n\r\n" + xoo);
    }

    /**
     * Builds the flat list of fifteen themes, each with a key and a name and no transitions, that
     * getFeatures returns, wrapped in an HTTP 200 response; the same Content-Length rule applies.
     */
    public String getSlideshow_featuresMessage_all() {
        int count;
        String foo, goo, moo, xoo, zoo;
        zoo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n";
        foo = "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" ";
        goo = "\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n";
        moo = "<plist version=\"1.0\">\r\n";
        xoo = zoo
                + foo
                + goo
                + moo
                + "\t<dict>\n"
                + "\t<key>themes</key>\n"
                + "\t<array>\n"
                + "\t<dict>\n"
                + "\t<key>key</key>\n"
                + "\t<string>Dissolve</string>\n"
                + "\t<key>name</key>\n"
                + "\t<string>Dissolve</string>\n"
                + "\t</dict>\n"
                + "\t<dict>\n"
                + "\t<key>key</key>\n"
                + "\t<string>Classic</string>\n"
                + "\t<key>name</key>\n"
                + "\t<string>Classic</string>\n"
                + "\t</dict>\n"
                + "\t<dict>\n"
                + "\t<key>key</key>\n"
                + "\t<string>Flipup</string>\n"
                + "\t<key>name</key>\n"
                + "\t<string>Flip-up</string>\n"
                + "\t</dict>\n"
                + "\t<dict>\n"
                + "\t<key>key</key>\n"
                + "\t<string>HolidayMobile</string>\n"
                + "\t<key>name</key>\n"
                + "\t<string>Holiday Mobile</string>\n"
                + "\t</dict>\n"
                + "\t<dict>\n"
                + "\t<key>key</key>\n"
                + "\t<string>Cube</string>\n"
                + "\t<key>name</key>\n"
                + "\t<string>Cube</string>\n"
                + "\t</dict>\n"
                + "\t<dict>\n"
                + "\t<key>key</key>\n"
                + "\t<string>SwipeRight</string>\n"
                + "\t<key>name</key>\n"
                + "\t<string>Swipe Right</string>\n"
                + "\t</dict>\n"
                + "\t<dict>\n"
                + "\t<key>key</key>\n"
                + "\t<string>SwipeLeft</string>\n"
                + "\t<key>name</key>\n"
                + "\t<string>Swipe Left</string>\n"
                + "\t</dict>\n"
                + "\t<dict>\n"
                + "\t<key>key</key>\n"
                + "\t<string>Ripple</string>\n"
                + "\t<key>name</key>\n"
                + "\t<string>Ripple</string>\n"
                + "\t</dict>\n"
                + "\t<dict>\n"
                + "\t<key>key</key>\n"
                + "\t<string>PageCurl</string>\n"
                + "\t<key>name</key>\n"
                + "\t<string>Page Curl</string>\n"
                + "\t</dict>\n"
                + "\t<dict>\n"
                + "\t<key>key</key>\n"
                + "\t<string>CopyMachine</string>\n"
                + "\t<key>name</key>\n"
                + "\t<string>Copy Machine</string>\n"
                + "\t</dict>\n"
                + "\t<dict>\n"
                + "\t<key>key</key>\n"
                + "\t<string>BarsSwipe</string>\n"
                + "\t<key>name</key>\n"
                + "\t<string>Bars Swipe</string>\n"
                + "\t</dict>\n"
                + "\t<dict>\n"
                + "\t<key>key</key>\n"
                + "\t<string>Disintegrate</string>\n"
                + "\t<key>name</key>\n"
                + "\t<string>Disintegrate</string>\n"
                + "\t</dict>\n"
                + "\t<dict>\n"
                + "\t<key>key</key>\n"
                + "\t<string>Mod</string>\n"
                + "\t<key>name</key>\n"
                + "\t<string>Mod</string>\n"
                + "\t</dict>\n"
                + "\t<dict>\n"
                + "\t<key>key</key>\n"
                + "\t<string>Flash</string>\n"
                + "\t<key>name</key>\n"
                + "\t<string>Flash</string>\n"
                + "\t</dict>\n"
                + "\t<dict>\n"
                + "\t<key>key</key>\n"
                + "\t<string>None</string>\n"
                + "\t<key>name</key>\n"
                + "\t<string>None</string>\n"
                + "\t</dict>\n"
                + "\t</array>\n"
                + "\t</dict>\n" + "\t</plist>";
        count = xoo.length();
        return ("HTTP/1.1 200 OK\r\n"
                + "Date: " + getGMTTime() + "\r\n"
                + "Content-Type: text/x-apple-plist+xml\r\n"
                + "Content-Length: " + count + "\r\n\r\n" + xoo);
    }

    public String getGMTTime() {
        // Locale.US keeps weekday and month names in English whatever the device language is, and
        // the zone is fixed to GMT so that the literal GMT suffix is correct.
        SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return sdf.format(new Date());
    }

    public String getHTTPErrorMessage() {
        // A 400 response with a zero-length body and only a Date header.
        return ("HTTP/1.1 400 Bad Request\r\n"
                + "Date: " + getGMTTime() + "\r\n"
                + "Content-Length: 0\r\n"
                + "\r\n");
    }

    /**
     * Writes the whole string using the platform default charset. A null socket returns at once,
     * and an IOException is swallowed, so the caller cannot tell whether the write failed.
     */
    public static void sendMessage(Socket socket, String message) {
        if (socket == null)
            return;

        Log.d(TAG, "to port " + socket.getPort());
        Log.d(TAG, message);

        byte[] msg = message.getBytes();
        try {
            OutputStream out = socket.getOutputStream();
            out.write(msg);
            out.flush();
        } catch (IOException ex) {

        }
    }

    /**
     * An HTTP 200 response whose plist body is a single empty dict.
     */
    public String getSlideshowOKMessage() {
        String foo, goo, moo, xoo, zoo;
        zoo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        foo = "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" ";
        goo = "\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n";
        moo = "<plist version=\"1.0\">\n";
        xoo = "<dict/>\n";
        xoo = zoo + foo + goo + moo + xoo + "</plist>" + "\n";
        return ("HTTP/1.1 200 OK\r\n"
                + "Date: " + getGMTTime() + "\r\n"
                + "Content-Type: text/x-apple-plist+xml\r\n"
                + "Content-Length: " + xoo.length() + "\r\n\r\n"
                + xoo);
    }

    /**
     * Builds a GET request for one slideshow asset; for example, index 3 requests
     * /slideshows/1/assets/3 with the string session id in the header.
     */
    public String getSlideShowRequest(String sessionID, int slideIndex) {
        return "GET /slideshows/1/assets/" + slideIndex + " HTTP/1.1\r\n" +
                "Content-Length: 0\r\n" +
                "Accept: application/x-apple-binary-plist\r\n" +
                "X-Apple-Session-ID: " + sessionID + "\r\n" +
                "\r\n";
    }

    /**
     * Behaves like sendMessage but reports the outcome: true only when both write and flush finish
     * without an IOException, and false for a null socket.
     */
    public static boolean sendMessageWithRet(Socket socket, String message) {
        boolean ret = false;
        if (socket == null)
            return ret;

        Log.d(TAG, "to port " + socket.getPort());
        Log.d(TAG, message);

        byte[] msg = message.getBytes();
        try {
            OutputStream out = socket.getOutputStream();
            out.write(msg);
            out.flush();
            ret = true;
        } catch (IOException ex) {

        }
        return ret;
    }

    /**
     * Builds a POST /event request. The integer sessionId goes into the plist body, the string
     * SessionID goes into the X-Apple-Session-ID header, and index becomes lastAssetID.
     */
    public String getSlideshowOKMessage(int index, int sessionId, String state, String SessionID) {
        String foo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" "
                + "\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
                + "<plist version=\"1.0\">\n<dict>\n"
                + "<key>category</key>\n"
                + "<string>slideshow</string>\n"
                + "<key>lastAssetID</key>\n"
                + "<integer>" + index + "</integer>\n"
                + "<key>sessionID</key>\n"
                + "<integer>" + sessionId + "</integer>\n"
                + "<key>state</key>\n"
                + "<string>" + state + "</string>\n"
                + "</dict>\n</plist>\n";
        String toSend = "POST /event HTTP/1.1\r\n"
                + "Content-Type: text/x-apple-plist+xml\r\n"
                + "X-Apple-Session-ID: " + SessionID + "\r\n"
                + "Content-Length: " + foo.length() + "\r\n\r\n" + foo;
        return toSend;
    }

    public String getReverseOKMessage() {
        // A 101 response that upgrades the connection to PTTH/1.0, with no body.
        return ("HTTP/1.1 101 Switching Protocols\r\n"
                + "Date: " + getGMTTime() + "\r\n"
                + "Upgrade: PTTH/1.0\r\n"
                + "Connection: Upgrade\r\n"
                + "\r\n");
    }
}
