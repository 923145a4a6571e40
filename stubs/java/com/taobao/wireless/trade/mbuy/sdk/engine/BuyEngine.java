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
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Reads the order page's answer into components. The answer is {"data": [component...]} (or an
 * object of components by key), each component {"tag", "type", "status", "id", "fields": {...}};
 * the tags and fields are those of co.ComponentTag and the co.biz/co.basic classes. The rules
 * registered for a tag rebuild the list when a component with that tag is in it.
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
        components = parsed;
        List<Component> output = parsed;
        for (Map.Entry<ComponentTag, SplitJoinRule> rule : rules.entrySet()) {
            for (Component component : output) {
                if (ComponentTag.getComponentTagByDesc(component.getTag()) == rule.getKey()) {
                    output = rule.getValue().execute(output);
                    break;
                }
            }
        }
        context.setOutput(output);
        return output;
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
            case TAX_INFO:
                component = ComponentType.getComponentTypeByDesc(data.getString("type")) == ComponentType.LABEL
                        ? new LabelComponent(data) : new TaxInfoComponent(data);
                break;
            default:
                switch (ComponentType.getComponentTypeByDesc(data.getString("type"))) {
                    case TOGGLE: component = new ToggleComponent(data); break;
                    case SELECT: component = new SelectComponent(data); break;
                    case LABEL: component = new LabelComponent(data); break;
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
