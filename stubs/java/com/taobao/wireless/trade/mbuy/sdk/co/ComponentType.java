/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co;

/** A component's kind, the answer's "type". */
public enum ComponentType {
    BIZ, TOGGLE, SELECT, LABEL, INPUT, UNKNOWN, SYNTHETIC, RICHSELECT, TABLE, MULTISELECT;

    public static ComponentType getComponentTypeByDesc(String desc) {
        for (ComponentType type : values()) {
            if (type.name().equalsIgnoreCase(desc)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
