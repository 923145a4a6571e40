/*
 * GET endpoints for the VIP page; the caller supplies each URL, and the response is parsed into
 * VipDataModel or one row model.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.VipDataModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * vip页面接口
 */
public interface VipDataInterface {

    @GET
    Observable<VipDataModel> getRemoteData(@Url String url);

    @GET
    Observable<RecommendRowDataModel> getRowData(@Url String url);

}
