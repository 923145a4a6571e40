/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** A switch: field "checked". */
public class ToggleComponent extends Component {
    public ToggleComponent(JSONObject data) {
        super(data);
    }

    public boolean isChecked() {
        return getFields().getBooleanValue("checked");
    }

    public void setChecked(boolean checked) {
        getFields().put("checked", checked);
    }

    public String getName() {
        return getFields().getString("name");
    }
}
