/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

import java.util.ArrayList;
import java.util.List;

/** A choice whose "options" carry a name and a value (card promotions): "title", "value". */
public class RichSelectComponent extends Component {
    public RichSelectComponent(JSONObject data) {
        super(data);
    }

    public String getTitle() {
        return getFields().getString("title");
    }

    public String getValue() {
        return getFields().getString("value");
    }

    public List<RichSelectOption> getOptions() {
        List<RichSelectOption> list = new ArrayList<>();
        JSONArray options = getFields().getJSONArray("options");
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                list.add(new RichSelectOption(options.getJSONObject(i)));
            }
        }
        return list;
    }
}
