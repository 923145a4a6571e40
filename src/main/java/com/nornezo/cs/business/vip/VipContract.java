/*
 * Pairs the view and presenter interfaces of the VIP page: the view asks VipPresenter for the full
 * VIP data or for one row by URL, and the presenter answers through onGetVipVideoData or
 * onGetRowVipVideoData on the view.
 */
package com.nornezo.cs.business.vip;

import com.nornezo.cs.business.BasePresenter;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.VipDataModel;
import com.nornezo.cs.mvp.IView.IMainMVPView;

/**
 * vip demand module mvp contract interface
 */
public interface VipContract {

    interface VipView extends IMainMVPView {
        /**
         * show loading view when http request start;
         */
        void showLoadingView();

        /**
         * remove loading view when http response come
         */
        void hideLoadingView();

        /**
         * get vip video data return interface
         *
         * @param model data of vip video
         */
        void onGetVipVideoData(VipDataModel model);

        /**
         * get vip row video data return interface
         *
         * @param model    row data of vip video
         * @param rowIndex
         */
        void onGetRowVipVideoData(RecommendRowDataModel model, int rowIndex);

        /**
         * The view is handed its presenter here, so requests flow from view to presenter while
         * results come back through the callbacks above.
         */
        void setPresenter(VipPresenter presenter);

    }

    /**
     * The rowIndex given to requestRowData is not part of the request; it is handed back unchanged
     * with the row result so the view can match answer to request.
     */
    interface VipPresenter extends BasePresenter {
        /**
         * VipFragment request VIP video data
         *
         * @param url
         */
        void requestData(String url);

        /**
         * VipFragment request row VIP video data
         *
         * @param url
         */
        void requestRowData(String url, int rowIndex);
    }

}
