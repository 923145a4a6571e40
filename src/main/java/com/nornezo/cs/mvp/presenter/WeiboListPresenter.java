/*
 * Fetches a JSON answer, maps it with Gson into the interaction model and passes only its data to
 * the view.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.model.WeiboInteractModel;
import com.nornezo.cs.mvp.IView.IWeiboListView;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

/**
 * The weibo list page's data: the program's weibo interaction (its weiboUrl).
 */
public class WeiboListPresenter extends BasePresenter<IWeiboListView> {

    public void loadData(String url) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject json) {
                // A failed fetch, a finishing screen or a detached view ends the callback with
                // nothing reported, so the view never sees an error.
                if (getMvpView() == null || getMvpView().uiIsFinishing() || code != 0 || json == null) {
                    return;
                }
                // The JSON is turned back into text for JsonUtil; a model or data that comes back
                // null is dropped the same way as a failure.
                WeiboInteractModel model = JsonUtil.fromJson(json.toString(), WeiboInteractModel.class);
                if (model != null && model.getData() != null) {
                    getMvpView().onDataLoaded(model.getData());
                }
            }
        });
    }
}
