/*
 * Loads the home recommendation page, its rows and a recommended item list. requestData and
 * requestRowData share one lazily built Retrofit service, run on the IO scheduler and call the
 * view on the Android main thread, with row results and errors tagged by rowIndex. getBigData
 * builds its query URL once, fetches JSON through DataFetchModule and hands the parsed body list
 * to the view. requestBanner and start do nothing.
 */
package com.nornezo.cs.business.recomend;

import android.text.TextUtils;
import android.util.Log;

import cn.com.nornezo.main.Common;

import com.nornezo.cs.model.RecommendDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.mvp.model.BodyListDataModel;
import com.nornezo.cs.retrofit.RecommendDataInterface;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * @TODO 首页推荐的Presenter
 */

public class RecommendPresenterImpl implements RecommendContract.RecommendPresenter {

    /**
     * Built by the first getBigData call and reused afterwards, so this presenter does not pick up
     * later changes to the base URL or user ID.
     */
    private String bigDataUrl;

    /**
     * Sent as the scenarioCode query parameter of the getBigData URL.
     */
    private String scenarioCode = "FrontPG";

    private RecommendContract.RecommendView view;

    public RecommendPresenterImpl(RecommendContract.RecommendView rv) {
        this.view = rv;
    }

    @Override
    public void start() {

    }

    /**
     * Created by whichever of requestData or requestRowData runs first.
     */
    private RecommendDataInterface recommendDataApi;

    @Override
    public void requestData(String recommendDataUrl) {
        if (recommendDataApi == null) {
            recommendDataApi = RetrofitManager.getInstance().getRetrofit().create(RecommendDataInterface.class);
        }
        Observable<RecommendDataModel> callBack = recommendDataApi.getRemoteData(recommendDataUrl);
        callBack.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                RecommendDataModel recommendDataModel = (RecommendDataModel) o;
                handleRecommendData(recommendDataModel);
            }

            @Override
            public void onError(Throwable e) {
                // A page failure only hides the loading view, and onGetRecommendData is not
                // called.
                view.hideLoadingView();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void requestRowData(String recommendRowDataUrl, final int rowIndex) {
        if (recommendDataApi == null) {
            recommendDataApi = RetrofitManager.getInstance().getRetrofit().create(RecommendDataInterface.class);
        }
        Observable<RecommendRowDataModel> callBack = recommendDataApi.getRowData(recommendRowDataUrl);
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
                view.onRowError(rowIndex);
            }

            @Override
            public void onComplete() {

            }

            private void handleRowData(RecommendRowDataModel rowDataModel) {
                view.onGetRowRecommendData(rowDataModel, rowIndex);

            }
        });

    }

    @Override
    public void getBigData() {
        Log.d("RecommendPresenterImpl", "getBigData: ");
        // A null or empty value means the URL has not been built yet, and once built it is never
        // rebuilt.
        if (TextUtils.isEmpty(bigDataUrl)) {
            StringBuffer sb = new StringBuffer();
            // Appends appId, userId from UserUtils, a fixed bizCode, scenarioCode and num=18 to
            // Common.bigDataUrl, each parameter prefixed with an ampersand.
            bigDataUrl = sb.append(Common.bigDataUrl)
                    .append("&appId=").append("YOUR_APP_ID")
                    .append("&userId=")
                    .append(UserUtils.getBigDataUserId())
                    .append("&bizCode=apkdata")
                    .append("&scenarioCode=")
                    .append(scenarioCode).append("&num=18").toString();
            WLog.d("RecommendPresenterImpl", "bigDataUrl: " + bigDataUrl);

        }

        DataFetchModule.getInstance().fetchJsonGet(bigDataUrl, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String errorMessage, JSONObject jo) {
                // Returns early if no view is held. statusCode and errorMessage are not checked,
                // so the outcome depends only on what parseJson makes of jo.
                if (view == null) {
                    return;
                }
                BodyListDataModel bodyListDataModel = new BodyListDataModel();
                bodyListDataModel.parseJson(jo);
                // A list with zero or one entry is dropped: a single item never reaches the view,
                // but two or more do.
                if (bodyListDataModel.getBodyList() != null && bodyListDataModel.getBodyList().size() > 1) {
                    view.onGetBigData(bodyListDataModel.getBodyList());
                }
            }
        });
    }


    @Override
    public void requestBanner() {

    }

    private void handleRecommendData(RecommendDataModel recommendDataModel) {

        // Passes the model straight to the view, with no null or content check, unlike the 4K and
        // long-video presenters.
        this.view.onGetRecommendData(recommendDataModel);

    }

}
