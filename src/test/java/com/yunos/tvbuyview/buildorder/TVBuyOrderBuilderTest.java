/*
 * Runs a fixed build-order answer through a BuyEngine and a TVBuyOrderBuilder and checks the
 * values the order page reads from it. The build helper creates the builder on the engine, parses
 * the answer into that same engine and then calls fillGoodsInfoComponents, in that order. The
 * tests read the builder's fields and the engine's output only after that. Between tests the only
 * thing that changes in the answer is the submitOrder status, apart from a page test that hands
 * the builder to an AddressFragment.
 */
package com.yunos.tvbuyview.buildorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;
import com.yunos.tvbuyview.fragments.BuildOrderFragment;
import com.yunos.tvbuyview.fragments.horizontal.AddressFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** What the overlay's order page shows of a build-order answer. */
@RunWith(RobolectricTestRunner.class)
public class TVBuyOrderBuilderTest {

    /**
     * Seven components with fixed values. The single %s, in submitOrder's status, is filled by
     * String.format, so the text must hold no other % sign.
     */
    private static final String ORDER = "{\"data\":["
            + "{\"tag\":\"item\",\"type\":\"biz\",\"fields\":{\"valid\":true}},"
            + "{\"tag\":\"itemInfo\",\"type\":\"biz\",\"fields\":{\"title\":\"Scarf\",\"pic\":\"p.png\",\"skuInfo\":\"grey\"}},"
            + "{\"tag\":\"itemPay\",\"type\":\"biz\",\"fields\":{\"afterPromotionPrice\":\"19.90\",\"quantity\":\"2\"}},"
            + "{\"tag\":\"deliveryMethod\",\"type\":\"biz\",\"fields\":{\"title\":\"配送方式\",\"selectedId\":\"d1\","
            + "\"options\":[{\"id\":\"d1\",\"name\":\"快递\",\"price\":\"10.00\"}]}},"
            + "{\"tag\":\"taxInfo\",\"type\":\"biz\",\"fields\":{\"value\":\"税费¥12.00\"}},"
            + "{\"tag\":\"address\",\"type\":\"biz\",\"fields\":{\"selectedId\":\"a7\"}},"
            + "{\"tag\":\"submitOrder\",\"type\":\"biz\",\"status\":\"%s\"}]}";

    private static TVBuyOrderBuilder build(BuyEngine engine, String submitStatus) {
        TVBuyOrderBuilder builder = new TVBuyOrderBuilder(engine);
        // A fresh BuyEngine is passed in by each test, so no parsed state carries over between
        // tests.
        engine.parse(JSON.parseObject(String.format(ORDER, submitStatus)));
        builder.fillGoodsInfoComponents();
        return builder;
    }

    @Test
    public void theOrderPageReadsItsComponents() {
        BuyEngine engine = new BuyEngine();
        TVBuyOrderBuilder builder = build(engine, "normal");
        TVBuyGoodsDisplayInfo info = builder.mGoodsDisplayInfo;
        assertEquals("Scarf", info.getTitle());
        assertEquals("grey", info.getSku());
        assertEquals("19.90", info.getPrice());
        // mPay is afterPromotionPrice times quantity, 19.90 × 2 = 39.8. It is compared as a double
        // within 0.001.
        assertEquals(39.8, info.mPay, 0.001);
        // The text comes from the price 10.00 of the selected option d1, with the prefix "运费: ¥".
        assertEquals("运费: ¥10.00", info.getDelivery());
        // The value "税费¥12.00" comes back with its leading "税费" removed.
        assertEquals("¥12.00", info.getTaxInfo());
        // The address is the selectedId a7 of the address component.
        assertEquals("a7", builder.getComponentSelectedAddress());
        // The item component has valid true and submitOrder has status "normal", so both flags are
        // expected true.
        assertTrue(builder.mHaveValidGoods);
        assertTrue(builder.submitOrderOk);

        // the goods rule puts one row of the item's components before the item info
        List<Component> output = engine.getContext().getOutput();
        assertTrue(output.get(1) instanceof GoodsSyntheticComponent);
        assertEquals("itemInfo", output.get(2).getTag());
    }

    @Test
    public void aDisabledSubmitKeepsTheOrderFromBeingSent() {
        // The same answer with status "disable" leaves submitOrderOk false.
        assertFalse(build(new BuyEngine(), "disable").submitOrderOk);
    }

    /** An answer without the order's total (no realPay): the order page shows no discount line. */
    @Test
    public void anAnswerWithoutATotalShowsNoDiscount() {
        final TVBuyOrderBuilder builder = build(new BuyEngine(), "normal");
        // An anonymous subclass sets orderBuilder in its instance initializer, so the fragment
        // reads this builder without being attached to any activity.
        BuildOrderFragment page = new AddressFragment() {{
            orderBuilder = builder;
        }};
        // The expected result is the empty string, not null.
        assertEquals("", page.getDiscountText());
    }
}
