/*
 * Two GET endpoints that take their URL per call through @Url and parse the JSON into CatData or
 * ChinaBlueModel.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.ChinaBlueModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ChinaBlueDataInterface {

    @GET
    Observable<CatData> getChinaBlueData(@Url String url);

    @GET
    Observable<ChinaBlueModel> getRemoteData(@Url String url);

}
