/*
 * Fetches the home page tab list through the FragmentActivity overload of BaseProtocol.fetch and
 * parses data.tabs into HomeTabModel objects.
 */
package com.nornezo.tv.page.home.potocol;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornezo.tv.page.home.model.HomeTabModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页tabs
 */
public class HomeProtocol extends BaseProtocol {

    /**
     * Starts empty so getTabs has a list before any parse; the list is kept unchanged when the
     * response has no data object.
     */
    private List<HomeTabModel> tabs = new ArrayList<>();

    @Override
    public boolean from(String result) {
        boolean ret = super.from(result);
        if (ret && getJSON() != null) {
            JSONObject jsonObject = getJSON().getJSONObject("data");
            if (jsonObject != null) {
                // Replaces the whole list rather than appending to it.
                tabs = JSON.parseArray(jsonObject.getString("tabs"), HomeTabModel.class);
            }
        }
        return ret;
    }

    public static void fetchData(FragmentActivity activity, String reqUrl, HomeFetchCallback callback) {
        HomeProtocol protocol = new HomeProtocol();
        fetch(activity, reqUrl, new FetchCallback() {
            @Override
            public void onResult(boolean successed, int code, String msg, BaseProtocol data) {
                // The activity overload passes null on error and calls back only after a
                // successful parse, so data is non-null whenever successed is true.
                callback.onResult(successed, code, msg, (HomeProtocol) data);
            }
        }, protocol);
    }

    public interface HomeFetchCallback {
        void onResult(boolean successed, int code, String msg, HomeProtocol data);
    }

    public List<HomeTabModel> getTabs() {
        return tabs;
    }

    public void setTabs(List<HomeTabModel> tabs) {
        this.tabs = tabs;
    }
}
