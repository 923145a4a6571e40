/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InvalidGroupComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderBondComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RootComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Reads the order page's answer into components. The answer is {"data": [component...]} (or an
 * object of components by key), each component {"tag", "type", "status", "id", "fields": {...}};
 * the tags and fields are those of co.ComponentTag and the co.biz/co.basic classes; "parent" is
 * the key (tag_id) of the component that holds it. The rules registered for a tag rebuild the list
 * when a component with that tag is in it.
 */
public class BuyEngine {
    private final BuyEngineContext context = new BuyEngineContext();
    private final Map<ComponentTag, SplitJoinRule> rules = new LinkedHashMap<>();
    private LinkageDelegate linkageDelegate;
    private List<Component> components = new ArrayList<>();

    public List<Component> parse(JSONObject answer) {
        List<Component> parsed = new ArrayList<>();
        Object data = answer == null ? null : answer.get("data");
        if (data instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) data).size(); i++) {
                parsed.add(create(((JSONArray) data).getJSONObject(i)));
            }
        } else if (data instanceof JSONObject) {
            for (Object value : ((JSONObject) data).values()) {
                if (value instanceof JSONObject) {
                    parsed.add(create((JSONObject) value));
                }
            }
        }
        Map<String, Component> byKey = new LinkedHashMap<>();
        for (Component component : parsed) {
            byKey.put(component.getKey(), component);
        }
        for (Component component : parsed) {
            component.setParent(byKey.get(component.getData().getString("parent")));
        }
        components = parsed;
        boolean flat = true;
        for (Component component : parsed) {
            flat &= component.getParent() == null;
        }
        List<Component> output = parsed;
        if (flat) {
            // An answer without "parent" links is one level: each rule runs once over all of it.
            for (Map.Entry<ComponentTag, SplitJoinRule> rule : rules.entrySet()) {
                for (Component component : output) {
                    if (ComponentTag.getComponentTagByDesc(component.getTag()) == rule.getKey()) {
                        output = rule.getValue().execute(output);
                        break;
                    }
                }
            }
        } else {
            // Deepest first, so that what a rule joins below is there for the rule of the level above.
            List<Component> anchors = new ArrayList<>();
            for (Component component : parsed) {
                if (rules.containsKey(ComponentTag.getComponentTagByDesc(component.getTag()))) {
                    anchors.add(component);
                }
            }
            Collections.sort(anchors, (a, b) -> depth(b) - depth(a));
            output = new ArrayList<>(parsed);
            for (Component anchor : anchors) {
                output = join(output, anchor, rules.get(ComponentTag.getComponentTagByDesc(anchor.getTag())));
            }
        }
        context.setOutput(output);
        return output;
    }

    /**
     * Runs the rule over the anchor and what it holds (in page order); the rule's answer takes their
     * place. A component the rule made without a parent gets the anchor's parent.
     */
    private static List<Component> join(List<Component> page, Component anchor, SplitJoinRule rule) {
        List<Component> subtree = new ArrayList<>();
        int at = -1;
        for (int i = 0; i < page.size(); i++) {
            if (isWithin(page.get(i), anchor)) {
                subtree.add(page.get(i));
                if (at < 0) {
                    at = i;
                }
            }
        }
        List<Component> joined = rule.execute(new ArrayList<>(subtree));
        for (Component component : joined) {
            if (component.getParent() == null && component != anchor && !subtree.contains(component)) {
                component.setParent(anchor.getParent());
            }
        }
        List<Component> result = new ArrayList<>(page);
        result.removeAll(subtree);
        result.addAll(Math.min(at, result.size()), joined);
        return result;
    }

    private static boolean isWithin(Component component, Component anchor) {
        for (Component c = component; c != null; c = c.getParent()) {
            if (c == anchor) {
                return true;
            }
        }
        return false;
    }

    private static int depth(Component component) {
        int depth = 0;
        for (Component c = component.getParent(); c != null; c = c.getParent()) {
            depth++;
        }
        return depth;
    }

    private Component create(JSONObject data) {
        Component component;
        switch (ComponentTag.getComponentTagByDesc(data.getString("tag"))) {
            case ADDRESS: component = new AddressComponent(data); break;
            case DELIVERY_METHOD: component = new DeliveryMethodComponent(data); break;
            case ITEM: component = new ItemComponent(data); break;
            case ITEM_INFO: component = new ItemInfoComponent(data); break;
            case ITEM_PAY: component = new ItemPayComponent(data); break;
            case ORDER_INFO: component = new OrderInfoComponent(data); break;
            case ORDER_PAY: component = new OrderPayComponent(data); break;
            case QUANTITY: component = new QuantityComponent(data); break;
            case REAL_PAY: component = new RealPayComponent(data); break;
            case SUBMIT_ORDER: component = new SubmitOrderComponent(data); break;
            case ORDER: component = new OrderComponent(data); break;
            case ORDER_BOND: component = new OrderBondComponent(data); break;
            case ROOT: component = new RootComponent(data); break;
            case INVALID_GROUP: component = new InvalidGroupComponent(data); break;
            case TAX_INFO:
                component = ComponentType.getComponentTypeByDesc(data.getString("type")) == ComponentType.LABEL
                        ? new LabelComponent(data) : new TaxInfoComponent(data);
                break;
            default:
                switch (ComponentType.getComponentTypeByDesc(data.getString("type"))) {
                    case TOGGLE: component = new ToggleComponent(data); break;
                    case SELECT: component = new SelectComponent(data); break;
                    case LABEL: component = new LabelComponent(data); break;
                    case RICHSELECT: component = new RichSelectComponent(data); break;
                    default: component = new Component(data); break;
                }
        }
        component.setEngine(this);
        return component;
    }

    public BuyEngineContext getContext() {
        return context;
    }

    public void registerSplitJoinRule(ComponentTag tag, SplitJoinRule rule) {
        rules.put(tag, rule);
    }

    public void setLinkageDelegate(LinkageDelegate linkageDelegate) {
        this.linkageDelegate = linkageDelegate;
    }

    public LinkageDelegate getLinkageDelegate() {
        return linkageDelegate;
    }

    /** The changed component, for the server's adjust call: gzip then Base64 of its JSON. */
    public String generateAsyncRequestDataWithZip(Component trigger) {
        JSONObject request = new JSONObject();
        request.put("operator", trigger == null ? null : trigger.getKey());
        request.put("data", dataOf(components));
        return zip(request.toJSONString());
    }

    /** The whole order as chosen, for submitting: gzip then Base64 of its JSON. */
    public String generateFinalSubmitDataWithZip() {
        JSONObject request = new JSONObject();
        request.put("data", dataOf(components));
        return zip(request.toJSONString());
    }

    private static JSONArray dataOf(List<Component> list) {
        JSONArray array = new JSONArray();
        for (Component component : list) {
            array.add(component.getData());
        }
        return array;
    }

    private static String zip(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
