/*
 * Declares a GET whose absolute URL bypasses the base URL. Each map entry is added as a query
 * parameter, and it returns a plain Call rather than an Observable.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.UserDataModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * @description 获取用户中接口
 */
public interface UserCenterDataInterface {

    @GET("http://vip.media.example/business/gold/userInfo.do")
    Call<UserDataModel> getUserData(@QueryMap Map<String, String> options);

}
