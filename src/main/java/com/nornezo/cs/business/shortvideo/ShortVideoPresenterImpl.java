/*
 * Fetches short-video page data and single rows over Retrofit and hands the results to the view.
 * Both request methods share one lazily created data interface, run the network call on the io
 * scheduler and deliver callbacks on the Android main thread, so view methods are always called on
 * the UI thread. A row request carries its row position through to the view, so replies that
 * arrive in any order still land on the row that asked for them.
 */
package com.nornezo.cs.business.shortvideo;

import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.ShortVideoDataModel;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.ShortVideoDataInterface;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 视频页面
 */

public class ShortVideoPresenterImpl implements ShortVideoContract.ShortVideoPresenter {

    private ShortVideoContract.ShortVideoView view;
    /**
     * Created on the first request of either kind from the shared Retrofit instance, then reused
     * by both request methods.
     */
    private ShortVideoDataInterface dataInterface;

    public ShortVideoPresenterImpl(ShortVideoContract.ShortVideoView view) {
        this.view = view;
    }

    /**
     * Nothing to prepare; loading begins only through requestData or requestRowData.
     */
    @Override
    public void start() {

    }

    @Override
    public void requestData(String dataUrl) {
        if (dataInterface == null) {
            dataInterface = RetrofitManager.getInstance().getRetrofit().create(ShortVideoDataInterface.class);
        }
        Observable<ShortVideoDataModel> dataObservable = dataInterface.getRemoteData(dataUrl);
        dataObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShortVideoDataModel>() {
                    // The Disposable is not kept, so a request in flight runs until it finishes or
                    // fails.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ShortVideoDataModel shortVideoDataModel) {
                        handleData(shortVideoDataModel);
                    }

                    private void handleData(@NonNull ShortVideoDataModel model) {
                        if (model != null) {
                            view.onGetShortVideoData(model);
                        }
                    }

                    // A failure only hides the loading view and reports nothing else; on success
                    // the loading view is left for the view to hide when it handles the data.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.hideLoadingView();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * position is final so the anonymous observer can capture it; each call keeps its own copy, so
     * several rows can load at once and each reply or error is reported against the row it was
     * requested for.
     */
    @Override
    public void requestRowData(String dataUrl, final int position) {
        if (dataInterface == null) {
            dataInterface = RetrofitManager.getInstance().getRetrofit().create(ShortVideoDataInterface.class);
        }
        Observable<RecommendRowDataModel> rowDataObservable = dataInterface.getRowData(dataUrl);
        rowDataObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RecommendRowDataModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RecommendRowDataModel model) {
                        handleRowData(model);
                    }

                    private void handleRowData(RecommendRowDataModel model) {
                        view.onGetRowShortVideoData(model, position);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Only the row position reaches the view; the throwable itself is dropped.
                        view.onGetRowOnError(position);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
