/*
 * A Volley HurlStack that opens each connection through OkHttp's URL factory, so Volley's
 * HttpURLConnection code runs on an OkHttp client.
 */
package com.nornezo.module.http;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

/**
 * An {@link HttpStack} based on {@link HttpURLConnection} backed by OkHttp.
 */
public class OkHttpStack extends HurlStack {
    private final OkUrlFactory client;

    public OkHttpStack() {
        this(new OkHttpClient());
    }

    public OkHttpStack(OkHttpClient client) {
        // Fails at construction rather than on the first request when no client is supplied.
        if (client == null) {
            throw new NullPointerException("Client must not be null.");
        }
        this.client = new OkUrlFactory(client);
    }


    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return this.client.open(url);
    }

}
