/*
 * Checks the parameters RequestBuildOrder puts in paramMap for the mtop.trade.buildOrder call,
 * built from a BuildOrderRequestBo, for a buy-now order and for a cart order. Values go out as
 * strings and unset fields are left out. exParams carries a JSON text holding the checkout flags.
 */
package com.yunos.tvbuyview.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yunos.tvbuyview.model.BuildOrderRequestBo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestBuildOrderTest {

    /** Buy now of one item: the item's fields go out, empty ones stay out, and the checkout flags are added. */
    @Test
    public void buyNowSendsTheItemAndTheCheckoutFlags() throws Exception {
        BuildOrderRequestBo bo = new BuildOrderRequestBo();
        bo.setBuyNow(true);
        bo.setItemId("5201314");
        bo.setSkuId("77");
        bo.setQuantity(2);
        bo.setFrom("item");

        // The second and third constructor arguments are the values that appear as appkey and
        // model in a TvTaoEx block.
        RequestBuildOrder request = new RequestBuildOrder(bo, "sub", "model");

        assertEquals("mtop.trade.buildOrder", request.apiName);
        assertEquals("true", request.paramMap.get("buyNow"));
        assertEquals("5201314", request.paramMap.get("itemId"));
        assertEquals("77", request.paramMap.get("skuId"));
        assertEquals("2", request.paramMap.get("quantity"));
        assertFalse(request.paramMap.containsKey("serviceId"));
        assertFalse(request.paramMap.containsKey("deliveryId"));
        // exParams is a JSON string. Without extParams it gains biz_scene TV_PAY but no TvTaoEx
        // block.
        JSONObject ex = new JSONObject((String) request.paramMap.get("exParams"));
        assertEquals("TV_PAY", ex.getString("biz_scene"));
        assertFalse(ex.has("TvTaoEx"));
    }

    /** A cart order sends no item fields; the TvTaoEx block, when given, is filled and marks the cart. */
    @Test
    public void cartOrderFillsTheGivenTvTaoExBlock() throws Exception {
        BuildOrderRequestBo bo = new BuildOrderRequestBo();
        bo.setCartIds("1,2");
        bo.setFrom("cart");
        // The item id is set here but must not be sent, because a cart order is described by its
        // cart ids.
        bo.setItemId("5201314");
        bo.setExtParams("{\"TvTaoEx\":{}}");

        RequestBuildOrder request = new RequestBuildOrder(bo, "sub", "model");

        assertEquals("false", request.paramMap.get("buyNow"));
        assertEquals("1,2", request.paramMap.get("cartIds"));
        assertFalse(request.paramMap.containsKey("itemId"));
        // The empty TvTaoEx object given in extParams comes back filled: cartFlag 1, the appkey
        // and model passed to the constructor, and an sdkVersion.
        JSONObject tvTaoEx = new JSONObject((String) request.paramMap.get("exParams")).getJSONObject("TvTaoEx");
        assertEquals("1", tvTaoEx.getString("cartFlag"));
        assertEquals("sub", tvTaoEx.getString("appkey"));
        assertEquals("model", tvTaoEx.getString("model"));
        assertTrue(tvTaoEx.has("sdkVersion"));
    }
}
