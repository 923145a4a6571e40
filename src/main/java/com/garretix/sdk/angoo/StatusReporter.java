/*
 * Sends status and HTTP-timing reports through the shared StatReporter. statusReport posts
 * StatTracker's accumulated data as JSON and then clears its counters. reportHttpInfo turns timing
 * values saved in Preferences, plus StatTracker ids, into a query string for reportQuery. The
 * timestamps come from startApp and attachApp, which save call_start_method_time.
 */
package com.garretix.sdk.angoo;

import android.content.Context;
import android.util.Log;

import com.garretix.sdk.common.CommonUtils;
import com.garretix.sdk.common.Preferences;
import com.garretix.sdk.common.StatReporter;
import com.garretix.sdk.common.StatTracker;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatusReporter {

    private static StatusReporter instance;

    public static StatusReporter getInstance() {
        if (instance == null) {
            instance = new StatusReporter();
        }
        return instance;
    }

    /**
     * When buildReport returns null, nothing is sent and no counters are reset.
     */
    public static void statusReport(Context context, StatReporter.ResultCallback callback, String code) {
        JSONObject o = StatTracker.getInstance().buildReport(code);
        if (o == null) {
            Log.d("jason", "statusReport no data");
            return;
        }
        // Network type and delay are added only when a context exists. The duration is reset right
        // after it is read, so each value appears in just one report.
        if (context != null) {
            try {
                o.put("net_type", CommonUtils.getNetworkType(context));
                o.put("delay_time", StatTracker.getInstance().getDuration());
                StatTracker.getInstance().resetDuration();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        postReport(o, "GARRETIX", callback);
        // The error counts are cleared right after the post is handed off. They are not kept if
        // the request fails.
        StatTracker.getInstance().resetErrors();
    }

    public static void sendReport(String url, StatReporter.ResultCallback callback) {
        StatReporter.getInstance().reportQuery(url, callback);
    }

    private static void postReport(JSONObject report, String appKey, StatReporter.ResultCallback
        callback) {
        StatReporter.getInstance().reportStat(report, appKey, callback);
    }

    /**
     * The values are joined into the query as they are, with no encoding. The result callback
     * ignores both outcomes.
     */
    public final void reportHttpInfo(Context context, String accessToken, int code, String msg, int errorCode) {
        long startTime = Preferences.getLong(context, "call_start_method_time");
        long startRespTime = Preferences.getLong(context, "start_resp_time");
        // Response time is the difference between the two saved timestamps: a start at 1000 and a
        // response at 1500 give rt 500.
        long responseTime = startRespTime - startTime;
        // As written, cc carries StatTracker's clientId and ss carries its appId.
        String appId = StatTracker.getInstance().clientId;
        String sessionId = StatTracker.getInstance().appId;
        String sessionNote = StatTracker.getInstance().sessionNote;
        String deviceId = CommonUtils.getDeviceId(context);
        String netType = CommonUtils.getNetworkType(context);
        String url = "type=http_info&st=" + startTime +
            "&rt=" + responseTime +
            "&rtn=" + code +
            "&ak=" + accessToken +
            "&cc=" + appId +
            "&ss=" + sessionId +
            "&scn=" + sessionNote +
            "&net=" + netType +
            "&msg=" + msg +
            "&http_code=" + errorCode +
            "&imei=" + deviceId+
            "&proto=" + StatTracker.getInstance().errorCount +
            "&version=1.2";
        sendReport(url, new StatReporter.ResultCallback() {

            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(int code, String response) {
            }
        });
    }
}
