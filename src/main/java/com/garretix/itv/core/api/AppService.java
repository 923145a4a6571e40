/*
 * Declares three GET calls for a Retrofit client: a category list, an app list filtered by
 * category, and the session running on a device. Each call returns an RxJava Observable of a
 * response class that Gson fills from JSON by the serialized names. The response classes extend
 * ApiResult and hold their payload in public fields, which stay null when the key is absent from
 * the JSON.
 */
package com.garretix.itv.core.api;

import app.network.ApiResult;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppService {

    /**
     * The appId argument goes out as the client_id query parameter, and cateId goes out as
     * cate_id.
     */
    @GET("/0/app/list")
    io.reactivex.Observable<AppListResponse> getAppList(@Query("client_id") String appId,
                                               @Query("cate_id") String cateId);

    @GET("/0/cate/list")
    io.reactivex.Observable<CateListResponse> getCateList();

    /**
     * The device argument is sent as the tv query parameter, and the answer carries one session
     * object rather than a list.
     */
    @GET("/0/app/running")
    io.reactivex.Observable<RunningAppsResponse> getRunningApps(@Query("tv") String device);

    /* 请求响应 */
    final class CateListResponse extends ApiResult {
        @SerializedName("cate_list")
        public ArrayList<CateInfo> cateList;
    }

    final class CateInfo {
        @SerializedName("cate_id")
        public String cateId;
        @SerializedName("cate_name")
        public String cateName;
    }

    final class AppListResponse extends ApiResult {
        @SerializedName("app_list")
        public ArrayList<AppInfo> appList;
    }

    final class AppInfo {
        @SerializedName("app_id")
        public String appId;
        @SerializedName("app_name")
        public String appName;
        @SerializedName("ver_name")
        public String verName;
        @SerializedName("icon")
        public String icon;
        @SerializedName("img")
        public String img;
        @SerializedName("app_desc")
        public String appDesc;
        @SerializedName("pack_name")
        public String packName;
        @SerializedName("manufacturer")
        public String manufacturer;
    }

    final class RunningAppsResponse extends ApiResult {
        @SerializedName("session")
        public SessionInfo session;
    }

    final class SessionInfo {
        @SerializedName("session_id")
        public String sessionId;
        @SerializedName("device_id")
        public String deviceId;
        @SerializedName("pack_name")
        public String packName;
        @SerializedName("start_time")
        public long startTime;
    }
}
