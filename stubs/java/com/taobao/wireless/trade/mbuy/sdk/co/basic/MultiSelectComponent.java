/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** A choice of several "options" at once: "title", "selectedIds". */
public class MultiSelectComponent extends Component {
    public MultiSelectComponent(JSONObject data) {
        super(data);
    }

    public String getTitle() {
        return getFields().getString("title");
    }
}
