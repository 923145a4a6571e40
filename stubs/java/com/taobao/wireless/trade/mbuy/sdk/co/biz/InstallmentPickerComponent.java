/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * The installment plan of each order: "title", "desc", "totalPay", "poundage", and "details", one
 * per order {"orderPrice", "options": [{"num", "title"}], "selectedNum"}.
 */
public class InstallmentPickerComponent extends Component {
    public InstallmentPickerComponent(JSONObject data) {
        super(data);
    }

    public String getTitle() {
        return getFields().getString("title");
    }

    public String getDesc() {
        return getFields().getString("desc");
    }

    public List<OrderInstallmentPicker> getDetails() {
        List<OrderInstallmentPicker> list = new ArrayList<>();
        JSONArray details = getFields().getJSONArray("details");
        if (details != null) {
            for (int i = 0; i < details.size(); i++) {
                list.add(new OrderInstallmentPicker(details.getJSONObject(i)));
            }
        }
        return list;
    }

    /** Picks a plan (its number of installments) for one order and asks the server. */
    public void setSelectedNum(int order, int num) {
        JSONArray details = getFields().getJSONArray("details");
        if (details != null && order >= 0 && order < details.size()) {
            details.getJSONObject(order).put("selectedNum", num);
            notifyLinkageDelegate(true);
        }
    }

    /** One order's plans. */
    public static class OrderInstallmentPicker {
        private final JSONObject data;

        OrderInstallmentPicker(JSONObject data) {
            this.data = data;
        }

        public double getOrderPrice() {
            return data.getDoubleValue("orderPrice");
        }

        public int getSelectedNum() {
            return data.getIntValue("selectedNum");
        }

        public JSONArray getOptions() {
            return data.getJSONArray("options");
        }
    }
}
