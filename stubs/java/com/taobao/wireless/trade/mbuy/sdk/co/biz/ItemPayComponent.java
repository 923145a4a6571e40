/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** The item's price: "afterPromotionPrice" per piece and "quantity". */
public class ItemPayComponent extends Component {
    public ItemPayComponent(JSONObject data) {
        super(data);
    }

    public String getAfterPromotionPrice() {
        return getFields().getString("afterPromotionPrice");
    }

    public String getQuantity() {
        return getFields().getString("quantity");
    }
}
