/*
 * Defines the contracts for home recommendations. The presenter loads the page, rows by URL and
 * index, and a recommended item list. The view receives each of these, per-row errors and
 * loading-state changes.
 */
package com.nornezo.cs.business.recomend;

import com.nornezo.cs.business.BasePresenter;
import com.nornezo.cs.model.RecommendDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.mvp.IView.IMainMVPView;
import com.nornezo.cs.mvp.model.AssetsDataModel;

import java.util.List;

/**
 * @TODO 推荐模块的MVP 契约
 */

public interface RecommendContract {

    interface RecommendView extends IMainMVPView {
        void onGetRowRecommendData(RecommendRowDataModel recommendRowDataModel, int rowIndex);

        void onGetRecommendData(RecommendDataModel recommendDataModel);

        void onGetBanner();

        void setPresenter(RecommendContract.RecommendPresenter presenter);

        void showLoadingView();

        void hideLoadingView();

        void onRowError(int rowIndex);

        /**
         * Receives the parsed body list from getBigData, which calls it only when the list has
         * more than one item.
         */
        void onGetBigData(List<AssetsDataModel> bodyList);
    }

    interface RecommendPresenter extends BasePresenter {
        void requestData(String url);

        void requestRowData(String url, int rowIndex);

        void requestBanner();

        void getBigData();
    }
}
