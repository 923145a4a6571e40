/*
 * Base for query actions that POST a subclass-built body to a subclass-chosen URL and retry on
 * failure. It blocks the calling thread, and the response is parsed on that same thread.
 */
package com.nornezo.update.action;

import app.update.model.UpdateConfig;
import app.update.model.UpdateInfo;
import app.update.util.HttpClientHolder;
import com.nornezo.update.callback.Callback;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class RetryQueryAction implements QueryAction {

    private int maxRetries;

    public RetryQueryAction() {
        this(3);
    }

    public RetryQueryAction(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public void doQuery(UpdateInfo appinfo, Callback<UpdateConfig> callback)
            throws IOException {
        if (callback == null) {
            throw new IllegalArgumentException("callback 不能为空！");
        }
        String target = getUrl(appinfo);

        Request request = new Request.Builder().url(target)
                .post(RequestBody.create(null, buildBody(appinfo))).build();

        // If every attempt throws IOException, these defaults are reported: -3 with a null
        // message. An HTTP error replaces them with -4.
        int code = -3;
        String errMsg = null;

        int retry = 0;
        // The do-while always makes one attempt, even when maxRetries is 0 or less. The wait
        // before an attempt grows with its index: with maxRetries 3, attempts start at about 0, 5
        // and 15 seconds.
        do {
            if (retry > 0) {
                try {
                    Thread.sleep(5 * 1000 * retry);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                Response response = HttpClientHolder.getClient().newCall(request)
                        .execute();
                // Any status below 400 hands the body to parseResponse and stops retrying; the
                // subclass decides whether that counts as success.
                if (response.code() < 400) {
                    String json = response.body().string();
                    parseResponse(json, callback);
                    return;
                } else {
                    code = -4;
                    errMsg = "升级服务器返回错误码：" + response.code();
                    // Closed before the next attempt so the connection is released.
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            ++retry;
        } while (retry < maxRetries);

        callback.onFailed(code, errMsg);
    }

    protected abstract String getUrl(UpdateInfo updateinfo);

    protected abstract String buildBody(UpdateInfo updateinfo)
            throws IOException;

    protected abstract void parseResponse(String responseBody,
                                          Callback<UpdateConfig> callback);
}
