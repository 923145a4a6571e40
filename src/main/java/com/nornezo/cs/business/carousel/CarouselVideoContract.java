/*
 * Declares the contract between the carousel video screen and its presenter. The presenter's three
 * request methods load the main data, the data for one row, and the player's data, and the view
 * receives each result or failure through the matching callback. The row position passed to
 * requestRowData comes back with that row's data or error.
 */
package com.nornezo.cs.business.carousel;

import com.nornezo.cs.business.BasePresenter;
import com.nornezo.cs.model.CarouselClassificationModel;
import com.nornezo.cs.model.RecommendDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.mvp.IView.IMainMVPView;

public interface CarouselVideoContract {

    /**
     * 轮播视频契约类
     */
    public interface CarouselVideo extends IMainMVPView{
        /**
         * The view is handed its presenter here, while CarouselVideoPresenterImpl receives its
         * view through its constructor.
         */
        void setPresenter(CarouselVideoPresenter presenter);

        //获取数据
        void onGetCarouselVideoData(RecommendDataModel dataModel);
        //获取Row数据
        void onGetRowCarouselVideoData(RecommendRowDataModel dataModel,int position);
        //获取Row数据失败
        void onGetRowOnError(int position);
        //加载中
        void showLoadingView();
        //隐藏加载
        void hideLoadingView();
        //正式播放器数据
        void onGetPlayerDataSuccess(CarouselClassificationModel classificationModel);
        //获取数据失败回调
        void onGetPlayerDateFail();
    }

    /**
     * 轮播视频管理类
     */
    public interface CarouselVideoPresenter extends BasePresenter{
        //获取轮播视频数据
        void requestData(String url);
        //获取轮播视频Row数据
        void requestRowData(String url,int position);
        //获取播放器所需数据
        void requserPlayerData(String url);
    }
}
