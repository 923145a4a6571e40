/*
 * Fetches VIP page data over Retrofit and hands it to the view given in the constructor. Both
 * request methods share one lazily created VipDataInterface. Each runs the call on an io thread
 * and delivers results on the Android main thread, so every view callback here runs on that
 * thread.
 */
package com.nornezo.cs.business.vip;

import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.VipDataModel;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.VipDataInterface;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class VipPresenterImpl implements VipContract.VipPresenter {

    private VipContract.VipView view;
    /**
     * Created by whichever request comes first and reused by both request methods afterwards.
     */
    private VipDataInterface dataInterface;

    public VipPresenterImpl(VipContract.VipView view) {
        this.view = view;
    }

    @Override
    public void requestData(String url) {
        if (dataInterface == null) {
            dataInterface = RetrofitManager.getInstance().getRetrofit().create(VipDataInterface.class);
        }
        // subscribeOn moves the network call off the main thread, and observeOn brings onNext and
        // onError back to it before the view is touched.
        dataInterface.getRemoteData(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VipDataModel>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(VipDataModel vipDataModel) {
                handleData(vipDataModel);
            }

            @Override
            public void onError(Throwable e) {
                // A failed full request only hides the loading view; no data callback runs.
                view.hideLoadingView();
            }

            @Override
            public void onComplete() {
            }

            private void handleData(VipDataModel vipDataModel) {
                // A response that is null or has null data is dropped, and then neither
                // onGetVipVideoData nor hideLoadingView is called.
                if (vipDataModel != null && vipDataModel.getData() != null) {
                    view.onGetVipVideoData(vipDataModel);
                }
            }
        });
    }

    /**
     * rowIndex is final so the anonymous Observer can capture it and pass it back with the row.
     */
    @Override
    public void requestRowData(String url, final int rowIndex) {
        if (dataInterface == null) {
            dataInterface = RetrofitManager.getInstance().getRetrofit().create(VipDataInterface.class);
        }
        dataInterface.getRowData(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RecommendRowDataModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RecommendRowDataModel recommendRowDataModel) {
                handleData(recommendRowDataModel);
            }

            // Failures of a row request produce no callback to the view.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            private void handleData(RecommendRowDataModel recommendRowDataModel) {
                if (recommendRowDataModel != null) {
                    view.onGetRowVipVideoData(recommendRowDataModel, rowIndex);
                }
            }
        });
    }

    /**
     * Does nothing; the service is built by the first request instead.
     */
    @Override
    public void start() {

    }

}
