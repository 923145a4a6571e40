/*
 * Fetches a response through the inherited fetch and parses the "data.assets" array into a static
 * list of asset models. The callback only forwards the result and the protocol. from replaces the
 * list only when the base parse succeeds and gives a JSON object. Because the list is static,
 * getBlocks on any instance returns the latest successful parse.
 */
package com.nornezo.tv.page.anniversary.protocol;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.potocol.BaseProtocol;

import java.util.List;

public class AnniversaryViewpagerProtocol extends BaseProtocol {
    private static List<AssetsDataModel> assets;

    @Override
    public boolean from(String responseString) {
        boolean ret = super.from(responseString);
        if (ret && getJSON() != null) {
            // A failed base parse leaves the earlier list in place, so it is never cleared here.
            assets = JSON.parseArray(getJSON().getJSONObject("data").getString("assets"), AssetsDataModel.class);
        }

        return ret;
    }

    public static void fetchData(final FragmentActivity owner, final String url, final HomeFetchCallback callback) {
        final AnniversaryViewpagerProtocol protocol = new AnniversaryViewpagerProtocol();
        fetch(owner, url, new FetchCallback() {
            @Override
            public void onResult(boolean isOk, int code, String errMsg, BaseProtocol protocol) {
                callback.onResult(isOk, code, errMsg, (AnniversaryViewpagerProtocol) protocol);
            }
        }, protocol);
    }

    public List<AssetsDataModel> getBlocks() {
        return assets;
    }

    public interface HomeFetchCallback {
        void onResult(boolean isOk, int code, String errMsg, AnniversaryViewpagerProtocol protocol);
    }
}
