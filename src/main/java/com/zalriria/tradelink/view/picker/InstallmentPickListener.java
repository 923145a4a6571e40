/*
 * Adapts an installment picker component to the multi-option picker. Each order detail becomes a
 * category, built on demand; its JSON options become plans, and select holds the chosen period
 * count for each order index. getOptions marks the held count if there is one and otherwise the
 * component's own selected count. applyChanges writes every held count back with setSelectedNum
 * and then clears them, while discardChanges only clears them.
 */
package com.zalriria.tradelink.view.picker;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.zalriria.tradelink.bean.MultiOptionComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The installment picker's choices: one category per order, its plans as options ("num" periods,
 * "title"). Picks are held until applyChanges sets them on the component (which asks the server).
 */
public class InstallmentPickListener implements MultiOptionComponent<InstallmentPickListener.OrderPlans> {
    private final Context context;
    private final InstallmentPickerComponent component;
    /**
     * Maps an order index to its chosen "num"; a later pick for the same order replaces the
     * earlier one.
     */
    private final Map<Integer, Integer> picks = new HashMap<>();

    public InstallmentPickListener(Context context, InstallmentPickerComponent component) {
        this.context = context;
        this.component = component;
    }

    /** The plans of one order. */
    public class OrderPlans implements Category {
        final int order;
        final InstallmentPickerComponent.OrderInstallmentPicker picker;

        OrderPlans(int order, InstallmentPickerComponent.OrderInstallmentPicker picker) {
            this.order = order;
            this.picker = picker;
        }

        @Override
        public String getTitle() {
            // Shows a one-based order number and the order price, so order 0 is shown as number 1.
            return "订单" + (order + 1) + " ¥" + picker.getOrderPrice();
        }

        @Override
        public List<Plan> getOptions() {
            List<Plan> plans = new ArrayList<>();
            JSONArray options = picker.getOptions();
            Integer picked = picks.get(order);
            // Example: with options of num 3, 6 and 12 and a held pick of 6, only the 6 plan is
            // marked; with no held pick, the component's selected num decides. Two options with
            // the same num would both be marked.
            int selected = picked != null ? picked : picker.getSelectedNum();
            // A null options array yields an empty plan list.
            for (int i = 0; options != null && i < options.size(); i++) {
                JSONObject option = options.getJSONObject(i);
                plans.add(new Plan(option.getIntValue("num"), option.getString("title"),
                        option.getIntValue("num") == selected));
            }
            return plans;
        }
    }

    /** One plan: its number of periods. */
    public static class Plan implements Option {
        final int num;
        final String title;
        final boolean selected;

        Plan(int num, String title, boolean selected) {
            this.num = num;
            this.title = title;
            this.selected = selected;
        }

        @Override
        public String getName() {
            return title;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }
    }

    @Override
    public int getComponentCount() {
        return component.getDetails().size();
    }

    @Override
    public OrderPlans getComponentAt(int index) {
        // A new category object is made on every call; the held state lives in picks, keyed by
        // index, so every copy reads the same state.
        return new OrderPlans(index, component.getDetails().get(index));
    }

    @Override
    public void select(Object category, Object option) {
        picks.put(((OrderPlans) category).order, ((Plan) option).num);
    }

    @Override
    public void applyChanges() {
        // The picks are in a HashMap, so the orders are written back in no fixed order.
        for (Map.Entry<Integer, Integer> pick : picks.entrySet()) {
            component.setSelectedNum(pick.getKey(), pick.getValue());
        }
        picks.clear();
    }

    @Override
    public void discardChanges() {
        picks.clear();
    }
}
