/*
 * GET endpoints for the short video page, each taking its URL through @Url and emitting the parsed
 * model when subscribed.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.ShortVideoDataModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 微视频页接口
 */
public interface ShortVideoDataInterface {

    @GET
    Observable<ShortVideoDataModel> getRemoteData(@Url String url);

    @GET
    Observable<RecommendRowDataModel> getRowData(@Url String url);

}
