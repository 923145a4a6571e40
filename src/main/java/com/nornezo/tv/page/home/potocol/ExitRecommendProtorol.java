/*
 * Fetches and parses the exit recommendation list. fetchData sends the request through the
 * FragmentActivity overload of BaseProtocol.fetch, and from reads data.assets into a list of
 * AssetsDataModel.
 */
package com.nornezo.tv.page.home.potocol;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornezo.tv.page.home.model.AssetsDataModel;

import java.util.List;

public class ExitRecommendProtorol extends BaseProtocol {

    /**
     * Static, so each parse overwrites the one list shared by all instances, and getAssets returns
     * the most recent parse whichever instance is asked.
     */
    private static List<AssetsDataModel> assets;

    @Override
    public boolean from(String result) {
        boolean ret = super.from(result);

        if (ret && getJSON() != null) {
            JSONObject jsonObject = getJSON().getJSONObject("data");
            // A missing data object sets the list to null, while the method still returns the
            // envelope result.
            assets = jsonObject == null ? null : JSON.parseArray(jsonObject.getString("assets"), AssetsDataModel.class);
        }
        return ret;
    }

    public static void fetchData(FragmentActivity activity, String reqUrl, HomeFetchCallback callback) {
        ExitRecommendProtorol protocol = new ExitRecommendProtorol();
        fetch(activity, reqUrl, new FetchCallback() {
            @Override
            public void onResult(boolean successed, int code, String msg, BaseProtocol data) {
                callback.onResult(successed, code, msg, (ExitRecommendProtorol) data);
            }
        }, protocol);
    }

    public List<AssetsDataModel> getAssets() {
        return assets;
    }

    public interface HomeFetchCallback {
        void onResult(boolean successed, int code, String msg, ExitRecommendProtorol data);
    }

}
