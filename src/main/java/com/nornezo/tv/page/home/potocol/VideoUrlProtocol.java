/*
 * Requests a video address and parses data into a MicVideoModel. fetchData picks the
 * FragmentActivity or Fragment overload of BaseProtocol.fetch by the runtime type of its argument
 * and records the request URL on the protocol.
 */
package com.nornezo.tv.page.home.potocol;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.nornezo.tv.page.home.model.MicVideoModel;

public class VideoUrlProtocol extends BaseProtocol {
    private String url;
    /**
     * Created up front and filled in place by parseJson, and never reassigned, so getTagModel
     * never returns null.
     */
    private MicVideoModel videoModel = new MicVideoModel();

    @Override
    public boolean from(String result) {
        boolean ret = super.from(result);
        if (ret && getJSON() != null) {
            JSONObject dataJson = getJSON().getJSONObject("data");
            if (dataJson != null) {
                videoModel.parseJson(dataJson);
            }
        }
        return ret;
    }

    public static void fetchData(Object fragment, String reqUrl, FetchCallback callback) {
        VideoUrlProtocol protocol = new VideoUrlProtocol();
        protocol.url = reqUrl;
        // Any other argument type, including null, sends no request and never calls back.
        if (fragment instanceof FragmentActivity)
            fetch((FragmentActivity) fragment, reqUrl, (successed, code, msg, data) -> {
                callback.onResult(successed, code, msg, data);
            }, protocol);
        else if (fragment instanceof Fragment)
            fetch((Fragment) fragment, reqUrl, (successed, code, msg, data) -> {
                callback.onResult(successed, code, msg, data);
            }, protocol);
    }

    public MicVideoModel getTagModel() {
        return videoModel;
    }

    public String getUrl() {
        return url;
    }
}
