/*
 * Stand-in for the VAdSDK ad service (the pre-roll ads shown before a pushed video). It asks the stand-in
 * server (the "vadsdk.server" setting, default this machine's stubs.StubServer) for the ad of a position
 * at /vadsdk/ad and reads its JSON into the SDK's beans; report() sends the play report to /vadsdk/report.
 * No answer means no ad (null).
 */
package com.belsalio.sdk.core;

import com.belsalio.sdk.core.bean.AdClickInfo;
import com.belsalio.sdk.core.bean.AdCreative;
import com.belsalio.sdk.core.bean.AdInfo;
import com.belsalio.sdk.core.bean.AdMediaFile;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds an AdInfo from the server's JSON, with each "creatives" entry read into an AdCreative
 * holding its media files, report URLs and optional click info; the count passed on is the number
 * of entries read. pMac and extInfo are not sent. A status other than 200, a network error or bad
 * JSON gives null. report() drops both the answer and any error.
 */
public class VAdSDK {
    private static final VAdSDK instance = new VAdSDK();
    private final String server = System.getProperty("vadsdk.server", "http://127.0.0.1:18080");

    public static VAdSDK getInstance() {
        return instance;
    }

    public AdInfo getAd(String adposId, String apkId, String tvMac, String pMac, Map<String, String> extInfo) {
        try {
            String body = get("/vadsdk/ad?adpos=" + enc(adposId) + "&apk=" + enc(apkId) + "&mac=" + enc(tvMac));
            if (body == null) {
                return null;
            }
            JSONObject json = new JSONObject(body);
            List<AdCreative> creatives = new ArrayList<AdCreative>();
            JSONArray list = json.optJSONArray("creatives");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                List<AdMediaFile> files = new ArrayList<AdMediaFile>();
                JSONArray media = c.optJSONArray("mediaFiles");
                for (int j = 0; media != null && j < media.length(); j++) {
                    JSONObject m = media.getJSONObject(j);
                    files.add(new AdMediaFile(m.optString("source"), m.optString("type")));
                }
                List<String> reports = new ArrayList<String>();
                JSONArray r = c.optJSONArray("reports");
                for (int j = 0; r != null && j < r.length(); j++) {
                    reports.add(r.getString(j));
                }
                JSONObject click = c.optJSONObject("click");
                creatives.add(new AdCreative(c.optString("id"), c.optString("name"), c.optString("type"),
                        c.optString("startTime"), c.optString("length"), c.optString("position"), files, reports,
                        click == null ? null : new AdClickInfo(click.optString("url"), click.optString("tips")),
                        c.optBoolean("interactive"), c.optString("interactiveData")));
            }
            return new AdInfo(adposId, json.optString("session"), json.optString("startTime"),
                    json.optString("allLength"), creatives.size(), creatives);
        } catch (Exception e) {
            return null;
        }
    }

    public void report(String session, String adposId, String creativeId, String state, String source, int pauseCount) {
        try {
            get("/vadsdk/report?session=" + enc(session) + "&adpos=" + enc(adposId) + "&creative=" + enc(creativeId)
                    + "&state=" + enc(state) + "&source=" + enc(source) + "&pause=" + pauseCount);
        } catch (Exception ignored) {
        }
    }

    private static String enc(String s) throws Exception {
        return s == null ? "" : URLEncoder.encode(s, "UTF-8");
    }

    private String get(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
