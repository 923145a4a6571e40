/*
 * Reports per-minute traffic for a playing video to the UT analytics tracker of a given app key.
 * The constructor starts an NTPTime thread whose callback sets clockOffsetMs. start snapshots the
 * CDN, P2P download, P2P upload and app-wide received byte counters and schedules sendStatistics
 * every intervalMs; each run divides counter growth since the last snapshot by the elapsed
 * minutes, re-snapshots, and sends the result stamped with the offset-corrected time. stop cancels
 * the timer, sends a final report and zeroes the snapshots; a StreamDataCallback must be set
 * before start, which otherwise does nothing.
 */
package com.nornezo.statistics.steamsatistic;

import android.app.Application;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Log;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.nornezo.statistics.VideoInfo;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class StreamStatistic {
    private final String tag = "StreamStatistic";
    String tvId;
    String extraId;
    String appKey;
    VideoInfo videoInfo;
    Application application;
    Timer timer = null;
    /**
     * Stays 0 until the NTP thread reports, so early reports carry uncorrected device time.
     */
    private long clockOffsetMs = 0;
    private long lastSendTime = 0;          // (ms)
    private long lastCdnBytes = 0;          // Bytes
    private long lastP2pLoadBytes = 0;      // Bytes
    private long lastP2pUploadBytes = 0;    // Bytes
    private long lastUidRxBytes = 0;        // Bytes
    private int intervalMs = 5 * 60 * 1000;  // 间隔毫秒

    private long spareCounterA = 0;
    private long spareCounterB = 0;
    private long spareCounterC = 0;
    private long spareCounterD = 0;

    StreamDataCallback dataCallback;

    public interface StreamDataCallback {
        long getCDNData();
        long getP2PLoadData();
        long getP2PUpLoadData();
        String getP2PShareNum();
    }

    public StreamStatistic(String tvId, String extraId, String appKey, Application app) {
        // Null ids become empty strings so the report map and getMeta never hold null.
        this.tvId = TextUtils.isEmpty(tvId) ? "" : tvId;
        this.extraId = TextUtils.isEmpty(extraId) ? "" : extraId;
        this.appKey = TextUtils.isEmpty(appKey) ? "" : appKey;
        application = app;
        NTPTime.TimeAdjustCallback callback = new NTPTime.TimeAdjustCallback() {
            @Override
            public void adjustTime(long offset) {
                clockOffsetMs = offset;
            }
        };

        NTPTime ntpTime = new NTPTime(callback);
        Thread t = new Thread(ntpTime);
        t.start();

    }

    public void setDataCallback(StreamDataCallback cb) {
        dataCallback = cb;
    }

    public void start(VideoInfo videoInfo) {
        if (dataCallback == null || videoInfo == null) {
            Log.e(tag, "");
            return;
        }

        this.videoInfo = videoInfo;

        lastSendTime = System.currentTimeMillis();

        // TrafficStats counts bytes received by the whole app UID, so data_all covers all of the
        // app's traffic, not just the stream.
        lastUidRxBytes = TrafficStats.getUidRxBytes(application.getApplicationInfo().uid);

        lastCdnBytes = dataCallback.getCDNData();

        lastP2pUploadBytes = dataCallback.getP2PUpLoadData();

        lastP2pLoadBytes = dataCallback.getP2PLoadData();

        // A daemon timer, so it does not keep the process alive; the first report comes one full
        // interval, 5 minutes, after start.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i(tag, "Timer run");
                sendStatistics();
            }
        }, intervalMs, intervalMs);
    }

    public void stop() {
        if (null == timer) {
            return;
        }
        timer.cancel();
        timer = null;
        // This final send runs while lastSendTime still holds the last snapshot time, so the
        // partial interval since the last tick is reported; the snapshots are zeroed only
        // afterwards.
        sendStatistics();

        lastSendTime = 0;
        lastCdnBytes = 0;
        lastP2pLoadBytes = 0;
        lastP2pUploadBytes = 0;
        lastUidRxBytes = 0;
    }

    private void sendStatistics() {
        if (null == videoInfo) return;

        HashMap<String, String> sendMsg = new HashMap<String, String>();
        sendMsg.put("tvid", tvId);
        sendMsg.put("mVideoId", videoInfo.videoId);
        sendMsg.put("mVideoName", videoInfo.videoName);
        sendMsg.put("mVideoBit", videoInfo.videoBit);
        sendMsg.put("assetType", videoInfo.assetType);
        sendMsg.put("meta", getMeta());
        sendMsg.put("", "");
        sendMsg.put("p2pType", "");

        if (0 == lastSendTime || null == dataCallback) {//没有开始统计或停止了统计，在此确保不重复发送

            if (null != timer) {
                timer.cancel();
                timer = null;

                lastSendTime = 0;
                lastCdnBytes = 0;
                lastP2pLoadBytes = 0;
                lastP2pUploadBytes = 0;
                lastUidRxBytes = 0;
            }
            return;
        }

        long sendTime = System.currentTimeMillis();
        long millisecondsPerMinute = 60 * 1000;
        // Adding 30,000 ms rounds to the nearest minute: 300,000 ms gives 330,000 / 60,000 = 5,
        // and 89,000 ms gives 119,000 / 60,000 = 1.
        long minutes = (sendTime - lastSendTime + 30000) / millisecondsPerMinute;   // 发送数据的间隔 四舍五入
        if (minutes < 1) {//不足一分钟的，视为一分钟
            minutes = 1;
        }
        // Time and counter snapshots are updated before the check below, so an interval rejected
        // there is dropped and the next one is measured from the new snapshot.
        lastSendTime = sendTime;

        // Each value is bytes per minute, e.g. 6,000,000 new P2P bytes over 5 minutes gives
        // "1200000"; the callback is then read again for the new snapshot.
        String dataload_p2p = "" + (dataCallback.getP2PLoadData() - lastP2pLoadBytes) / minutes;
        lastP2pLoadBytes = dataCallback.getP2PLoadData();

        String dataupload_p2p = "" + (dataCallback.getP2PUpLoadData() - lastP2pUploadBytes) / minutes;
        lastP2pUploadBytes = dataCallback.getP2PUpLoadData();

        String dataload_cdn = "" + (dataCallback.getCDNData() - lastCdnBytes) / minutes;
        lastCdnBytes = dataCallback.getCDNData();

        String data_all = "" + (TrafficStats.getUidRxBytes(application.getApplicationInfo().uid) - lastUidRxBytes) / minutes;
        lastUidRxBytes = TrafficStats.getUidRxBytes(application.getApplicationInfo().uid);

        // A negative result means a counter fell below its previous snapshot, and the whole report
        // is skipped.
        if (dataload_p2p.startsWith("-") || dataupload_p2p.startsWith("-") || dataload_cdn.startsWith("-") || data_all.startsWith("-")) {
            Log.e(tag, "定时统计的数据有误，不发送 dataload_p2p=" + dataload_p2p + ",dataupload_p2p=" + dataupload_p2p + "" + dataload_cdn + ",data_all=" + data_all);
            return;
        }
        sendMsg.put("", dataload_p2p);  // 单位byte
        sendMsg.put("", dataupload_p2p);
        sendMsg.put("", dataload_cdn);
        sendMsg.put("shareNum", dataCallback.getP2PShareNum());
        sendMsg.put("usedMinutes", "" + minutes);
        sendMsg.put("usedAvg", data_all);

        Date date = new Date(lastSendTime + clockOffsetMs);   //加上时间偏差后的发送时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = sdf.format(date);
        sendMsg.put("sendtime", dateStr);
        Log.i(tag, "startSendDataByTimer senddata=" + sendMsg.toString());

        //拼装数据并上报
        UTHitBuilders.UTCustomHitBuilder builder1 = new UTHitBuilders.UTCustomHitBuilder("send_data");
        // The rounded minute count is also sent as the event duration.
        builder1.setDurationOnEvent(minutes);
        builder1.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        builder1.setProperties(sendMsg);
        Map<String, String> myTrackerHitMap = builder1.build();
        UTAnalytics.getInstance().getTrackerByAppkey(appKey).send(myTrackerHitMap);
    }

    /**
     * Joins tvId and extraId with the character of code 2 between them, e.g. "A1" and "B" give
     * "A1", that character, then "B".
     */
    public String getMeta() {
        char scp = 2;
        StringBuilder sb = new StringBuilder();
        sb.append(tvId);
        sb.append(scp);
        sb.append(extraId);

        return sb.toString();
    }

}
