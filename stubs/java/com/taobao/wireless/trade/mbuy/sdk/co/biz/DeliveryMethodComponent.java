/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;

/** How the goods are sent: options with their freight "price". */
public class DeliveryMethodComponent extends SelectComponent {
    public DeliveryMethodComponent(JSONObject data) {
        super(data);
    }
}
