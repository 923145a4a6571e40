/*
 * Parses category asset responses into one CatAssetData kept for the object's lifetime, and feeds
 * its total to the paging logic.
 */
package com.nornezo.tv.page.channel.potocol;

import com.nornezo.tv.page.channel.model.CatAssetData;

import org.json.JSONObject;

/**
 * 分类资产协议
 */

public class CatAssetProtocol extends BaseListProtocol {
    private CatAssetData data = new CatAssetData();

    /**
     * 重写from函数,解析协议
     */
    @Override
    public boolean from(JSONObject json) {
        boolean ret = super.from(json);
        if (ret) {
            // Only reached for non-null JSON, so after a null response data keeps its earlier
            // contents.
            data.from(json);
        }
        return ret;
    }

    @Override
    public int getTotalSize() {
        return data.getTotal();
    }

    @Override
    public CatAssetData getData() {
        return data;
    }

    public String getLivePlayChannelUrl() {
        return data.getLiveChennel();
    }
}
