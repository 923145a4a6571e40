/*
 * Declares the contracts for the channel screen. The presenter fetches channel data from a URL and
 * reports it, a banner or a failure back through the view callbacks.
 */
package com.nornezo.cs.business.channel;

import com.nornezo.cs.business.BasePresenter;
import com.nornezo.cs.model.ChannelDataModel;
import com.nornezo.cs.mvp.IView.IMainMVPView;

/**
 * @TODO 频道的契约类
 */

public interface ChannelContract {

    interface ChannelView extends IMainMVPView{

        void showLoadingView();

        void hideLoadingView();

        void onGetChannelDate(ChannelDataModel channelDataModel);

        void onGetBannerAd();

        void setPresenter(ChannelContract.ChannelPresenter presenter);

        void showRequestFailed();

    }

    interface ChannelPresenter extends BasePresenter{

        void requestData(String channelDataUrl);

        void requestBanner();

    }

}
