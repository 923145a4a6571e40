/*
 * Defines three Retrofit calls on the points service's base URL. The GET returns the platform's
 * public key as a PublicKeyBean. The two POSTs take a RequestBody that the caller builds and
 * return a raw ResponseBody that the caller must read and decode itself. platformId is an int for
 * the key request but a String for the two POSTs.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.business.usergrowth.PublicKeyBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 用户积分系统接口：平台公钥，积分行为上报（按公钥加密的请求），积分查询
 */
public interface UserGrowthPublicKeyService {

    @GET("publicKey")
    Observable<PublicKeyBean> getUserGrowthPublicKey(@Query("platformId") int platformId);

    @POST("behaviour")
    Observable<ResponseBody> ugsRequest(@Query("platformId") String platformId, @Query("version") String version,
                                        @Body RequestBody body);

    @POST("credits")
    Observable<ResponseBody> getUserCredits(@Query("platformId") String platformId, @Query("version") String version,
                                            @Body RequestBody body);
}
