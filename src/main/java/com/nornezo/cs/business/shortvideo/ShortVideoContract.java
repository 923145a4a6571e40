/*
 * Pairs the short-video screen's view with its presenter: the presenter fetches a page model and
 * single row models, and the view receives them, with each row reply or row failure tagged by the
 * position that was requested.
 */
package com.nornezo.cs.business.shortvideo;

import com.nornezo.cs.business.BasePresenter;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.ShortVideoDataModel;
import com.nornezo.cs.mvp.IView.IMainMVPView;

public interface ShortVideoContract {

    interface ShortVideoView extends IMainMVPView {
        void setPresenter(ShortVideoPresenter presenter);

        void showLoadingView();

        void hideLoadingView();

        void onGetShortVideoData(ShortVideoDataModel model);

        void onGetRowShortVideoData(RecommendRowDataModel model, int position);

        void onGetRowOnError(int position);
    }

    interface ShortVideoPresenter extends BasePresenter {

        void requestData(String url);

        void requestRowData(String url, int position);
    }
}
