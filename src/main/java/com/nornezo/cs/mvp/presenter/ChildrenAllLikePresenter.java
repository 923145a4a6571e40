/*
 * Loads the children's "all like" page from the given url. It passes the parsed data to the view
 * only when all three rows are present; anything less sends the view to its error-exit dialog.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.model.ChildrenAllLikeData;
import com.nornezo.cs.mvp.IView.IChildrenAllLikeView;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

/**
 * The children's "all like" page's data: its three rows (the page's dataUrl).
 */
public class ChildrenAllLikePresenter extends BasePresenter<IChildrenAllLikeView> {

    public void loadData(String url) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject json) {
                // Delivery is skipped when the view is gone or its screen is finishing, so no
                // dialog opens on a closing page.
                if (getMvpView() == null || getMvpView().uiIsFinishing()) {
                    return;
                }
                ChildrenAllLikeData data = code == 0 && json != null ? JsonUtil.fromJson(json.toString(), ChildrenAllLikeData.class) : null;
                // One missing row fails the whole load, just as a bad code or an unparsable body
                // does.
                if (data != null && data.getRow1() != null && data.getRow2() != null && data.getRow3() != null) {
                    getMvpView().onDataLoaded(data);
                } else {
                    getMvpView().showErrorExitDlg();
                }
            }
        });
    }
}
