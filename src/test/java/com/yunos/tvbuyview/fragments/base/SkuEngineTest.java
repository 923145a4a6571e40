/*
 * Builds a SkuEngine from a resolved item detail and checks how choosing and removing property
 * values picks a SKU with its price, stock and limit, and which values stock disables. The fixture
 * has two properties, colour (pid 1) and size (pid 2), and four SKUs whose propPath pairs one
 * value of each. The sku2info entry keyed 0 gives the item-wide price range, which is used while
 * no SKU is fixed.
 */
package com.yunos.tvbuyview.fragments.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.resolve.TaoBaoDetailV6Resolve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkuEngineTest {
    // Colour red/blue by size S/M; blue-M is out of stock.
    private static final String DETAIL = "{\"data\":{\"item\":{\"itemId\":\"7\",\"title\":\"T\"},"
            + "\"skuBase\":{\"props\":[{\"pid\":1,\"name\":\"colour\",\"values\":[{\"vid\":10,\"name\":\"red\"},{\"vid\":11,\"name\":\"blue\"}]},"
            + "{\"pid\":2,\"name\":\"size\",\"values\":[{\"vid\":20,\"name\":\"S\"},{\"vid\":21,\"name\":\"M\"}]}],"
            + "\"skus\":[{\"skuId\":\"a\",\"propPath\":\"1:10;2:20\"},{\"skuId\":\"b\",\"propPath\":\"1:10;2:21\"},"
            + "{\"skuId\":\"c\",\"propPath\":\"1:11;2:20\"},{\"skuId\":\"d\",\"propPath\":\"1:11;2:21\"}]},"
            + "\"skuCore\":{\"sku2info\":{\"0\":{\"price\":\"9.90-12.00\",\"quantity\":30},"
            + "\"a\":{\"price\":\"9.90\",\"quantity\":5,\"limit\":3},\"b\":{\"price\":\"10.00\",\"quantity\":5},"
            + "\"c\":{\"price\":\"11.00\",\"quantity\":20},\"d\":{\"price\":\"12.00\",\"quantity\":0}}}}}";

    /**
     * Finds a value by its display name among the values the engine lists for one property id. A
     * missing name fails the test, with that name as the message.
     */
    private static SkuEngine.PropItem value(SkuEngine engine, long propId, String name) {
        List<SkuEngine.PropItem> items = engine.getPropMap().get(propId);
        for (SkuEngine.PropItem item : items) {
            if (item.valueName.equals(name)) {
                return item;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void choosingEveryPropertyGivesTheSkuAndItsPriceAndStock() {
        TBDetailResultV6 detail = TaoBaoDetailV6Resolve.resolveTBDetailResultV6(DETAIL);
        SkuEngine engine = new SkuEngine(detail);
        assertTrue(engine.hasSku());
        assertNull(engine.getSkuId());
        assertEquals("9.90-12.00", engine.getPrice().getPrice().getPriceText());

        // With one property of two chosen, the SKU stays open. Once both are chosen, the path
        // 1:10;2:20 matches SKU a, and its price 9.90, quantity 5 and limit 3 replace the range.
        engine.selectedPropAdd(value(engine, 1, "red"));
        assertNull(engine.getSkuId());
        engine.selectedPropAdd(value(engine, 2, "S"));
        assertEquals("a", engine.getSkuId().skuId);
        assertEquals("9.90", engine.getPrice().getPrice().getPriceText());
        assertEquals(5, engine.getPrice().getQuantity());
        assertEquals(3, engine.getPrice().getLimit());

        // Removing the size clears that property's selection and clears the resolved SKU again.
        engine.selectedPropDelete(value(engine, 2, "S"));
        assertFalse(engine.checkPropIdHasSelect(2));
        assertNull(engine.getSkuId());
    }

    @Test
    public void aValueWithNoSkuInStockBesideTheChosenOnesIsDisabled() {
        SkuEngine engine = new SkuEngine(TaoBaoDetailV6Resolve.resolveTBDetailResultV6(DETAIL));
        assertTrue(value(engine, 2, "M").enable);

        // With blue chosen, blue-M is SKU d with quantity 0, so M is disabled. Blue-S is SKU c
        // with 20 in stock, so S stays enabled.
        engine.selectedPropAdd(value(engine, 1, "blue"));
        assertTrue(value(engine, 1, "blue").selected);
        assertFalse(value(engine, 2, "M").enable);
        assertTrue(value(engine, 2, "S").enable);

        // Adding a disabled value does not select it, so size still has no selection.
        engine.selectedPropAdd(value(engine, 2, "M"));
        assertFalse(engine.checkPropIdHasSelect(2));
    }

    @Test
    public void anItemWithoutPropertiesHasNoSkuAndKeepsTheItemsPrice() {
        // With no skuBase there are no properties to choose, so the item's own 0 entry gives the
        // price and the quantity.
        SkuEngine engine = new SkuEngine(TaoBaoDetailV6Resolve.resolveTBDetailResultV6(
                "{\"data\":{\"item\":{\"itemId\":\"8\"},\"skuCore\":{\"sku2info\":{\"0\":{\"price\":\"5.00\",\"quantity\":2}}}}}"));
        assertFalse(engine.hasSku());
        assertNull(engine.getSkuId());
        assertEquals("5.00", engine.getPrice().getPrice().getPriceText());
        assertEquals(2, engine.getPrice().getQuantity());
    }
}
