/*
 * Pairs the single-column template screen's view with its presenter: the presenter fetches the
 * template page and single rows, and the view gets the page model, each row model with the
 * position it was asked for, or a row failure by that position.
 */
package com.nornezo.cs.business.single;

import com.nornezo.cs.business.BasePresenter;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.SingleTemplateDataModel;
import com.nornezo.cs.mvp.IView.IMainMVPView;

/**
 * 单列模板
 */

public interface SingleTemplateContract {

    interface SingleTemplateView extends IMainMVPView {
        void setPresenter(SingleTemplatePresenter presenter);

        void showLoadingView();

        void hideLoadingView();

        void onGetSingleTemplateData(SingleTemplateDataModel model);

        void onGetRowSingleTemplateData(RecommendRowDataModel model, int position);

        void onGetRowOnError(int position);
    }

    interface SingleTemplatePresenter extends BasePresenter {

        void requestData(String url);

        void requestRowData(String url, int position);
    }
}
