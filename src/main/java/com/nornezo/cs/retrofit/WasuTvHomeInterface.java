/*
 * The home address comes whole from the caller; s, p, k and v are appended to it as query
 * parameters, with k and v sent as decimal text.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.HomeModel;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 首页接口: the CMS page of the home (s: site, p: page, k and v: the page's version).
 */
public interface WasuTvHomeInterface {

    @GET
    Observable<HomeModel> getRemoteHomeData(@Url String url, @Query("s") String siteId, @Query("p") String page,
                                            @Query("k") int k, @Query("v") int v);
}
