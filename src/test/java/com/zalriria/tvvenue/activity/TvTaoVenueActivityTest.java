package com.zalriria.tvvenue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
        for (int i = 0; i < 100 && (goods.getAdapter() == null || goods.getAdapter().getItemCount() < 3); i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the banner, then the two goods of the page
        assertTrue(goods.getAdapter().getItemCount() >= 3);
    }
}
