package com.nornezo.tv.page.anniversary.protocol;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.nornezo.tv.page.anniversary.model.AnniversaryModel;
import com.nornezo.tv.page.home.potocol.BaseProtocol;

import java.util.List;

/**
 * Response wrapper for the anniversary page. Parsed state lives in static fields, so every
 * instance reads whatever the most recent successful parse produced.
 */
public class AnniversaryProtocol extends BaseProtocol {
    private static AnniversaryModel model;
    private static AnniversaryModel.DetailBean mDetailBean;
    private static List<AnniversaryModel.BlockBean> blocks;

    @Override
    public boolean from(String responseString) {
        boolean ret = super.from(responseString);
        if (ret && getJSON() != null) {
            // Only the "data" object is mapped, and only after the base parse succeeded.
            model = JSON.parseObject(getJSON().getString("data"), AnniversaryModel.class);
        }

        return ret;
    }

    public static void fetchData(final FragmentActivity owner, final String url, final HomeFetchCallback callback) {
        final AnniversaryProtocol protocol = new AnniversaryProtocol();
        fetch(owner, url, new FetchCallback() {
            @Override
            public void onResult(boolean isOk, int code, String errMsg, BaseProtocol protocol) {
                // Detail and block list are copied out of the static model before the caller is
                // notified, so the getters already return them inside the callback. A failed fetch
                // parsed nothing, and the caller gets the error alone.
                if (isOk) {
                    mDetailBean = model.getDetail();
                    blocks = model.getBlock();
                }
                callback.onResult(isOk, code, errMsg, (AnniversaryProtocol) protocol);
            }
        }, protocol);
    }

    public AnniversaryModel.DetailBean getDetail() {
        return mDetailBean;
    }

    public List<AnniversaryModel.BlockBean> getBlocks() {
        return blocks;
    }

    public interface HomeFetchCallback {
        void onResult(boolean isOk, int code, String errMsg, AnniversaryProtocol protocol);
    }
}
