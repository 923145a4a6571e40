/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** An item of the order: "valid" (false when it cannot be bought). */
public class ItemComponent extends Component {
    public ItemComponent(JSONObject data) {
        super(data);
    }

    public boolean isValid() {
        return getFields().getBooleanValue("valid");
    }

    /** Why the item cannot be bought now. */
    public String getReason() {
        return getFields().getString("reason");
    }
}
