/*
 * Declares one POST endpoint at a path relative to the Retrofit base URL, with per-call headers
 * taken from a map and a string request body.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.business.usergrowth.UserBehaviourPostResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface UserBehaviourRequestService {
    @POST("integralBehavior/normal")
    public Observable<UserBehaviourPostResult> postUserBehaviour(@HeaderMap Map<String, String> headerMap, @Body String postObj);
}
