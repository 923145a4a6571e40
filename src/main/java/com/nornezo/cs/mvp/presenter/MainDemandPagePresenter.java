/*
 * Loads the older home's on-demand page using MainRecomPagePresenter's shared parsing helpers. It
 * fetches the page, takes up to four body rows and fetches each row's asset list separately. Each
 * row goes to the view's matching slot as it arrives, so the slots fill in whatever order the row
 * requests finish.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.mvp.IView.IDemandMvpView;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The older home's on-demand page's data: the page's body rows (the home format that
 * MainRecomPagePresenter reads), the first four to the page's four rows.
 */
public class MainDemandPagePresenter extends BasePresenter<IDemandMvpView> {

    public void getDemandPageData(String url) {
        // The spinner shows only if a view is attached now. It is hidden when the page answer
        // arrives, before any row is fetched.
        if (getMvpView() != null) {
            getMvpView().showProgress();
        }
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject json) {
                if (getMvpView() == null) {
                    return;
                }
                getMvpView().hideProgress();
                JSONObject data = MainRecomPagePresenter.pageData(code, json);
                if (data == null) {
                    getMvpView().getDataError(new Exception(code + " " + message));
                    return;
                }
                JSONArray rows = MainRecomPagePresenter.bodyRows(data);
                // Rows beyond the fourth are ignored; when there are fewer rows, the missing slots
                // get no callback at all.
                for (int i = 0; i < rows.length() && i < 4; i++) {
                    // Copied so each listener still knows its slot after the loop has moved on.
                    final int index = i;
                    MainRecomPagePresenter.fetchRow(rows.optJSONObject(i), new MainRecomPagePresenter.RowListener() {
                        @Override
                        public void onRow(String title, List<AssetsDataModel> list) {
                            if (getMvpView() == null) {
                                return;
                            }
                            if (list == null) {
                                // Errors number the rows from 1, so index 2 reports "row 3".
                                getMvpView().getDataError(new Exception("row " + (index + 1)));
                            } else if (index == 0) {
                                getMvpView().getBody1DataSuccess(title, list);
                            } else if (index == 1) {
                                getMvpView().getBody2DataSuccess(title, list);
                            } else if (index == 2) {
                                getMvpView().getBody3DataSuccess(title, list);
                            } else {
                                getMvpView().getBody4DataSuccess(title, list);
                            }
                        }
                    });
                }
            }
        });
    }
}
