/*
 * GET endpoints for the on-demand page; each URL comes from the caller, and the JSON is parsed
 * into the page model or a single row model.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.ChannelDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 点播页面接口
 */
public interface DemandDataInterface {

    @GET
    Observable<ChannelDataModel> getRemoteData(@Url String url);

    @GET
    Observable<RecommendRowDataModel> getRowData(@Url String url);

}
