/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** Terms the buyer agrees to (a presale's): "title", "agree". */
public class TermsComponent extends Component {
    public TermsComponent(JSONObject data) {
        super(data);
    }

    public String getTitle() {
        return getFields().getString("title");
    }

    public boolean isAgree() {
        return getFields().getBooleanValue("agree");
    }

    public void setAgree(boolean agree) {
        getFields().put("agree", agree);
    }
}
