/*
 * Checks that the coupon page opened for one seller fills its list from the stub server. The
 * server starts once before the class and stops after it. The single test builds the activity with
 * the seller id in its intent, runs the main looper in short rounds until the list's adapter has
 * entries, and then expects exactly two.
 */
package com.zalriria.tvvenue.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.yunos.tvbuyview.widget.InnerFocusListView;
import com.zalriria.tvvenue.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import stubs.StubServer;

/** The full detail's coupon button: the shop's coupons, each to take. */
@RunWith(RobolectricTestRunner.class)
public class FullApplyCouponActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void showsTheShopsCoupons() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullApplyCouponActivity.class).putExtra("sellerId", "u71");
        FullApplyCouponActivity page = Robolectric.buildActivity(FullApplyCouponActivity.class, intent).setup().get();
        InnerFocusListView coupons = page.findViewById(R.id.list_apply_coupon);
        // Up to 100 rounds of 50 ms, about five seconds: the sleep gives the answer time to
        // arrive, and idling the main looper runs what the answer posted there.
        for (int i = 0; i < 100 && coupons.getAdapter().getCount() == 0; i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, coupons.getAdapter().getCount());
    }
}
