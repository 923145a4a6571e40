/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageAction;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageNotification;

/** One block of the order page: its tag, type, status and fields as the answer gives them. */
public class Component {
    protected JSONObject data;
    protected BuyEngine engine;
    /** Set by a component the page puts together itself (a synthetic group); else the answer's "type". */
    protected ComponentType type;
    protected Component parent;

    public Component() {
        this(new JSONObject());
    }

    public Component(JSONObject data) {
        this.data = data;
        if (data.getJSONObject("fields") == null) {
            data.put("fields", new JSONObject());
        }
    }

    public void setEngine(BuyEngine engine) {
        this.engine = engine;
    }

    public String getKey() {
        return data.getString("tag") + "_" + data.getString("id");
    }

    public String getTag() {
        return data.getString("tag");
    }

    public ComponentType getType() {
        if (type != null) {
            return type;
        }
        return ComponentType.getComponentTypeByDesc(data.getString("type"));
    }

    public ComponentStatus getStatus() {
        return ComponentStatus.getComponentStatusByDesc(data.getString("status"));
    }

    /** The component that holds this one (an order holds its items), or null. */
    public Component getParent() {
        return parent;
    }

    public void setParent(Component parent) {
        this.parent = parent;
    }

    public String getId() {
        return data.getString("id");
    }

    public JSONObject getFields() {
        return data.getJSONObject("fields");
    }

    public JSONObject getData() {
        return data;
    }

    /** Tells the engine's delegate that this component changed (refresh only, or ask the server). */
    public void notifyLinkageDelegate(boolean request) {
        if (engine != null && engine.getLinkageDelegate() != null) {
            engine.getLinkageDelegate().respondToLinkage(
                    new LinkageNotification(request ? LinkageAction.REQUEST : LinkageAction.REFRESH, this));
        }
    }

    @Override
    public String toString() {
        return data.toJSONString();
    }
}
