/*
 * Parses a home page content response into a banner block, the remaining block list and a page
 * detail model. from reads data.block and moves the first block into bannerData when WidgetIdMap
 * identifies its widget code as a rec widget, then reads data.detail. The fetchData overloads run
 * the request through the Fragment or FragmentActivity overload of BaseProtocol.fetch and cast the
 * result for the typed callback.
 */
package com.nornezo.tv.page.home.potocol;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomePageDetailModel;

import java.util.ArrayList;

import app.config.WidgetIdMap;

public class HomeContentProtocol extends BaseProtocol {
    private HomeBlockModel bannerData;
    private ArrayList<HomeBlockModel> blockList;
    private HomePageDetailModel pageDetailModel;

    @Override
    public boolean from(String result) {
        boolean ret = super.from(result);
        if (ret && getJSON() != null) {
            JSONObject dataJson = getJSON().getJSONObject("data");
            if (dataJson == null) {
                // Returning here skips clearCache, so the parsed JSON stays held in this case.
                return false;
            }
            try {
                blockList = (ArrayList<HomeBlockModel>) JSON.parseArray(dataJson.getString("block"), HomeBlockModel.class);
                // Example: blocks [rec, A, B] yield bannerData rec and blockList [A, B]; if the
                // first block is not a rec widget, all three stay in the list and bannerData is
                // unchanged.
                if (blockList != null && blockList.size() > 0) {
                    HomeBlockModel model = blockList.get(0);
                    if (WidgetIdMap.getInstance().isRecWidget(model.getWidgetCode())) {
                        bannerData = model;
                        blockList.remove(0);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Parsed in its own try so a bad detail value does not discard the blocks already
                // read.
                pageDetailModel = JSON.parseObject(dataJson.getString("detail"), HomePageDetailModel.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Releases the raw JSON once the models are extracted; success depends only on a block
        // list having been parsed, not on the detail.
        clearCache();
        return blockList != null;
    }

    public static void fetchData(FragmentActivity activity, String reqUrl, HomeContentFetchCallback callback) {
        HomeContentProtocol protocol = new HomeContentProtocol();
        fetch(activity, reqUrl, new FetchCallback() {
            @Override
            public void onResult(boolean successed, int code, String msg, BaseProtocol data) {
                // On failure data is null, so the cast passes null through to the caller.
                callback.onResult(successed, code, msg, (HomeContentProtocol) data);
            }
        }, protocol);
    }

    public static void fetchData(Fragment fragment, String reqUrl, HomeContentFetchCallback callback) {
        HomeContentProtocol protocol = new HomeContentProtocol();
        fetch(fragment, reqUrl, new FetchCallback() {
            @Override
            public void onResult(boolean successed, int code, String msg, BaseProtocol data) {
                callback.onResult(successed, code, msg, (HomeContentProtocol) data);
            }
        }, protocol);
    }

    public interface HomeContentFetchCallback {
        void onResult(boolean successed, int code, String msg, HomeContentProtocol data);
    }

    public HomeBlockModel getBannerData() {
        return bannerData;
    }

    public void setBannerData(HomeBlockModel bannerData) {
        this.bannerData = bannerData;
    }

    public void setBlockList(ArrayList<HomeBlockModel> blockList) {
        this.blockList = blockList;
    }

    public ArrayList<HomeBlockModel> getBlockList() {
        return blockList;
    }

    public HomePageDetailModel getPageDetailModel() {
        return pageDetailModel;
    }

    public void setPageDetailModel(HomePageDetailModel pageDetailModel) {
        this.pageDetailModel = pageDetailModel;
    }
}
