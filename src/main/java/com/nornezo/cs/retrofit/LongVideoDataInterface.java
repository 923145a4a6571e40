/*
 * GET endpoints for the movie channel page, each taking its full URL per call and emitting the
 * parsed model once the Observable is subscribed.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.LongVideoDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 电影频道页面接口
 */
public interface LongVideoDataInterface {

    @GET
    Observable<LongVideoDataModel> getRemoteData(@Url String url);

    @GET
    Observable<RecommendRowDataModel> getRowData(@Url String url);

}
