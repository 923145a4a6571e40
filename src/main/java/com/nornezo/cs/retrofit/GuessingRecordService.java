/*
 * A GET to betRecord relative to the Retrofit's base URL. The three arguments become the app,
 * token and userKey query parameters, as in betRecord?app=a&token=t&userKey=u.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.GuessingRecordModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/** The user's bets (the betting service, with the app's parameter and token, and the user's key). */
public interface GuessingRecordService {
    @GET("betRecord")
    Observable<GuessingRecordModel> getRecords(@Query("app") String appParameter, @Query("token") String token,
                                               @Query("userKey") String userKey);
}
