/*
 * Sends JSON GET and POST requests through OkHttp and reports each outcome to a
 * StatReporter.ResultCallback. Every request carries a via= cookie built from the caller's value,
 * plus JSON Accept and Content-Type headers. The URL scheme picks one of two clients, each built
 * on first use with 25 second read and write timeouts. A 200 or 204 status goes to onSuccess with
 * the body, any other status passes its code and message to onError, and any exception becomes
 * onError(-2, ...).
 */
package com.garretix.sdk.common;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public final class HttpHelper {
    private static String TAG = "HttpsHelper";
    /**
     * Both clients start null and their getters build them on first use, then reuse them for every
     * later request.
     */
    private static OkHttpClient plainClient;
    private static OkHttpClient secureClient;
    private static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public final boolean verify(String hostname, SSLSession session) {
            String tag = TAG;
            Logger.logDebug("hostName = ".concat(String.valueOf(hostname)));
            return HttpsURLConnection.getDefaultHostnameVerifier().verify("nimbora.example", session);
        }
    };

    /**
     * Blocks on the network, so it has to run off the main thread; it returns the body text for
     * both success and error statuses, and null after an exception.
     */
    public static String httpGet(String url, String cookie, StatReporter.ResultCallback callback) {
        try {
            Request request = new Request.Builder().url(url).addHeader("Cookie", "via="+cookie).addHeader("Accept", "application/json").addHeader("Content-Type","application/json; charset=UTF-8").build();
            OkHttpClient client;
            // startsWith is case-sensitive, so only a lower-case https prefix selects the secure
            // client and every other URL uses the plain one.
            if (url.startsWith("https")) {
                client = getSecureClient();
            } else {
                client = getPlainClient();
            }
            if (client == null) {
                Logger.logError("get http client is null");
            } else {
                String resp = null;
                Response response = client.newCall(request).execute();
                // The body is read before the status check, so an error response's text is still
                // returned to the caller even though only onError is called.
                resp = response.body().string();
                String status;
                if (response.code() != 200 && response.code() != 204) {
                    status = "get error---StatusCode=" + response.code() + "  responseMessage = " + response.message();
                    callback.onError(response.code(), response.message());
                } else {
                    status = "get request success";
                    callback.onSuccess(resp);
                }
                Logger.logInfo(status);
                return resp;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // -2 marks a failure with no HTTP status, such as a malformed URL, a timeout or an
            // unreachable host.
            callback.onError(-2, e.toString());
        }
        return null;
    }

    /**
     * Same flow as httpGet, but it posts postParams as a JSON body and returns nothing; the
     * response body is read only for a success status.
     */
    public static void httpPost(String url, JSONObject postParams, String headCookies, StatReporter.ResultCallback callback) {
        try {
            // postParams is used before anything else, so a null value throws here, is caught
            // below and reaches the callback as onError(-2, ...).
            Logger.logTrace("post params = " + postParams.toString());

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postParams.toString());
            Request request = new Request.Builder().url(url).addHeader("Cookie", "via=" + headCookies).addHeader("Accept", "application/json").addHeader
                    ("Content-Type", "application/json; charset=UTF-8").post(body).build();

            OkHttpClient client;
            if (url.startsWith("https")) {
                client = getSecureClient();
            } else {
                client = getPlainClient();
            }
            if (client == null) {
                Logger.logError("post http client is null");
            } else {
                Response response = client.newCall(request).execute();
                String status;
                if (response.code() == 200 || response.code() == 204) {
                    status = "post request success";
                    String resp = response.body().string();
                    callback.onSuccess(resp);
                } else {
                    status = "post error---StatusCode=" + response.code() + "  responseMessage = " + response.message();
                    callback.onError(response.code(), response.message());
                }
                Logger.logInfo(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logTrace("post exception e:" + e.toString());
            callback.onError(-2, e.toString());
        }

    }

    private static OkHttpClient getPlainClient() {
        if (plainClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(25L, TimeUnit.SECONDS);
            builder.writeTimeout(25L, TimeUnit.SECONDS);
            plainClient = builder.build();
        }

        return plainClient;

    }

    private static OkHttpClient getSecureClient() {
        if (secureClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(25L, TimeUnit.SECONDS);
            builder.writeTimeout(25L, TimeUnit.SECONDS);
            secureClient = builder.build();
        }
        return secureClient;
    }
}
