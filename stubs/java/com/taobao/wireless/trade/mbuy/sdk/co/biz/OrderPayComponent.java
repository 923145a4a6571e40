/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** What the order costs: "price". */
public class OrderPayComponent extends Component {
    public OrderPayComponent(JSONObject data) {
        super(data);
    }

    public String getPrice() {
        return getFields().getString("price");
    }

    public int getQuantity() {
        return getFields().getIntValue("quantity");
    }
}
