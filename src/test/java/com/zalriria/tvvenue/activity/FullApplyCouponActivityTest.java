/*
 * Opens FullApplyCouponActivity for seller u71 against a stub gateway and checks the coupon list.
 * Each wait polls in up to 100 rounds of a 50 ms sleep plus a main-looper idle, about five
 * seconds, and then asserts. A timeout therefore shows up as a wrong count or text. One test
 * reroutes the bonus query so that seller u72 gets an empty result, then asks the ApplyCouponView
 * to reload. Another points the gateway at a route that holds its failure answer until the page is
 * destroyed, and expects the message in the toast view.
 */
package com.zalriria.tvvenue.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.widget.TextView;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.yunos.tvbuyview.widget.ApplyCouponView;
import com.yunos.tvbuyview.widget.InnerFocusListView;
import com.zalriria.tvvenue.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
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
        // The loop stops as soon as the adapter has any item. The stored answer for u71 is
        // expected to give two.
        for (int i = 0; i < 100 && coupons.getAdapter().getCount() == 0; i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, coupons.getAdapter().getCount());
    }

    /** A later answer without coupons (seller u72) takes the coupons shown before off the list. */
    @Test
    public void aLaterAnswerWithoutCouponsEmptiesTheList() throws Exception {
        // A body containing u72 gets an empty result array. Any other body gets the stored file,
        // so the first load for u71 still shows two coupons.
        StubServer.route("/mtop/mtop.shop.querybuyerbonus", exchange -> StubServer.reply(exchange, 200, "application/json",
                StubServer.body(exchange).contains("u72") ? "{\"data\":{\"result\":[]}}".getBytes(StandardCharsets.UTF_8)
                        : Files.readAllBytes(new File(StubServer.DATA, "mtop/mtop.shop.querybuyerbonus").toPath())));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullApplyCouponActivity.class).putExtra("sellerId", "u71");
        FullApplyCouponActivity page = Robolectric.buildActivity(FullApplyCouponActivity.class, intent).setup().get();
        InnerFocusListView coupons = page.findViewById(R.id.list_apply_coupon);
        ApplyCouponView view = page.findViewById(R.id.apply_coupon_view);
        // This waits on child views, not adapter items, so the two rows have to be laid out before
        // the assertion.
        for (int i = 0; i < 100 && coupons.getChildCount() == 0; i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, coupons.getChildCount());
        view.requestCoupons("u72");
        // This waits until the adapter is empty after the u72 answer arrives.
        for (int i = 0; i < 100 && coupons.getAdapter().getCount() != 0; i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle lets the list relayout after the adapter change, so its child count drops
        // to zero.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, coupons.getChildCount());
    }

    /** The coupon request fails after the user has left the page: the toast takes the message, nothing throws. */
    @Test
    public void aFailureAfterLeavingThePageDoesNotCrash() throws Exception {
        // The latch keeps the server from answering until the activity has been destroyed.
        final CountDownLatch left = new CountDownLatch(1);
        StubServer.route("/mtop-late/", exchange -> {
            try {
                // The 30-second bound keeps the server thread from blocking for ever if the latch
                // is never released. An interrupt is restored rather than swallowed.
                left.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The answer carries errorCode FAIL and errorMsg "busy", and the toast is expected to
            // show "busy".
            StubServer.reply(exchange, 200, "application/json", "{\"errorCode\":\"FAIL\",\"errorMsg\":\"busy\"}".getBytes(StandardCharsets.UTF_8));
        });
        // gatewayUrl is a static field shared by the whole process, so it is saved here and
        // restored in finally for later tests.
        String gateway = AlibcMtop.gatewayUrl;
        AlibcMtop.gatewayUrl = StubServer.url() + "/mtop-late/";
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullApplyCouponActivity.class).putExtra("sellerId", "u71");
            ActivityController<FullApplyCouponActivity> controller = Robolectric.buildActivity(FullApplyCouponActivity.class, intent).setup();
            // The toast view is found before the page is destroyed, and the reference is kept for
            // the later check.
            TextView toast = controller.get().findViewById(com.yunos.tvbuyview.R.id.txt_toast_txt);
            // The page goes through pause, stop and destroy before the latch is released, so the
            // failure answer always arrives after the page is gone.
            controller.pause().stop().destroy();
            left.countDown();
            // contentEquals compares the toast's CharSequence directly, whatever type getText
            // returns.
            for (int i = 0; i < 100 && !"busy".contentEquals(toast.getText()); i++) {
                TimeUnit.MILLISECONDS.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("busy", toast.getText().toString());
        } finally {
            AlibcMtop.gatewayUrl = gateway;
        }
    }
}
