package com.zalriria.tradelink.component;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The extra choices of an order page (key to value) that the item and goods groups carry, put
 * together under the root by SplitJoinRules.SyntheticGroupJoinRule.
 */
public class ExtraComponent extends Component {
    private final Map<String, String> extras = new LinkedHashMap<>();

    public ExtraComponent() {
        data.put("tag", "extra");
        type = ComponentType.SYNTHETIC;
    }

    /** A later value for the same key replaces the earlier one. */
    public void addExtra(String key, String value) {
        extras.put(key, value);
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
