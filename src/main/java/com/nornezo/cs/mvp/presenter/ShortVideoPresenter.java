/*
 * Supplies a short-video screen with two top-bar items fetched through Retrofit and RxJava: a VIP
 * message and a push/ad entry. Each query builds its URL from the build-type domain and the site
 * id, runs the request on the io scheduler and handles the result on the Android main thread.
 * Results reach the view only when a view is attached, the response code is 200 and data is
 * present; errors are only logged. The PlayerAuthImpl methods do nothing here: queryPrice is empty
 * and getAdFree returns 0.
 */
package com.nornezo.cs.mvp.presenter;

import android.text.TextUtils;

import basic.BuilderTypeManager.BuilderTypeManager;

import com.socks.library.KLog;
import com.nornezo.cs.model.TopBarModel;
import com.nornezo.cs.model.TopBarPushInfoModel;
import com.nornezo.cs.mvp.IView.IShortVideoView;
import com.nornezo.cs.mvp.PlayerAuthImpl;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.TopBarDataInterface;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * getMvpView comes from BasePresenter; each handler checks it for null before use.
 */
public class ShortVideoPresenter extends BasePresenter<IShortVideoView> implements PlayerAuthImpl{

    @Override
    public void queryPrice(boolean b) {

    }

    @Override
    public int getAdFree() {
        return 0;
    }


    public void queryTopBarVipMsg() {
        // A new service proxy is created from the shared Retrofit instance on every call.
        RetrofitManager.getInstance().getRetrofit().create(TopBarDataInterface.class)
                .getVipMessage(getVipMessagUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    // The Disposable is not stored, so the request is never cancelled from here;
                    // the view check in the handler covers a missing view.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The Observer is raw, so the item arrives as Object and is cast; any
                        // other type would throw a ClassCastException here.
                        handleVipMessage((TopBarModel) o);
                    }

                    private void handleVipMessage(TopBarModel topBarModel) {
                        // All four conditions must pass; a non-200 code or null data is ignored
                        // without notifying the view.
                        if (getMvpView() == null || topBarModel == null || topBarModel.getCode() != 200 || topBarModel.getData() == null) {
                            return;
                        }

                        // The two messages are sent separately, and empty ones are skipped, so the
                        // view may receive both, one or neither.
                        if (!TextUtils.isEmpty(topBarModel.getData().getMessage()))
                            getMvpView().notifyTopBarVipInfoSucess(topBarModel.getData().getMessage());

                        if (!TextUtils.isEmpty(topBarModel.getData().getVipmessage()))
                            getMvpView().notifyDescriptionVipInfoSucess(topBarModel.getData().getVipmessage());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged, and the view is not told.
                        KLog.d("activimain", e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    public void queryTopBarAdInfo() {
        RetrofitManager.getInstance().getRetrofit().create(TopBarDataInterface.class)
                .getPushInfo(getAdInfoUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handlePushInfo((TopBarPushInfoModel) o);
                    }

                    private void handlePushInfo(TopBarPushInfoModel topBarPushInfoModel) {
                        if (getMvpView() == null) {
                            return;
                        }

                        // The view check comes first; only then is the response validated, using
                        // the same 200 rule as the VIP query.
                        if (topBarPushInfoModel == null || topBarPushInfoModel.getCode() != 200 || topBarPushInfoModel.getData() == null) {
                            return;
                        }

                        // The whole data object is passed on, with no check of its fields.
                        getMvpView().notifyTopBarAdInfoSucess(topBarPushInfoModel.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.d("activimain", e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * With site id 7, the result is the domain followed by /?s=7&p=appPush&k=1&v=3.
     */
    private String getAdInfoUrl() {
        String adInfoUrl = BuilderTypeManager.getInstance().getiBuilderTypeInterface().getHTTP_DOMAIN() +

                "/?s=" + BuilderTypeManager.getInstance().getiBuilderTypeInterface().getSiteId() +
                "&p=appPush&k=1&v=3";
        return adInfoUrl;
    }

    /**
     * Same form as getAdInfoUrl, but with p=sntMessage.
     */
    private String getVipMessagUrl() {
        String vipMessageUrl = BuilderTypeManager.getInstance().getiBuilderTypeInterface().getHTTP_DOMAIN() +

                "/?s=" + BuilderTypeManager.getInstance().getiBuilderTypeInterface().getSiteId() +
                "&p=sntMessage&k=1&v=3";
        return vipMessageUrl;
    }
}
