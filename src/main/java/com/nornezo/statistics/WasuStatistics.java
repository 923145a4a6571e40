/*
 * Routes reporting calls to up to three back ends held in one lazily created instance: a
 * PlayStatistics (aliStatistics) with an optional StreamStatistics, an Alistatistic for older
 * callers (older), and a BigDataReporter that receives JSON events. The four-argument init builds
 * aliStatistics, the stream statistics and the reporter from an AccountInfo and a
 * StatisticsOpenConfig. It also starts a background thread that sends a "wasu_use" event every
 * StatisticsCommon.USE_TIME. The six-argument init builds older and the reporter instead. Every
 * forwarding method does nothing while its target is still null. Most of them also do nothing
 * while enabled is false.
 */
package com.nornezo.statistics;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.nornezo.statistics.bigdata.BigDataInfo;
import com.nornezo.statistics.bigdata.BigDataReporter;
import com.nornezo.statistics.comm.AccountInfo;
import com.nornezo.statistics.comm.PlayInfo;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.statistics.comm.StatisticsOpenConfig;

import org.json.JSONException;
import org.json.JSONObject;

import sta.log.Logger;
import sta.stats.StreamStatistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务逻辑处理
 */
public class WasuStatistics implements IStatistics {
    private final String TAG = "WasuStatistics";
    /**
     * Global on/off switch checked at the top of most forwarding methods; set through
     * setStaticState and true until then.
     */
    boolean enabled = true;
    /**
     * Single shared instance returned by getInstance; the constructor is the implicit public one,
     * so other instances can still be made directly.
     */
    private static WasuStatistics instance;
    /**
     * Set only by the four-argument init when mode bit 1 is on and the config carries an
     * AliStatisticsInfo; null means every play, page, click and error call here is dropped.
     */
    PlayStatistics aliStatistics;
    AccountInfo accountInfo;
    /**
     * Built by whichever init runs last with mode bit 8; the BigData* methods read its userId into
     * each event.
     */
    private BigDataReporter bigDataReporter;
    /** The older statistics, for the older app's calls (init with six arguments). */
    Alistatistic older;
    /**
     * 用户使用时间上报
     */
    Handler useHandler;
    private final int mode = 1;

    /**
     * Creates the instance on the first call and returns the same object afterwards; the instance
     * starts without back ends until an init runs.
     */
    public static WasuStatistics getInstance() {
        if (instance == null) {
            instance = new WasuStatistics();
        }
        return instance;
    }

