// Stand-in for Aliyun HttpDNS's service (com.alibaba.sdk.android.httpdns.HttpDnsService). It asks an HTTP DNS
// server, GET <server>/<account>/d?host=<host> answering {"host":..,"ips":[..],"ttl":seconds}, in the
// background, and keeps the answers. The server is the system property "httpdns.server", by default the
// loopback stand-in server (stubs.StubServer), which answers from stubs/data/<account>/d@host=<host>.
package com.alibaba.sdk.android.httpdns;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps, per host, the first IP the server lists, expiring ttl seconds later (60 when the answer
 * has none, so t + 60000 ms). The pending set lets one lookup per host run at a time, and a failed
 * lookup leaves the old entry.
 */
public class HttpDnsService {

    private static final class Entry {
        final String ip;
        final long expiresAt;

        Entry(String ip, long expiresAt) {
            this.ip = ip;
            this.expiresAt = expiresAt;
        }
    }

    private final String accountId;
    private final Map<String, Entry> cache = new ConcurrentHashMap<>();
    private final Set<String> pending = ConcurrentHashMap.newKeySet();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private boolean expiredIPEnabled;
    private boolean cachedIPEnabled;
    private boolean logEnabled;

    HttpDnsService(String accountId) {
        this.accountId = accountId;
    }

    public void setExpiredIPEnabled(boolean enabled) {
        expiredIPEnabled = enabled;
    }

    /**
     * Stored but never read: answers stay in this process's memory only, whereas Aliyun HttpDNS
     * with this on also keeps them on the device across restarts.
     */
    public void setCachedIPEnabled(boolean enabled) {
        cachedIPEnabled = enabled;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * The IP held for the host, or null. A missing or expired answer starts a lookup in the
     * background; an expired one is still returned when expired IPs are enabled.
     */
    public String getIpByHostAsync(final String host) {
        Entry entry = cache.get(host);
        boolean fresh = entry != null && entry.expiresAt > System.currentTimeMillis();
        if (!fresh && pending.add(host)) {
            executor.execute(() -> {
                try {
                    lookup(host);
                } finally {
                    pending.remove(host);
                }
            });
        }
        if (entry == null) {
            return null;
        }
        return fresh || expiredIPEnabled ? entry.ip : null;
    }

    private void lookup(String host) {
        String server = System.getProperty("httpdns.server", "http://127.0.0.1:" + Integer.getInteger("stubs.port", 18080));
        try {
            URL url = new URL(server + "/" + accountId + "/d?host=" + URLEncoder.encode(host, "UTF-8"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != 200) {
                log("lookup " + host + ": " + conn.getResponseCode());
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            JSONArray ips = json.optJSONArray("ips");
            if (ips != null && ips.length() > 0) {
                long ttl = json.optLong("ttl", 60);
                cache.put(host, new Entry(ips.getString(0), System.currentTimeMillis() + ttl * 1000L));
                log("lookup " + host + ": " + ips.getString(0));
            }
        } catch (Exception e) {
            log("lookup " + host + " failed: " + e);
        }
    }

    private void log(String message) {
        if (logEnabled) {
            Log.d("HttpDnsService", message);
        }
    }
}
