/*
 * Provides one shared, eagerly created client object that carries OkHttp interceptors and the
 * Retrofit and AppService fields. Nothing here assigns those two fields, so they stay null until
 * something sets them. The header interceptor stamps every request with a JSON content type and
 * the client id, and adds uid and token only as a pair. The logging interceptor passes OkHttp's
 * log lines to the app logger with a fixed prefix.
 */
package com.garretix.itv.core.api;

import sta.log.Logger;

import com.blankj.utilcode.util.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

public final class ApiClient {

    private static ApiClient instance = new ApiClient();

    public HeaderInterceptor headerInterceptor = new HeaderInterceptor();
    public HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new RetrofitLogger());

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return instance;
    }

    public Retrofit retrofit;

    public AppService apiService;

    static final class RetrofitLogger implements HttpLoggingInterceptor.Logger {
        @Override
        public final void log(String message) {
            Logger.debug("RetrofitLog-> " + message);
        }
    }

    /**
     * 头部信息
     */
    public static final class HeaderInterceptor implements Interceptor {
        public String clientId = "";
        private String uid = "";
        private String token = "";

        @Override
        public final Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain
                    .request()
                    .newBuilder()
                    .addHeader("Content-Type", "application/json;charset=UTF-8")
                    .addHeader("cclient_id", clientId);

            // Both values must be non-empty; with only one of them set, neither header is sent.
            if (!StringUtils.isEmpty(uid) && !StringUtils.isEmpty(token)) builder = builder.addHeader("uid", uid).addHeader("token", token);
            return chain.proceed(builder.build());
        }
    }
}
