/*
 * Loads the single-column template page and its rows over Retrofit and passes the results to the
 * view. One data interface is created on first use and shared by both request methods; each call
 * does its network work on the io scheduler and delivers callbacks on the Android main thread, so
 * the view is only touched from the UI thread. Row requests keep their position so every reply or
 * error maps back to the row that asked for it.
 */
package com.nornezo.cs.business.single;

import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.SingleTemplateDataModel;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.SingleTemplateDataInterface;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SingleTemplatePresenterImpl implements SingleTemplateContract.SingleTemplatePresenter {

    SingleTemplateContract.SingleTemplateView view;
    /**
     * Built from the shared Retrofit instance by whichever request method runs first, then reused
     * for every later request.
     */
    private SingleTemplateDataInterface dataInterface;

    public SingleTemplatePresenterImpl(SingleTemplateContract.SingleTemplateView view) {
        this.view = view;
    }

    /**
     * Nothing is prepared here; work starts only when requestData or requestRowData is called.
     */
    @Override
    public void start() {

    }

    @Override
    public void requestData(String dataUrl) {
        if (dataInterface == null) {
            dataInterface = RetrofitManager.getInstance().getRetrofit().create(SingleTemplateDataInterface.class);
        }
        Observable<SingleTemplateDataModel> dataObservable = dataInterface.getRemoteData(dataUrl);
        dataObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SingleTemplateDataModel>() {
                    // The Disposable is discarded, so nothing here cancels a request that is still
                    // running.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SingleTemplateDataModel model) {
                        handleData(model);
                    }

                    private void handleData(@NonNull SingleTemplateDataModel model) {
                        if (model != null) {
                            view.onGetSingleTemplateData(model);
                        }
                    }

                    // On failure the loading view is hidden and no data call is made; on success
                    // hiding the loading view is left to the view.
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
     * The final position is captured by the observer, so concurrent row requests each report their
     * reply or error to their own row, whatever order the replies come back in.
     */
    @Override
    public void requestRowData(String dataUrl, final int position) {
        if (dataInterface == null) {
            dataInterface = RetrofitManager.getInstance().getRetrofit().create(SingleTemplateDataInterface.class);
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
                        view.onGetRowSingleTemplateData(model, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view learns only which row failed, not why.
                        view.onGetRowOnError(position);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
