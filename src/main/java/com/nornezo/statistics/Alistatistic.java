/*
 * Times playback, registration, loading and page visits, and sends each result, along with user
 * actions, as a custom hit through the UT analytics trackers. A playback session runs from
 * playBegin to playEnd. playBegin resets the shared counters, snapshots device traffic and sends a
 * begin marker. Between the two, the pause/resume, seek, prepare and buffer pairs add their spans
 * to totals that playEnd subtracts from the wall-clock span before sending the play hit and
 * resetting. Recommendation and search events go to the default tracker, while the other reporting
 * methods use the tracker fetched for appKey. When enabled and a StreamDataCallback is set, a
 * timer also reports per-minute P2P, CDN and app traffic averages during a session.
 */
package com.nornezo.statistics;

import android.app.Application;
import android.net.TrafficStats;
import android.os.Build;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders.UTCustomHitBuilder;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.UTTracker;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.crashhandler.UTMiniCrashHandler;
import com.nornezo.module.log.WLog;

import sta.stats.NtpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 使用阿里用户行为统计 注册日志，加载日志，设置页面属性，播放时长，开始结束，页面访问
 * 
 * P2P流量定时统计默认关闭
 */
public class Alistatistic implements IUTCrashCaughtListner {
    /**
     * Tag passed to every WLog call in this class.
     */
    public static final String TAG = "Alistatistic";
    public static final String WASU_TRACKER = "wasu";

    // 注册计时
    private long registBeginTime = 0L;
    /**
     * registEnd reports registEndTime minus registBeginTime, so registBegin must run first for the
     * duration to mean anything.
     */
    private long registEndTime = 0L;

    // 加载计时
    private long loadBeginTime = 0L;
    private long loadEndTime = 0L;

    // 暂停状态
    private long pauseTime = 0L;
    private long resumeTime = 0L;
    /**
     * Sum of resume-minus-pause spans since the last resetPlayState; buildPlayProperties and
     * playEnd subtract it from the play span.
     */
    private long totalPauseTime = 0L;
    private int pauseCount = 0;

    // 缓冲状态
    private long bufferBeginTime = 0L;
    private long bufferEndTime = 0L;
    private long totalBufferTime = 0L;
    private int bufferCount = 0;
    /**
     * One entry per completed buffer stretch, in milliseconds as text; buildPlayProperties joins
     * the entries with '#'.
     */
    private ArrayList<String> bufferDurations = new ArrayList<String>();

    // 播放统计
    private long playBeginTime = 0L;
    private long playEndTime = 0L;

    // seek统计
    private long seekBeginTime = 0L;
    private long seekEndTime = 0L;
    private long totalSeekTime = 0L;
    private int seekCount = 0;

    /**
     * Prepare timing follows the same begin/end/total pattern as seek and buffer, but has no
     * counter.
     */
    private long prepareBeginTime = 0L;
    private long prepareEndTime = 0L;
    private long totalPrepareTime = 0L;

    // 流量统计
    private long rxBytesBegin = 0L;
    /**
     * Device-wide TrafficStats totals taken at playBegin and playEnd; their differences are
     * reported with the play properties.
     */
    private long txBytesBegin = 0L;
    private long rxBytesEnd = 0L;
    private long txBytesEnd = 0L;

    // p2p定时上报
    private long sendDataStartTime = 0L;
    /**
     * Baselines for the per-period deltas in sendP2pStats; startSendDataByTimer sets them and each
     * report advances them.
     */
    private long lastCdnData = 0L;
    private long lastP2pLoadData = 0L;
    private long lastP2pUpLoadData = 0L;
    private long lastUidRxBytes = 0L;
    /**
     * 5 * 60 * 1000 = 300000 ms, used as both the first delay and the period of the P2P report
     * timer.
     */
    private int sendInterval = 5 * 60 * 1000;

    private String appKey;
    private String tvId;
    private String enterSource;
    private String userKey;
    Application application;
    private PlayInfo playInfo;
    /**
     * Off by default and changed only by setP2pDataSend; it gates the report timer and
     * sendP2pStats.
     */
    private boolean p2pSendEnabled = false;
    /**
     * Clock correction in milliseconds, written by the NtpClient listener and added to the
     * sendtime stamp in sendP2pStats; it stays 0 until an offset arrives.
     */
    private long ntpOffset = 0l;

    // pv统计
    private long pageViewStartTime = 0L;
    /**
     * Page type stored by pageViewStart; pageViewEnd sends only when its page_type argument equals
     * this value.
     */
    private String pageViewType;

    /**
     * 构造统计实例，初始化阿里统计和崩溃捕获。
     * 
     * @param application
     *            application.
     * @param account
     *            account.
     * @param secret
     *            secret.
     * @param tvid
     *            tvid.
     * @param user_key
     *            user_key.
     */
    public Alistatistic(final Application application, final String account,
            final String secret, final String tvid, final String user_key) {
        this.application = application;
        this.tvId = tvid;
        userKey = user_key;
        this.appKey = account;

        // The UTAnalytics singleton gets the context and application before authentication, so the
        // trackers fetched later by getTrackerByAppkey and getDefaultTracker come from an
        // initialized instance.
        UTAnalytics.getInstance().setContext(this.application);
        UTAnalytics.getInstance().setAppApplicationInstance(this.application);
        // The account argument serves both as the authentication key here and as appKey, which the
        // reporting methods use to pick their tracker.
        UTBaseRequestAuthentication auth = new UTBaseRequestAuthentication(account,
                secret);

        UTAnalytics.getInstance().setRequestAuthentication(auth);
        // Crash capture is switched on with this instance as the listener, so onCrashCaught below
        // supplies the extra properties for each crash.
        UTMiniCrashHandler.getInstance().turnOn(this.application);
        UTMiniCrashHandler.getInstance().setCrashCaughtListener(Alistatistic.this);

        // The callback stores the measured offset in ntpOffset; it is called from the NtpClient
        // thread, not the constructor's thread.
        NtpClient.OffsetListener offsetlistener = new NtpClient.OffsetListener() {
            @Override
            public void onClockOffset(long offset) {
                ntpOffset = offset;
            }
        };
        if (p2pSendEnabled) {
            Thread ntpThread = new Thread(new NtpClient(offsetlistener));
            ntpThread.start();
        }
    }

    @Override
    public Map<String, String> onCrashCaught(Thread thread, Throwable throwable) {
        // Returns a new empty map for each crash, so this class adds no properties of its own to
        // crash reports.
        return new HashMap<String, String>();
    }

    /**
     * 注册统计 - 开始
     */
    public void registBegin() {
        // Start stamp for registEnd; nothing else reads it.
        registBeginTime = System.currentTimeMillis();
        WLog.i(TAG, "registBegin");
    }

    /**
     * 注册统计 - 结束
     * 
     * @param error
     *            注册报错字段
     */
    public void registEnd(final String error) {
        WLog.i(TAG, "registEnd");
        registEndTime = System.currentTimeMillis();

        // Device description shared with loadEnd: tvid, userkey, build device and hardware,
        // manufacturer, SDK level and the meta string from getMeta.
        Map<String, String> map = new HashMap<String, String>();
        map.put("tvid", tvId);
        map.put("userkey", userKey);
        map.put("device", Build.DEVICE);
        map.put("chip", Build.HARDWARE);
        map.put("osName", "android");
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("osVersion", Build.VERSION.SDK_INT + "");
        map.put("meta", getMeta());

        UTCustomHitBuilder ptp = new UTCustomHitBuilder("wasu_regist");
        ptp.setDurationOnEvent(registEndTime - registBeginTime);
        ptp.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        ptp.setProperties(map);
        // The error argument is sent as given under the "success" key; a null value goes in as
        // null.
        ptp.setProperty("success", error);

        Map<String, String> builderMap = ptp.build();
        // Sent through the tracker for appKey, unlike the recommendation events, which use the
        // default tracker.
        UTTracker tracker = UTAnalytics.getInstance().getTrackerByAppkey(appKey);
        tracker.send(builderMap);
        WLog.i(TAG, "registEnd");
    }

