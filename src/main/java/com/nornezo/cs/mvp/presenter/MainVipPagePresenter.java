/*
 * Fetches the VIP page's JSON and hands it to the view in pieces. Progress is shown before the
 * request and hidden once the answer arrives. Then the left, middle and right banner lists and the
 * body list are each parsed by MainRecomPagePresenter's helpers and pushed to their own view
 * callbacks.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.mvp.IView.IVIPMvpView;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

/**
 * The older home's VIP page's data (the home format that MainRecomPagePresenter reads, as
 * VipPresenterImpl's VipDataModel holds it): the three banners and the body's programs.
 */
public class MainVipPagePresenter extends BasePresenter<IVIPMvpView> {

    public void getVipPageData(String url) {
        if (getMvpView() != null) {
            getMvpView().showProgress();
        }
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject json) {
                // The view may have detached while the request was in flight; in that case nothing
                // is called, not even hideProgress.
                if (getMvpView() == null) {
                    return;
                }
                getMvpView().hideProgress();
                // When pageData yields no page, the error the view gets carries the code and the
                // message joined by a space.
                JSONObject data = MainRecomPagePresenter.pageData(code, json);
                if (data == null) {
                    getMvpView().getDataError(new Exception(code + " " + message));
                    return;
                }
                JSONObject banner = data.optJSONObject("banner");
                // Without a banner object all three banner callbacks are skipped, but the body is
                // still delivered.
                if (banner != null) {
                    getMvpView().getBannerLeftSuccess(MainRecomPagePresenter.parseList(banner.optJSONObject("left")));
                    getMvpView().getBannerMiddleSuccess(MainRecomPagePresenter.parseList(banner.optJSONObject("middle")));
                    getMvpView().getBannerRightSuccess(MainRecomPagePresenter.parseList(banner.optJSONObject("right")));
                }
                getMvpView().getBodySuccess(MainRecomPagePresenter.parseList(data.optJSONObject("body")));
            }
        });
    }
}
