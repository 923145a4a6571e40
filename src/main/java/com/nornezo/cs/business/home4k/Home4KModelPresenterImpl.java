/*
 * Loads the 4K home page and its rows over Retrofit. requestData fetches the page model and passes
 * a non-null result to onGetHome4KModelData. requestRowData fetches one row and reports the row,
 * or its failure, with the caller's rowIndex. Both methods share one lazily created service,
 * subscribe on the IO scheduler and call the view on the Android main thread.
 */
package com.nornezo.cs.business.home4k;

import com.nornezo.cs.model.Home4kDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.retrofit.Home4KDataInterface;
import com.nornezo.cs.retrofit.RetrofitManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Home4KModelPresenterImpl implements Home4KModelContract.Home4KModelPresenter {


    private Home4KModelContract.Home4KModelView view;

    public Home4KModelPresenterImpl(Home4KModelContract.Home4KModelView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    /**
     * Built on first use by either request method and then shared by both.
     */
    private Home4KDataInterface home4KDataApi;

    @Override
    public void requestData(String url) {
        if (home4KDataApi == null) {
            home4KDataApi = RetrofitManager.getInstance().getRetrofit().create(Home4KDataInterface.class);
        }
        Observable<Home4kDataModel> callBack = home4KDataApi.getRemoteData(url);
        callBack.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Home4kDataModel>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Home4kDataModel home4kDataModel) {
                        handleHome4KData(home4kDataModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A page failure only hides the loading view; no error callback reaches
                        // the view.
                        view.hideLoadingView();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void requestRowData(String url, final int rowIndex) {
        if (home4KDataApi == null) {
            home4KDataApi = RetrofitManager.getInstance().getRetrofit().create(Home4KDataInterface.class);
        }
        Observable<RecommendRowDataModel> callBack = home4KDataApi.getRowData(url);
        callBack.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                RecommendRowDataModel rowDataModel = (RecommendRowDataModel) o;
                handleRowData(rowDataModel);
            }

            @Override
            public void onError(Throwable e) {
                // Only the failing row's index is reported; requests for other rows are
                // unaffected.
                view.onGetRowOnError(rowIndex);
            }

            @Override
            public void onComplete() {

            }

            private void handleRowData(RecommendRowDataModel rowDataModel) {
                view.onGetRowHome4KModelData(rowDataModel, rowIndex);
            }
        });

    }


    private void handleHome4KData(@NonNull Home4kDataModel home4KDataModel) {
        // Guards against a null model before calling the view.
        if (home4KDataModel != null) {
            view.onGetHome4KModelData(home4KDataModel);
        }

    }
}
