/*
 * Tests the topics route's venue page against the stub server, both in the normal case and when
 * the page request fails. Both tests open the route through TvShopHost's overlay, take the intent
 * the host was asked to start, and build TvTaoVenueActivity from it. The first test waits for at
 * least three list rows. The second installs its own handler for the page-data path, which fails
 * only for the missing venue, and then waits for the error view.
 */
package com.zalriria.tvvenue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.tvvenue.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import examples.TvShopHost;
import examples.Wait;
import stubs.StubServer;

/** The topics route: the overlay's zalririaSDK://topics opens the venue, which shows its page from the gateway. */
@RunWith(RobolectricTestRunner.class)
public class TvTaoVenueActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void topicsRouteOpensTheVenueWithItsGoods() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(TvShopHost.open(TvShopHost.overlay(host, true), "zalririaSDK://topics?id=venue-1"));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TvTaoVenueActivity.class.getName(), started.getComponent().getClassName());

        TvTaoVenueActivity venue = Robolectric.buildActivity(TvTaoVenueActivity.class, started).setup().get();
        RecyclerView goods = venue.findViewById(R.id.venue_good_list);
        assertNotNull(goods);
        // A null adapter or fewer than three rows keeps the loop polling, for up to 100 rounds of
        // 50 ms.
        for (int i = 0; i < 100 && (goods.getAdapter() == null || goods.getAdapter().getItemCount() < 3); i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the banner, then the two goods of the page
        assertTrue(goods.getAdapter().getItemCount() >= 3);
    }

    @Test
    public void aVenueWhosePageFailsShowsItsEmptyState() throws Exception {
        StubServer.route("/mtop/mtop.taobao.tvtao.component.getPageData", exchange -> {
            // The choice is made from the request body, so the venue id must be in the body for
            // the failure to happen.
            boolean missing = StubServer.body(exchange).contains("venue-missing");
            // The page file is read even for the missing venue; only whether it is used depends on
            // missing.
            byte[] page = java.nio.file.Files.readAllBytes(StubServer.file(exchange.getRequestURI().getPath(), null).toPath());
            // The missing venue gets status 503 with an empty body, and every other venue gets the
            // saved page with status 200.
            StubServer.reply(exchange, missing ? 503 : 200, "application/json", missing ? new byte[0] : page);
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(TvShopHost.open(TvShopHost.overlay(host, true), "zalririaSDK://topics?id=venue-missing"));
        TvTaoVenueActivity venue = Robolectric.buildActivity(TvTaoVenueActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView error = venue.findViewById(R.id.tv_venue_error);
        assertTrue(Wait.until(() -> error.isShown()));
        assertEquals(venue.getString(R.string.venue_no_goods), error.getText().toString());
        // isShown checks only visibility up the tree, so a positive width shows that the error
        // view was also laid out.
        assertTrue(error.getWidth() > 0);
    }
}
