/*
 * A Retrofit interface whose GET takes its whole address from the caller through @Url and maps the
 * answer to a CarouselClassificationModel.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.CarouselClassificationModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 轮播页播放条的数据接口
 */
public interface CarouselDataInterface {

    @GET
    Observable<CarouselClassificationModel> getRemoteData(@Url String url);
}
