/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** A component's change, as told to the LinkageDelegate. */
public class LinkageNotification {
    private final LinkageAction linkageAction;
    private final Component trigger;

    public LinkageNotification(LinkageAction linkageAction, Component trigger) {
        this.linkageAction = linkageAction;
        this.trigger = trigger;
    }

    public LinkageAction getLinkageAction() {
        return linkageAction;
    }

    public Component getTrigger() {
        return trigger;
    }
}
