/*
 * Loads the older home's life page with MainRecomPagePresenter's helpers. The first asset of the
 * banner's left list becomes the live tile. The first two body rows are each fetched from their
 * own url and passed to the two tile rows as they arrive.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.mvp.IView.ILifeMvpView;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The older home's life page's data (the home format that MainRecomPagePresenter reads): the
 * banner's first left asset is the live tile (loop), the first two body rows fill the two rows of
 * tiles.
 */
public class MainLifePagePresenter extends BasePresenter<ILifeMvpView> {

    public void getLifePageData(String url) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(final int code, String message, JSONObject json) {
                if (getMvpView() == null) {
                    return;
                }
                JSONObject data = MainRecomPagePresenter.pageData(code, json);
                if (data == null) {
                    // Page failures pass the fetch's own code and message.
                    getMvpView().getDataError(code, message);
                    return;
                }
                JSONObject banner = data.optJSONObject("banner");
                // A missing banner or left holder gives an empty list, and then no live tile is
                // sent.
                List<AssetsDataModel> loop = MainRecomPagePresenter.parseList(banner != null ? banner.optJSONObject("left") : null);
                if (loop.size() > 0) {
                    getMvpView().getLoopDataSuccess(loop.get(0));
                }
                JSONArray rows = MainRecomPagePresenter.bodyRows(data);
                // Only two rows are used; a third or later row is never fetched.
                for (int i = 0; i < rows.length() && i < 2; i++) {
                    final int index = i;
                    MainRecomPagePresenter.fetchRow(rows.optJSONObject(i), new MainRecomPagePresenter.RowListener() {
                        @Override
                        public void onRow(String title, List<AssetsDataModel> list) {
                            if (getMvpView() == null) {
                                return;
                            }
                            if (list == null) {
                                // Row failures carry code -1 and a label counted from 1, so the
                                // second row reports "row 2".
                                getMvpView().getDataError(-1, "row " + (index + 1));
                            } else if (index == 0) {
                                getMvpView().getDataSuccess1(list);
                            } else {
                                getMvpView().getDataSuccess2(list);
                            }
                        }
                    });
                }
            }
        });
    }
}
