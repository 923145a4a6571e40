/*
 * Tracks one playback session in static fields and reports it as a play statistic. getVideoUrlStr
 * stores the start time in seconds since boot and the raw URL, then returns a resolved URL.
 * notifyPlayed measures the elapsed seconds and hands a record to the shared reporter. start only
 * stores the partner credentials that buildRecord copies in when non-empty, and stop does nothing
 * and returns 0.
 */
package com.zalnera.sdkutil;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalnera.stat.report.record.PlayStatRecord;
import com.zalnera.stat.report.record.StatRecord;
import com.zalnera.stat.report.StatReporter;
import com.zalnera.stat.util.CryptoUtil;

import java.util.Date;

public class SDKUtil {
    public static String videoUrl;
    
    private static long startTime;
    
    private static String partnerId;
    
    private static String partnerKey;
    
    public static String getVideoUrlStr(String url) {
        // Seconds since boot keep the duration independent of wall-clock changes.
        startTime = SystemClock.elapsedRealtime() / 1000;
        videoUrl = url;
        return CryptoUtil.resolveVideoUrl(url);
    }
    
    public static void notifyPlayed(String name, String desc) {
        long end = SystemClock.elapsedRealtime() / 1000;
        String statServer = "10000";
        if (!SdkConfig.useDefaultServer) {
            // Outside the default configuration this fixed marker string replaces 10000 as the
            // stat server value.
            statServer = "@SHIP.TO.31415926PI@";
        }
        // Only report when a video URL was requested before
        if (startTime > 0) {
            StatReporter.getInstance().report(
                buildRecord((int) startTime, (int) end, statServer, name, desc));
        }

    }
    
    private static StatRecord buildRecord(int t1, int t2, String url, String name, String desc) {
        PlayStatRecord record = new PlayStatRecord();
        record.init();
        try {
            // If encoding throws, the exception is swallowed and this method sets no video URL.
            record.setVideoUrl(CryptoUtil.encodeUrl(videoUrl));
        }
        catch (Exception e) {
        }
        record.setStatServer(url);
        // For example, a start of 1200 and an end of 1290 give 90 seconds. Both values are
        // narrowed to int before the subtraction.
        record.setPlayDuration(t2 - t1);
        record.setTime(new Date().toGMTString());
        record.setName(name);
        record.setDescription(desc);
        if(!TextUtils.isEmpty(partnerId)) {
            record.partnerId = partnerId;
        }
        if(!TextUtils.isEmpty(partnerKey)) {
            record.partnerKey = partnerKey;
        }
        return record;
    }
    
    /**
     * Context and servertype are ignored, and the method always returns 0.
     */
    public static long start(Context context, String pid, String key, String servertype) {
        partnerId = pid;
        partnerKey = key;
        return 0;
    }
    
    public static long stop() {
        return 0;
    }

}
