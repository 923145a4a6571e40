/*
 * Loads the long-video page and its rows. requestData fetches the page model, hides the loading
 * view on error and hands a non-null result to onGetLongVideoData. requestRowData fetches one row
 * by URL and reports the row or its error with the caller's rowIndex. Both methods lazily create
 * and share one Retrofit service, work on the IO scheduler and deliver on the Android main thread.
 */
package com.nornezo.cs.business.longvideo;

import com.nornezo.cs.model.LongVideoDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.retrofit.LongVideoDataInterface;
import com.nornezo.cs.retrofit.RetrofitManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LongVideoPresenterImpl implements LongVideoContract.LongVideoPresenter {

    private LongVideoContract.LongVideoView view;

    public LongVideoPresenterImpl(LongVideoContract.LongVideoView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    /**
     * Null until the first request of either kind, then reused.
     */
    private LongVideoDataInterface longVideoDataApi;

    @Override
    public void requestData(String url) {
        if (longVideoDataApi == null) {
            longVideoDataApi = RetrofitManager.getInstance().getRetrofit().create(LongVideoDataInterface.class);
        }
        Observable<LongVideoDataModel> callBack = longVideoDataApi.getRemoteData(url);
        callBack.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LongVideoDataModel>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull LongVideoDataModel longVideoDataModel) {
                        handleLongVideoData(longVideoDataModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The page request reports failure only by hiding the loading view.
                        view.hideLoadingView();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void requestRowData(String url, final int rowIndex) {
        if (longVideoDataApi == null) {
            longVideoDataApi = RetrofitManager.getInstance().getRetrofit().create(LongVideoDataInterface.class);
        }

        Observable<RecommendRowDataModel> callBack = longVideoDataApi.getRowData(url);
        callBack.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // The untyped Observer receives Object, and the cast matches the
                // RecommendRowDataModel Observable.
                RecommendRowDataModel rowDataModel  = (RecommendRowDataModel) o;
                handleRowData(rowDataModel);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A failed row is reported by its index alone, and other row requests continue.
                view.onGetRowOnError(rowIndex);
            }

            @Override
            public void onComplete() {

            }

            private void handleRowData(RecommendRowDataModel rowDataModel) {
                view.onGetRowLongVideoData(rowDataModel,rowIndex);
            }
        });

    }


    private void handleLongVideoData(@NonNull LongVideoDataModel longVideoDataModel) {
        // Guards against null before calling the view.
        if (longVideoDataModel != null) {
            view.onGetLongVideoData(longVideoDataModel);
        }

    }
}
