/*
 * Sends statistics requests two ways: enqueueTask and postAsync wrap an HttpRequest in a StatTask
 * AsyncTask that calls HttpHelper, while postJson posts through Apache HttpClient on a new thread.
 * On HttpRequest, sessionId carries the full URL, clientId the cookie value, and retryCount picks
 * the method: 0 for a post, anything else for a get. Network results reach callbacks on background
 * threads.
 */
package com.garretix.sdk.common;

import android.os.AsyncTask;

import com.garretix.sdk.angoo.HttpRequest;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class StatReporter {
    public static StatReporter instance;
    private static String TAG = "Network";
    private String defaultHost = "192.168.1.111";
    private int defaultPort = 8899;
    public String host = "192.168.1.11";
    /** Settings: the register address (before its checksum) and the statistics server; null keeps the defaults. */
    public static String registerUrl = null;
    /**
     * Base for the URLs built by reportQuery and reportStat; it is read on every call, so
     * reassigning it affects later requests.
     */
    public static String statServer = "http://stat.nimbora.example";

    /**
     * sessionId is the full request URL here; retryCount 1 makes StatTask send a get, and the
     * thread-pool executor lets it run alongside other tasks.
     */
    private void enqueueTask(String sessionId, String clientId, ResultCallback callback) {
        HttpRequest request = new HttpRequest();
        request.retryCount = 1;
        request.sessionId = sessionId;
        request.clientId = clientId;
        request.params = null;
        request.callback = callback;
        new StatTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    public static StatReporter getInstance() {
        if (null == instance) {
            instance = new StatReporter();
        }
        return instance;
    }

    /**
     * Checks a set registerUrl first, then the debug address when StatTracker's debugMode is on,
     * then the production address; both built-in addresses end with the checksum parameter name so
     * the caller appends its value.
     */
    public static String getBaseUrl() {
        if (registerUrl != null) {
            return registerUrl;
        }
        if (StatTracker.getInstance().debugMode) {
            return "http://192.168.1.111:8899/portal/0/register?debug=0&check_sum=";
        }
        return "https://api.nimbora.example/portal/0/register?checksum=";
    }

    public void reportQuery(String sessionId, ResultCallback callback) {
        // sessionId becomes the whole query string, e.g. abc gives statServer + /0/stat?abc, which
        // is sent as a get with a fixed cookie value.
        String url = statServer + "/0/stat?" + sessionId;
        enqueueTask(url, "NIMBORA", callback);
    }

    /**
     * Starts a new thread for each call; only a 200 status counts as success, unlike HttpHelper,
     * which also accepts 204, and exceptions are reported as -1.
     */
    public void postJson(final String url, final String key, final JSONObject param, final ResultCallback callback) {
        Thread postT = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);

                post.addHeader("Accept", "application/json");
                post.addHeader("Content-Type", "application/json; charset=UTF-8");
                post.addHeader("Cookie", "via="+key);
                // Only the 2000 ms connection timeout is set here; no read timeout is configured.
                httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
                StringEntity se = null;
                if (param.toString() == null) {
                    callback.onError(-1, "params may not be null");
                    return;
                }
                try {
                    se = new StringEntity(param.toString(), "UTF-8");
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
                se.setContentEncoding("UTF-8");
                se.setContentType("application/json");
                post.setEntity(se);
                try {
                    HttpResponse httpResponse = httpClient.execute(post);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                        Logger.logInfo("httpPost http request success");
                    } else {
                        if (callback != null) {
                            callback.onError(httpResponse.getStatusLine().getStatusCode(), "err statusCode");
                            Logger.logInfo("httpPost http error---StatusCode=" + httpResponse.getStatusLine().getStatusCode());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("httpPost exception! exc : " + (e.getMessage() == null ? "" : e.getMessage()));
                    if (callback != null) {
                        callback.onError(-1, e.getMessage());
                    }
                }
            }
        });
        postT.start();
    }

    public void reportStat(JSONObject statData, String clientId, ResultCallback callback) {
        // A null report fails at once with -2 on the caller's thread, with no network call.
        if (statData == null) {
            if (callback != null) {
                callback.onError(-2, "no stat data");
            }
            return;
        }
        String url = statServer + "/0/report_stat";
        postJson(url, clientId, statData, callback);
    }

    /**
     * path must be the full URL; retryCount 0 makes StatTask post params as JSON, and plain
     * execute() uses AsyncTask's default executor, which on current Android runs tasks one after
     * another.
     */
    public void postAsync(String path, String key, JSONObject params, ResultCallback callback) {
        HttpRequest request = new HttpRequest();
        request.retryCount = 0;
        request.sessionId = path;
        request.clientId = key;
        request.params = params;
        request.callback = callback;
        new StatTask().execute(request);
    }

    /**
     * Runs a queued request: type 0 is a JSON post, any other type a get.
     */
    final class StatTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object[] taskQueue) {
            // Only the first argument is used, so each task handles exactly one request.
            HttpRequest request = (HttpRequest) taskQueue[0];
            if (request.retryCount == 0) {
                HttpHelper.httpPost(request.sessionId, request.params, request.clientId, request.callback);

            } else {
                HttpHelper.httpGet(request.sessionId, request.clientId, request.callback);
            }

            return null;
        }
    }
    /**
     * onError receives an HTTP status, or -1 or -2 for a failure that produced none.
     */
    public interface ResultCallback {
        void onError(int responseCode, String responseMessage);
        void onSuccess(String responseContent);
    }
}
