/*
 * Collects playback, page-view, click and error statistics and sends each one as a custom UT
 * analytics hit to the tracker for appKey. The constructor sets up the UTAnalytics singleton and
 * registers this object as the crash listener. A play session opens with wasu_play_request, which
 * stores markId, resets the timing counters and starts a repeating heartbeat on a background
 * HandlerThread. The seek, prepare, buffer and pause callbacks add up time spent off-playback, and
 * wasu_end takes that time out of the wall-clock span before it reports the session. Page views
 * pair pageViewStart with pageViewEnd, and each view sent becomes the "previous page" carried by
 * the next view and the next play request.
 */
package com.nornezo.statistics;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.crashhandler.UTMiniCrashHandler;
import com.nornezo.statistics.comm.AccountInfo;
import com.nornezo.statistics.comm.PlayInfo;
import com.nornezo.statistics.comm.StatisticsCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import sta.log.Logger;
import sta.stats.StreamStatistics;

/**
 * 基于UT的统计实现
 *
 */

public final class PlayStatistics implements IUTCrashCaughtListner, IStatistics {

    //action 事件 播放心跳
    private static final String PLAY_HEART = "wasu_heart";

    /**
     * Supplies tvid, area and the other identity fields read by commonParams, error_code and each
     * heartbeat.
     */
    AccountInfo accountInfo;//账号相关信息

    /**
     * Picks the tracker through getTrackerByAppkey on every send.
     */
    private String appKey;

    //每个页面开始进入的时间
    private long pageViewStartTime = 0l;
    /**
     * Set by pageViewStart; later checks compare it with the pageType argument, not with pageName.
     */
    private String currentPageName;

    //上一个访问记录记录
    private String prePageName = "";
    /**
     * prePageName, prePageType and preCatName hold the last page view sent, and start as empty
     * strings.
     */
    private String prePageType = "";
    private String preCatName = "";

    PlayInfo playInfo;

    /**
     * Identifies the current play session; 0 is never accepted as a new id, so it serves as "no
     * session".
     */
    long markId;

    //上次点播结束上报的时间
    long lastEndSendTime = 0;

    Application application;
    // current play heart thread.
    HandlerThread playThread;
    /**
     * Replaced on each startPlayHeart and set to null by stopPlayHeart, so a null value means no
     * heartbeat is scheduled.
     */
    Handler playHandler;


    /**
     * 构造函数
     */
    public PlayStatistics(Application application, String appKey, String appSecret, AccountInfo accountInfo) {
        this.application = application;
        this.accountInfo = accountInfo;
        this.appKey = appKey;
        // Context, application and request authentication go onto the UTAnalytics singleton before
        // this class sends any event.
        UTAnalytics.getInstance().setContext(application);
        UTAnalytics.getInstance().setAppApplicationInstance(application);// 设置application
        UTAnalytics.getInstance().setRequestAuthentication(new UTBaseRequestAuthentication(appKey, appSecret));

        //开启崩溃日志上报
        UTMiniCrashHandler.getInstance().turnOn(application);
        // UT calls onCrashCaught with this instance as the listener.
        UTMiniCrashHandler.getInstance().setCrashCaughtListener(this);
    }

    @Override
    public Map<String, String> onCrashCaught(Thread thread, Throwable throwable) {
        // Adds no crash properties of its own: a new empty map on each call.
        return new HashMap<>();
    }

    /**
     * 启动
     */
    @Override
    public void wasu_load() {
        // The start event carries only the common parameters, with zero duration.
        sendEvent("wasu_load", 0l, commonParams());
    }

    /**
     * 请求播放，注意调用中和重复调用：与当前markid相同或为0时不处理
     *
     * @param playInfo 播放参数
     * @param markid   本次播放标识
     */

    @Override
    public void wasu_play_request(PlayInfo playInfo, long markid) {

        // Only a non-zero id that differs from the current one opens a session. With markId 42, a
        // request with 42 or 0 is just logged, and 43 starts a new session.
        if (markid != markId && markid != 0l) {
            if (playInfo == null) {
                Logger.info("Alistatistic", "wasu_play_request error! PlayInfo is null ! markId = " + markid);
                return;
            }

            // Assigned before startPlayHeart so that every heartbeat of the new chain reads the
            // new id.
            markId = markid;

            //启动心跳
            startPlayHeart();

            //统计网络流量
            if (streamStatistic != null) {
                streamStatistic.start(playInfo);
            }

            this.playInfo = playInfo;

            // Clears totals left by a session that never reached a sent wasu_end; it must run
            // before playBeginTime is set, since it zeroes that field too.
            resetPlayState();

            playBeginTime = System.currentTimeMillis();
            Logger.info("Alistatistic", "playBegin");

            // The playInfo map is extended in place; common keys, markid and status overwrite any
            // keys of the same name that playInfo gave.
            Map<String, String> params = playInfo.getPlayinfoMaps();

            params.putAll(commonParams());

            params.put("markid", markId + "");
            params.put("status", "begin");
            params.put("pre_page_name", prePageName);
            params.put("pre_page_type", prePageType);

            sendEvent("wasu_play_request", 0l, params);

        } else {
            Logger.info("Alistatistic", "markId 与当前播放id一致 = " + markid);
        }


    }

