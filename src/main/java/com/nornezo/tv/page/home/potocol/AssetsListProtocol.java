/*
 * Parses a paged list response into an AssetsListModel on top of the base envelope parsing, and
 * reports the total item count that BaseListProtocol uses to decide whether more pages exist.
 */
package com.nornezo.tv.page.home.potocol;

import com.alibaba.fastjson.JSONObject;
import com.nornezo.tv.page.home.model.AssetsListModel;

public class AssetsListProtocol extends BaseListProtocol {
    private AssetsListModel data;

    @Override
    public boolean from(String result) {
        boolean ret = super.from(result);
        if (ret && getJSON() != null) {
            JSONObject dataJson = getJSON().getJSONObject("data");
            if (dataJson == null) {
                return false;
            }
            data = JSONObject.parseObject(dataJson.toString(), AssetsListModel.class);
        }

        // A failed envelope parse leaves data from an earlier parse in place, so the result can
        // still be true.
        return data != null;
    }

    @Override
    public int getTotalSize() {
        return data == null ? 0 : data.getTotal();
    }

    @Override
    public AssetsListModel getData() {
        return data;
    }
}
