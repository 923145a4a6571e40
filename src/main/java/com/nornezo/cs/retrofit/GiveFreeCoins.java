/*
 * A Retrofit POST to giveCoinsToUserServlet, relative to the creating Retrofit's base URL; the
 * request bean is the body and the result bean arrives as an Observable.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.GiveFreeCoinsRequestBean;
import com.nornezo.cs.model.GiveFreeCoinsResultBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/** The grant of free betting coins to a new user. */
public interface GiveFreeCoins {
    @POST("giveCoinsToUserServlet")
    Observable<GiveFreeCoinsResultBean> giveFreeCoinstoUser(@Body GiveFreeCoinsRequestBean postObj);
}