    /**
     * 加载统计 - 开始
     */
    public void loadBegin() {
        WLog.i(TAG, "loadBegin");
        // Start stamp for loadEnd, which reports loadEndTime minus this value.
        loadBeginTime = System.currentTimeMillis();
        WLog.i(TAG, "loadBegin");
    }

    /**
     * 加载统计 - 结束
     *
     * @param error
     *            报错原因
     */
    public void loadEnd(final String error) {
        WLog.i(TAG, "loadEnd");
        loadEndTime = System.currentTimeMillis();

        Map<String, String> map = new HashMap<String, String>();
        map.put("tvid", tvId);
        map.put("userkey", userKey);
        map.put("device", Build.DEVICE);
        map.put("chip", Build.HARDWARE);
        map.put("osName", "android");
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("osVersion", Build.VERSION.SDK_INT + "");
        map.put("meta", getMeta());

        UTCustomHitBuilder ptp = new UTCustomHitBuilder("wasu_load");
        ptp.setDurationOnEvent(loadEndTime - loadBeginTime);
        ptp.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        ptp.setProperties(map);
        ptp.setProperty("success", error);
        // Logs the property map before the hit is built and sent.
        WLog.i(TAG, map.toString());

        Map<String, String> builderMap = ptp.build();
        UTTracker tracker = UTAnalytics.getInstance().getTrackerByAppkey(appKey);
        tracker.send(builderMap);
        WLog.i(TAG, "loadEnd");
    }

    /**
     * 播放统计 - 开始
     * 
     * @param info
     *            播放内容信息
     * @param source
     *            播放来源信息
     */
    public void playBegin(final PlayInfo info, final String source) {
        // playInfo and enterSource are set before resetPlayState, which does not touch them, so
        // they survive the reset and are read by the later reports.
        playInfo = info;
        enterSource = source;
        // The reset must come before playBeginTime is stamped, because resetPlayState zeroes
        // playBeginTime and every counter and total.
        resetPlayState();
        playBeginTime = System.currentTimeMillis();

        WLog.i(TAG, "playBegin");
        // The traffic snapshot follows the reset for the same reason: resetPlayState zeroes
        // rxBytesBegin and txBytesBegin.
        trafficInfosBegin();
        reportPlayBeginAdjust();
        // Starts the P2P report timer only if p2pSendEnabled is true and a StreamDataCallback has
        // been set.
        startSendDataByTimer();
    }

    /**
     * Sends a wasu_play_adjust hit with duration 0 and status "begin"; at this point playEndTime
     * is still 0 from the reset, so the end time it reports is 0.
     */
    private void reportPlayBeginAdjust() {
        WLog.i(TAG, "playBeginAdjust");

        UTCustomHitBuilder ptp = new UTCustomHitBuilder("wasu_play_adjust");
        ptp.setDurationOnEvent(0);
        ptp.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        Map<String, String> propMap = buildPlayProperties(0, 0);
        propMap.put("play_adjust", "play_begin_adjust");
        propMap.put("status", "begin");
        ptp.setProperties(propMap);

        Map<String, String> builderMap = ptp.build();
        UTTracker tracker = UTAnalytics.getInstance().getTrackerByAppkey(appKey);
        tracker.send(builderMap);        
    }

    /**
     * Called from playEnd before the validity checks there, so each playEnd sends this end marker
     * even when the wasu_play hit is skipped.
     */
    private void reportPlayEndAdjust(int position, int duration) {
        WLog.i(TAG, "playEndAdjust");

        UTCustomHitBuilder ptp = new UTCustomHitBuilder("wasu_play_adjust");
        ptp.setDurationOnEvent(0);
        ptp.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        Map<String, String> propMap = buildPlayProperties(position, duration);
        propMap.put("play_adjust", "play_end_adjust");
        propMap.put("status", "end");
        ptp.setProperties(propMap);

        Map<String, String> builderMap = ptp.build();
        UTTracker tracker = UTAnalytics.getInstance().getTrackerByAppkey(appKey);
        tracker.send(builderMap);        
    }

    /**
     * 暂停统计 - 暂停
     */
    public void onPause() {
        // The count rises on every call, so two onPause calls without an onResume count twice, and
        // the second overwrites pauseTime.
        pauseCount++;
        pauseTime = System.currentTimeMillis();

        WLog.i(TAG, "onPause");
    }

    /**
     * 暂停统计 - 恢复播放
     */
    public void onResume() {
        resumeTime = System.currentTimeMillis();
        // A pauseTime of 0 means no pause has been recorded since the last reset, so no span is
        // added.
        if (pauseTime != 0) {
            totalPauseTime += resumeTime - pauseTime;
        }

        WLog.i(TAG, "resume (p1-p0)=" + (resumeTime - pauseTime) + "" + totalPauseTime);
    }

    /**
     * Play time is the wall-clock span minus all the stall totals. Example: begin 1,000,000 and
     * end 1,600,000 (600 s), with buffer 20,000, pause 30,000, seek 5,000 and prepare 5,000, gives
     * 540,000 ms, sent as "540".
     */
    private Map<String, String> buildPlayProperties(int position, int duration) {
        long time = playEndTime - playBeginTime - totalBufferTime - totalPauseTime
                - totalSeekTime - totalPrepareTime;

        Map<String, String> map = new HashMap<String, String>();
        map.put("tvid", tvId);
        map.put("meta", getMeta());
        map.put("userkey", userKey);
        map.put("device", Build.DEVICE);
        map.put("chip", Build.HARDWARE);
        map.put("osName", "android");
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("osVersion", Build.VERSION.SDK_INT + "");
        map.put("begintime", "" + playBeginTime);
        map.put("endtime", "" + playEndTime);
        // Integer division truncates to whole seconds, so 1,999 ms is sent as "1".
        map.put("time", time / 1000 + "");

        // 暂停总时长，缓冲总时长，缓冲列表
        map.put("", totalPauseTime + "");
        map.put("", totalBufferTime + "");

        // Empty list gives "0" and a single entry gives itself. With ["1200","800","500"], the
        // loop builds "#1200#800#500" and substring(1) drops the leading '#' to give
        // "1200#800#500".
        String bufferDurationsStr = "";
        if (bufferDurations.size() < 1) {
            bufferDurationsStr = "0";
        } else if (bufferDurations.size() == 1) {
            bufferDurationsStr = bufferDurations.get(0);
        } else {
            for (String buf : bufferDurations) {
                bufferDurationsStr = bufferDurationsStr + "#" + buf;
            }
            bufferDurationsStr = bufferDurationsStr.substring(1);
        }
        map.put("", bufferDurationsStr);

        map.put("", totalSeekTime + "");
        map.put("", totalPrepareTime + "");
        map.put("ptimes", pauseCount + "");
        map.put("btimes", bufferCount + "");
        map.put("stimes", seekCount + "");
        map.put("", (rxBytesEnd - rxBytesBegin) + "");
        map.put("", (txBytesEnd - txBytesBegin) + "");
        map.put("enter", enterSource);

        // 播放至位置与视频总时长,单位：秒
        map.put("currentposition", (position / 1000) + "");
        map.put("duration", (duration / 1000) + "");

        // Without a PlayInfo, the same keys are filled with empty strings, so the hit keeps the
        // same set of keys.
        if (playInfo != null) {
            map.put("mVideoId", playInfo.mVideoId);
            map.put("mVideoName", playInfo.mVideoName);
            map.put("mVideoUrl", playInfo.mVideoUrl);
            map.put("mVideoBit", playInfo.mVideoBit);
            map.put("", playInfo.mVideoPpv);
            map.put("mVideoSite", playInfo.mVideoSite);
            map.put("assetType", playInfo.assetType);
            map.put("price", playInfo.price);
            map.put("index", playInfo.index);
            map.put("ADFree", playInfo.adFree);
            map.put("", playInfo.cdnOrP2p);
            map.put("Channel", playInfo.channel);
            map.put("isvip", playInfo.isvip);
            map.put("markprice", playInfo.markprice);
        } else {
            map.put("mVideoId", "");
            map.put("mVideoName", "");
            map.put("mVideoUrl", "");
            map.put("mVideoBit", "");
            map.put("", "");
            map.put("mVideoSite", "");
            map.put("assetType", "");
            map.put("price", "");
            map.put("index", "");
            map.put("ADFree", "");
            map.put("", "");
            map.put("Channel", "");
            map.put("isvip", "");
            map.put("markprice", "");
        }
        return map;
    }

