/*
 * Declares the venue page roles. VenueModel loads data by url and saves string data, reporting
 * both through ResultCallback. VenuePresenter requests data, handles item clicks and places an
 * item's banner into a given ViewGroup. VenueView, which also implements IPlayGameView, shows a
 * title, benefit beans, messages and errors.
 */
package com.zalriria.tvvenue.contract;

import android.content.Context;
import android.view.ViewGroup;

import com.zalriria.common.base.IModel;
import com.zalriria.common.base.IPresenter;
import com.zalriria.tvgame.interfa.IPlayGameView;
import com.zalriria.tvvenue.bean.BenefitBean;

import java.util.List;

public interface VenueContract {

    interface ResultCallback {
        void onSuccess(String result);
        void onError(String error);
    }

    interface VenueModel extends IModel {
        void loadData(String url, ResultCallback callback);
        
        void saveData(String data, ResultCallback callback);
    }

    interface VenuePresenter extends IPresenter {
        void requestData(String url);
        
        void onItemClick(String itemId);

        void showBanner(Context context, String itemId, ViewGroup viewGroup);
    }

    interface VenueView extends IPlayGameView {
        void showMessage(String message);

        void showTitle(String title);

        void showBenefits(List<BenefitBean> benefitBeans);
        
        void showError(String error);
    }
}
