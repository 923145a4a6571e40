/*
 * Tests two routes opened through TvShopHost's overlay on a plain host activity, with a landscape
 * screen of 960×540 dp. Each test opens a route, checks which activity the host was asked to
 * start, and then builds that activity from the same intent. The KM venue test polls the main
 * looper until its list has rows and expects two. The benefits test waits with Wait.until for a
 * card's condition text, then checks the card's price and that the message view is gone. The stub
 * server runs for the whole class.
 */
package com.zalriria.tvvenue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.tvvenue.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import examples.TvShopHost;
import examples.Wait;
import stubs.StubServer;

/** The topics_2 and benefit routes: the KM venue shows its rows of nine goods; the benefits page its benefits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class KMVenueActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void topicsTwoRouteOpensTheKmVenueWithARowOfNineGoods() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // open must report the route as handled before an intent can be expected.
        assertTrue(TvShopHost.open(TvShopHost.overlay(host, true), "zalririaSDK://topics_2?id=venue-2"));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(KMVenueActivity.class.getName(), started.getComponent().getClassName());

        KMVenueActivity venue = Robolectric.buildActivity(KMVenueActivity.class, started).setup().get();
        RecyclerView rows = venue.findViewById(R.id.rv_km_venue);
        // The adapter can still be null before the data arrives, so both a null and an empty
        // adapter keep the loop going.
        for (int i = 0; i < 100 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0); i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // one row of nine goods, then the bottom row
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void benefitRouteShowsTheLayoutsBenefits() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(TvShopHost.open(TvShopHost.overlay(host, true), "zalririaSDK://benefit?layoutId=layout-1"));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TvTaoBenefitActivity.class.getName(), started.getComponent().getClassName());
        TvTaoBenefitActivity benefits = Robolectric.buildActivity(TvTaoBenefitActivity.class, started).setup().get();
        // the layout's section titles and benefit cards (toybrick.getLayoutData), the card's price and condition seen
        assertTrue(Wait.until(() -> Wait.shows(benefits.findViewById(R.id.rv_benefit), "满50元可用")));
        // Checked without waiting, since the price is on a card that is already drawn.
        assertTrue(Wait.shows(benefits.findViewById(R.id.rv_benefit), "¥5"));
        // The message view must be GONE, not merely invisible.
        assertEquals(View.GONE, benefits.findViewById(R.id.tv_benefit_message).getVisibility());
    }
}