    /**
     * 播放统计 - 结束
     * 
     * @param position
     *            播放至位置
     * @param duration
     *            视频总时长
     */
    public void playEnd(int position, int duration) {
        // Traffic is read before playEndTime is stamped; both readings come from the same call.
        trafficInfosEnd();
        playEndTime = System.currentTimeMillis();
        WLog.i(TAG, "playEnd t0=" + playBeginTime + "" + playEndTime);

        // The end marker and the timer shutdown happen before the guards below. The final
        // sendP2pStats inside endSendDataByTimer therefore still sees the session's playInfo.
        reportPlayEndAdjust(position, duration);
        endSendDataByTimer();

        // A zero playBeginTime means playBegin has not run since the last reset, for example when
        // playEnd is called twice. Returning here skips resetPlayState, so the counters stay until
        // the next playBegin.
        if (playBeginTime == 0 || playEndTime == 0) {
            WLog.i(TAG, "" + playBeginTime + "" + playEndTime);
            return;
        }
        long time = playEndTime - playBeginTime - totalBufferTime - totalPauseTime
                - totalSeekTime - totalPrepareTime;
        WLog.i(TAG, "playEnd playtime=" + time);

        // 两种情况：播放为0或者播放时长异常
        if (time <= 0 || time > 10 * 60 * 60 * 1000) {
            WLog.i(TAG, "time=" + time + "" + totalBufferTime + ""
                    + totalPauseTime + "" + totalSeekTime + "" + totalPrepareTime);
            return;
        }

        // 上报consume接口
        if (playInfo != null) {
            // The position goes to consume as raw milliseconds in text, while the begin and end
            // stamps are converted to seconds by dividing by 1000.
            consume(playInfo.mVideoId, playInfo.traceid, "" + position,
                    playInfo.price, "" + playBeginTime / 1000, "" + playEndTime / 1000);
        }

        // The properties are built before resetPlayState, because the reset zeroes every total and
        // counter they read.
        Map<String, String> map = buildPlayProperties(position, duration);
        map.put("status", "end");

        UTCustomHitBuilder ptp = new UTCustomHitBuilder("wasu_play");
        ptp.setDurationOnEvent(time);
        ptp.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        ptp.setProperties(map);

        Map<String, String> builderMap = ptp.build();
        UTTracker tracker = UTAnalytics.getInstance().getTrackerByAppkey(appKey);

        // Throttle: the play hit is sent only if more than 200 ms have passed since the last one
        // was sent. A second qualifying playEnd 150 ms later is logged nowhere and dropped.
        if (System.currentTimeMillis() - lastEventTime > 200) {
            WLog.i(TAG, "playend senddata=" + map.toString());
            lastEventTime = System.currentTimeMillis();
            tracker.send(builderMap);
        }
        // Clears the session state so the next playBegin starts from zero.
        resetPlayState();
    }

    /**
     * Time of the last sent wasu_play hit; it starts at 0, so the first play hit always passes the
     * 200 ms check.
     */
    long lastEventTime = 0;

    /**
     * Zeroes every timing, count and traffic field for a session. It leaves playInfo, enterSource,
     * the P2P timer state and the page-view fields as they are.
     */
    private void resetPlayState() {
        pauseTime = 0L;
        resumeTime = 0L;
        totalPauseTime = 0L;
        pauseCount = 0;
        bufferBeginTime = 0L;
        bufferEndTime = 0L;
        totalBufferTime = 0L;
        bufferCount = 0;
        bufferDurations.clear();
        playBeginTime = 0L;
        playEndTime = 0L;
        seekBeginTime = 0L;
        seekEndTime = 0L;
        totalSeekTime = 0L;
        seekCount = 0;
        prepareBeginTime = 0L;
        prepareEndTime = 0L;
        totalPrepareTime = 0L;
        rxBytesBegin = 0L;
        txBytesBegin = 0L;
        rxBytesEnd = 0L;
        txBytesEnd = 0L;
    }

    /**
     * seek统计 - 开始seek
     */
    public void seekBegin() {
        // The seek is counted at begin, so a seekBegin with no seekEnd still raises the count but
        // adds no time.
        seekCount++;
        seekBeginTime = System.currentTimeMillis();
        WLog.i(TAG, "seekBegin s0=" + seekBeginTime);
    }

    /**
     * seek统计 - seek结束
     */
    public void seekEnd() {
        seekEndTime = System.currentTimeMillis();
        // A zero seekBeginTime means no matching seekBegin; the sample is logged as lost and adds
        // nothing.
        if (seekBeginTime != 0) {
            totalSeekTime += seekEndTime - seekBeginTime;
        } else {
            WLog.e(TAG, "seek 统计丢失一次");
        }
        WLog.i(TAG, "seekEnd (s1-s0)=" + (seekEndTime - seekBeginTime) + ""
                + totalSeekTime);
        // Clearing the start makes a repeated seekEnd fall into the lost-sample branch instead of
        // adding the same span twice.
        seekBeginTime = 0L;
    }

    /**
     * prepare统计 - 开始prepare
     */
    public void prepareBegin() {
        // Start stamp for prepareEnd, which adds the span to totalPrepareTime.
        prepareBeginTime = System.currentTimeMillis();
        WLog.i(TAG, "prepareBegin z0=" + prepareBeginTime);
    }

    /**
     * prepare统计 - prepare结束
     */
    public void prepareEnd() {
        prepareEndTime = System.currentTimeMillis();
        if (prepareBeginTime != 0) {
            totalPrepareTime += prepareEndTime - prepareBeginTime;
        } else {
            WLog.e(TAG, "prepare 统计丢失一次");
        }
        WLog.i(TAG, "prepareEnd (z1-z0)=" + (prepareEndTime - prepareBeginTime) + ""
                + totalPrepareTime);
        // Cleared for the same reason as in seekEnd: a second prepareEnd cannot reuse the start.
        prepareBeginTime = 0L;
    }