    /**
     * 播放结束，上报本次播放统计
     *
     * @param date         上报为 playtime
     * @param playtime     上报为 playduration
     * @param duration     播放内容的总时间，上报为 duration
     * @param endMarkId    上报的 markid
     * @param restultCause 结束原因，为空时上报空串
     */
    @Override
    public void wasu_end(long date, long playtime, long duration, long endMarkId, String restultCause) {
        // The heartbeat stops first, even when the report below is then dropped.
        stopPlayHeart();

        //确保点播计时器和收集器的停止
        if (streamStatistic != null) {
            streamStatistic.stop();
        }

        playEndTime = System.currentTimeMillis();
        Logger.info("Alistatistic", "playEnd t0=" + playBeginTime + ",t1=" + playEndTime);
        // playBeginTime is 0 when no request has come since the last reset, so a second wasu_end
        // after a sent one falls into the log-only branch.
        if (playBeginTime != 0 && playEndTime != 0) {
            // Net play time. Example: begin 1000, end 61000, buffer 5000, pause 10000, seek 2000,
            // prepare 3000 gives 61000-1000-20000 = 40000 ms.
            long time = playEndTime - playBeginTime - bufferTotal - pauseTotal - seekTotal - prepareTotal;

            Logger.info("Alistatistic", "playEnd playtime=" + time);

            // Drops results of zero or less, or above 36,000,000 ms (10 hours); this path returns
            // before resetPlayState, so the counters remain.
            if (time <= 0 || time > 10 * 60 * 60 * 1000) {
                Logger.info("Alistatistic", "time=" + time + ",bt=" + bufferTotal + "pt=" + pauseTotal + ",st=" + seekTotal + ",zt=" + prepareTotal);
                return;
            }

            Map<String, String> params = new HashMap<>();
            // The net time above serves only as the check; playduration reports the caller's
            // playtime.
            params.put("tvid", accountInfo.getTvid());
            params.put("markid", String.valueOf(endMarkId));
            params.put("playtime", String.valueOf(date));
            params.put("duration", String.valueOf(duration));
            params.put("playduration", String.valueOf(playtime));
            params.put("pt", pauseTotal + "");
            params.put("ptimes", pauseCount + "");
            params.put("bt", bufferTotal + "");
            params.put("btimes", bufferCount + "");
            params.put("stimes", seekCount + "");
            params.put("endReason", restultCause != null ? restultCause : "");
            params.put("status", "end");


            // An end that comes within 200 ms of the last one sent is not sent, but the state is
            // still reset below.
            if ((System.currentTimeMillis() - lastEndSendTime) > 200) {
                Logger.info("Alistatistic", "playend senddata=" + String.valueOf(params.toString()));
                lastEndSendTime = System.currentTimeMillis();
                sendEvent("wasu_end", 0l, params);
            }
            // Zeroing playBeginTime here makes any further wasu_end calls for this session only
            // log.
            resetPlayState();
        } else {
            Logger.info("Alistatistic", "t0=" + playBeginTime + ",t1=" + playEndTime);
        }

    }

    @Override
    public void click(String pageType, String pageName, String position, String itemName, String videoPpv) {
        // The caller's arguments go in unchanged, nulls included, on top of the common parameters.
        Map<String, String> params = commonParams();
        params.put("page_type", pageType);
        params.put("page_name", pageName);
        params.put("position", position);
        params.put("itemname", itemName);
        params.put("mVideoPpv", videoPpv);
        sendEvent("click", 0l, params);
    }

    @Override
    public void pageViewStart(String pageName) {
        pageViewStartTime = new Date().getTime();
        // Stored as "" rather than null so the equals checks in pageViewEnd and pageViewWithTime
        // can call it safely once a start was recorded.
        currentPageName = pageName == null ? "" : pageName;
    }

