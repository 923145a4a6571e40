/*
 * Drives a match's betting page. The match JSON is fetched from the page url. A first load also
 * asks a Retrofit service how many people and coins are already bet on the match, while a refresh
 * only re-delivers the match. The user's coin balance and the bet itself go to separate endpoints,
 * all taken from the current BuilderTypeManager configuration. Every answer reaches the view only
 * if the view is still attached.
 */
package com.nornezo.cs.mvp.presenter;

import android.net.Uri;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.BuilderTypeManager.model.IBuilderTypeInterface;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.GuessModel;
import com.nornezo.cs.model.GuessingPeopleAndCoins;
import com.nornezo.cs.model.UserInfoResultBean;
import com.nornezo.cs.mvp.IView.IGuessDetailView;
import com.nornezo.cs.mvp.model.UserInfoServletBean;
import com.nornezo.cs.retrofit.MatchBetNumService;
import com.nornezo.cs.retrofit.UserInfoQueryService;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A match's betting page: the match (and its bets and coins so far), the user's coins, and a bet sent
 * to the betting service (BET_URL) with the user's key, whose answer's code the page reads.
 */
public class GuessDetailPresenter extends BasePresenter<IGuessDetailView> {
    private static final String TAG = "GuessDetailPresenter";

    /**
     * First load: the match goes out through onDataLoaded, and its bet totals are then fetched.
     */
    public void loadData(String url) {
        fetchMatch(url, false);
    }

    /**
     * Refresh: the match goes out through onDataUpdated, and the bet totals are not fetched again.
     */
    public void updateData(String url) {
        fetchMatch(url, true);
    }

    private void fetchMatch(String url, final boolean update) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject json) {
                if (getMvpView() == null) {
                    return;
                }
                // The match lives under the answer's "data" key; a missing key fails the same way
                // as a bad code.
                JSONObject data = json == null ? null : json.optJSONObject("data");
                GuessModel model = code == 0 && data != null ? JsonUtil.fromJson(data.toString(), GuessModel.class) : null;
                if (model == null) {
                    // On failure the view only shows the request's message; no other callback
                    // fires.
                    getMvpView().toastMsg(message);
                    return;
                }
                if (update) {
                    getMvpView().onDataUpdated(model);
                } else {
                    getMvpView().onDataLoaded(model);
                    // The bet totals need the match id, so they can only be requested once the
                    // match has parsed.
                    loadBetNumInfo(model.getMatchId());
                }
            }
        });
    }

    /**
     * Builds a new Retrofit client on every call, with Gson conversion and RxJava 2 call adapters,
     * so each service method returns an observable decoded from JSON.
     */
    private static <T> T service(String baseUrl, Class<T> type) {
        return new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(type);
    }

    private void loadBetNumInfo(String matchId) {
        IBuilderTypeInterface type = BuilderTypeManager.getInstance().getiBuilderTypeInterface();
        // The request runs on the IO scheduler and its result is observed on the Android main
        // thread. The app parameter and the bet token come from the same configuration as the base
        // url.
        service(type.getMATCH_BET_NUM_INFO(), MatchBetNumService.class)
                .getPeopleAndCoins(type.getAPP_PARAMETER(), type.getBET_TOKEN(), matchId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GuessingPeopleAndCoins>() {
                    @Override
                    public void accept(GuessingPeopleAndCoins info) {
                        if (getMvpView() != null) {
                            getMvpView().onMatchBetNumInfoLoaded(info);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // A failed bet-totals request is only logged, and the page keeps what it
                        // already shows.
                        WLog.e(TAG, "bet numbers: " + e);
                    }
                });
    }

    /** The user's coins (the user centre's points). */
    public void loadBanlanceData() {
        // Sends the user's key, as stored by AuthSDK, to the user-info service. The balance is the
        // answer's curPoint, cast to int.
        service(BuilderTypeManager.getInstance().getiBuilderTypeInterface().getQUERY_USER_INFO_BASE_URL(), UserInfoQueryService.class)
                .getUserInfo(new UserInfoServletBean(AuthSDK.getInstance().getValue("userKey"), 3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserInfoResultBean>() {
                    @Override
                    public void accept(UserInfoResultBean result) {
                        // A result without data is ignored rather than shown as zero.
                        if (getMvpView() != null && result.getData() != null) {
                            getMvpView().onBalanceLoaded((int) result.getData().getCurPoint());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Any transport or decode error becomes a toast on the page.
                        if (getMvpView() != null) {
                            getMvpView().toastMsg("查询金币失败");
                        }
                    }
                });
    }

    /** Sends a bet (the page's report: match, play, choice, odds, fee) with the user's key and the app's token. */
    public void bet(Map<String, String> params) {
        IBuilderTypeInterface type = BuilderTypeManager.getInstance().getiBuilderTypeInterface();
        // userKey and token are appended first, then each entry of params in the map's iteration
        // order, and Uri.Builder encodes every value. For example, params {matchId=7} gives
        // BET_URL?userKey=…&token=…&matchId=7.
        Uri.Builder uri = Uri.parse(type.getBET_URL()).buildUpon()
                .appendQueryParameter("userKey", AuthSDK.getInstance().getValue("userKey"))
                .appendQueryParameter("token", type.getBET_TOKEN());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            uri.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        DataFetchModule.getInstance().fetchJsonGet(uri.build().toString(), new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject json) {
                if (getMvpView() == null || getMvpView().uiIsFinishing()) {
                    return;
                }
                // A transport failure goes to onBetError with the fetch code. Otherwise the
                // service's own verdict goes to onBeted: its "code" field (-1 when absent) and its
                // "msg" (an empty string when absent).
                if (code != 0 || json == null) {
                    getMvpView().onBetError(code, message);
                } else {
                    getMvpView().onBeted(json.optInt("code", -1), json.optString("msg"));
                }
            }
        });
    }
}
