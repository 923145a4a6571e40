/*
 * Retrofit interface for the SDK's GET endpoints. The schedule path is declared twice: once
 * decoded into Res<EpisodeData> and once as a raw ResponseBody for hand parsing. Query maps are
 * URL-encoded by Retrofit because encoded is false.
 */
package com.ixravan.tvbuy.query;

import com.ixravan.tvbuy.entity.LoginData;
import com.ixravan.tvbuy.entity.EpisodeData;
import com.ixravan.tvbuy.entity.Res;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface HttpApiService {

    @GET("/api/v1/tvbuy/vod/episode_schedules")
    Call<Res<EpisodeData>> epsiodeScheduleQuery(@QueryMap(encoded = false) Map<String, String> options);

    @GET("/api/v2/account/login")
    Call<Res<LoginData>> machineLoginRequest(@QueryMap(encoded = false) Map<String, String> options);

    @GET("/api/v1/tvbuy/vod/episode_schedules")
    Call<ResponseBody> advertiseRequest(@QueryMap(encoded = false) Map<String, String> options);


    @GET("/api/v2/account/login/internet_tv")
    Call<ResponseBody> loginMachineRequest(@QueryMap(encoded = false) Map<String, String> option);

    @GET
    Call<ResponseBody> imageLoader(@Url String url);
}
