/*
 * Registers the SplitJoinRules join rules on a BuyEngine by component tag, parses an order, and
 * checks the rows the rules fold it into. The order has one bond, one order of two items and an
 * invalid group. Each item with its info, pay and quantity becomes one GoodsSyntheticComponent in
 * the order's GoodsGroupComponent, and the bond becomes an ItemGroupComponent holding that group.
 * The invalid group becomes an InvalidGroupSection, and the parts joined into rows must no longer
 * appear in the output on their own.
 */
package com.zalriria.tradelink.buildorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;
import com.zalriria.tradelink.buildorder.holder.InvalidGroupSection;
import com.zalriria.tradelink.component.GoodsGroupComponent;
import com.zalriria.tradelink.component.ItemGroupComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** How the full-screen order page folds a build-order answer into its rows (FullAddressActivity's rules). */
@RunWith(RobolectricTestRunner.class)
public class SplitJoinRulesTest {

    // root > bond > order > two items (each with info, pay, quantity); the order's pay; an invalid group
    private static final String ORDER = "{\"data\":["
            + "{\"tag\":\"root\",\"type\":\"biz\",\"id\":\"1\"},"
            + "{\"tag\":\"orderBond\",\"type\":\"biz\",\"id\":\"1\",\"parent\":\"root_1\"},"
            + "{\"tag\":\"order\",\"type\":\"biz\",\"id\":\"1\",\"parent\":\"orderBond_1\"},"
            + "{\"tag\":\"item\",\"type\":\"biz\",\"id\":\"1\",\"parent\":\"order_1\",\"fields\":{\"valid\":true}},"
            + "{\"tag\":\"itemInfo\",\"type\":\"biz\",\"id\":\"1\",\"parent\":\"item_1\",\"fields\":{\"title\":\"Scarf\"}},"
            + "{\"tag\":\"itemPay\",\"type\":\"biz\",\"id\":\"1\",\"parent\":\"item_1\",\"fields\":{\"price\":\"19.90\"}},"
            + "{\"tag\":\"quantity\",\"type\":\"biz\",\"id\":\"1\",\"parent\":\"item_1\",\"fields\":{\"quantity\":1}},"
            + "{\"tag\":\"item\",\"type\":\"biz\",\"id\":\"2\",\"parent\":\"order_1\",\"fields\":{\"valid\":true}},"
            + "{\"tag\":\"itemInfo\",\"type\":\"biz\",\"id\":\"2\",\"parent\":\"item_2\",\"fields\":{\"title\":\"Hat\"}},"
            + "{\"tag\":\"itemPay\",\"type\":\"biz\",\"id\":\"2\",\"parent\":\"item_2\",\"fields\":{\"price\":\"9.90\"}},"
            + "{\"tag\":\"orderPay\",\"type\":\"biz\",\"id\":\"1\",\"parent\":\"order_1\",\"fields\":{\"price\":\"29.80\",\"quantity\":2}},"
            + "{\"tag\":\"invalidGroup\",\"type\":\"biz\",\"id\":\"1\",\"parent\":\"root_1\",\"fields\":{\"title\":\"失效宝贝\"}}"
            + "]}";

    @Test
    public void eachItemBecomesOneRowInItsOrdersGroupInsideTheBond() {
        BuyEngine engine = new BuyEngine();
        // Each rule is keyed by the tag of the component it folds. parse applies the rules and
        // returns the folded output.
        engine.registerSplitJoinRule(ComponentTag.ORDER_BOND, new SplitJoinRules.OrderInfoJoinRule());
        engine.registerSplitJoinRule(ComponentTag.ITEM, new SplitJoinRules.GoodsSyntheticJoinRule());
        engine.registerSplitJoinRule(ComponentTag.ORDER, new SplitJoinRules.GoodsGroupJoinRule());
        engine.registerSplitJoinRule(ComponentTag.INVALID_GROUP, new SplitJoinRules.InvalidGroupJoinRule());
        engine.registerSplitJoinRule(ComponentTag.ROOT, new SplitJoinRules.SyntheticGroupJoinRule());
        List<Component> output = engine.parse(JSON.parseObject(ORDER));

        List<GoodsGroupComponent> goodsGroups = new ArrayList<>();
        ItemGroupComponent bond = null;
        InvalidGroupSection invalid = null;
        // Only the folded types are picked out of the output. Were there several bonds or invalid
        // groups, the last of each would be kept, but the fixture has one of each.
        for (Component component : output) {
            if (component instanceof GoodsGroupComponent) {
                goodsGroups.add((GoodsGroupComponent) component);
            } else if (component instanceof ItemGroupComponent) {
                bond = (ItemGroupComponent) component;
            } else if (component instanceof InvalidGroupSection) {
                invalid = (InvalidGroupSection) component;
            }
        }
        assertEquals(1, goodsGroups.size());
        List<GoodsSyntheticComponent> rows = goodsGroups.get(0).getGoodsSyntheticComponents();
        // Rows keep the order of the items in the answer: item 1, Scarf at 19.90, then item 2,
        // Hat.
        assertEquals(2, rows.size());
        assertEquals("Scarf", rows.get(0).getItemInfoComponent().getFields().getString("title"));
        assertEquals("19.90", rows.get(0).getItemPayComponent().getFields().getString("price"));
        assertEquals("Hat", rows.get(1).getItemInfoComponent().getFields().getString("title"));
        // the second item has no quantity of its own: the first item's does not leak into its row
        assertNull(rows.get(1).getQuantityComponent());
        // The order's pay is attached to its group and keeps quantity 2 from the orderPay fields.
        assertEquals(2, goodsGroups.get(0).getOrderPayComponent().getQuantity());
        // the bond's group holds the order's group, and hangs from the root as the bond did
        assertTrue(bond.getGoodsGroupList().contains(goodsGroups.get(0)));
        // The bond's group keeps the bond's parent, root_1, so the tree above the fold is
        // unchanged.
        assertEquals("root", bond.getParent().getTag());
        assertEquals("失效宝贝", invalid.getInvalidGroup().getTitle());
        // No order hangs from the invalid group in this answer, so its goods list is empty.
        assertTrue(invalid.getGoodsGroups().isEmpty());
        // the parts of the rows are no longer rows of their own
        for (Component component : output) {
            String tag = component.getTag();
            // The tag is the assertion message, so any leftover part names itself in the failure.
            assertTrue(tag, !"item".equals(tag) && !"itemPay".equals(tag) && !"quantity".equals(tag));
        }
        // parse returns the very list held by the engine's context, not a separate one.
        assertSame(output, engine.getContext().getOutput());
    }
}
