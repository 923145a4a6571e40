/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co;

/** A component's state, the answer's "status". */
public enum ComponentStatus {
    NORMAL, DISABLE, HIDDEN;

    public static ComponentStatus getComponentStatusByDesc(String desc) {
        for (ComponentStatus status : values()) {
            if (status.name().equalsIgnoreCase(desc)) {
                return status;
            }
        }
        return NORMAL;
    }
}
