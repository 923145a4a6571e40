/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

import java.util.List;

/** Rebuilds the component list (merging or splitting components) before the page reads it. */
public interface SplitJoinRule {
    List<Component> execute(List<Component> components);
}
