/*
 * Parses category tab responses into a CatTabData and adds a fetch keyed on a FragmentActivity. A
 * null activity falls back to the DataFetcher path; otherwise the activity-scoped view-model path
 * is used. Both paths unwrap the parsed data for CatFetchCallback.
 */
package com.nornezo.tv.page.channel.potocol;

import androidx.fragment.app.FragmentActivity;

import com.nornezo.tv.page.channel.model.CatTabData;

import org.json.JSONObject;

/**
 * 分类标题栏目
 */

public class CatTabProtocol extends BaseListProtocol {

    CatTabData data = new CatTabData();

    /**
     * 重写from函数,解析协议
     */
    @Override
    public boolean from(JSONObject json) {
        boolean ret = super.from(json);
        if (ret) {
            data.from(json);
        }
        return ret;
    }

    @Override
    public CatTabData getData() {
        return data;
    }

    public void fetchData(FragmentActivity activity, String url, final CatFetchCallback callback) {
        if (activity == null) {
            fetch(url, new BaseProtocol.FetchCallback() {
                @Override
                public void onResult(boolean successed, BaseProtocol protocol, int code) {
                    // The protocol handed back is this object, passed as the last argument below,
                    // so the cast holds.
                    callback.onResult(successed,  successed ? ((CatTabProtocol)protocol).getData() : null, code);
                }
            }, this);
        } else {
            fetch(activity, url, new BaseProtocol.FetchCallback() {
                @Override
                public void onResult(boolean successed, BaseProtocol protocol, int code) {
                    callback.onResult(successed,  successed ? ((CatTabProtocol)protocol).getData() : null, code);
                }
            }, this);
        }
    }

    @Override
    public int getTotalSize() {
        // A total of 0 makes hasNextPage false for any positive page size, so nextPage never
        // fetches tabs.
        return 0;
    }

    public interface CatFetchCallback {
        void onResult(boolean successed, CatTabData data, int code);
    }
}
