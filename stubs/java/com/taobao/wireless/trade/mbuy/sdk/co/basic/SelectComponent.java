/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

import java.util.ArrayList;
import java.util.List;

/** A choice among "options" (each {id, name, price}); "selectedId" is the chosen one; "title". */
public class SelectComponent extends Component {
    public SelectComponent(JSONObject data) {
        super(data);
    }

    public String getTitle() {
        return getFields().getString("title");
    }

    public String getSelectedId() {
        return getFields().getString("selectedId");
    }

    public void setSelectedId(String id) {
        getFields().put("selectedId", id);
    }

    /** null when no option has this id. */
    public SelectOption getOptionById(String id) {
        JSONArray options = getFields().getJSONArray("options");
        if (options != null && id != null) {
            for (int i = 0; i < options.size(); i++) {
                JSONObject option = options.getJSONObject(i);
                if (id.equals(option.getString("id"))) {
                    return new SelectOption(option);
                }
            }
        }
        return null;
    }

    public List<SelectOption> getOptions() {
        List<SelectOption> list = new ArrayList<>();
        JSONArray options = getFields().getJSONArray("options");
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                list.add(new SelectOption(options.getJSONObject(i)));
            }
        }
        return list;
    }

    /** null when nothing is chosen. */
    public SelectOption getSelectedOption() {
        return getOptionById(getSelectedId());
    }
}
