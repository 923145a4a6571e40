/*
 * GET endpoints for the 4K tab; the caller supplies each URL through @Url, and the response
 * becomes a Home4kDataModel or one RecommendRowDataModel.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.Home4kDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 更新首页Tab4K页面接口
 */
public interface Home4KDataInterface {

    @GET
    Observable<Home4kDataModel> getRemoteData(@Url String url);

    @GET
    Observable<RecommendRowDataModel> getRowData(@Url String url);

}
