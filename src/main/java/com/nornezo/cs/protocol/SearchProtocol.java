/*
 * Each fetch issues one GET and creates its model inside the answer callback, so one instance can
 * serve several fetches without their answers sharing a model. Subclasses change only createModel.
 */
package com.nornezo.cs.protocol;

import com.nornezo.cs.model.Model;
import com.nornezo.cs.model.SearchModel;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

/**
 * 搜索协议：取搜索（或分类分页）JSON，解析为SearchModel后回调。
 * 取数失败时回调(false, 错误信息, null)；解析失败时回调(false, 应答的message, 未填满的模型)。
 * 其他按同样方式取数的协议（筛选、推荐、搜索配置）改写createModel()即可。
 */
public class SearchProtocol {

    /** 协议的回调：success为取数且解析成功，errorMsg为失败原因，model为解析出的模型 */
    public static abstract class ProtocolCallbackBase {
        public abstract void onProtocolCallback(boolean success, String errorMsg, Model model);
    }

    /** 本协议解析出的模型 */
    protected Model createModel() {
        return new SearchModel();
    }

    public void fetch(String url, final ProtocolCallbackBase callback) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int retCode, String retVar, JSONObject json) {
                // A null callback still sends the request; the answer is simply dropped.
                if (callback == null) {
                    return;
                }
                if (retCode != 0 || json == null) {
                    callback.onProtocolCallback(false, retVar, null);
                    return;
                }
                Model model = createModel();
                boolean ok = model.from(json);
                // On a failed parse the message is read from the answer's "message" field, and is
                // an empty string when that field is absent.
                callback.onProtocolCallback(ok, ok ? null : json.optString("message", ""), model);
            }
        });
    }
}
