/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

import java.util.ArrayList;
import java.util.List;

/** What the last parse gave: the components after the split/join rules. */
public class BuyEngineContext {
    private List<Component> output = new ArrayList<>();

    public List<Component> getOutput() {
        return output;
    }

    void setOutput(List<Component> output) {
        this.output = output;
    }
}
