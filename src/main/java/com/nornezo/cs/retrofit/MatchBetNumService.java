/*
 * A GET to betNumInfo relative to the Retrofit's base URL. The arguments become the app, token and
 * matchId query parameters, and the answer is mapped to GuessingPeopleAndCoins.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.GuessingPeopleAndCoins;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/** How many bets and coins a match has drawn (the betting service, with the app's parameter and token). */
public interface MatchBetNumService {
    @GET("betNumInfo")
    Observable<GuessingPeopleAndCoins> getPeopleAndCoins(@Query("app") String appParameter, @Query("token") String token,
                                                         @Query("matchId") String matchId);
}
