// Stand-in for the trade SDK gateway (com.alibaba.baichuan...mtop.AlibcMtop, outside code no registry serves):
// sends each request to a loopback server, POST <gatewayUrl><apiName>?v=<apiVersion> with the parameters as
// JSON, and hands the answer's "data" (or its whole body) to the listener on the main thread, or returns it
// (sendRequest(request), on the caller's own thread). An answer that carries "errorCode", an empty one (an API
// the server has not) or a failed request goes to onError (is not isSuccess).
// stubs.StubServer answers from stubs/data/mtop/<apiName>.
package com.alibaba.baichuan.trade.common.adapter.mtop;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlibcMtop {
    /** Where the gateway is; a setting (-Dtvbuy.gateway) moves it. */
    public static String gatewayUrl = System.getProperty("tvbuy.gateway",
            "http://127.0.0.1:" + Integer.getInteger("stubs.port", 18080) + "/mtop/");

    private static final AlibcMtop INSTANCE = new AlibcMtop();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static AlibcMtop getInstance() {
        return INSTANCE;
    }

    public boolean sendRequest(final NetworkClient.NetworkRequestListener listener, final NetworkRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final NetworkResponse response = call(request);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (response.isSuccess) {
                            listener.onSuccess(request.requestType, response);
                        } else {
                            listener.onError(request.requestType, response);
                        }
                    }
                });
            }
        });
        return true;
    }

    public NetworkResponse sendRequest(NetworkRequest request) {
        return call(request);
    }

    private NetworkResponse call(NetworkRequest request) {
        NetworkResponse response = new NetworkResponse();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(gatewayUrl + request.apiName + "?v="
                    + request.apiVersion).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            JSONObject params = new JSONObject();
            if (request.paramMap != null) {
                for (java.util.Map.Entry<String, Object> entry : request.paramMap.entrySet()) {
                    params.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != 200) {
                response.errorCode = "FAIL_SYS_HTTP_" + code;
                response.errorMsg = "HTTP " + code;
                return response;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(body);
            }
            String text = body.toString("UTF-8").trim();
            if (text.isEmpty()) {
                response.errorCode = "FAIL_SYS_API_NOT_FOUNDED";
                response.errorMsg = request.apiName;
                return response;
            }
            JSONObject answer = new JSONObject(text);
            if (answer.has("errorCode")) {
                response.errorCode = answer.optString("errorCode");
                response.errorMsg = answer.optString("errorMsg");
                return response;
            }
            Object data = answer.has("data") ? answer.get("data") : answer;
            response.jsonData = data.toString();
            response.byteData = response.jsonData.getBytes(StandardCharsets.UTF_8);
            response.isSuccess = true;
        } catch (Exception e) {
            response.errorCode = "ANDROID_SYS_NETWORK_ERROR";
            response.errorMsg = String.valueOf(e.getMessage());
        }
        return response;
    }
}
