/*
 * Loads the betting home in two steps. The home JSON gives the league list, kept in homeModel, and
 * each tab then loads its league's matches from that league's jsonUrl. getMatchData depends on
 * getHomeData having succeeded first.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.model.GuessingHomeModel;
import com.nornezo.cs.model.GuessingMatchModel;
import com.nornezo.cs.mvp.IView.IGuessingHomeView;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

/**
 * The betting home's data: its leagues (the page's address), then the matches of the league of each tab
 * (the league's address).
 */
public class GuessingHomePresenter extends BasePresenter<IGuessingHomeView> {

    /**
     * Replaced only by a successful home load, so its data and league list are non-null whenever
     * it is set.
     */
    private GuessingHomeModel homeModel;

    public void getHomeData(String url) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject json) {
                if (getMvpView() == null) {
                    return;
                }
                GuessingHomeModel model = code == 0 && json != null ? JsonUtil.fromJson(json.toString(), GuessingHomeModel.class) : null;
                if (model == null || model.getData() == null || model.getData().getLeagues() == null) {
                    getMvpView().onGetDataFailed(new IllegalStateException(message));
                    return;
                }
                homeModel = model;
                getMvpView().onGetLeaguesSucceed(model);
            }
        });
    }

    /** The matches of the league of tab "page". */
    public void getMatchData(final int page) {
        // Does nothing before the leagues arrive, or for a tab index outside the league list, such
        // as page 4 when there are four leagues.
        if (homeModel == null || page < 0 || page >= homeModel.getData().getLeagues().size()) {
            return;
        }
        String url = homeModel.getData().getLeagues().get(page).getJsonUrl();
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject json) {
                if (getMvpView() == null) {
                    return;
                }
                GuessingMatchModel model = code == 0 && json != null ? JsonUtil.fromJson(json.toString(), GuessingMatchModel.class) : null;
                // A missing match list fails the same way as a bad code; the view gets the fetch
                // message wrapped in an exception.
                if (model == null || model.getData() == null || model.getData().getMatchs() == null) {
                    getMvpView().onGetDataFailed(new IllegalStateException(message));
                    return;
                }
                // The page index travels back with the matches so the view can place them in the
                // tab that asked, since answers for different tabs may return in any order.
                getMvpView().onGetMatchsSucceed(model, page);
            }
        });
    }
}
