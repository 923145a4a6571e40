/*
 * Fetches a home notification message through the DataFetcher overload of BaseProtocol.fetch,
 * which needs no Fragment or Activity, and from stores data.message as the notification text.
 */
package com.nornezo.tv.page.home.potocol;

import com.alibaba.fastjson.JSONObject;

public class HomeNotifyProtocol extends BaseProtocol {

    private String notify;

    @Override
    public boolean from(String result) {
        boolean ret = super.from(result);
        if (ret && getJSON() != null) {
            JSONObject dataJson = getJSON().getJSONObject("data");
            if (dataJson != null) {
                // Left null when data is absent; the return value reflects only the envelope
                // parse.
                notify = dataJson.getString("message");
            }
        }
        return ret;
    }

    public static void fetchData(String reqUrl, HomeNotifyFetchCallback callback) {
        HomeNotifyProtocol protocol = new HomeNotifyProtocol();
        fetch(reqUrl, new FetchCallback() {
            @Override
            public void onResult(boolean successed, int code, String msg, BaseProtocol data) {
                // That overload passes the protocol even on failure, so data is never null here.
                callback.onResult(successed, code, msg, (HomeNotifyProtocol) data);
            }
        }, protocol);
    }

    public interface HomeNotifyFetchCallback {
        void onResult(boolean successed, int code, String msg, HomeNotifyProtocol data);
    }

    public String getNotify() {
        return notify;
    }
}
