/*
 * Home page GET endpoints whose URL is supplied per call; page data, a single row and special
 * items are each parsed into their own model type.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.HomeLongVideoSpecialItemDO;
import com.nornezo.cs.model.RecommendDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 首页接口
 */
public interface RecommendDataInterface {

    @GET
    Observable<RecommendDataModel> getRemoteData(@Url String url);

    @GET
    Observable<RecommendRowDataModel> getRowData(@Url String url);

    /**
     * The same URL-per-call pattern, but the response is parsed as one HomeLongVideoSpecialItemDO.
     */
    @GET
    Observable<HomeLongVideoSpecialItemDO> getSpecialData(@Url String url);

}
