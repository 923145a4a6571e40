/*
 * Buffers behaviour records as JSON objects in memory and sends them in batches on a background
 * thread. Callers add records through recordView or put, which append under the instance lock. A
 * timer on the constructing thread fires every 60 seconds, sets the pending flag and posts an
 * UploadTask to the worker thread. The task swaps the buffer for an empty one under the same lock
 * and passes the old batch to Uploader.upload, so records put during an upload go into the next
 * batch.
 */
package com.nornezo.statistics.bigdata;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sta.log.Logger;

public final class BigDataReporter {
    public JSONArray events;
    public String userId;
    private boolean uploadPending;
    private String tag = "BigDataStatistics";
    /**
     * These fields are static, so each new reporter overwrites the credentials that every
     * instance's uploads use.
     */
    private static String accessKeyId = "YOUR_ACCESS_KEY_ID";
    private static String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";

    private Application application;
    private HandlerThread workerThread;
    private Handler workerHandler;

    /**
     * The user id falls back from configUserId to deviceCode and then to an empty string; a null
     * or empty value counts as absent.
     */
    public BigDataReporter(Application app, String configUserId, String deviceCode, String accessId, String accessKey) {
        this.uploadPending = false;
        accessKeyId = accessId;
        accessKeySecret = accessKey;

        if (configUserId != null && !"".equals(configUserId)) {
            this.userId = configUserId;
        } else if (deviceCode != null && !"".equals(deviceCode)) {
            this.userId = deviceCode;
        } else {
            this.userId = "";
            Logger.info(this.tag, "user_id 获取失败 ");
        }
        this.application = app;
        this.events = new JSONArray();
        //初始化线程
        if (this.workerThread == null) {
            // Fields start out null in a constructor, so each reporter starts its own worker
            // thread.
            this.workerThread = new HandlerThread("requestThread");
            this.workerThread.start();
        }
        if (this.workerHandler == null) {
            this.workerHandler = new Handler(this.workerThread.getLooper());
        }

        // new Handler() binds to the current thread's looper, so the constructor must run on a
        // thread that has a Looper.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (BigDataReporter.this.workerHandler != null) {
                    BigDataReporter.this.uploadPending = true;
                    BigDataReporter.this.workerHandler.post(new BigDataReporter.UploadTask());
                }
                // The runnable reposts itself, so the tick repeats every minute for as long as
                // that looper runs.
                handler.postDelayed(this, 60 * 1000);
            }
        }, 60 * 1000);
    }

    /**
     * Runs on the worker thread. The timer sets the pending flag just before posting, and the task
     * clears it after the attempt; a task that finds the flag clear only removes queued posts of
     * itself from the worker handler.
     */
    final class UploadTask  implements Runnable {
        public final void run() {
            if (BigDataReporter.this.uploadPending) {
                // The buffer is replaced before every attempt, so records from an upload that
                // failed are not sent again.
                JSONArray batch;
                synchronized (BigDataReporter.this) {
                    batch = BigDataReporter.this.events;
                    BigDataReporter.this.events = new JSONArray();
                }
                // An empty batch skips the network call. The count line after the upload prints
                // whether or not upload threw.
                if ((batch != null) && (batch.length() > 0)) {
                    try {
                        Uploader.upload(batch, accessKeyId, accessKeySecret);//上传数据
                    } catch (Exception e) {
                        System.out.println("BigDataStatistics upload error!");
                        e.printStackTrace();
                    }
                    System.out.println("开始ALIbigData进行上传，数据量 = " + batch.length());
                } else {
                    System.out.println("start bigdata statisitics count is 0");
                }

                BigDataReporter.this.uploadPending = false;
            } else {
                BigDataReporter.this.workerHandler.removeCallbacks(this);
            }
        }
    }

    /**
     * 页面浏览日志 VIEW
     */
    public final void recordView(String itemId, String traceId) {
        // The timestamp is taken when the record is built, so it can be up to a minute or more
        // older than the upload.
        String timeStr = currentTime();
        JSONObject record = new JSONObject();
        try {
            record.put("action", "view");
            record.put("user_id", this.userId);
            record.put("item_id", itemId);
            record.put("trace_id", traceId);
            record.put("bhv_datetime", timeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        put(record);
    }

    /**
     * Adds a record to the buffer under its lock. A record is skipped only when no field was set
     * or the buffer is null.
     */
    public final synchronized void put(JSONObject record) {
        if (record.length() > 0 && this.events != null) {
            this.events.put(record);
        }
    }

    /**
     * Formats the time in the device's default time zone. A new formatter is made on each call
     * because SimpleDateFormat is not thread-safe.
     */
    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

}
