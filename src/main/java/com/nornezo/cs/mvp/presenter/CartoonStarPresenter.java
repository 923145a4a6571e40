/*
 * Fetches the cartoon star page's JSON from the given url, parses it into a CartoonStarModel and
 * passes it to the attached view; if the request or the parse fails, the view gets an error
 * instead.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.model.CartoonStarModel;
import com.nornezo.cs.mvp.IView.ICartoonStarView;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

/**
 * The cartoon star page's data: its background and assets (the page's dataUri).
 */
public class CartoonStarPresenter extends BasePresenter<ICartoonStarView> {

    public void getCartoonStarData(String url) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject json) {
                // The answer can arrive after the view has detached, and is then dropped.
                if (getMvpView() == null) {
                    return;
                }
                // A nonzero code or a missing body skips parsing. A model without data also counts
                // as a failure, reported from code and message; for example, code 404 with message
                // "Not Found" gives "404 Not Found".
                CartoonStarModel model = code == 0 && json != null ? JsonUtil.fromJson(json.toString(), CartoonStarModel.class) : null;
                if (model != null && model.getData() != null) {
                    getMvpView().onGetDataSucceed(model);
                } else {
                    getMvpView().onGetDataFailed(new Exception(code + " " + message));
                }
            }
        });
    }
}
