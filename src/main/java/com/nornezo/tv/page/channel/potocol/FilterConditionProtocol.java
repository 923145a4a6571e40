/*
 * Fetches filter conditions and parses each response straight into a new FilterConditionModel,
 * without using the inherited code and message fields. With an activity it goes through that
 * activity's HttpViewModel and observes the cached response; without one it calls DataFetcher
 * directly. Either way the callback receives success and the model, or failure with a message
 * taken from the response's "message" field or a fixed fallback text.
 */
package com.nornezo.tv.page.channel.potocol;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.tv.manage.HttpViewModel;
import com.nornezo.tv.manage.HttpViewModelHelper;
import com.nornezo.tv.model.DBHttpCache;
import com.nornezo.tv.page.channel.model.FilterConditionModel;
import com.nornezo.tv.page.channel.model.Model;

import org.json.JSONObject;

/**
 * 筛选条件协议
 */

public class FilterConditionProtocol extends BaseProtocol {
    /**
     * 请求筛选条件数据
     *
     * @param callback 回调
     */
    public void fetch(FragmentActivity activity, final String url, final FilterConditionCallBack callback) {
        if (activity != null) {
            // Request type 1, with the URL used as both request and key; the error handler
            // forwards the view-model's message and code.
            HttpViewModelHelper.getHttpViewModel(activity).request(url, null, 1, url, new HttpViewModel.HttpError() {
                @Override
                public void onError(int i, String message) {
                    if(callback != null){
                        callback.onProtocolCallback(false, message, null, i);
                    }
                }
            }).observe(activity, new Observer<DBHttpCache>() {
                @Override
                public void onChanged(DBHttpCache dbHttpCache) {
                    if (callback == null) {
                        callback.onProtocolCallback(false, "protocol return data from server is null", null, 0);
                        return;
                    }
                    // A cache entry with no response body gives no callback.
                    if (null != dbHttpCache && null != dbHttpCache.urlResponse) {
                        try {
                            JSONObject dataObj = new JSONObject(dbHttpCache.urlResponse);
                            FilterConditionModel model = new FilterConditionModel();
                            // Success is decided by the model's own parse, not by the response
                            // code; the error code is 0 on this path.
                            if(model.from(dataObj)){
                                callback.onProtocolCallback(true, null, model, 0);
                            } else {
                                String message = dataObj.optString("message");
                                callback.onProtocolCallback(false, TextUtils.isEmpty(message) ? "parser result data fail": message, null, 0);
                            }
                        } catch (Exception e) {
                            // Any exception in this block, including one thrown by the callback,
                            // is reported as a parse failure.
                            callback.onProtocolCallback(false, "parser result data fail" ,null, 0);
                        }
                    }
                }
            });
        } else {
            DataFetcher.getInstance().getJson(url, new DataFetchListener.JsonListener() {
                @Override
                public void onJsonGet(int i, String s, JSONObject jsonObject) {
                    if (jsonObject == null) {
                        // A null body is reported as a failure, with the DataFetcher status passed
                        // through as the error code.
                        callback.onProtocolCallback(false, "protocol return data from server is null", null, i);
                    } else {
                        FilterConditionModel model = new FilterConditionModel();
                        if(model.from(jsonObject)){
                            // On this path the status i is passed through even on success.
                            callback.onProtocolCallback(true, null, model, i);
                        } else {
                            String message = jsonObject.optString("message");
                            callback.onProtocolCallback(false, TextUtils.isEmpty(message) ? "parser result data fail": message, null, i);
                        }
                    }
                }
            });
        }
    }

    /**
     * 请求筛选条件数据
     * 请求结果回调
     */
    public interface FilterConditionCallBack {
        /**
         * 请求筛选条件数据结果回调
         *
         * @param successed 是否成功
         * @param message 失败时的错误信息
         * @param model 成功,model的数据
         * @param errorCode 错误码
         */
        void onProtocolCallback(boolean successed, String message, Model model, int errorCode);
    }
}
