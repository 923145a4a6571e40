/*
 * Lazily builds one shared Retrofit client on the first getInstance call, with Gson parsing and
 * RxJava 2 Observable support, and returns it to callers that create the endpoint interfaces from
 * it.
 */
package com.nornezo.cs.retrofit;

import basic.BuilderTypeManager.BuilderTypeManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.nornezo.cs.retrofit.base.IntegerDefault0Adapter;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 对RetrofitManager进行管理的单例
 */
public class RetrofitManager {

    /**
     * Marked volatile so that double-checked locking never hands another thread a partly built
     * instance.
     */
    private static volatile RetrofitManager instance;

    private Retrofit retrofit;

    //构造
    private RetrofitManager() {
        initRetrofit();
    }

    //单例的实现
    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    //对实例的初始化
    private void initRetrofit() {
        // This adapter covers boxed Integer fields only; primitive int fields keep Gson's default
        // handling.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                .create();
       // The domain is read once, here. The trailing slash is needed because Retrofit rejects a
       // base URL without one, and relative endpoint paths resolve against it.
       retrofit = new Retrofit.Builder()
                .baseUrl(BuilderTypeManager.getInstance().getiBuilderTypeInterface().getHTTP_DOMAIN() + "/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    //获取实例
    public Retrofit getRetrofit() {
        return retrofit;
    }
}
