/*
 * Declares two POST endpoints that share one relative path. They differ only in body type and
 * result type, so the server must tell the two requests apart by their body.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.UserPointDirectHandleServletBean;
import com.nornezo.cs.model.UserPointDirectHandlerResult;
import com.nornezo.cs.model.UserPointHandleResultBean;
import com.nornezo.cs.model.UserPointHandleServletBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserPointHandleService {
    /*直接跟用户中心交互 */
    @POST("userPointHandleServlet")
    public Observable<UserPointDirectHandlerResult> handleUserPointDirect(@Body UserPointDirectHandleServletBean postObj);

    /*通过VIP平台间接处理 */
    @POST("userPointHandleServlet")
    public Observable<UserPointHandleResultBean> handleUserPointByMark(@Body UserPointHandleServletBean postObj);
}
