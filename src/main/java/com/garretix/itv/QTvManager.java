/*
 * Creates one instance, under a lock, on the first getInstance call, and at that moment rebuilds
 * ApiClient's Retrofit and AppService. The rebuild uses ApiClient's header and logging
 * interceptors and takes StatReporter's host as the base URL. The host is read only then, so it
 * must be set before the first call, and later changes to it are not picked up. getSessionKey
 * reads StatTracker's device id afresh on each call.
 */
package com.garretix.itv;

import com.garretix.itv.core.api.ApiClient;
import com.garretix.itv.core.api.AppService;
import com.garretix.sdk.common.StatReporter;
import com.garretix.sdk.common.StatTracker;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This TV in the cloud play service. Its session key is the device id that the cloud SDK registered
 * (AppManager.register); the play QR code and the running-app query name it. Made on first use, after the
 * registration, it points the cloud play API (ApiClient) at the service address that the registration gave.
 */
public final class QTvManager {
    private static QTvManager instance;

    public static synchronized QTvManager getInstance() {
        if (instance == null) {
            instance = new QTvManager();
            instance.connect();
        }
        return instance;
    }

    private void connect() {
        ApiClient client = ApiClient.getInstance();
        OkHttpClient http = new OkHttpClient.Builder()
                .addInterceptor(client.headerInterceptor)
                .addInterceptor(client.loggingInterceptor)
                .build();
        // Retrofit requires a base URL whose path ends in a slash, hence the appended "/".
        client.retrofit = new Retrofit.Builder()
                .baseUrl(StatReporter.getInstance().host + "/")
                .client(http)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        client.apiService = client.retrofit.create(AppService.class);
    }

    public String getSessionKey() {
        return StatTracker.getInstance().deviceId;
    }
}
