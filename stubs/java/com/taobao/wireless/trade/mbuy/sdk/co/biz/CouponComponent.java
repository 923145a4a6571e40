/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** A coupon to use or not: "totalValue", "selected"; a change asks the server. */
public class CouponComponent extends Component {
    public CouponComponent(JSONObject data) {
        super(data);
    }

    public String getTotalValue() {
        return getFields().getString("totalValue");
    }

    public boolean getSelected() {
        return getFields().getBooleanValue("selected");
    }

    public void setSelected(boolean selected) {
        getFields().put("selected", selected);
        notifyLinkageDelegate(true);
    }
}
