/*
 * Single-template GET endpoints; the caller gives the full URL per call, and the JSON becomes the
 * template model or one row model.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.SingleTemplateDataModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 单模板服务
 */
public interface SingleTemplateDataInterface {

    @GET
    Observable<SingleTemplateDataModel> getRemoteData(@Url String url);

    @GET
    Observable<RecommendRowDataModel> getRowData(@Url String url);

}
