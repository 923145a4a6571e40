/*
 * Refreshes weather information every six hours while the app is in the foreground, and broadcasts
 * the result on EventBus. A self-rescheduling Runnable on a Handler drives the cycle; each run
 * checks foreground state, resets the failure counter and posts a JSON request with the auth
 * values and the IP from TVApp.channelCode. A successful response is parsed into WeatherModel
 * beans and posted as a TaskNoticeBean, while a failed one triggers another request until the
 * counter passes 3. start must run before any refresh, since it stores the context that
 * isAppForeground reads.
 */
package com.nornezo.tv.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.module.log.LogManager;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.page.home.model.WeatherModel;

import app.config.ApiUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WeatherScheduler {

    private static WeatherScheduler instance;
    private static Context appContext;

    private WeatherScheduler() {}

    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance, so that thread
     * must have one; all runs happen on it.
     */
    private Handler handler = new Handler();
    /**
     * 6 h is 21600000 ms, used both as the first trigger time and as the gap between runs.
     */
    private long intervalMs = 1000 * 60 * 60 * 6; //六个小时
    /**
     * Each refresh starts it at 1; it grows by one per failed response, and retries stop past 3.
     */
    private int failCount = 1;
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshIfForeground();
            // Reschedules itself after each run, whatever the outcome, until stop removes it.
            handler.postDelayed(this, intervalMs);
        }
    };

    public void start(final Context context) {
        appContext = context;
        // postAtTime takes an absolute SystemClock.uptimeMillis value, so the first run comes once
        // device uptime reaches six hours, or at once if it already has. Each start call adds
        // another scheduling chain.
        handler.postAtTime(refreshTask, intervalMs);

    }

    public static WeatherScheduler getInstance() {
        if (instance == null) {
            synchronized (WeatherScheduler.class) {
                if (instance == null) {
                    instance = new WeatherScheduler();
                }
            }
        }
        return instance;
    }

    private void refreshIfForeground() {
        // 仅在前台状态时刷新天气
        if (isAppForeground()) {
            failCount = 1;
            fetchWeather();
        } else {
            LogManager.info("tag", "app不在前台");
        }
    }

    public void stop() {
        // Removes pending posts of refreshTask, which ends every chain; a request already sent
        // still delivers its result.
        handler.removeCallbacks(refreshTask);
    }

    /**
     * 获取天气
     */
    private void fetchWeather() {
        // Nothing is sent until IpLocator has stored an IP in TVApp.channelCode.
        if(sta.util.StringUtils2.isEmpty(TVApp.channelCode))
            return;
        if (failCount <= 3) {
            String userTVId = AuthManager.getInstance().getValue("tvid");
            String userKey = AuthManager.getInstance().getValue("userKey");
            String ip = TVApp.channelCode;
            Map<String, Object> params = new HashMap<>();
            params.put("tvId", userTVId);
            params.put("userKey", userKey);
            params.put("ip", ip);
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            // Sends the three values as a JSON body with a JSON content type.
            DataFetcher.getInstance().postJson(ApiUrls.COLLECT_BY_IP_URL, null, headers, new JSONObject(params).toString().getBytes(), new DataFetchListener.JsonListener() {
                @Override
                public void onJsonGet(int code, String msg, JSONObject data) {
                    if (code == 0) {
                        WeatherModel.LocationDataBean location = null;
                        try {
                            // A parse failure or missing data posts no event.
                            location = JSON.parseObject(data.toString(), WeatherModel.LocationDataBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (location != null && location.getData() != null) {
                            WeatherModel.LocationDataBean.DataBean bean = location.getData();
                            String headUrl = bean.getWhImg();
                            String temperature = bean.getTemperature();
                            EventBus.getDefault().post(new WeatherModel.TaskNoticeBean(headUrl, temperature));
                        }
                    } else {
                        // 获取天气失败继续请求
                        fetchWeather();
                        // The retry checks the counter before this increment. So, if each response
                        // arrives after the previous callback has returned, a refresh sends at
                        // most four requests, and the check after the fourth failure sees 4 and
                        // stops.
                        failCount++;
                    }
                }
            });
        }

    }

    public boolean isAppForeground() {
        ActivityManager am;
        // appContext is set only by start, so this needs start to have run first.
        String packageName = appContext.getPackageName();
        // Above API 21, it scans running processes for one named after the package with foreground
        // importance. Otherwise it reads the package of the top activity in the most recent task.
        if (Build.VERSION.SDK_INT > 21) {
            am = (ActivityManager) appContext.getSystemService(
                    Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
            if (pids == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo info : pids) {
                if (info.processName.equals(packageName)) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        } else {
            am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo != null) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo != null) {
                    String shortClassName = componentInfo.getPackageName();
                    if (!TextUtils.isEmpty(shortClassName)) {
                        if (shortClassName.equals(appContext.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