    /**
     * 初始化必须要调用，否则不能上报数据
     *
     * @param application {@link Application}
     * @param accountInfo {@link AccountInfo}
     * @param mode 上报模式
     * @param statisticsOpenConfig 每种统计的上报配置、key和secret
     */
    public void init(Application application, AccountInfo accountInfo, int mode, StatisticsOpenConfig statisticsOpenConfig) {
        // With a null account or config, nothing is set, so every back end stays null and later
        // calls are ignored.
        if (accountInfo == null || statisticsOpenConfig == null) {
            return;
        }
        this.accountInfo = accountInfo;

        // mode is a bit set: bit 1 enables aliStatistics and bit 8 the big-data reporter. For
        // example, 9 (1+8) turns on both, 8 only the reporter, and 2 neither.
        if ((mode & 1) == 1) {
            if(statisticsOpenConfig.getAliStatisticsInfo() != null) {
                AliStatisticsInfo aliStatisticsInfo = statisticsOpenConfig.getAliStatisticsInfo();
                aliStatistics = new PlayStatistics(application, aliStatisticsInfo.getAppKey(), aliStatisticsInfo.getAppSecret(), accountInfo);
                // 在新线程中定时上报使用事件
                final HandlerThread thread = new HandlerThread("use");
                thread.start();
                // Each message runs one report and re-posts itself, so one initial post keeps a
                // report going every USE_TIME on the "use" thread for as long as that thread
                // lives.
                useHandler = new Handler(thread.getLooper()) {
                    @Override
                    public final void handleMessage(Message msg) {
                        try {
                            // aliStatistics is read when each message runs, so the report uses the
                            // current object and its accountInfo, including values changed through
                            // updateInfo.
                            PlayStatistics ali = aliStatistics;

                            Map<String, String> map = new HashMap<>();
                            map.put("tvid", ali.accountInfo.getTvid());
                            map.put("area", ali.accountInfo.getArea());
                            ali.sendEvent("wasu_use", 0L, map);

                            // 定时上报
                            useHandler.sendEmptyMessageDelayed(1, StatisticsCommon.USE_TIME);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The first report goes out one USE_TIME after init, not immediately.
                useHandler.sendEmptyMessageDelayed(1, StatisticsCommon.USE_TIME);
                Logger.info(TAG, "阿里统计 initialized");

                // Stream statistics can only start inside the aliStatistics branch. It reuses that
                // app key and stores the configured StatisticsType on the new StreamStatistics.
                if(statisticsOpenConfig.getStreamStatisticOpen() != null) {
                    String appKey = aliStatisticsInfo.getAppKey();
                    StreamStatistics.StatisticsType statisticsType = statisticsOpenConfig.getStreamStatisticOpen().streamStatisticsType;
                    aliStatistics.streamStatistic = new StreamStatistics(accountInfo, appKey, application);
                    aliStatistics.streamStatistic.statisticsType = statisticsType;
                    Logger.info(TAG, "流量统计 initialized");
                }
            }
        }
        // The reporter's user and device ids are copied from the account at this point; later
        // changes reach it only through updateInfo("userkey", ...).
        if ((mode & 8) == 8) {
            if(statisticsOpenConfig.getBigDataInfo() != null) {
                BigDataInfo bigDataInfo = statisticsOpenConfig.getBigDataInfo();
                bigDataReporter = new BigDataReporter(application, accountInfo.getUserkey(), accountInfo.getTvid(),
                        bigDataInfo.getAccess_id(), bigDataInfo.getAccess_key());
                Logger.info(TAG, "大数据系统数据上传 initialized");
            }
        }
        Logger.debug("TAG", "WasuStatistic Sdk Version = 1.2.2");
    }

    /**
     * 关闭Log日志
     */
    public void closeLogInfo() {
        Logger.closeDebugLog();
        Logger.closeInfoLog();
    }

    /**
     * 某些情况下accountInfo的数据在更新，所以PlayStatistics中的accountInfo需要更新
     */
    public void updateInfo(String key, String value) {
        // A null or empty key is ignored, and an unknown key changes nothing. accountInfo is set
        // only by a successful init; before it, only userkey's BigDataReporter copy is updated.
        if (TextUtils.isEmpty(key) || (accountInfo == null && !"userkey".equals(key))) {
            return;
        }
        // Only the four listed keys change anything; any other key leaves the account untouched
        // but still falls through to the reassignment below.
        switch (key) {
            case "useraccount":
                accountInfo.setUseraccount(value);
                break;
            case "stbid":
                accountInfo.setStbId(value);
                break;
            case "userkey":
                if (accountInfo != null) {
                    accountInfo.setUserkey(value);
                }
                if (bigDataReporter != null) {
                    bigDataReporter.userId = value;
                }
                break;
            case "phone":
                accountInfo.setPhone(value);
                break;
        }
        // Reassigns aliStatistics's account reference to the current accountInfo object so that it
        // reports the updated values.
        if (aliStatistics != null && accountInfo != null) {
            aliStatistics.accountInfo = accountInfo;
        }
    }

    @Override
    public void wasu_load() {
        if (!enabled) {
            return;
        }
        if (aliStatistics != null) {
            aliStatistics.wasu_load();
        }
    }

    @Override
    public void wasu_play_request(PlayInfo playInfo, long startTime) {
        if (!enabled) {
            return;
        }
        if (aliStatistics != null) {
            // A null PlayInfo or a startTime of exactly 0 is logged and dropped; the check runs
            // only when aliStatistics exists.
            if (playInfo == null || startTime == 0) {
                Logger.error(TAG, "wasu_play_request 参数错误");
                return;
            }
            aliStatistics.wasu_play_request(playInfo, startTime);
        }
    }

    @Override
    public void wasu_end(long startTime, long endTime, long flushTime, long bufferTime, String endReason) {
        if (!enabled) {
            return;
        }
        if (aliStatistics != null) {
            // flushTime is passed in the pauseTime position of the interface, unchanged.
            aliStatistics.wasu_end(startTime, endTime, flushTime, bufferTime, endReason);
        }
    }

    @Override
    public void onPause() {
        if (!enabled) {
            return;
        }
        if (aliStatistics != null) {
            aliStatistics.onPause();
        }        if (older != null) {
            older.onPause();
        }
    }

    @Override
    public void onResume(long startTime) {
        if (!enabled) {
            return;
        }
        if (aliStatistics != null) {
            aliStatistics.onResume(startTime);
        }
    }

    @Override
    public void seekBegin() {
        if (!enabled) {
            return;
        }
        if (aliStatistics != null) {
            aliStatistics.seekBegin();
        }        if (older != null) {
            older.seekBegin();
        }
    }

    @Override
    public void seekEnd() {
        if (!enabled) {
            return;
        }
        if (aliStatistics != null) {
            aliStatistics.seekEnd();
        }        if (older != null) {
            older.seekEnd();
        }
    }

    @Override
    public void prepareBegin() {
        if (!enabled) {
            return;
        }
        if (aliStatistics != null) {
            aliStatistics.prepareBegin();
        }        if (older != null) {
            older.prepareBegin();
        }
    }

    @Override
    public void prepareEnd() {
        if (!enabled) {
            return;
        }
        if (aliStatistics != null) {
            aliStatistics.prepareEnd();
        }        if (older != null) {
            older.prepareEnd();
        }
    }

    @Override
    public void bufferBegin() {
        if (!enabled) {
            return;
        }
        if (aliStatistics != null) {
            aliStatistics.bufferBegin();
        }        if (older != null) {
            older.bufferBegin();
        }
    }

    @Override
    public void bufferEnd() {
        if (!enabled) {
            return;
        }
        if (aliStatistics != null) {
            aliStatistics.bufferEnd();
        }        if (older != null) {
            older.bufferEnd();
        }
    }

    @Override
    public void pageViewStart(String pageName) {
        if (!enabled) {
            return;
        }
        // older receives the caller's pageName before it is replaced, so a null still reaches
        // older, while aliStatistics gets "" in its place.
        if (older != null) {
            older.pageViewStart(pageName);
        }
        if (aliStatistics != null) {
            if (pageName == null) {
                pageName = "";
            }
            aliStatistics.pageViewStart(pageName);
        }
    }

    @Override
    public void pageViewEnd(String pageName, String pageId, String pageType, String appId, String mod, String uid) {
        if (!enabled) {
            return;
        }
        if (aliStatistics != null) {
            aliStatistics.pageViewEnd(pageName, pageId, pageType, appId, mod, uid);
        }
    }

    @Override
    public void pageViewWithTime(String pageName, String pageId, String pageType, String appId, String mod, String uid, long time) {
        // This check runs before the enabled check, so a time of 0 or less is logged as an error
        // even while reporting is switched off.
        if (time <= 0) {
            Logger.error(TAG, "pageViewWithTime ,time <= 0");
            return;
        }
        if (!enabled) {
            return;
        }
        if (aliStatistics != null) {
            aliStatistics.pageViewWithTime(pageName, pageId, pageType, appId, mod, uid, time);
        }
    }

    @Override
    public void click(String page, String action, String startTime, String endTime, String label) {
        if (!enabled) {
            return;
        }
        if (aliStatistics != null) {
            // Each null string becomes "" before forwarding, so aliStatistics never receives a
            // null here; empty strings pass through unchanged.
            if (page == null) {
                page = "";
            }
            if (action == null) {
                action = "";
            }
            if (label == null) {
                label = "";
            }
            if (startTime == null) {
                startTime = "";
            }
            if (endTime == null) {
                endTime = "";
            }
            aliStatistics.click(page, action, startTime, endTime, label);
        }
    }

    @Override
    public void error_code(String codeIndex, String codeReason, String modName, String modVersion) {
        if (!enabled) {
            return;
        }
        if (aliStatistics != null) {
            if (codeIndex == null) {
                codeIndex = "";
            }
            if (codeReason == null) {
                codeReason = "";
            }
            if (modName == null) {
                modName = "";
            }
            if (modVersion == null) {
                modVersion = "";
            }
            aliStatistics.error_code(codeIndex, codeReason, modName, modVersion);
        }
    }


    @Override
    public void skipPlayHeart() {
        if (!enabled) {
            return;
        }
        if (aliStatistics != null) {
            aliStatistics.skipPlayHeart();
        }
    }

    @Override
    public void resumePlayHeart(long startTime) {
        if (!enabled) {
            return;
        }
        if (aliStatistics != null) {
            aliStatistics.resumePlayHeart(startTime);
        }
    }

    /**
     * Unlike most methods, this does not check enabled, so play info is stored even while
     * reporting is off.
     */
    public void setPlayinfo(PlayInfo info) {
        if (aliStatistics != null) {
            aliStatistics.playInfo = info;
        }
    }

    /**
     * Switching off makes most calls return early; calls made meanwhile are dropped and not
     * replayed when it is switched back on.
     */
    public void setStaticState(boolean isOpen) {
        enabled = isOpen;
    }

    //------------------------------------------旧版接口（旧版应用）------------------------------------------------------

    /**
     * 旧版初始化：mode 的 1 位打开 Alistatistic 统计，8 位打开大数据上报（内置账号）
     */
    public void init(Application application, String appKey, String appSecret, String tvid, String userKey, int mode) {
        // Uses the same mode bits as the other init: bit 1 creates older, and bit 8 creates a
        // reporter. The new reporter replaces any reporter already built.
        if ((mode & 1) == 1) {
            older = new Alistatistic(application, appKey, appSecret, tvid, userKey);
        }
        if ((mode & 8) == 8) {
            // The reporter's credentials come from a freshly constructed BigDataInfo, whatever
            // values its constructor leaves in place.
            BigDataInfo bigDataInfo = new BigDataInfo();
            bigDataReporter = new BigDataReporter(application, userKey, tvid, bigDataInfo.getAccess_id(), bigDataInfo.getAccess_key());
        }
    }

    public void registBegin() {
        // The older-client methods below forward only when reporting is enabled and the
        // six-argument init has created older.
        if (enabled && older != null) older.registBegin();
    }

    public void registEnd(String error) {
        if (enabled && older != null) older.registEnd(error);
    }

    public void loadBegin() {
        if (enabled && older != null) older.loadBegin();
    }

    public void loadEnd(String error) {
        if (enabled && older != null) older.loadEnd(error);
    }

    public void playBegin(com.nornezo.statistics.PlayInfo info, String source) {
        if (enabled && older != null) older.playBegin(info, source);
    }

    public void playEnd(int position, int duration) {
        if (enabled && older != null) older.playEnd(position, duration);
    }

    public void onResume() {
        if (enabled && older != null) older.onResume();
    }

    public void setPlayinfo(com.nornezo.statistics.PlayInfo info, String enterSource) {
        // Stores play info on older without checking enabled, the same as setValue below.
        if (older != null) older.setPlayinfo(info, enterSource);
    }

    public void addPageElem(Map<String, String> properties) {
        if (enabled && older != null) older.addPageElem(properties);
    }

    public void addPageElem(PageInfo pageInfo) {
        if (enabled && older != null) older.addPageElem(pageInfo);
    }

    public void pageViewEnd(String pageType, String pageExtra, String pageName) {
        if (enabled && older != null) older.pageViewEnd(pageType, pageExtra, pageName);
    }

    public void homeItemClick(int pageNum, String pageName, String position, String itemId, String itemName) {
        if (enabled && older != null) older.homeItemClick(pageNum, pageName, position, itemId, itemName);
    }

    public void columnClick(String columnName, String itemName, String itemId) {
        if (enabled && older != null) older.columnClick(columnName, itemName, itemId);
    }

    public void detailClick(String contentName, String contentId, String ppvPath, String position) {
        if (enabled && older != null) older.detailClick(contentName, contentId, ppvPath, position);
    }

    public void hot_Click(String hotName, String position, String itemName, String itemId) {
        if (enabled && older != null) older.hot_Click(hotName, position, itemName, itemId);
    }

    public void spec_Click(String type, String pageName, String itemName) {
        // The three-argument form forwards a null position.
        spec_Click(type, pageName, itemName, null);
    }

    public void spec_Click(String type, String pageName, String itemName, String position) {
        if (enabled && older != null) older.spec_Click(type, pageName, itemName, position);
    }

    public void uploadLog(String type, String tvId, String log) {
        if (enabled && older != null) older.uploadLog(type, tvId, log);
    }

    public void setValue(String key, String value) {
        if (older != null) older.setValue(key, value);
    }

    /** 旧版的大数据事件名 */
    public void login() {
        // Older-client names for the big-data events; each one delegates to the matching BigData*
        // method, so the same enabled and reporter checks apply.
        BigDataLogin();
    }

    /**
     * This single-argument click is a big-data click, separate from the five-argument click that
     * goes to aliStatistics.
     */
    public void click(String itemId) {
        BigDataClick(itemId);
    }

    public void use(String itemId, String type) {
        BigDataUse(itemId, type);
    }

    public void collect(String itemId) {
        BigDatacollect(itemId);
    }

    //------------------------------------------大数据部分------------------------------------------------------

    /**
     * 登录事件
     */
    public void BigDataLogin() {
        if (!enabled) {
            return;
        }
        if (bigDataReporter != null) {
            // The login event holds only action and user_id and, unlike the other events, no
            // bhv_datetime.
            JSONObject object = new JSONObject();
            try {
                object.put("action", "login");
                object.put("user_id", bigDataReporter.userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bigDataReporter.put(object);
        }
    }

    /**
     * 详情页浏览
     * @param id   内容ID
     * @param type 浏览页面类型
     */
    public void BigDatadetailView(String id, String type) {
        if (!enabled) {
            return;
        }
        if (bigDataReporter != null) {
            // A view event is recorded through the reporter's recordView, not built here as JSON.
            bigDataReporter.recordView(id, type);
        }
    }

    /**
     * 推荐列表浏览
     * @param item_ids 推荐列表中的节目内容id
     * @param type     浏览类型
     */
    public void BigDataRecommendListView(String item_ids, String type) {
        if (!enabled) {
            return;
        }
        if (bigDataReporter != null) {
            bigDataReporter.recordView(item_ids, type);
        }
    }

    /**
     * 点击事件
     * @param item_id 用户点击的节目内容id
     */
    public void BigDataClick(String item_id) {
        if (!enabled) {
            return;
        }
        if (bigDataReporter != null) {
            // The timestamp is taken when the event is built, so it marks the call time, not the
            // time the reporter sends it.
            String dateTime = BigDataReporter.currentTime();
            JSONObject object = new JSONObject();
            try {
                object.put("action", "click");
                object.put("user_id", bigDataReporter.userId);
                object.put("item_id", item_id);
                object.put("bhv_datetime", dateTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bigDataReporter.put(object);
        }
    }

    /**
     * 播放事件
     * @param item_id 用户播放的节目内容id
     * @param type    播放类型
     */
    public void BigDataUse(String item_id, String type) {
        if (!enabled) {
            return;
        }
        if (bigDataReporter != null) {
            String dateTime = BigDataReporter.currentTime();
            JSONObject object = new JSONObject();
            try {
                object.put("action", "use");
                object.put("user_id", bigDataReporter.userId);
                object.put("item_id", item_id);
                object.put("bhv_datetime", dateTime);
                // The type string is stored as bhv_amt; consume uses the same field.
                object.put("bhv_amt", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bigDataReporter.put(object);
        }
    }

    /**
     * 消费事件
     * @param item_id 用户消费或者使用的节目内容id
     * @param type    消费或者使用的类型
     */
    public void BigDataconsume(String item_id, String type) {
        if (!enabled) {
            return;
        }
        if (bigDataReporter != null) {
            String dateTime = BigDataReporter.currentTime();
            JSONObject object = new JSONObject();
            try {
                object.put("action", "consume");
                object.put("user_id", bigDataReporter.userId);
                object.put("item_id", item_id);
                object.put("bhv_datetime", dateTime);
                object.put("bhv_amt", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bigDataReporter.put(object);
        }
    }

    /**
     * 收藏事件
     * @param item_id 用户收藏的节目内容id
     */
    public void BigDatacollect(String item_id) {
        if (!enabled) {
            return;
        }
        if (bigDataReporter != null) {
            String dateTime = BigDataReporter.currentTime();
            JSONObject object = new JSONObject();
            try {
                object.put("action", "collect");
                object.put("user_id", bigDataReporter.userId);
                object.put("item_id", item_id);
                object.put("bhv_datetime", dateTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bigDataReporter.put(object);
        }
    }

    /**
     * 搜索点击事件
     * @param keyword 用户搜索关键字
     * @param item_id 用户点击的节目内容ID
     */
    public void BigDatasearchClick(String keyword, String item_id) {
        if (!enabled) {
            return;
        }
        if (bigDataReporter != null) {
            String dateTime = BigDataReporter.currentTime();
            JSONObject object = new JSONObject();
            try {
                object.put("action", "search_click");
                object.put("user_id", bigDataReporter.userId);
                object.put("item_id", item_id);
                object.put("bhv_datetime", dateTime);
                // A search click adds the keyword under "content" alongside the usual user, item
                // and time fields.
                object.put("content", keyword);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bigDataReporter.put(object);
        }
    }
}
