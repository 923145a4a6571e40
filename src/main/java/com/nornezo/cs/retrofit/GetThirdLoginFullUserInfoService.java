/*
 * A Retrofit POST to a path relative to the base URL of the Retrofit that creates it. The bean is
 * sent as the request body, and the mapped result is delivered as an Observable.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.GetThirdLoginFullUserInfoResultBean;
import com.nornezo.cs.model.GetThirdLoginFullUserInfoSeveletBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/** The user centre's full user information (the betting home asks it before granting free coins). */
public interface GetThirdLoginFullUserInfoService {
    @POST("getThirdLoginFullUserInfoServlet")
    Observable<GetThirdLoginFullUserInfoResultBean> getFullUserInfo(@Body GetThirdLoginFullUserInfoSeveletBean postObj);
}
