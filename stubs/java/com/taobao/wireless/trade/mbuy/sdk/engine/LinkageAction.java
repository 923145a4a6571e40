/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

/** REFRESH: redraw only; REQUEST: the change goes to the server, whose answer replaces the order. */
public enum LinkageAction {
    REFRESH, REQUEST
}