    /**
     * buffer统计 - 开始buffer
     */
    public void bufferBegin() {
        // Counted at begin, as with seeks, so an unfinished buffer raises bufferCount without
        // adding time.
        bufferCount++;
        bufferBeginTime = System.currentTimeMillis();
        WLog.i(TAG, "bufferBegin b0=" + bufferBeginTime);
    }

    /**
     * buffer统计 - buffer结束
     */
    public void bufferEnd() {
        bufferEndTime = System.currentTimeMillis();
        if (bufferBeginTime != 0) {
            long bufferTime = bufferEndTime - bufferBeginTime;
            // 60 * 60 * 1000 = 3,600,000 ms. A longer stretch is recorded as 0, but it is still
            // appended to bufferDurations and still counted.
            if (bufferTime > 60 * 60 * 1000) { // 进行容错处理
                bufferTime = 0;
            }
            totalBufferTime += bufferTime;
            bufferDurations.add(bufferTime + "");
        } else {
            WLog.e(TAG, "buffer 统计丢失一次");
        }
        WLog.i(TAG, "bufferEnd (b1-b0)=" + (bufferEndTime - bufferBeginTime) + ""
                + totalBufferTime);
        // Cleared so a repeated bufferEnd does not add the same stretch again.
        bufferBeginTime = 0L;
    }

    /**
     * 设置页面统计属性
     * 
     * @param properties
     *            页面统计属性
     */
    public void addPageElem(Map<String, String> properties) {
        // Adds "meta" directly into the caller's map before passing it to UTPageHitHelper, so the
        // caller's map is modified.
        properties.put("meta", getMeta());
        UTPageHitHelper.getInstance().updatePageProperties(properties);
    }

    /**
     * 设置页面统计属性（对PV/UV生效）
     * 
     * @param pageInfo
     *            统计PageInfo数据
     */
    public void addPageElem(final PageInfo pageInfo) {
        Map<String, String> pageProperties = new HashMap<String, String>();

        // Only a PlayInfo contributes video fields; for any other PageInfo, the page properties
        // hold just tvid.
        if (pageInfo instanceof PlayInfo) {
            PlayInfo info = (PlayInfo) pageInfo;

            pageProperties.put("mVideoId", info.mVideoId);
            pageProperties.put("mVideoName", info.mVideoName);
            pageProperties.put("mVideoUrl", info.mVideoUrl);
            pageProperties.put("mVideoBit", info.mVideoBit);
            pageProperties.put("", info.mVideoPpv);
            pageProperties.put("mVideoSite", info.mVideoSite);
            pageProperties.put("trace_id", info.traceid);
            pageProperties.put("assetType", info.assetType);
            pageProperties.put("price", info.price);
            pageProperties.put("index", info.index);
            pageProperties.put("meta", getMeta());
        }

        pageProperties.put("tvid", tvId);
        UTPageHitHelper.getInstance().updatePageProperties(pageProperties);
    }

    /**
     * 流量统计 - 流量统计 - 开始
     */
    public void trafficInfosBegin() {
        // TrafficStats returns device-wide totals, so the difference at playEnd covers all traffic
        // on the device, not just this app.
        rxBytesBegin = TrafficStats.getTotalRxBytes();
        txBytesBegin = TrafficStats.getTotalTxBytes();
        WLog.i(TAG, rxBytesBegin + "" + txBytesBegin);
    }

    /**
     * 流量统计 - 流量统计 - 结束
     */
    public void trafficInfosEnd() {
        rxBytesEnd = TrafficStats.getTotalRxBytes();
        txBytesEnd = TrafficStats.getTotalTxBytes();
        WLog.i(TAG, rxBytesEnd + "" + txBytesEnd);
    }

    /**
     * 上报collect接口
     *
     * @param itemId
     *            item_id
     * @param traceId
     *            trace_id
     */
    public void collect(String itemId, String traceId) {
        // Recommendation events such as collect, detailView, rec_view, itemclick, view, consume,
        // search and searchClick share the "rec_plat" tag and go to the default tracker.
        UTCustomHitBuilder ptp = new UTCustomHitBuilder("collect");

        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "rec_plat");
        map.put("action", "collect");
        map.put("item_id", itemId);
        map.put("trace_id", traceId);
        map.put("tvid", tvId);
        map.put("meta", getMeta());
        WLog.i(TAG, "collect itemid=" + itemId + ",traceid=" + traceId);

