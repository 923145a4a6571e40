/*
 * Carries out the carousel video requests for one view. Each method runs its request on the io
 * scheduler and delivers the result on the Android main thread, where it calls back into the view.
 * requestData and requestRowData share one lazily created CarouselVideoDataInterface, while
 * requserPlayerData creates a CarouselDataInterface on every call. Failures become view callbacks
 * rather than exceptions.
 */
package com.nornezo.cs.business.carousel;

import android.text.TextUtils;

import com.socks.library.KLog;
import com.nornezo.cs.model.CarouselClassificationModel;
import com.nornezo.cs.model.RecommendDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.retrofit.CarouselDataInterface;
import com.nornezo.cs.retrofit.CarouselVideoDataInterface;
import com.nornezo.cs.retrofit.RetrofitManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CarouselVideoPresenterImpl implements CarouselVideoContract.CarouselVideoPresenter {

    private CarouselVideoContract.CarouselVideo view;

    public CarouselVideoPresenterImpl(CarouselVideoContract.CarouselVideo view) {
        this.view = view;
    }

    /**
     * Created on first use by requestData or requestRowData and reused after that.
     */
    private CarouselVideoDataInterface dataInterface;
    @Override
    public void requestData(String csJsonUrl) {
        // A null or empty URL returns before any request is made, and hideLoadingView is not
        // called on this path.
        if (TextUtils.isEmpty(csJsonUrl)) {
            KLog.e("csJsonUrl is null");
            return;
        }

        if (dataInterface == null) {
            dataInterface = RetrofitManager.getInstance().getRetrofit().create(CarouselVideoDataInterface.class);
        }

        // The raw Observer receives Object, so onNext casts to RecommendDataModel; the Disposable
        // from onSubscribe is not kept, so this class cannot cancel the request.
        dataInterface.getRemoteData(csJsonUrl).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object o) {
                deliverData((RecommendDataModel) o);
            }

            public void deliverData(@NonNull RecommendDataModel model) {
                if (model != null) {
                    view.onGetCarouselVideoData(model);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // The only failure signal for the main data is hiding the loading view; no error
                // callback reaches the view.
                view.hideLoadingView();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void requestRowData(String csJsonUrl,final int position) {

        // Unlike requestData, this method does not check the URL for emptiness before making the
        // request.
        if (dataInterface == null) {
            dataInterface = RetrofitManager.getInstance().getRetrofit().create(CarouselVideoDataInterface.class);
        }

        dataInterface.getRowData(csJsonUrl).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                deliverRowData((RecommendRowDataModel) o);
            }

            public void deliverRowData(RecommendRowDataModel model){
                // position is captured from the call and echoed back so the view can match this
                // response, or the error below, to its row.
                view.onGetRowCarouselVideoData(model,position);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                view.onGetRowOnError(position);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void requserPlayerData(String csJsonUrl) {
        // A new service object is created on each call rather than cached in a field.
        RetrofitManager.getInstance().getRetrofit().create(CarouselDataInterface.class)
                .getRemoteData(csJsonUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        deliverPlayerData((CarouselClassificationModel) o);
                    }

                    public void deliverPlayerData(@NonNull CarouselClassificationModel model){
                        view.onGetPlayerDataSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onGetPlayerDateFail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void start() {

    }
}