    @Override
    public void pageViewEnd(String vip, String pageType, String catName, String pageName, String pageId, String simpleName) {
        long pageViewEndTime = new Date().getTime();
        // Rejects a view with no recorded start, a clock that did not move forward, a null
        // pageName, or a pageType that differs from the page given to pageViewStart. The
        // zero-start test comes first, so currentPageName is not dereferenced before pageViewStart
        // has set it.
        if (pageViewStartTime == 0 || pageViewEndTime == 0 || pageViewEndTime <= pageViewStartTime || pageName == null || !currentPageName.equals(pageType)) {
            Logger.info("Alistatistic", "pageViewEnd error！");
            return;
        }
        // Example: start 5000 and end 12500 give a 7500 ms view time.
        long pageViewDelay = pageViewEndTime - pageViewStartTime;

        pageViewWithTime(vip, pageType, catName, pageName, pageId, simpleName, pageViewDelay);
    }

    @Override
    public void pageViewWithTime(String vip, String pageType, String catName, String pageName, String pageId, String simpleName, long pageViewDelay) {
        // The same checks as pageViewEnd, but on the delay from the caller. pageViewStartTime is
        // not cleared afterwards, so another end for the same page sends again.
        if (pageViewStartTime == 0 || pageViewDelay <= 0 || pageName == null || !currentPageName.equals(pageType)) {
            Logger.info("Alistatistic", "pageViewWithTime error！");
            return;
        }

        Map<String, String> params = commonParams();
        params.put("vip", vip == null ? "" : vip);
        params.put("area", accountInfo.getArea());
        params.put("pre_page_type", prePageType);
        params.put("pre_page_name", prePageName);
        params.put("pre_cat_name", preCatName);
        params.put("catname", catName == null ? "" : catName);
        params.put("page_type", pageType == null ? "" : pageType);
        params.put("page_name", pageName == null ? "" : pageName);
        params.put("page_id", pageId == null ? "" : pageId);
        params.put("View_time", String.valueOf(pageViewDelay));
        params.put("simpleName", simpleName == null ? "" : simpleName);

        // The view time goes out both as the View_time property and as the event duration.
        sendEvent("pageview", pageViewDelay, params);

        // These values become the pre_ fields of the next page view and the next play request.
        prePageName = pageName == null ? "" : pageName;
        prePageType = pageType == null ? "" : pageType;
        preCatName = catName == null ? "" : catName;
    }

    /**
     * 自定义错误上报
     */
    @Override
    public void error_code(String code, String attack, String desc, String action) {
        // Does not go through sendEvent, so the hit has no sdkVersion and only tvid and area from
        // the account; the same line is logged before and after sending.
        Logger.info("Alistatistic", "error_code error_code=" + String.valueOf(code) + ",Info1=" + attack + ",Info2=" + desc + ", Info3 = " + action);

        Map<String, String> params = new HashMap<>();
        params.put("tvid", accountInfo.getTvid());
        params.put("area", accountInfo.getArea());
        params.put("error_code", code);
        params.put("Info1", attack);
        params.put("Info2", desc);
        params.put("Info3", action);

        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("error_code");
        builder.setDurationOnEvent(0l);
        builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        builder.setProperties(params);

        Map<String, String> trackerParams = builder.build();
        UTAnalytics.getInstance().getTrackerByAppkey(appKey).send(trackerParams);

        Logger.info("Alistatistic", "error_code error_code=" + String.valueOf(code) + ",Info1=" + attack + ",Info2=" + desc + ", Info3 = " + action);

    }


