/*
 * Keeps a server-based clock. start launches a thread that fetches server time over HTTP and
 * sleeps between fetches. A Timer counts the seconds since the last fetch, and getCurrentTime adds
 * those seconds to the fetched value. serverTime and tickCount are shared by the fetch thread, the
 * Timer and callers, and the fetch writes them together under the class lock. A screen-on
 * broadcast clears serverTime and interrupts the sleep, which forces an immediate refetch. Until a
 * fetch succeeds, callers get the local clock.
 */
package com.nornezo.decode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ServerTimeSync {
    private String serverUrl = "http://time.example/getJsonTime";
    private Thread syncThread = null;
    private boolean stopped = false;
    private int retryDelay = 0;
    /**
     * Holds -1 before start and 0 while a fetch is pending; only a positive value is used.
     */
    private volatile long serverTime = -1;// 服务器时间，单位ms
    private volatile long tickCount = 0;// 调用timer的次数，以秒为单位
    private Timer timer;
    private String userAgent = null;

    private static ServerTimeSync instance;

    public static synchronized ServerTimeSync getInstance() {
        if (instance == null) {
            instance = new ServerTimeSync();
        }
        return instance;
    }

    /**
     * 起服务器时间同步线程，线程同步成功后每隔一个小时拉取一次最新的服务器时间，解决本地时间偏差问题。<br>
     * 线程已在运行时直接返回。<br>
     * 同步到时间后则使用服务器时间（即使服务器时间比本地时间要小）。
     */
    public void start(Context context) {
        // A second call returns here while the thread is alive.
        if (syncThread != null && syncThread.isAlive()) {
            Log.e("authsdk", "already start");
            return;
        }
        this.stopped = false;
        buildUserAgent(context);
        startSyncThread(serverUrl);
        scheduleTicks();
        registerScreenReceiver( context);
    }

    public void setUrlAndStart(Context context, String url) {
        // If the thread is already alive, start returns early and the new URL is not used yet.
        serverUrl = url;
        start(context);
    }

    /**
     * 监听screen off/on广播事件，且在on时刷新服务器时间
     */
    private void registerScreenReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(screenReceiver, filter);
    }

    private void scheduleTicks() {
        timer = new Timer();
        timer.schedule(tickTask, 1000, 1000);
    }


    public long getCurrentTime() {
        synchronized (ServerTimeSync.class) {
            if (serverTime > 0) {
                // The result has whole-second precision. For example, a base of 1,000,000 ms after
                // 5 ticks gives 1,005,000 ms.
                return serverTime + (tickCount * 1000);
            } else {
                return System.currentTimeMillis();
            }
        }
    }

    private void buildUserAgent(Context context) {
        try {
            userAgent = System.getProperty("http.agent");
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            // Forms "(V/3.0.0 <package>/<versionName>)  " plus http.agent. If getPackageInfo
            // throws, the bare http.agent value remains, and an empty result becomes "V:3.0.0".
            userAgent = "(V/3.0.0 " + context.getPackageName() + "/" + versionName + ")  " + userAgent;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "V:3.0.0";
        }
    }

    private void startSyncThread(final String url) {
        serverTime = 0;
        syncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    HttpURLConnection conn;
                    try {
                        Log.d("authsdk", serverUrl + "");
                        URL timeUrl = new URL(url);
                        conn = (HttpURLConnection) timeUrl.openConnection();
                        conn.addRequestProperty("User-Agent", userAgent);
                        conn.setRequestMethod("GET");
                        conn.setReadTimeout(5000);
                        int retCode = conn.getResponseCode();
                        if (retCode == 200) {
                            InputStream stream = conn.getInputStream();
                            StringBuilder stringBuilder = new StringBuilder();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                            String line;
                            while ((line = reader.readLine()) != null) {
                                stringBuilder.append(line);
                            }
                            String jsonStr = stringBuilder.toString().trim();
                            JSONObject json = new JSONObject(jsonStr);
                            long newTime = 0;
                            // 服务器时间以秒返回，字段为 result 或 data
                            if (json.has("result")) {
                                // Seconds are converted to milliseconds, and "result" may be
                                // fractional (1.5 gives 1500). If neither key is present, getLong
                                // throws and the exception path runs.
                                newTime = (long) (json.getDouble("result") * 1000);
                            } else {
                                newTime = json.getLong("data") * 1000;
                            }
                            Log.d("authsdk", "Server time: " + newTime + ";mTimeTicks: " + tickCount);
                            // A value outside this window counts as a failed fetch and leaves
                            // serverTime untouched.
                            if (newTime < 1548745107000L || newTime > 2136297600000L) { // 作一个边界处理
                                retryDelay = nextDelay(retryDelay);
                            } else {
                                synchronized (ServerTimeSync.class) {
                                    // Both fields change under the lock that getCurrentTime takes,
                                    // so old ticks are never added to a new base.
                                    serverTime = newTime;
                                    tickCount = 0;
                                }
                                retryDelay = 3600 * 1000; // 刷新成功后，1小时1次
                            }
                        } else {
                            Log.e("authsdk", "server time unavaliable, ret code=" + retCode);
                            retryDelay = nextDelay(retryDelay);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Exceptions add an extra 10 s, so waits starting from 0 run 20 s, 40 s,
                        // 60 s, and so on up to the cap.
                        retryDelay = nextDelay(retryDelay + 10 * 1000);
                    }

                    try {
                        // A screen-on interrupt ends the sleep early; the exception is only logged
                        // and the loop fetches at once.
                        Thread.sleep(retryDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        syncThread.start();
    }

    /**
     * Adds 10 s and caps at 10 min. Non-200 replies from 0 wait 10 s, then 20 s, up to 600 s.
     * After a success, the 1 h delay drops to the cap on the next failure.
     */
    private int nextDelay(int retryDelay) {
        retryDelay += 10 * 1000;
        if (retryDelay >= 10 * 60 * 1000) { // 10min
            retryDelay = 10 * 60 * 1000;
        }
        return retryDelay;
    }

    // 1s调度一次
    private TimerTask tickTask = new TimerTask() {
        // Runs on the Timer thread, first after one second and then every second.
        @Override
        public void run() {
            tickCount += 1;
        }
    };

    /**
     * 亮屏时立刻刷新服务器时间
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("authsdk", "onReceive screen intent: " + intent.getAction());
            if (intent == null)
                return;
            // Screen-off is received but ignored.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                serverTime = 0;
                if (syncThread != null) {
                    syncThread.interrupt();
                }
            }
        }
    };
}
