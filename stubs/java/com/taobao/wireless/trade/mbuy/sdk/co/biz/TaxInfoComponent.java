/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** The tax line: "value". */
public class TaxInfoComponent extends Component {
    public TaxInfoComponent(JSONObject data) {
        super(data);
    }

    public String getValue() {
        return getFields().getString("value");
    }

    public String getTitle() {
        return getFields().getString("title");
    }

    public String getDesc() {
        return getFields().getString("desc");
    }

    /** The tax in cents. */
    public String getTax() {
        return getFields().getString("tax");
    }
}
