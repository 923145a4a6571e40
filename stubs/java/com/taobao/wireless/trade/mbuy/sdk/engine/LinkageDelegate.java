/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

/** The page's side of the engine: told when a component changes. */
public interface LinkageDelegate {
    void respondToLinkage(LinkageNotification notification);
}
