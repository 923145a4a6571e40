/*
 * Loads channel data for a view. requestData builds the shared Retrofit service on first use, runs
 * the request on the IO scheduler and delivers the result on the Android main thread, where
 * handleChannelData passes it to the view. Errors only hide the view's loading indicator.
 * requestBanner and start do nothing.
 */
package com.nornezo.cs.business.channel;

import com.nornezo.cs.model.ChannelDataModel;
import com.nornezo.cs.retrofit.DemandDataInterface;
import com.nornezo.cs.retrofit.RetrofitManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * @TODO 频道业务的实现，MVP中的P层
 */

public class ChannelPresenterImpl implements ChannelContract.ChannelPresenter {
    private ChannelContract.ChannelView channelView;

    public ChannelPresenterImpl(ChannelContract.ChannelView channelView) {
        this.channelView = channelView;
    }

    @Override
    public void start() {

    }

    /**
     * Created on the first requestData call from the RetrofitManager singleton and reused for
     * later requests.
     */
    private DemandDataInterface demandDataApi;

    @Override
    public void requestData(String channelDataUrl) {
        if (demandDataApi == null) {
            demandDataApi = RetrofitManager.getInstance().getRetrofit().create(DemandDataInterface.class);
        }
        Observable<ChannelDataModel>  callBack = demandDataApi.getRemoteData(channelDataUrl);
        callBack.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    // The raw Observer receives Object, so the item is cast back to the type the
                    // Observable declares.
                    ChannelDataModel channelDataModel = (ChannelDataModel) o;
                    handleChannelData(channelDataModel);
                }

                @Override
                public void onError(Throwable e) {
                    // No data callback fires on failure, so the view keeps what it last showed.
                    channelView.hideLoadingView();
                }

                @Override
                public void onComplete() {

                }
            });

    }

    @Override
    public void requestBanner() {

    }

    private void handleChannelData(ChannelDataModel channelDataModel) {
        this.channelView.onGetChannelDate(channelDataModel);
    }

}
