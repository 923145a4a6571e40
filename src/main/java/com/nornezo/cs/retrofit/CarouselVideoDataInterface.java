/*
 * Retrofit GET endpoints for the carousel video page; the caller passes the whole URL through
 * @Url, and each Observable sends its request only when subscribed.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.RecommendDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 带播放条的页面接口
 */
public interface CarouselVideoDataInterface {

    @GET
    Observable<RecommendDataModel> getRemoteData(@Url String url);

    @GET
    Observable<RecommendRowDataModel> getRowData(@Url String url);

}
