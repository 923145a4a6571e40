/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** Makes the component of an answer's node that the engine has no kind for; null: not this rule's node. */
public interface ExpandParseRule {
    Component expandComponent(JSONObject json, BuyEngine buyEngine);
}
