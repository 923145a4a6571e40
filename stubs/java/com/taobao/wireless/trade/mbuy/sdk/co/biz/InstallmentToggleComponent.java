/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** Pay by installments or not: "title", "subtitle", "name", "checked"; a change asks the server. */
public class InstallmentToggleComponent extends Component {
    public InstallmentToggleComponent(JSONObject data) {
        super(data);
    }

    public String getTitle() {
        return getFields().getString("title");
    }

    public String getSubtitle() {
        return getFields().getString("subtitle");
    }

    public String getName() {
        return getFields().getString("name");
    }

    public boolean isChecked() {
        return getFields().getBooleanValue("checked");
    }

    public void setChecked(boolean checked) {
        getFields().put("checked", checked);
        notifyLinkageDelegate(true);
    }
}
