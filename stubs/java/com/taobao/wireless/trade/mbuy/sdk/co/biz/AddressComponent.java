/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;

/** The delivery address: "selectedId" is the chosen address (deliver id) of its "options" (AddressOption). */
public class AddressComponent extends SelectComponent {
    public AddressComponent(JSONObject data) {
        super(data);
    }

    /** null when no address has this id. */
    @Override
    public AddressOption getOptionById(String id) {
        JSONArray options = getFields().getJSONArray("options");
        if (options != null && id != null) {
            for (int i = 0; i < options.size(); i++) {
                if (id.equals(options.getJSONObject(i).getString("id"))) {
                    return new AddressOption(options.getJSONObject(i));
                }
            }
        }
        return null;
    }
}
