/*
 * Parses one item's SKU data once in the constructor, then keeps each property value's flags
 * current as the screen adds and removes selections. Every change reruns refreshState, which
 * recomputes selected and enable on every value and then calls the change listener; getSkuId and
 * getPrice read the result. Set the listener after construction, because the constructor's own
 * refresh runs before one can be set. The two static fields outlive any instance and carry the buy
 * count and the restore flag to the next SKU screen.
 */
package com.yunos.tvbuyview.fragments.base;

import com.yunos.tvbuyview.model.SkuPriceNum;
import com.zalriria.tvdetail.bean.TBDetailResultV6;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SKU choice of one item, read from its detail's data: "skuBase" {props: [{pid, name, values: [{vid, name}]}],
 * skus: [{skuId, propPath: "pid:vid;pid:vid"}]} and "skuCore" {sku2info: {"0" (the item) or a skuId: {price,
 * subPrice, quantity, limit}}}. Each property keeps one selected value; a value is enabled while some SKU in stock
 * has it together with the values selected in the other properties. The SKU is known once every property has a
 * selection. The last bought count and the last choice are kept for the next SKU screen. The screen that shows the
 * choice hears each change of it ({@link #setOnChangeListener}).
 */
public class SkuEngine {
    /**
     * Shared by every instance; it starts at 1 and changes only through setLastBuyCount.
     */
    private static int lastBuyCount = 1;
    /**
     * True while some value is selected: every add sets it, and after a delete it stays true only
     * while selections remain.
     */
    private static boolean reStorePreSku;

    /**
     * Linked, so properties keep their order in the data; a repeated pid replaces the earlier
     * values but keeps the first place.
     */
    private final Map<Long, List<PropItem>> propMap = new LinkedHashMap<Long, List<PropItem>>();
    private final List<SkuItem> skuItems = new ArrayList<SkuItem>();
    private final Map<String, JSONObject> skuInfo = new HashMap<String, JSONObject>();
    /**
     * Holds at most one value per property, keyed by its pid, so selecting another value of the
     * same property replaces the first.
     */
    private final Map<Long, PropItem> selected = new HashMap<Long, PropItem>();
    private Runnable onChangeListener;

    public SkuEngine(TBDetailResultV6 detail) {
        try {
            // A null detail or null data parses as an empty object, which leaves no properties, so
            // hasSku is false.
            JSONObject data = new JSONObject(detail != null && detail.getData() != null ? detail.getData() : "{}");
            JSONObject skuBase = data.optJSONObject("skuBase");
            JSONArray props = skuBase == null ? null : skuBase.optJSONArray("props");
            for (int i = 0; props != null && i < props.length(); i++) {
                JSONObject prop = props.getJSONObject(i);
                List<PropItem> items = new ArrayList<PropItem>();
                JSONArray values = prop.optJSONArray("values");
                for (int j = 0; values != null && j < values.length(); j++) {
                    PropItem item = new PropItem();
                    item.propId = prop.optLong("pid");
                    item.propName = prop.optString("name");
                    item.valueId = values.getJSONObject(j).optLong("vid");
                    item.valueName = values.getJSONObject(j).optString("name");
                    items.add(item);
                }
                propMap.put(prop.optLong("pid"), items);
            }
            JSONArray skus = skuBase == null ? null : skuBase.optJSONArray("skus");
            for (int i = 0; skus != null && i < skus.length(); i++) {
                SkuItem sku = new SkuItem();
                sku.skuId = skus.getJSONObject(i).optString("skuId");
                sku.propPath = skus.getJSONObject(i).optString("propPath");
                skuItems.add(sku);
            }
            JSONObject skuCore = data.optJSONObject("skuCore");
            JSONObject sku2info = skuCore == null ? null : skuCore.optJSONObject("sku2info");
            JSONArray names = sku2info == null ? null : sku2info.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                skuInfo.put(names.getString(i), sku2info.getJSONObject(names.getString(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshState();
    }

    public static int getLastBuyCount() {
        return lastBuyCount;
    }

    public static void setLastBuyCount(int count) {
        lastBuyCount = count;
    }

    public static boolean isReSotrePreSku() {
        return reStorePreSku;
    }

    public void setOnChangeListener(Runnable listener) {
        onChangeListener = listener;
    }

    public Map<Long, List<PropItem>> getPropMap() {
        return propMap;
    }

    public boolean hasSku() {
        return !propMap.isEmpty();
    }

    public boolean checkPropIdHasSelect(long propId) {
        return selected.containsKey(propId);
    }

    public void selectedPropAdd(PropItem item) {
        // A disabled value cannot be selected, so each selection is made only where some SKU in
        // stock still matches.
        if (item == null || !item.enable) {
            return;
        }
        selected.put(item.propId, item);
        reStorePreSku = true;
        refreshState();
    }

    public void selectedPropDelete(PropItem item) {
        if (item != null) {
            selected.remove(item.propId);
            reStorePreSku = !selected.isEmpty();
            refreshState();
        }
    }

    /** The SKU of the values selected, or null while a property has none (or none matches). */
    public SkuItem getSkuId() {
        // The size check works because selected holds one entry per property; the first SKU whose
        // path has every selected pair wins.
        if (!hasSku() || selected.size() < propMap.size()) {
            return null;
        }
        for (SkuItem sku : skuItems) {
            if (matches(sku, null)) {
                return sku;
            }
        }
        return null;
    }

    /** The chosen SKU's price and stock, or the item's ("0") while no SKU is chosen. */
    public SkuPriceNum getPrice() {
        SkuItem sku = getSkuId();
        JSONObject info = sku != null ? skuInfo.get(sku.skuId) : null;
        if (info == null) {
            // Falls back to the item-wide entry "0"; when neither entry exists, price stays unset
            // and quantity and limit are 0.
            info = skuInfo.get("0");
        }
        SkuPriceNum priceNum = new SkuPriceNum();
        if (info != null) {
            if (info.has("price")) {
                priceNum.setPrice(new SkuPriceNum.PriceUnit(info.optString("price")));
            }
            if (info.has("subPrice")) {
                priceNum.setSubPrice(new SkuPriceNum.PriceUnit(info.optString("subPrice")));
            }
            priceNum.setQuantity(info.optLong("quantity"));
            priceNum.setLimit(info.optLong("limit"));
        }
        return priceNum;
    }

    /** Whether the SKU has the values selected in every property but the one left out. */
    private boolean matches(SkuItem sku, PropItem leftOut) {
        // Semicolons on both ends make each pair match whole: ";1:2;" is found in ";1:2;3:4;" but
        // not in ";1:20;3:4;" or ";11:2;".
        String path = ";" + sku.propPath + ";";
        for (PropItem item : selected.values()) {
            if (leftOut != null && item.propId == leftOut.propId) {
                continue;
            }
            if (!path.contains(";" + item.propId + ":" + item.valueId + ";")) {
                return false;
            }
        }
        // With no value left out, every selection must be in the path; with one left out, the
        // other properties' selections plus that value must be.
        return leftOut == null || path.contains(";" + leftOut.propId + ":" + leftOut.valueId + ";");
    }

    private void refreshState() {
        for (List<PropItem> items : propMap.values()) {
            for (PropItem item : items) {
                // An identity check: true only for the exact object stored in selected.
                item.selected = selected.get(item.propId) == item;
                item.enable = false;
                for (SkuItem sku : skuItems) {
                    JSONObject info = skuInfo.get(sku.skuId);
                    // A SKU with no sku2info entry counts as in stock. Example: with red selected
                    // in colour, size M is enabled only if some SKU holding both colour:red and
                    // size:M has a quantity above 0.
                    if ((info == null || info.optLong("quantity") > 0) && matches(sku, item)) {
                        item.enable = true;
                        break;
                    }
                }
            }
        }
        if (onChangeListener != null) {
            onChangeListener.run();
        }
    }

    /** One value of one property (colour: red). */
    public static class PropItem {
        public long propId;
        public String propName;
        public long valueId;
        public String valueName;
        public boolean enable;
        public boolean selected;
    }

    /** A SKU: its id and its values as "pid:vid;pid:vid". */
    public static class SkuItem {
        public String skuId;
        public String propPath;
    }
}
