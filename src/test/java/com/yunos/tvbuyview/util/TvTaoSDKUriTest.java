/*
 * Feeds addresses to TvTaoSDKUri.parse, using an overlay made by TvShopHost, and checks both the
 * boolean it returns and what the host starts. A refused address must return false, start no
 * activity and leave the overlay hidden. An accepted one returns true and starts that page's
 * activity from the host.
 */
package com.yunos.tvbuyview.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.yunos.tvbuyview.ZalriRiaImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import examples.TvShopHost;

/** Which zalririaSDK:// addresses the overlay opens, and which it refuses without opening anything. */
@RunWith(RobolectricTestRunner.class)
public class TvTaoSDKUriTest {

    @Test
    public void incompleteOrUnknownAddressesOpenNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZalriRiaImp overlay = (ZalriRiaImp) TvShopHost.overlay(host, true);
        // These are all refused: an unknown page, pages without their id, the listed type and
        // parameter sets, an address with another scheme, and a null overlay even with a full
        // address.
        assertFalse(TvTaoSDKUri.parse(overlay, "zalririaSDK://unknownPage?id=1"));
        assertFalse(TvTaoSDKUri.parse(overlay, "zalririaSDK://goodsDetail"));
        assertFalse(TvTaoSDKUri.parse(overlay, "zalririaSDK://topics"));
        assertFalse(TvTaoSDKUri.parse(overlay, "zalririaSDK://floatGoodsDetail?type=ztc&id=6001"));
        assertFalse(TvTaoSDKUri.parse(overlay, "zalririaSDK://goodsSku"));
        assertFalse(TvTaoSDKUri.parse(overlay, "zalririaSDK://goodsSku?type=big"));
        assertFalse(TvTaoSDKUri.parse(overlay, "zalririaSDK://authTaoBao?itemId=6001&skuId=1"));
        assertFalse(TvTaoSDKUri.parse(overlay, "http://127.0.0.1:18080/page"));
        assertFalse(TvTaoSDKUri.parse((ZalriRiaImp) null, "zalririaSDK://goodsDetail?id=6001"));
        // getNextStartedActivity returns null only if none of the calls above started anything.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse(overlay.isShowing());
    }

    @Test
    public void theHostIsMatchedWithoutCaseExceptForTheTwoTopicsPages() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZalriRiaImp overlay = (ZalriRiaImp) TvShopHost.overlay(host, true);
        // The page name is matched regardless of case. Each getNextStartedActivity call takes the
        // intent off the queue, so the second check sees only the venue activity.
        assertTrue(TvTaoSDKUri.parse(overlay, "zalririaSDK://GOODSDETAIL?id=6001"));
        assertEquals("com.zalriria.tvvenue.activity.FullDetailActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(TvTaoSDKUri.parse(overlay, "zalririaSDK://TOPICS?id=v"));
        assertEquals("com.zalriria.tvvenue.activity.TvTaoVenueActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // TOPICS_2 in capitals is refused, while TOPICS in capitals is accepted.
        assertFalse(TvTaoSDKUri.parse(overlay, "zalririaSDK://TOPICS_2?id=v"));
    }
}