    //发送心跳的线程
    private void startPlayHeart() {
        // The thread is created on the first call and reused by later sessions.
        if (playThread == null) {
            playThread = new HandlerThread("play");
            playThread.start();
        }


        // Removes pending messages from the old handler, so only one heartbeat chain runs at a
        // time.
        stopPlayHeart();
        Logger.debug("Alistatistic", "startPlayHeart , currectMarkid = " + markId);
        // Each start makes a fresh handler on the thread's looper, so handleMessage runs off the
        // calling thread.
        playHandler = new Handler(playThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("tvid", accountInfo.getTvid());
                    // markId is read when each heartbeat is sent, so a change made by onResume or
                    // resumePlayHeart shows in the next beat.
                    params.put("markid", markId + "");
                    UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(PLAY_HEART);
                    builder.setDurationOnEvent(0l);
                    builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
                    builder.setProperties(params);

                    Map<String, String> trackerParams = builder.build();
                    UTAnalytics.getInstance().getTrackerByAppkey(appKey).send(trackerParams);

                    Logger.info("Alistatistic", "wasu_heart TVID=" + accountInfo.getTvid() + ",MARKID=" + markId);
                    // The handler schedules itself again, which gives one beat every PLAY_TIME ms
                    // until stopPlayHeart clears the queue. If an earlier line throws, the catch
                    // skips this step and the chain ends.
                    playHandler.sendEmptyMessageDelayed(1, StatisticsCommon.PLAY_TIME);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The first beat comes after one full PLAY_TIME delay, not at once.
        playHandler.sendEmptyMessageDelayed(1, StatisticsCommon.PLAY_TIME);
    }

    //结束发送心跳的线程
    private void stopPlayHeart() {
        Logger.debug("Alistatistic", "endPlayHeart , currectMarkid = " + markId);
        try {
            if (playHandler != null) {
                // Passing null removes every pending message and callback of this handler.
                playHandler.removeCallbacksAndMessages(null);
                playHandler = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 公共参数
     */
    private Map<String, String> commonParams() {
        // A new map on each call, so callers can add keys without affecting other events.
        Map<String, String> params = new HashMap<String, String>();
        params.put("tvid", accountInfo.getTvid());
        params.put("area", accountInfo.getArea());
        params.put("userkey", accountInfo.getUserkey());
        params.put("useraccount", accountInfo.getUseraccount());
        params.put("stbId", accountInfo.getStbId());
        params.put("phone", accountInfo.getPhone());
        params.put("siteId", accountInfo.getSiteId());

        return params;
    }

    void sendEvent(String action, long duration, Map<String, String> params) {
        // Writes into the caller's map, so the map passed in also gets sdkVersion.
        params.put("sdkVersion", "1.2.2");

        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(action);
        builder.setDurationOnEvent(duration);
        builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        builder.setProperties(params);

        Map<String, String> trackerParams = builder.build();
        UTAnalytics.getInstance().getTrackerByAppkey(appKey).send(trackerParams);
        // joinParams is used only to build this log line.
        Logger.info("Alistatistic", "EVENT_NAME : " + action + ", Content : " + joinParams(params));
    }


    /**
     * Builds a sorted key=value list joined by "&", skipping empty keys, trimming values and
     * writing null values as empty. Example: {b=" 2", a="1"} gives "a=1&b=2".
     */
    private static String joinParams(Map<String, String> params) {
        final Set<String> keys = params.keySet();
        String[] keyArray = keys.toArray(new String[keys.size()]);
        Arrays.sort(keyArray);
        final StringBuilder b = new StringBuilder();

        for (int i = 0; i < keyArray.length; i++) {
            final String key = keyArray[i];
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            final String value = params.get(key);

            b.append(key);
            b.append("=");
            b.append(value == null ? "" : value.trim());
            b.append("&");
        }
        String text = b.toString();
        // Removes the trailing "&"; an empty map, or one with only empty keys, gives "".
        if (text.length() > 0) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }


    @Override
    public void skipPlayHeart() {
        // Stops the beats only; markId and the timing counters stay as they are.
        stopPlayHeart();
    }

    @Override
    public void resumePlayHeart(long markid) {
        // A zero id is ignored; any other id restarts the heartbeat, even when it equals the
        // current markId.
        if (markid == 0) {
            return;
        }
        this.markId = markid;
        startPlayHeart();
    }

    //播放次数，时间相关统计

    //暂停开始时间
    private long pauseStartTime = 0;
    private long resumeTime = 0;

    //暂停时长
    private long pauseTotal = 0;

    //暂停次数
    private int pauseCount = 0;

    //Buffer缓冲开始时间
    private long bufferStartTime = 0;
    private long bufferEndTime = 0;

    //Buffer缓冲统计时长
    private long bufferTotal = 0;

    //Buffer缓冲统计次数
    private int bufferCount = 0;

    //每次缓冲时长数组
    private ArrayList<String> bufferDurations = new ArrayList<>();

    //播放开始时间，结束时间
    private long playBeginTime = 0;
    private long playEndTime = 0;

    //拖动快进开始时间，结束时间
    private long seekStartTime = 0;
    private long seekEndTime = 0;

    //拖动快进统计时长
    private long seekTotal = 0;

    //拖动快进次数
    private int seekCount = 0;

    //准备开始时间，结束时间
    private long prepareStartTime = 0;
    private long prepareEndTime = 0;

    //准备统计时长
    private long prepareTotal = 0;

    /**
     * Runs when a session opens and after a sent end, so totals never carry over between those
     * points.
     */
    private void resetPlayState() {
        pauseStartTime = 0;
        resumeTime = 0;

        pauseTotal = 0;

        pauseCount = 0;

        bufferStartTime = 0;
        bufferEndTime = 0;

        bufferTotal = 0;

        bufferCount = 0;

        bufferDurations.clear();

        playBeginTime = 0;
        playEndTime = 0;

        seekStartTime = 0;
        seekEndTime = 0;

        seekTotal = 0;

        seekCount = 0;

        prepareStartTime = 0;
        prepareEndTime = 0;

        prepareTotal = 0;
    }

    @Override
    public void seekBegin() {
        // The count rises at begin, so a seek that never ends is still counted; a second begin
        // overwrites the start time.
        seekCount++;
        seekStartTime = System.currentTimeMillis();
        Logger.info("Alistatistic", "seekBegin s0=" + seekStartTime);
    }

    @Override
    public void seekEnd() {
        seekEndTime = System.currentTimeMillis();
        // A zero start means an end with no begin, or a second end, so nothing is added.
        if (seekStartTime != 0) {
            seekTotal += seekEndTime - seekStartTime;
        } else {
            Logger.warn("Alistatistic", "seek 统计丢失一次");
        }
        Logger.info("Alistatistic", "seekEnd (s1-s0)=" + (seekEndTime - seekStartTime) + ",st=" + seekTotal);
        // Cleared so that a repeated seekEnd cannot add the same span twice.
        seekStartTime = 0;

    }


    @Override
    public void prepareBegin() {
        // prepareTotal is taken out of the play time in wasu_end but is not reported on its own.
        prepareStartTime = System.currentTimeMillis();
        Logger.info("Alistatistic", "prepareBegin z0=" + prepareStartTime);
    }

    @Override
    public void prepareEnd() {
        prepareEndTime = System.currentTimeMillis();
        // As with seeks, an unmatched end adds nothing and only logs a warning.
        if (prepareStartTime != 0) {
            prepareTotal += prepareEndTime - prepareStartTime;
        } else {
            Logger.warn("Alistatistic", "prepare 统计丢失一次");
        }
        Logger.info("Alistatistic", "prepareEnd (z1-z0)=" + (prepareEndTime - prepareStartTime) + ",zt=" + prepareTotal);
        prepareStartTime = 0;
    }

    @Override
    public void bufferBegin() {
        // Counted at begin, like seeks, so btimes includes buffers that never ended.
        bufferCount++;
        bufferStartTime = System.currentTimeMillis();
        Logger.info("Alistatistic", "bufferBegin b0=" + bufferStartTime);

    }

    @Override
    public void bufferEnd() {
        bufferEndTime = System.currentTimeMillis();
        if (bufferStartTime != 0) {
            long bufferTime = bufferEndTime - bufferStartTime;
            // A single buffer longer than one hour counts as 0 ms, but it still counts in
            // bufferCount and is recorded in bufferDurations.
            if (bufferTime > 3600 * 1000) {
                bufferTime = 0;
            }
            bufferTotal += bufferTime;
            bufferDurations.add(String.valueOf(bufferTime));
        } else {
            Logger.warn("Alistatistic", "buffer 统计丢失一次");
        }
        Logger.info("Alistatistic", "bufferEnd (b1-b0)=" + (bufferEndTime - bufferStartTime) + ",bt=" + bufferTotal);
        bufferStartTime = 0;
    }


    @Override
    public void onPause() {
        // Repeated onPause calls each add to the count and restart the pause start time.
        pauseCount++;
        pauseStartTime = System.currentTimeMillis();
        Logger.info("Alistatistic", "onPause");
    }

    @Override
    public void onResume(long markid) {
        resumeTime = System.currentTimeMillis();
        // A resume without a pause adds nothing; the logged span is then resumeTime minus 0.
        if (pauseStartTime != 0) {
            pauseTotal += resumeTime - pauseStartTime;
        }
        Logger.info("Alistatistic", "resume (p1-p0)=" + (resumeTime - pauseStartTime) + ",pt=" + pauseTotal);
        pauseStartTime = 0;

        // Unlike resumePlayHeart, the heartbeat restarts here only for a non-zero id that differs
        // from the current one.
        if (markId != markid && markid != 0) {
            markId = markid;
            startPlayHeart();
        }
    }

    /**
     * Package-private and not assigned in this class; the play request and wasu_end skip it while
     * it is null.
     */
    StreamStatistics streamStatistic;
}
