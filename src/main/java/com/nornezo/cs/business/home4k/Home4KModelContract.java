/*
 * Defines the contracts for the 4K home screen. The presenter loads the page model, then
 * individual rows by URL and row index, and the view receives each result or a per-row error.
 */
package com.nornezo.cs.business.home4k;

import com.nornezo.cs.business.BasePresenter;
import com.nornezo.cs.model.Home4kDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.mvp.IView.IMainMVPView;

public interface Home4KModelContract {

    interface Home4KModelView extends IMainMVPView {

        void hideLoadingView();

        void showLoadingView();

        void onGetRowHome4KModelData(RecommendRowDataModel home4KDataModel, int rowIndex);

        void onGetHome4KModelData(Home4kDataModel home4KDataModel);

        void onGetRowOnError(int rowIndex);

        void setPresenter(Home4KModelPresenter presenter);
    }

    interface Home4KModelPresenter extends BasePresenter {

        void requestData(String home4KDataUrl);

        /**
         * The rowIndex given here is passed back unchanged to the row callbacks.
         */
        void requestRowData(String url, int rowIndex);
    }
}
