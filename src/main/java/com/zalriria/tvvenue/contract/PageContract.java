/*
 * Declares the contract for a page built from floors. PageModel loads the whole page from a
 * parameter map and single floors by area id, and reports raw response strings through
 * PageCallback and FloorCallback. PageView shows the parsed beans for each section and the
 * loading, empty, network-error and retry states. LoginPresenter adds nothing to the shared login
 * presenter contract.
 */
package com.zalriria.tvvenue.contract;

import com.zalriria.common.base.IModel;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.contract.LoginContract;
import com.zalriria.tvgame.interfa.IPlayGameView;
import com.zalriria.tvvenue.bean.BannerBean;
import com.zalriria.tvvenue.bean.BenefitEntryBean;
import com.zalriria.tvvenue.bean.CustomBean;
import com.zalriria.tvvenue.bean.FloorBean;
import com.zalriria.tvvenue.bean.LoginButtonBean;
import com.zalriria.tvvenue.bean.RuleBean;

import java.util.List;
import java.util.Map;

public interface PageContract {

    interface PageCallback {
        void onSuccess(String response);
        void onError(String error);
    }
    /**
     * Its method names differ from PageCallback's, so one object can implement both and still tell
     * floor results from page results.
     */
    interface FloorCallback {
        void onFloorSuccess(String response);
        void onFloorError(String error);
    }

    interface PageModel extends IModel {
        void loadPage(Map<String, String> params, PageCallback callback);

        void loadFloor(String areaId, FloorCallback floorCallback);
    }

    /**
     * Extends IPlayGameView rather than IView, so any page view must also satisfy that game view
     * contract.
     */
    interface PageView extends IPlayGameView {

        void showTitleAndSubtitle(String title, String subtitle);

        void showPriceInfo(String slot1, String slot2, String slot3);

        void showFloors(List<FloorBean> data);

        void showLoading();

        void hideLoading();

        void showEmpty();

        void showNetworkError();


        void showTabIndex(int floorBean);
        void showBanner(BannerBean bannerView);
        void showBenefitEntry(BenefitEntryBean benefitEntryBean);
        void showCustom(CustomBean customBean);
        void showRule(RuleBean ruleBean);
        void showLoginButton(LoginButtonBean loginButtonBean);
        void showRetry();
        void hideRetry();

        void showGoods(String title, List<GoodItem> goodList);
        void onPageReady();

        void showMessage(String message);
    }
    interface LoginPresenter extends LoginContract.ILoginPresenter {
    }
}
