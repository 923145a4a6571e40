/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** The item shown: "title", "pic", "skuInfo" (and "reason" when it cannot be bought). */
public class ItemInfoComponent extends Component {
    public ItemInfoComponent(JSONObject data) {
        super(data);
    }

    public String getTitle() {
        return getFields().getString("title");
    }

    public String getPic() {
        return getFields().getString("pic");
    }

    public String getSkuInfo() {
        return getFields().getString("skuInfo");
    }

    public String getPrice() {
        return getFields().getString("price");
    }
}
