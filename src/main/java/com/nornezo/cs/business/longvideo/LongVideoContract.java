/*
 * Defines the contracts for the long-video screen. The presenter loads the page model, then single
 * rows by URL and index, and the view receives the page, each row with its index, or a row's
 * error.
 */
package com.nornezo.cs.business.longvideo;

import com.nornezo.cs.business.BasePresenter;
import com.nornezo.cs.model.LongVideoDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.mvp.IView.IMainMVPView;

/**
 * @TODO 长视频的契约类
 */

public interface LongVideoContract {

    interface LongVideoView extends IMainMVPView{

        void hideLoadingView();

        void showLoadingView();

        void onGetRowLongVideoData(RecommendRowDataModel longVideoModel, int rowIndex);

        void onGetLongVideoData(LongVideoDataModel longDataModel);

        void onGetRowOnError(int rowIndex);

        void setPresenter(LongVideoContract.LongVideoPresenter presenter);
    }

    interface  LongVideoPresenter extends BasePresenter{

        void requestData(String url);

        /**
         * The same rowIndex comes back in the row callbacks.
         */
        void requestRowData(String url, int rowIndex);
    }


}
