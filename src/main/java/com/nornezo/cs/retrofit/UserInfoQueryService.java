/*
 * A Retrofit POST to userInfoQueryServlet relative to the creating Retrofit's base URL, sending
 * the servlet bean as the body.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.UserInfoResultBean;
import com.nornezo.cs.mvp.model.UserInfoServletBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/** The user centre's user query (the betting coins). */
public interface UserInfoQueryService {
    @POST("userInfoQueryServlet")
    Observable<UserInfoResultBean> getUserInfo(@Body UserInfoServletBean postObj);
}
