/*
 * A two-step loader. getCartoonListData fetches the tab list with DataFetchModule, parses it on
 * the callback thread and posts the result to the given handler. getCatData then asks CatProtocol
 * for one tab's column with that same stored handler, so getCartoonListData must run first. Both
 * steps report failures through onGetDataFailed.
 */
package com.nornezo.cs.mvp.presenter;

import android.os.Handler;

import com.nornezo.cs.model.CartoonListModel;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.mvp.IView.ICartoonListView;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

/**
 * The cartoon page's data: its tabs (the page's dataUri), then a tab's column through CatProtocol,
 * answered on the handler that the list was asked with.
 */
public class CartoonListPresenter extends BasePresenter<ICartoonListView> {

    private Handler handler;

    public void getCartoonListData(String url, final Handler handler) {
        // Kept for getCatData, which has no handler parameter of its own.
        this.handler = handler;
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(final int code, final String message, JSONObject json) {
                // Parsing happens before the post, so the handler's thread only decides the
                // outcome; a non-zero code or a null json gives no model.
                final CartoonListModel model = code == 0 && json != null ? JsonUtil.fromJson(json.toString(), CartoonListModel.class) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been detached while the request ran.
                        if (getMvpView() == null) {
                            return;
                        }
                        // An empty tab list also counts as failure and is reported with the code
                        // and message; e.g., code 0 with message "ok" gives "0 ok".
                        if (model != null && model.getData() != null && model.getData().getList() != null
                                && model.getData().getList().size() > 0) {
                            getMvpView().onGetDataSucceed(model);
                        } else {
                            getMvpView().onGetDataFailed(new Exception(code + " " + message));
                        }
                    }
                });
            }
        });
    }

    public void getCatData(String url, final int position) {
        CatProtocol.fetchData(handler, url, new CatProtocol.CatFetchCallback() {
            @Override
            public void onResult(boolean isSuccess, CatData catData) {
                if (getMvpView() == null) {
                    return;
                }
                if (isSuccess && catData != null) {
                    getMvpView().onGetCatData(catData, position);
                } else {
                    // The failure names the tab's position, since CatProtocol returns no code or
                    // message.
                    getMvpView().onGetDataFailed(new Exception("cat data " + position));
                }
            }
        });
    }
}
