/*
 * Parses a content response whose "data" object carries an "assets" array into AssetsDataModel
 * items, and fetches such a response for a fragment. from relies on BaseProtocol.from for the
 * outer parse and on getJSON, then reads the list. fetchData hands a fresh instance to fetch and
 * forwards the outcome to an LVideoContentFetchCallback.
 */
package com.nornezo.tv.page.home.lvideo;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.potocol.BaseProtocol;

import java.util.ArrayList;

public class ContentProtocol extends BaseProtocol {

    private ArrayList<AssetsDataModel> assets;

    @Override
    public boolean from(String json) {
        boolean rv = super.from(json);
        // The assets are read only after the base parse succeeded; a missing "data" object returns
        // false at once, skipping clearCache.
        if (rv && getJSON() != null) {
            JSONObject dataInfo = getJSON().getJSONObject("data");
            if (dataInfo == null) {
                return false;
            }
            try {
                assets = (ArrayList<AssetsDataModel>) JSON.parseArray(dataInfo.getString("assets"), AssetsDataModel.class);
            } catch (JSONException e) {
                // A malformed assets array is only logged and leaves assets as it was.
                e.printStackTrace();
            }
        }
        clearCache();
        // Success means a list exists, so an empty "assets" array still counts as success.
        return assets != null;

    }

    /**
     * Fetches the content data from the given url.
     */
    public static void fetchData(Fragment fragment, String url, final LVideoContentFetchCallback callback) {

        final ContentProtocol protocol = new ContentProtocol();

        fetch(fragment, url, new FetchCallback() {
            @Override
            public void onResult(boolean successed, int errorCode, String message, BaseProtocol protocol) {

                // The cast expects fetch to hand back the ContentProtocol passed as its last
                // argument.
                callback.onResult(successed, errorCode, message, (ContentProtocol) protocol);

            }

        }, protocol);
    }

    public interface LVideoContentFetchCallback {
        void onResult(boolean successed, int errorCode, String message, ContentProtocol protocol);
    }

    public void setAssets(ArrayList<AssetsDataModel> assets) {
        this.assets = assets;
    }

    public ArrayList<AssetsDataModel> getAssets() {
        return assets;
    }

}