        ptp.setProperties(map);
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.send(ptp.build());
    }

    /**
     * Joins tvId and the current user key with a fixed '\002' character. The key is read through
     * getValue, so setValue changes show up in later hits. A null part is concatenated as the text
     * "null".
     */
    public String getMeta() {
        return "" + tvId + '\002' + "" + getValue("userkey");
    }

    /**
     * 上报detailView接口
     * 
     * @param itemId
     *            item_id
     * @param traceId
     *            trace_id
     */
    public void detailView(final String itemId, final String traceId) {
        UTCustomHitBuilder ptp = new UTCustomHitBuilder("detail_view");

        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "rec_plat");
        map.put("action", "detail_view");
        map.put("item_id", itemId);
        map.put("trace_id", traceId);
        map.put("tvid", tvId);
        map.put("meta", getMeta());
        WLog.i(TAG, "detailView itemid=" + itemId + ",traceid=" + traceId);

        ptp.setProperties(map);
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.send(ptp.build());
    }

    /**
     * Separator for the id lists. Because it is a single character, cutting the last character
     * removes the trailing separator: {"a","b"} becomes "a", separator, "b". An empty array gives
     * "".
     */
    private static final String splitStr = "\001";

    /**
     * 上报recommendListView接口。
     * 
     * @param itemId
     *            item_id
     * @param traceId
     *            trace_id
     * @param itemList
     *            推荐的item id列表。
     * @param traceIdList
     *            itemList对应的traceid列表
     */
    public void recommendListView(final String itemId, final String traceId,
            final String[] itemList, String[] traceIdList) {
        UTCustomHitBuilder ptp = new UTCustomHitBuilder("rec_view");

        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "rec_plat");
        map.put("action", "rec_view");
        map.put("item_id", itemId);
        map.put("trace_id", traceId);
        map.put("tvid", tvId);
        map.put("meta", getMeta());

        String itemString = "";
        // itemList and traceIdList must be non-null, or the for-each loop throws a
        // NullPointerException. The two lists are joined separately, so their lengths are not
        // checked against each other.
        for (String itemId1 : itemList) {
            itemString += itemId1 + splitStr;
        }
        if (itemString.length() > 0) {
            itemString = itemString.substring(0, itemString.length() - 1);
        }

        String itemsTraceId = "";
        for (String traceId1 : traceIdList) {
            itemsTraceId += traceId1 + splitStr;
        }
        if (itemsTraceId.length() > 0) {
            itemsTraceId = itemsTraceId.substring(0, itemsTraceId.length() - 1);
        }
        map.put("rec_list", itemString);
        map.put("rec_item_trace_id", itemsTraceId);
        WLog.i(TAG, "recommendListView itemid=" + itemId + ",traceid=" + traceId
                + ",itemString=" + itemString + ",itemstracids="
                + itemsTraceId);

        ptp.setProperties(map);
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.send(ptp.build());
    }

    /**
     * 上报itemClick接口
     *
     * @param itemId
     *            item_id
     * @param traceId
     *            trace_id
     * @param recList
     *            推荐的item id列表。
     * @param recItemTraceId
     *            rec_list对应的traceid列表
     * @param rankIdx
     *            itemid在rec_list中的顺序
     */
    public void recommendItemClick(String itemId, String traceId,
            String[] recList, String[] recItemTraceId, String rankIdx) {
        UTCustomHitBuilder ptp = new UTCustomHitBuilder("itemclick");

        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "rec_plat");
        map.put("action", "rec_click");
        map.put("trace_id", traceId);

        // Same join and trailing-separator trim as recommendListView; recList and recItemTraceId
        // must be non-null.
        String itemsStr = "";
        for (String item : recList) {
            itemsStr += item + splitStr;
        }
        if (itemsStr.length() > 0) {
            itemsStr = itemsStr.substring(0, itemsStr.length() - 1);
        }

        String itemTraceIdsStr = "";
        for (String itemTraceId : recItemTraceId) {
            itemTraceIdsStr += itemTraceId + splitStr;
        }
        if (itemTraceIdsStr.length() > 0) {
            itemTraceIdsStr = itemTraceIdsStr.substring(0, itemTraceIdsStr.length() - 1);
        }
        map.put("rec_list", itemsStr);
        map.put("rec_item_trace_id", itemTraceIdsStr);
        map.put("rank_idx", rankIdx);
        WLog.i(TAG, "itemClick itemid=" + itemId + ",traceid=" + traceId
                + ",itemString=" + itemsStr + ",itemtracids="
                + itemTraceIdsStr);

        map.put("item_id", itemId);
        map.put("tvid", tvId);
        map.put("meta", getMeta());

        ptp.setProperties(map);
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.send(ptp.build());
    }

    /**
     * common 类统计，itemclick
     *
     * @param itemId
     *            item_id
     */
    public void commonItemClick(final String itemId) {
        // Uses the same hit name "itemclick" as recommendItemClick; only the action value "click"
        // instead of "rec_click" distinguishes the two.
        UTCustomHitBuilder ptp = new UTCustomHitBuilder("itemclick");

        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "rec_plat");
        map.put("action", "click");
        WLog.i(TAG, "itemClick itemid=" + itemId);
        map.put("item_id", itemId);
        map.put("tvid", tvId);
        map.put("meta", getMeta());

        ptp.setProperties(map);
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.send(ptp.build());
    }

    /**
     * 上报view接口
     *
     * @param itemId
     *            item_id
     */
    public void view(final String itemId) {
        UTCustomHitBuilder ptp = new UTCustomHitBuilder("view");

        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "rec_plat");
        map.put("action", "view");
        map.put("item_id", itemId);
        map.put("tvid", tvId);
        map.put("meta", getMeta());
        WLog.i(TAG, "view itemid=" + itemId);

        ptp.setProperties(map);
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.send(ptp.build());
    }

    /**
     * 上报consume接口
     * 
     * @param itemId
     *            item_id
     * @param traceId
     *            trace_id
     * @param curPos
     *            播放当前位置
     * @param price
     *            视频价格
     * @param startTime
     *            播放开始时间戳
     * @param endTime
     *            播放结束时间戳
     */
    public void consume(final String itemId, final String traceId,
            final String curPos, final String price, final String startTime,
            final String endTime) {
        // The price argument appears only in the log line below; it is not put into the map.
        UTCustomHitBuilder ptp = new UTCustomHitBuilder("consume");

        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "rec_plat");
        map.put("action", "consume");
        map.put("item_id", itemId);
        map.put("trace_id", traceId);
        map.put("action_type", "passive");
        map.put("mark_price", "");
        map.put("real_pay", curPos);
        map.put("total_num", 1 + "");
        map.put("start_time", startTime);
        map.put("end_time", endTime);
        map.put("tvid", tvId);
        map.put("meta", getMeta());
        WLog.i(TAG, "consume itemid=" + itemId + ",traceid=" + traceId
                + ",playtime=" + curPos + ",price=" + price + ",begintime="
                + startTime + ",endtime=" + endTime);

        ptp.setProperties(map);
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.send(ptp.build());
    }

    /**
     * 上报search接口
     * 
     * @param tag
     *            搜索内容，作为query上报
     * @param itemIds
     *            搜索结果item id集合
     */
    public void search(final String tag, final String[] itemIds) {
        UTCustomHitBuilder ptp = new UTCustomHitBuilder("search");

        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "rec_plat");
        map.put("action", "search");
        map.put("query", tag);
        map.put("tvid", tvId);
        map.put("meta", getMeta());

        String items = "";
        // itemIds must be non-null. The ids are joined with splitStr, and the trailing separator
        // is then cut.
        for (String itemId : itemIds) {
            items += itemId + splitStr;
        }
        if (items.length() > 0) {
            items = items.substring(0, items.length() - 1);
        }

        map.put("search_res_list", items);
        WLog.i(TAG, "search str=" + tag + ",itemlist=" + items);

        ptp.setProperties(map);
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.send(ptp.build());
    }

    /**
     * 上报searchClick接口
     * 
     * @param key
     *            搜索关键字
     * @param key_id
     *            点击的item id
     * @param index
     *            点击的item在结果集合中的index
     * @param group
     *            搜索结果item id集合
     */
    public void searchClick(final String key, final String key_id,
            final String index, final String[] group) {
        UTCustomHitBuilder ptp = new UTCustomHitBuilder("searchClick");

        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "rec_plat");
        map.put("action", "search_click");

        map.put("query", key);
        map.put("item_id", key_id);
        map.put("rank_idx", index);
        map.put("tvid", tvId);
        map.put("meta", getMeta());

        String items = "";
        // group must be non-null. It is joined the same way as in search and sent as
        // search_res_list.
        for (String itemId : group) {
            items += itemId + splitStr;
        }
        if (items.length() > 0) {
            items = items.substring(0, items.length() - 1);
        }
        WLog.i(TAG, "searchClick str=" + key + "itemid=" + key_id + "index="
                + index + ",items=" + items);

        map.put("search_res_list", items);

        ptp.setProperties(map);
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.send(ptp.build());
    }

    /**
     * 上报日志
     * 
     * @param type
     *            日志类型
     * @param tv_id
     *            盒子tv_id
     * @param log
     *            日志内容
     */
    public void uploadLog(final String type, final String tv_id,
            final String log) {
        WLog.i(TAG, "uploadLog");
        // The tvid key comes from the tv_id argument, not from the tvId field.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("tvid", tv_id);
        map.put("log", log);
        map.put("tvid", tv_id);
        map.put("meta", getMeta());

        UTCustomHitBuilder ptp = new UTCustomHitBuilder("wasu_log");
        ptp.setDurationOnEvent(0);
        ptp.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        ptp.setProperties(map);
        Map<String, String> builderMap = ptp.build();
        UTTracker tracker = UTAnalytics.getInstance().getTrackerByAppkey(appKey);
        tracker.send(builderMap);
        WLog.i(TAG, "uploadLog");
    }

    /**
     * 上报播放器错误信息
     * 
     * @param error1
     *            具体错误内容
     * @param error2
     *            具体错误类型
     * @param extend1
     *            其他内容
     */
    public void playerError(final String error1, final String error2,
            final String extend1) {
        WLog.i(TAG, "playError send begin");
        Map<String, String> map = new HashMap<String, String>();
        map.put("tvid", tvId);
        map.put("error1", error1);
        map.put("error2", error2);
        map.put("extend1", extend1);
        map.put("meta", getMeta());

        // playInfo is the one from the last playBegin or setPlayinfo; resetPlayState keeps it, so
        // an error after playEnd still reports the last video.
        if (playInfo != null) {
            map.put("mVideoId", playInfo.mVideoId);
            map.put("mVideoName", playInfo.mVideoName);
            map.put("mVideoUrl", playInfo.mVideoUrl);
            map.put("mVideoBit", playInfo.mVideoBit);
            map.put("", playInfo.mVideoPpv);
            map.put("mVideoSite", playInfo.mVideoSite);
            map.put("assetType", playInfo.assetType);
            map.put("price", playInfo.price);
            map.put("index", playInfo.index);
            map.put("ADFree", playInfo.adFree);
            map.put("", playInfo.cdnOrP2p);
            map.put("Channel", playInfo.channel);
        } else {
            map.put("mVideoId", "");
            map.put("mVideoName", "");
            map.put("mVideoUrl", "");
            map.put("mVideoBit", "");
            map.put("", "");
            map.put("mVideoSite", "");
            map.put("assetType", "");
            map.put("price", "");
            map.put("index", "");
            map.put("ADFree", "");
            map.put("", "");
            map.put("Channel", "");
        }

        UTCustomHitBuilder ptp = new UTCustomHitBuilder("wasu_playerror");
        ptp.setDurationOnEvent(0);
        ptp.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        ptp.setProperties(map);
        Map<String, String> builderMap = ptp.build();
        UTTracker tracker = UTAnalytics.getInstance().getTrackerByAppkey(appKey);
        tracker.send(builderMap);
        WLog.i(TAG, "playError send end");
    }


    /**
     * 首页item点击统计
     *
     * @param page_num
     *            页数
     * @param page_name
     *            页面名称
     * @param position
     *            定位编号
     * @param item_id
     *            推荐内容id
     * @param item_name
     *            推荐内容name
     */
    public void homeItemClick(int page_num, String page_name, String position,
            String item_id, String item_name) {
        WLog.i(TAG, "homeItemClick pagenum=" + page_num + ",pagename=" + page_name
                + ",position=" + position + ",item_id=" + item_id
                + ",itemname=" + item_name);
        // page_num is turned into text by concatenation. All other values are passed through
        // unchanged, including null.
        Map<String, String> map = new HashMap<String, String>();
        map.put("pagenum", "" + page_num);
        map.put("pagename", page_name);
        map.put("position", position);
        map.put("item_id", item_id);
        map.put("item_name", item_name);
        map.put("tvid", tvId);
        map.put("meta", getMeta());

        UTCustomHitBuilder ptp = new UTCustomHitBuilder("homeitem_click");
        ptp.setDurationOnEvent(0);
        ptp.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        ptp.setProperties(map);
        Map<String, String> builderMap = ptp.build();
        UTTracker tracker = UTAnalytics.getInstance().getTrackerByAppkey(appKey);
        tracker.send(builderMap);
        WLog.i(TAG, "homeItemClick pagenum=" + page_num + ",pagename="
                + page_name + ",positon=" + position + ",itemid=" + item_id
                + ",itemname=" + item_name);
    }

    /**
     * 栏目点击统计
     *
     * @param column_name
     *            栏目名称
     * @param itemname
     *            内容名称
     * @param itemid
     *            内容id
     */
    public void columnClick(String column_name, String itemname, String itemid) {
        WLog.i(TAG, "columnClick column_name=" + column_name + ",itemname="
                + itemname + ",itemid=" + itemid);
        // Unlike most hits here, column and detail clicks send no meta property.
        Map<String, String> map = new HashMap<String, String>();
        map.put("tvid", tvId);
        map.put("column_name", column_name);
        map.put("itemname", itemname);
        map.put("itemid", itemid);

        UTCustomHitBuilder ptp = new UTCustomHitBuilder("column_click");
        ptp.setDurationOnEvent(0);
        ptp.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        ptp.setProperties(map);
        Map<String, String> builderMap = ptp.build();
        UTTracker tracker = UTAnalytics.getInstance().getTrackerByAppkey(appKey);
        tracker.send(builderMap);
        WLog.i(TAG, "columnClick column_name=" + column_name + ",itemname="
                + itemname + ",itemid=" + itemid);
    }

    /**
     * 详情点击统计
     *
     * @param content_name
     *            点击的名称
     * @param content_id
     *            id
     * @param ppvpath
     *            ppv路径
     * @param position
     *            点击位置
     */
    public void detailClick(String content_name, String content_id,
            String ppvpath, String position) {
        WLog.i(TAG, "detailClick content_name=" + content_name + ",content_id="
                + content_id + ",ppvpath=" + ppvpath + ",position=" + position);
        Map<String, String> map = new HashMap<String, String>();
        map.put("tvid", tvId);
        map.put("content_name", content_name);
        map.put("content_id", content_id);
        map.put("ppvpath", ppvpath);
        map.put("position", position);

        UTCustomHitBuilder ptp = new UTCustomHitBuilder("detail_click");
        ptp.setDurationOnEvent(0);
        ptp.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        ptp.setProperties(map);
        Map<String, String> builderMap = ptp.build();
        UTTracker tracker = UTAnalytics.getInstance().getTrackerByAppkey(appKey);
        tracker.send(builderMap);
        WLog.i(TAG, "detailClick content_name=" + content_name + ",content_id="
                + content_id + ",ppvpath=" + ppvpath + ",position=" + position);
    }

    /**
     * 页面访问统计：开始
     * 
     * @param page_type
     *            页面名称
     */
    public void pageViewStart(String page_type) {
        // A null type is stored as "", so pageViewEnd can call equals on pageViewType without a
        // null check.
        pageViewStartTime = new Date().getTime(); // 开始时间
        pageViewType = page_type == null ? "" : page_type;
    }

    /**
     * 页面访问统计：结束
     * 
     * @param page_type
     *            页面名称
     * @param pageExtra
     *            页面标签,不同标签区分同一名称的页面
     * @param page_name
     *            页面内容名称
     */
    public void pageViewEnd(String page_type, String pageExtra,
            String page_name) {
        long pageViewEndTime = new Date().getTime(); // 结束时间
        // All conditions must pass for the hit to be sent: a start was recorded, the clock moved
        // forward, page_name is not null and page_type equals the stored type. Before any
        // pageViewStart, pageViewStartTime is 0 and short-circuits the check ahead of equals on a
        // null pageViewType.
        if (pageViewStartTime == 0 || pageViewEndTime == 0
                || pageViewEndTime <= pageViewStartTime || page_name == null
                || !pageViewType.equals(page_type)) {
            WLog.i(TAG, "pageViewEnd error！");
            return;
        }

        // Visit length in milliseconds; for example, a start at 10,000 and an end at 25,500 give
        // "15500".
        long View_time = pageViewEndTime - pageViewStartTime; // 页面访问时间
        WLog.i(TAG, "pageViewEnd page_type=" + page_type + pageExtra
                + ",pageViewStartTime=" + pageViewStartTime + ",endTime="
                + pageViewEndTime + ",View_time=" + View_time);
        Map<String, String> map = new HashMap<String, String>();
        map.put("tvid", tvId);
        map.put("page_type", page_type);
        map.put("", pageExtra);
        map.put("page_name", page_name);
        map.put("View_time", View_time + "");

        UTCustomHitBuilder ptp = new UTCustomHitBuilder("pageview");
        ptp.setDurationOnEvent(0);
        ptp.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        ptp.setProperties(map);
        Map<String, String> builderMap = ptp.build();
        UTTracker tracker = UTAnalytics.getInstance().getTrackerByAppkey(appKey);
        tracker.send(builderMap);
        WLog.i(TAG, "pageViewEnd page_type=" + page_type + pageExtra + ","
                + "page_name=" + page_name + ",pageViewStartTime="
                + pageViewStartTime + ",endTime=" + pageViewEndTime
                + ",View_time=" + View_time);
        // Clearing the start makes a second pageViewEnd without a new pageViewStart fail the guard
        // above.
        pageViewStartTime = 0;
        pageViewType = "";
    }

    /**
     * 页面访问统计，直接参数传时间
     * 
     * @param page_type
     *            页面名称
     * @param pageExtra
     *            页面标签
     * @param page_name
     *            页面内容名称
     * @param time
     *            访问时长
     */
    public void pageViewWithTime(String page_type, String pageExtra,
            String page_name, long time) {
        // Only a zero time or a null page_name is rejected; negative times pass and are sent as
        // given.
        if (time == 0 || page_name == null) {
            WLog.i(TAG, "pageViewWithTime error！");
            return;
        }
        WLog.i(TAG, "pageViewWithTime page_type=" + page_type + pageExtra
                + ",time=" + time);
        Map<String, String> map = new HashMap<String, String>();
        map.put("tvid", tvId);
        map.put("page_type", page_type);
        map.put("", pageExtra);
        map.put("page_name", page_name);
        map.put("View_time", time + "");
        UTCustomHitBuilder ptp = new UTCustomHitBuilder("pageview");
        ptp.setDurationOnEvent(0);
        ptp.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        ptp.setProperties(map);
        Map<String, String> builderMap = ptp.build();
        UTTracker tracker = UTAnalytics.getInstance().getTrackerByAppkey(appKey);
        tracker.send(builderMap);
        WLog.i(TAG, "pageViewWithTime page_type=" + page_type + pageExtra
                + ",time=" + time);
    }

    /**
     * 热点item点击统计
     * 
     * @param hot_name
     *            热点title
     * @param position
     *            排列位置
     * @param itemname
     *            推荐内容name
     * @param itemid
     *            推荐内容id
     */
    public void hot_Click(String hot_name, String position, String itemname,
            String itemid) {
        WLog.i(TAG, "hot_Click tv_id = " + tvId + ",hot_name=" + hot_name
                + ",position=" + position + ",itemname=" + itemname
                + ",itemid=" + itemid);
        Map<String, String> map = new HashMap<String, String>();
        map.put("tvid", tvId);
        map.put("hot_name", hot_name);
        map.put("position", position);
        map.put("itemname", itemname);
        map.put("itemid", itemid);

        UTCustomHitBuilder ptp = new UTCustomHitBuilder("hot_click");
        ptp.setDurationOnEvent(0);
        ptp.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        ptp.setProperties(map);
        Map<String, String> builderMap = ptp.build();
        UTTracker tracker = UTAnalytics.getInstance().getTrackerByAppkey(appKey);
        tracker.send(builderMap);
        WLog.i(TAG, "hot_Click tv_id = tvid" + ",hot_name=" + hot_name
                + ",position=" + position + ",itemname=" + itemname
                + ",itemid=" + itemid);
    }

    /**
     * 专区item点击统计
     *
     * @param type
     *            专区类型
     * @param page_name
     *            专区名称
     * @param item_name
     *            专区推荐位标题
     * @param position
     *            排列位置
     */
    public void spec_Click(String type, String page_name, String item_name,
            String position) {
        WLog.i(TAG, "spec_Click tv_id = " + tvId + ",type=" + type
                + ",page_name=" + page_name + ",itemname=" + item_name);
        Map<String, String> map = new HashMap<String, String>();
        map.put("tvid", tvId);
        map.put("type", type);
        map.put("page_name", page_name);
        map.put("item_name", item_name);
        map.put("position", position);

        UTCustomHitBuilder ptp = new UTCustomHitBuilder("spec_click");
        ptp.setDurationOnEvent(0);
        ptp.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        ptp.setProperties(map);
        Map<String, String> builderMap = ptp.build();
        UTTracker tracker = UTAnalytics.getInstance().getTrackerByAppkey(appKey);
        tracker.send(builderMap);
        WLog.i(TAG, "spec_Click tv_id = " + tvId + ",type=" + type
                + ",page_name=" + page_name + ",itemname=" + item_name);
    }

    /**
     * 广告统计
     * 
     * @param ad_type
     *            广告类型
     * @param errorCode
     *            错误码
     * @param ads_playtime
     *            播放时长或者暂停停留时长
     * @param contentName
     *            播放内容的名称
     * @param contentCode
     *            播放内容的id
     * 
     */
    public void ad_play(final String ad_type, final String errorCode,
            final String ads_playtime, final String contentName,
            final String contentCode) {
        WLog.i(TAG, "ad_play adtype = " + ad_type + errorCode + ",ads_playtime="
                + ads_playtime + ",content_name=" + contentName + ",content_id="
                + contentCode);
        Map<String, String> map = new HashMap<String, String>();
        map.put("tvid", tvId);
        map.put("adtype", ad_type);
        map.put("", errorCode);
        map.put("ads_playtime", ads_playtime);
        map.put("content_name", contentName);
        map.put("content_id", contentCode);

        // sendCustomEvent sends the map through the appKey tracker with duration 0 and the current
        // page name.
        sendCustomEvent(map, "ad_play");
        WLog.i(TAG, "ad_play adtype = " + ad_type + errorCode + ",ads_playtime="
                + ads_playtime + ",content_name=" + contentName + ",content_id="
                + contentCode);
    }

    /**
     * 升级统计
     * 
     * @param isUpdateSuccess
     *            升级是否成功
     * @param url
     *            升级包地址
     * @param newVersion
     *            新版本号
     * @param info1
     *            附加信息1
     * @param info2
     *            附加信息2
     * @param info3
     *            附加信息3
     * 
     */
    public void update(final boolean isUpdateSuccess, final String url,
                       final String newVersion, final String info1, final String info2, final String info3) {
        WLog.i(TAG, "update isUpdateSuccess = " + isUpdateSuccess + ",url="
                + url + ",new_version=" + newVersion + ",Info1=" + info1
                + " ,Info2=" + info2 + " ,Info3=" + info3);
        // The boolean is sent as the text "success" or "fail".
        String status = "fail";
        if (isUpdateSuccess) {
            status = "success";
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("tvid", tvId);
        map.put("status", status);
        map.put("url", url);
        map.put("new_version", newVersion);
        map.put("Info1", info1);
        map.put("Info2", info2);
        map.put("Info3", info3);

        sendCustomEvent(map, "ad_play");
        WLog.i(TAG, "update isUpdateSuccess = " + isUpdateSuccess + ",url="
                + url + ",new_version=" + newVersion + ",Info1=" + info1
                + " ,Info2=" + info2 + " ,Info3=" + info3);
    }

    /**
     * Shared sender: wraps the map in a hit with the given name, duration 0 and the current page
     * name, then sends it through the tracker for appKey.
     */
    private void sendCustomEvent(Map<String, String> map, String custombuilderName) {
        UTCustomHitBuilder ptp = new UTCustomHitBuilder(custombuilderName);
        ptp.setDurationOnEvent(0);
        ptp.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        ptp.setProperties(map);
        Map<String, String> customMap = ptp.build();
        UTTracker tracker = UTAnalytics.getInstance().getTrackerByAppkey(appKey);
        tracker.send(customMap);
    }

    public void setValue(String key, String value) {
        // Only "userkey" is recognized; other keys are ignored. A null key throws a
        // NullPointerException from equals.
        if (key.equals("userkey")) {
            this.userKey = value;
        }
    }

    public String getValue(String key) {
        // Returns the user key for "userkey" and null for any other key; getMeta reads it this
        // way.
        if (key.equals("userkey")) {
            return this.userKey;
        }
        return null;
    }

    /**
     * Source of cumulative P2P and CDN byte counters. sendP2pStats subtracts the previous reading
     * from each counter, so the values must keep rising within a session.
     */
    public static interface StreamDataCallback {
        String getP2PShareNum();// 获取当前集群共享人数

        long getP2PLoadData();

        long getP2PUpLoadData();

        long getCDNData();// 用于上报P2P各种流量数据
    }

    public void onStateChanged() {

    }

    StreamDataCallback streamDataCallback;

    /**
     * Must be called before playBegin for the timer to start, because startSendDataByTimer returns
     * when no callback is set.
     */
    public void setP2PCallback(StreamDataCallback callback) {
        this.streamDataCallback = callback;
    }

    Timer sendTimer;

    /**
     * 定时上报p2p 流量使用
     */
    public void startSendDataByTimer() {
        if (!p2pSendEnabled) {
            return;
        }
        if (streamDataCallback == null) {
            WLog.e(TAG, "");
            return;
        }
        // Baselines are captured just before scheduling, so the first report covers the span from
        // this moment.
        sendDataStartTime = System.currentTimeMillis();
        lastUidRxBytes = TrafficStats.getUidRxBytes(this.application.getApplicationInfo().uid);
        lastCdnData = streamDataCallback.getCDNData();
        lastP2pUpLoadData = streamDataCallback.getP2PUpLoadData();
        lastP2pLoadData = streamDataCallback.getP2PLoadData();

        // The Timer runs on a daemon background thread, so sendP2pStats runs off the caller's
        // thread. The first run comes after one full sendInterval.
        sendTimer = new Timer(true);
        // 首次延迟与间隔均为sendInterval
        sendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                WLog.i(TAG, "Timer run");
                sendP2pStats();
            }
        }, sendInterval, sendInterval);
    }

    /**
     * 结束定时上报
     */
    public void endSendDataByTimer() {
        // If the timer was never started, nothing happens. Otherwise future runs are cancelled
        // and, when enabled, one last report covers the stretch since the previous one before the
        // baselines are zeroed.
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
            if (!p2pSendEnabled) {
                return;
            }
            sendP2pStats();
            sendDataStartTime = 0;
            lastCdnData = 0;
            lastP2pLoadData = 0;
            lastP2pUpLoadData = 0;
            lastUidRxBytes = 0;
        }

    }

    /**
     * Builds and sends one period report. Each byte delta is divided by the elapsed minutes to
     * give a per-minute average.
     */
    private void sendP2pStats() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tvid", tvId);
        if (playInfo != null) {
            map.put("mVideoId", playInfo.mVideoId);
            map.put("mVideoName", playInfo.mVideoName);
            map.put("mVideoBit", playInfo.mVideoBit);
            map.put("assetType", playInfo.assetType);
        }
        map.put("meta", getMeta());
        map.put("", "");
        map.put("p2pType", "");

        // Reporting needs an active start time, a callback and the enabled flag; otherwise the
        // else branch stops the timer and clears the baselines.
        if (sendDataStartTime != 0 && streamDataCallback != null && p2pSendEnabled) {
            long now = System.currentTimeMillis();
            long sendtimeStamp = now - sendDataStartTime;
            // Elapsed time is rounded to the nearest minute: 300,000 ms gives 330,000 / 60,000 =
            // 5, and 89,000 ms gives 1. A span under 30 s rounds to 0 and is raised to 1 so the
            // divisions below cannot divide by zero.
            long usedMins = (sendtimeStamp + 30 * 1000) / (60 * 1000);
            if (usedMins < 1) {
                usedMins = 1;
            }
            // The period start moves to now, so the next report measures from here. The sendtime
            // stamp below also uses this new value.
            sendDataStartTime = now;
            // Example: with a P2P counter 50,000,000 bytes above its baseline over 5 minutes,
            // "10000000" is sent, and the baseline becomes the current counter.
            String p2pLoadData = (streamDataCallback.getP2PLoadData() - lastP2pLoadData) / usedMins + "";
            lastP2pLoadData = streamDataCallback.getP2PLoadData();
            String p2pUploadData = (streamDataCallback.getP2PUpLoadData() - lastP2pUpLoadData) / usedMins + "";
            lastP2pUpLoadData = streamDataCallback.getP2PUpLoadData();

            String cdnLoadData = (streamDataCallback.getCDNData() - lastCdnData) / usedMins + "";
            lastCdnData = streamDataCallback.getCDNData();
            String allData = (TrafficStats.getUidRxBytes(this.application.getApplicationInfo().uid) - lastUidRxBytes) / usedMins + "";
            lastUidRxBytes =  TrafficStats.getUidRxBytes(this.application.getApplicationInfo().uid);

            // A counter below its baseline gives a negative average, detected by the leading minus
            // sign. The report is dropped, but the baselines have already moved, so the next
            // period starts from the new readings.
            if (p2pLoadData.startsWith("-") || p2pUploadData.startsWith("-") || cdnLoadData.startsWith("-") || allData.startsWith("-")) {
                WLog.e(TAG, "定时统计的数据有误，不发送 dataload_p2p=" + p2pLoadData + ",dataupload_p2p=" + p2pUploadData + "" + cdnLoadData + ",data_all=" + allData);
                return;
            }
            map.put("", p2pLoadData);
            map.put("", p2pUploadData);
            map.put("", cdnLoadData);
            map.put("shareNum", streamDataCallback.getP2PShareNum());
            map.put("usedMinutes", usedMins + "");
            map.put("usedAvg", allData);
            // The stamp is the start of the next period shifted by ntpOffset and formatted in the
            // device's local time zone.
            java.sql.Date sendBeginTime = new java.sql.Date(sendDataStartTime + ntpOffset);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            map.put("sendtime", simpleDateFormat.format(sendBeginTime));
            WLog.i(TAG, "startSendDataByTimer senddata=" + map.toString());

            UTCustomHitBuilder ptp = new UTCustomHitBuilder("send_data");
            // The duration here is in minutes, unlike the millisecond durations used by the other
            // hits.
            ptp.setDurationOnEvent(usedMins); // 统计时长，单位分钟
            ptp.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
            ptp.setProperties(map);
            Map<String, String> builderMap = ptp.build();
            UTTracker tracker = UTAnalytics.getInstance().getTrackerByAppkey(appKey);
            tracker.send(builderMap);
        } else {
            // Reached when the state is incomplete, for example when the flag was turned off
            // mid-session; the timer is cancelled from within its own task.
            if (sendTimer != null) {
                sendTimer.cancel();
                sendTimer = null;
                sendDataStartTime = 0;
                lastCdnData = 0;
                lastP2pLoadData = 0;
                lastP2pUpLoadData = 0;
                lastUidRxBytes = 0;
            }
        }

    }

    /**
     * Replaces the video info and source without resetting counters or sending anything; later
     * hits report the new values.
     */
    public void setPlayinfo(PlayInfo playInfo, String enterSource) {
        this.playInfo = playInfo;
        this.enterSource = enterSource;
    }

    /**
     * Read by startSendDataByTimer, endSendDataByTimer and sendP2pStats, so a change affects the
     * next timer start or report.
     */
    public void setP2pDataSend(boolean sendable) {
        p2pSendEnabled = sendable;
    }

}
