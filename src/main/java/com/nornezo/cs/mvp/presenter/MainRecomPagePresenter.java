/*
 * Loads the older home's recommend page and holds the static helpers that the demand and life
 * pages share. getRecomPageData fetches the page, sends the banner's three parts to the view and
 * fetches up to three body rows, each through fetchRow, which turns a row's own jsonUrl into
 * assets. getBigData is a separate request for a personalised list, built from a cached url.
 * Failures reach the view's getDataError tagged with PAGE_CODE, ROW_CODE or BIG_DATA_CODE, so the
 * view can tell which request broke.
 */
package com.nornezo.cs.mvp.presenter;

import android.text.TextUtils;

import cn.com.nornezo.main.Common;

import com.nornezo.cs.mvp.IView.IRecomMvpView;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.mvp.model.BodyListDataModel;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The older home's recommend page's data. The page's url answers {"data": {"banner": {"left",
 * "middle", "right": {"list": [asset...]}}, "body": {"list": [row...]}}}, each row a title and a
 * jsonUrl answering {"data": {"list": [asset...]}} (the CMS's home format, as
 * RecommendPresenterImpl reads it); the big-data request is RecommendPresenterImpl's.
 */
public class MainRecomPagePresenter extends BasePresenter<IRecomMvpView> {

    /**
     * Tags passed to getDataError to tell the view which of the three kinds of request failed.
     */
    public static final int PAGE_CODE = 1;
    public static final int ROW_CODE = 2;
    public static final int BIG_DATA_CODE = 3;

    /** A body row as it arrives: its title and its assets (null when its request failed). */
    interface RowListener {
        /**
         * Called once per fetchRow call, possibly before fetchRow returns. The list is empty when
         * the row answered with no parseable assets, and title is null only when the row object
         * itself was missing.
         */
        void onRow(String title, List<AssetsDataModel> list);
    }

    /** Built on the first getBigData call and reused afterwards. */
    private String bigDataUrl;

    /**
     * Fixed here, so the cached url never changes after it is built.
     */
    private String scenarioCode = "FrontPG";

    public void getRecomPageData(String url) {
        if (getMvpView() != null) {
            getMvpView().showProgress();
        }
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject json) {
                if (getMvpView() == null) {
                    return;
                }
                // The spinner hides when the page answers, before any row arrives.
                getMvpView().hideProgress();
                JSONObject data = pageData(code, json);
                if (data == null) {
                    getMvpView().getDataError(code + " " + message, PAGE_CODE);
                    return;
                }
                JSONObject banner = data.optJSONObject("banner");
                if (banner != null) {
                    // Left and right get the whole list, which may be empty. Middle gets only its
                    // first asset, and nothing when it is empty.
                    getMvpView().getBannerLeftSuccess(parseList(banner.optJSONObject("left")));
                    List<AssetsDataModel> middle = parseList(banner.optJSONObject("middle"));
                    if (middle.size() > 0) {
                        getMvpView().getBannerMiddleSuccess(middle.get(0));
                    }
                    getMvpView().getBannerRightSuccess(parseList(banner.optJSONObject("right")));
                }
                JSONArray rows = bodyRows(data);
                // At most three rows, each fetched on its own and sent to its slot by index when
                // it arrives.
                for (int i = 0; i < rows.length() && i < 3; i++) {
                    final int index = i;
                    fetchRow(rows.optJSONObject(i), new RowListener() {
                        @Override
                        public void onRow(String title, List<AssetsDataModel> list) {
                            if (getMvpView() == null) {
                                return;
                            }
                            if (list == null) {
                                getMvpView().getDataError("row " + (index + 1), ROW_CODE);
                            } else if (index == 0) {
                                getMvpView().getBody1DataSuccess(title, list);
                            } else if (index == 1) {
                                getMvpView().getBody2DataSuccess(title, list);
                            } else {
                                getMvpView().getBody3DataSuccess(title, list);
                            }
                        }
                    });
                }
            }
        });
    }

    public void getBigData() {
        // The url is built once and reused by later calls, so its user id is the one read on that
        // first call.
        if (TextUtils.isEmpty(bigDataUrl)) {
            // The parameters are appended with "&", so Common.bigDataUrl is expected to already
            // carry a query string.
            bigDataUrl = new StringBuffer().append(Common.bigDataUrl)
                    .append("&appId=").append("YOUR_APP_ID")
                    .append("&userId=").append(UserUtils.getBigDataUserId())
                    .append("&bizCode=apkdata")
                    .append("&scenarioCode=").append(scenarioCode).append("&num=18").toString();
        }
        DataFetchModule.getInstance().fetchJsonGet(bigDataUrl, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject json) {
                if (getMvpView() == null) {
                    return;
                }
                BodyListDataModel bodyListDataModel = new BodyListDataModel();
                // Success needs a zero code, a body that BodyListDataModel accepts and a non-null
                // list; any other outcome is reported with BIG_DATA_CODE.
                if (code == 0 && bodyListDataModel.parseJson(json) && bodyListDataModel.getBodyList() != null) {
                    getMvpView().getBigDataSuccess(bodyListDataModel.getBodyList());
                } else {
                    getMvpView().getDataError(code + " " + message, BIG_DATA_CODE);
                }
            }
        });
    }

    /** The page's "data" object, or null when the request failed. */
    static JSONObject pageData(int code, JSONObject json) {
        // An answer with no "data" object also gives null.
        return code == 0 && json != null ? json.optJSONObject("data") : null;
    }

    /** The body's rows (none when there is no body). */
    static JSONArray bodyRows(JSONObject data) {
        JSONObject body = data.optJSONObject("body");
        JSONArray rows = body != null ? body.optJSONArray("list") : null;
        // Never null, so callers loop over it without checks; a body that has no list also gives
        // an empty array.
        return rows != null ? rows : new JSONArray();
    }

    /** The assets of a {"list": [...]} holder; empty for a missing holder or list. */
    static List<AssetsDataModel> parseList(JSONObject holder) {
        List<AssetsDataModel> assets = new ArrayList<AssetsDataModel>();
        JSONArray list = holder != null ? holder.optJSONArray("list") : null;
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                AssetsDataModel asset = new AssetsDataModel();
                // Assets whose parse fails are dropped, so the result can be shorter than the JSON
                // array.
                if (asset.parseJson(list.optJSONObject(i))) {
                    assets.add(asset);
                }
            }
        }
        return assets;
    }

    /** Fetches a body row's jsonUrl and hands on its title and assets. */
    static void fetchRow(JSONObject row, final RowListener listener) {
        // optString gives "" for a missing key, so a row without a jsonUrl falls into the empty
        // check below.
        final String title = row != null ? row.optString("title") : null;
        String jsonUrl = row != null ? row.optString("jsonUrl") : null;
        if (TextUtils.isEmpty(jsonUrl)) {
            // Answers at once, before fetchRow returns, with a null list that callers treat as a
            // failed row.
            listener.onRow(title, null);
            return;
        }
        DataFetchModule.getInstance().fetchJsonGet(jsonUrl, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject json) {
                JSONObject data = pageData(code, json);
                // A row's answer uses the page format, so its "data" object is itself the {"list":
                // [...]} holder.
                listener.onRow(title, data != null ? parseList(data) : null);
            }
        });
    }
}
