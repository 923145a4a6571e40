/*
 * Issues an HTTP GET for subscription data: getSubscribeData starts a new thread whose only job is
 * to enqueue an OkHttp call with a JSON content-type header. OkHttp then delivers the response or
 * failure to the caller's Callback.
 */
package com.nornezo.tv.page.home.subscribe;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SubscribeProtocol {

    public static void getSubscribeData(final String url, final Callback callback) {
        new GetMarketThead(new Runnable() {
            public void run() {
                OkHttpClient httpClient = new OkHttpClient();
                Request healthRequest = new Request.Builder().url(url).header("Content-type", "application/json;charset=utf-8").build();
                httpClient.newCall(healthRequest).enqueue(callback);

            }
        }).start();
    }

    private static class GetMarketThead extends Thread {

        public GetMarketThead(Runnable runnable) {
            super(runnable);
        }

        @Override
        public void run() {
            // Delegates to Thread.run, which executes the Runnable handed to the constructor.
            super.run();
        }
    }
}
