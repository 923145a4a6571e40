/*
 * Fetches the children's brand area JSON from the given url, parses it into a
 * ChildrenBrandAreaModel and passes it to the attached view; a failed request or parse reaches the
 * view as an error.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.model.ChildrenBrandAreaModel;
import com.nornezo.cs.mvp.IView.IBrandAreaView;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

/**
 * The children's brand area's data: its brands (the page's dataUri).
 */
public class ChildrenBrandAreaPresenter extends BasePresenter<IBrandAreaView> {

    public void getBrandAreaData(String url) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject json) {
                // An answer that arrives after the view has detached is dropped.
                if (getMvpView() == null) {
                    return;
                }
                // A nonzero code, a missing body or a model without data all end in
                // onGetDataFailed, with code and message joined by a space.
                ChildrenBrandAreaModel model = code == 0 && json != null ? JsonUtil.fromJson(json.toString(), ChildrenBrandAreaModel.class) : null;
                if (model != null && model.getData() != null) {
                    getMvpView().onGetDataSuccess(model);
                } else {
                    getMvpView().onGetDataFailed(new Exception(code + " " + message));
                }
            }
        });
    }
}
