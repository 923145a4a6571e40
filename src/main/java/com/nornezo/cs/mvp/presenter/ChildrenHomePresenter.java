/*
 * Loads the children's channel home in two stages. The channel JSON gives the info bar, the
 * cartoons and the entries, and each goes to the view as soon as it is parsed. Then one request
 * per entry fetches that entry's recommendation row. The answers are gathered in a SparseArray
 * keyed by entry position and delivered in a single call once the last one arrives.
 */
package com.nornezo.cs.mvp.presenter;

import android.util.SparseArray;

import com.nornezo.cs.model.ChildrenChannelModel;
import com.nornezo.cs.model.ChildrenRecommendModel;
import com.nornezo.cs.mvp.IView.IChildrenHomeView;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The children's channel home's data: the channel (the page's dataUri) gives the info bar, the
 * cartoons and the entries; then each entry's jsonUrl gives its recommendation row, and the rows
 * go to the view together once every entry has answered (a row that fails stays empty).
 */
public class ChildrenHomePresenter extends BasePresenter<IChildrenHomeView> {

    public void getChildrenData(String url) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject json) {
                if (getMvpView() == null) {
                    return;
                }
                ChildrenChannelModel model = code == 0 && json != null ? JsonUtil.fromJson(json.toString(), ChildrenChannelModel.class) : null;
                // A missing body fails the whole page. The info bar is passed on even if it is
                // null, while cartoons and entries are passed only when non-empty.
                if (model == null || model.getData() == null || model.getData().getBody() == null) {
                    getMvpView().ongetDataFailed(new Exception(code + " " + message));
                    return;
                }
                ChildrenChannelModel.DataBean.BodyBean body = model.getData().getBody();
                getMvpView().onGetInfoBar(body.getInfoBar());
                if (body.getCartoons() != null && body.getCartoons().size() > 0) {
                    getMvpView().onGetCartoons(body.getCartoons());
                }
                if (body.getEntrys() != null && body.getEntrys().size() > 0) {
                    getMvpView().onGetEntrys(body.getEntrys());
                    // Recommendations are fetched only for a non-empty entry list, so the counter
                    // below never waits on zero requests.
                    getRecommendData(body.getEntrys());
                }
            }
        });
    }

    private void getRecommendData(final List<ChildrenChannelModel.DataBean.BodyBean.EntrysBean> entrys) {
        // Keyed by entry index, so each row lands at its entry's position whatever order the
        // answers come in; with three entries answering 2, 0, 1, the array still holds keys 0, 1
        // and 2.
        final SparseArray<List<ChildrenRecommendModel.DataBean.Cat>> recData = new SparseArray<>(entrys.size());
        // A one-element array lets the anonymous listeners bump a shared count, because captured
        // locals must be effectively final.
        final int[] answered = {0};
        for (int i = 0; i < entrys.size(); i++) {
            final int index = i;
            DataFetchModule.getInstance().fetchJsonGet(entrys.get(i).getJsonUrl(), new DataFetchListener.JsonListener() {
                @Override
                public void onJsonGet(int code, String message, JSONObject json) {
                    ChildrenRecommendModel model = code == 0 && json != null ? JsonUtil.fromJson(json.toString(), ChildrenRecommendModel.class) : null;
                    // A failed or empty answer still stores an empty list. It counts toward the
                    // total and its row stays empty, instead of holding back delivery.
                    List<ChildrenRecommendModel.DataBean.Cat> cats = new ArrayList<>();
                    if (model != null && model.getData() != null && model.getData().getList() != null) {
                        cats.addAll(model.getData().getList());
                    }
                    recData.put(index, cats);
                    answered[0]++;
                    // Only the answer that brings the count to entrys.size() delivers, so the view
                    // gets the full set once; if the view has detached by then, nothing is sent.
                    if (answered[0] == entrys.size() && getMvpView() != null) {
                        getMvpView().onGetRecommendData(recData);
                    }
                }
            });
        }
    }
}
