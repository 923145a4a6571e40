/*
 * Wraps one shared OkHttpClient for the app's HTTP calls. createRequest turns a URL, optional
 * parameter map and GET/POST choice into a Request, with GET parameters URL-encoded into the query
 * string and POST parameters sent as a JSON body. getHttpData enqueues that Request and reports
 * back through OnHttpCallBack. Every callback is posted to a main-looper Handler, so onSuccess and
 * onFail always run on the UI thread. Any failure is reported through onFail with a fixed message,
 * whether the connection fails, the body can't be read, or the call can't be set up.
 */
package com.zalriria.common.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp管理类
 */
public class OkHttpManager {
    /**
     * Shared by every request. It is built once in the private constructor with 10-second connect
     * and read timeouts.
     */
    private OkHttpClient client;
    /**
     * volatile lets the double-checked locking in getManager work: another thread never sees a
     * reference to a half-built manager.
     */
    private static volatile OkHttpManager instance;
    /**
     * Bound to the main looper. Every callback goes through it, so callers may touch views inside
     * onSuccess and onFail.
     */
    private Handler handler;
    /**
     * Content type of every POST body built in createRequest.
     */
    private static final MediaType jsonMediaType = MediaType.parse("application/json;charset=utf-8");

    private OkHttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        handler = new Handler(Looper.getMainLooper());
    }

    public static OkHttpManager getManager() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both passed the first check from each building a manager.
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * get请求数据
     */
    public Call getHttpData(Request request, final OnHttpCallBack onHttpCallBack) {
        // Returned so the caller can cancel the request. It stays null if newCall or enqueue
        // throws, and in that case onFail is still posted.
        Call call = null;
        try {
            call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    // A cancelled call reports nothing, so calling cancel() on the returned Call
                    // silences the callback.
                    if (!call.isCanceled()) {
                        if (onHttpCallBack != null) {
                            postFailure(onHttpCallBack);
                        }
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    try {
                        // The body is read here, on OkHttp's worker thread, because string() does
                        // I/O. The final String is then handed to the main-thread runnable.
                        final String jsonStr = response.body().string();
                        if (onHttpCallBack != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // isSuccessful means a status of 200–299. For example, a 404
                                    // goes to onFail with the server's body text as json.
                                    if (response.isSuccessful()) {
                                        onHttpCallBack.onSuccess(jsonStr);
                                    } else {
                                        onHttpCallBack.onFail(jsonStr, "连接服务器失败");
                                    }
                                }
                            });

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed body read is reported the same way as a lost connection: an
                        // empty json and the fixed message.
                        postFailure(onHttpCallBack);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            postFailure(onHttpCallBack);
        }
        return call;
    }

    /**
     * Posts onFail("", fixed message) to the main thread. A null callback is ignored, so every
     * caller may pass null.
     */
    private void postFailure(OnHttpCallBack onHttpCallBack) {
        if (onHttpCallBack == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                onHttpCallBack.onFail("", "连接服务器失败");
            }
        });
    }

    /**
     * 创建request请求
     */
    public Request createRequest(String url, RequestMethod method) {
        return createRequest(url, null, method);
    }

    /**
     * 创建request请求
     */
    public Request createRequest(String url, Map<String, Object> params, RequestMethod method) {
        // Stays null for any method that is neither GET nor POST, for example a null method.
        Request request = null;
        Request.Builder requestBuilder = new Request.Builder();
        if (RequestMethod.GET == method) {
            if (params != null) {
                url = appendQuery(url, params);
            }
            request = requestBuilder.url(url).build();
        } else if (RequestMethod.POST == method) {
            // With no params the body is the empty string, but the request is still a POST with
            // the JSON content type.
            String jsonObject = "";
            if (params != null) {
                jsonObject = JSONObject.toJSONString(params);
            }
            RequestBody body = RequestBody.create(jsonMediaType, jsonObject);
            request = requestBuilder.url(url).post(body).build();
        }
        return request;
    }

    private String appendQuery(String url, Map<String, Object> queries) {
        if (queries != null && queries.size() > 0) {
            StringBuilder sb = new StringBuilder();
            if (!url.contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            url = url + sb.append(buildQueryString(queries));
        }
        return url;
    }

    private StringBuffer buildQueryString(Map<String, Object> request) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, Object> item : request.entrySet()) {
            try {
                String key = item.getKey();
                // String.valueOf turns a null map value into the text "null", so it is sent as
                // "key=null".
                String value = String.valueOf(item.getValue());
                if (value != null) {
                    // The one-argument URLEncoder.encode uses the platform default charset and
                    // turns spaces into '+'. Pairs follow the map's iteration order.
                    sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(value));
                    sb.append("&");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Drops the trailing '&', so "a=1&b=2&" becomes "a=1&b=2". An empty buffer is left empty.
        if (sb.length() >= 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb;
    }

    public enum RequestMethod {
        POST, GET
    }

    public interface OnHttpCallBack {
        /**
         * 成功回掉方法
         */
        void onSuccess(String json);

        /**
         * 失败回掉方法
         */
        void onFail(String json, String msg);
    }
}
