/*
 * Fetches filtered asset lists through DataFetcher and parses each body into a new
 * FilterAssetModel, reporting success with the model or failure with a fixed message.
 */
package com.nornezo.tv.page.channel.potocol;

import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.tv.page.channel.model.FilterAssetModel;
import com.nornezo.tv.page.channel.model.Model;

import org.json.JSONObject;

public class FilterProtocol extends BaseProtocol {
    public void fetch(String url, final FilterAssetCallBack callback) {
        DataFetcher.getInstance().getJson(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int i, String s, JSONObject jsonObject) {
                // Only a missing body counts as a fetch failure, and the status i never reaches
                // the callback; for a present body, the model's parse alone decides success.
                if (jsonObject == null) {
                    callback.onFilterAssetCallBack(false, "protocol return data is null", null);
                } else {
                    FilterAssetModel model = new FilterAssetModel();
                    if (model.from(jsonObject)) {
                        callback.onFilterAssetCallBack(true, null, model);
                    } else {
                        callback.onFilterAssetCallBack(false, "parser result data fail", null);
                    }
                }
            }
        });
    }

    public interface FilterAssetCallBack {
        void onFilterAssetCallBack(boolean bResult, String msg, Model model);
    }
}
