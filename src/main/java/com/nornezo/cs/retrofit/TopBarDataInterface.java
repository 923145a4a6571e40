/*
 * Two GET endpoints for the top bar, each taking its URL per call and parsing the response into
 * TopBarModel or TopBarPushInfoModel.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.TopBarModel;
import com.nornezo.cs.model.TopBarPushInfoModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * @description 获取顶部条目的接口
 */
public interface TopBarDataInterface {

    @GET
    Observable<TopBarModel> getVipMessage(@Url String url);

    @GET
    Observable<TopBarPushInfoModel> getPushInfo(@Url String url);
}
