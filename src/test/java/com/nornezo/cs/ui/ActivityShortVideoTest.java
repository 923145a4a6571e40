/*
 * Opens the short-video screen for the stub server's column 31 under three layout codes. The tests
 * check its texts, issue picker, playing address, pay state and subscription. Each test goes
 * through open, which starts the screen from a plain caller activity through IntentMap and waits
 * until its player has an address. waitFor drives the main looper and gives the stub servers real
 * time to answer. The FavAndHisModule singleton is shared between tests, so the subscription test
 * reads its state first.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import com.media.AdPlayerViewTest;
import com.nornezo.comp.pay.DialogPay;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.widget.SeriesImageRecycleView;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AdServerStub;
import stubs.StubServer;
import stubs.UpmStub;

/**
 * A column of short videos (Column_Detail_List1, Education_Detail, Detail_ShortVideo) from the CMS stand-in's column
 * 31: its name, latest issue and description, its issues in the picker, the player on the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivityShortVideoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        UpmStub.start();
        AdServerStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Runs the main looper while the answers of the stand-ins come in, until done or 30 s pass (OldScreens.waitFor). */
    public static void waitFor(BooleanSupplier done) throws Exception {
        // Each pass advances the main looper's clock by 50 ms and sleeps 20 ms of real time, so
        // 1500 passes give at most 30 s real and 75 s of looper time. When the limit is reached it
        // returns without failing, and the caller's assertions report.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static ActivityShortVideo open(String layoutCode) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric the start is only recorded on the caller, so the intent is taken from
        // its shadow below to build the screen.
        IntentMap.startIntent(home, null, layoutCode, "http://127.0.0.1:18080/cms/column/31", null);
        ActivityShortVideo screen = Robolectric.buildActivity(ActivityShortVideo.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // mVideoView may still be null right after setup, so it is checked before its play address
        // is read.
        waitFor(() -> screen.mVideoView != null && screen.mVideoView.getCurPlayUrl() != null);
        return screen;
    }

    @Test
    public void theColumnShowsItsIssuesAndPlaysTheChosenOne() throws Exception {
        ActivityShortVideo screen = open("Column_Detail_List1");

        assertEquals("晨间新闻", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("更新至20201201期", ((TextView) screen.findViewById(R.id.time)).getText().toString());
        assertEquals("每天早上的新闻", ((TextView) screen.findViewById(R.id.synopsis)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.more).getVisibility()); // the column's own description is whole
        assertEquals("http://127.0.0.1:18080/video/31-1.mp4", screen.mVideoView.getCurPlayUrl());

        RecyclerView issues = AdPlayerViewTest.find(screen.getWindow().getDecorView(), SeriesImageRecycleView.class);
        assertEquals(2, issues.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for an item not yet laid out, so both
        // issues must already be bound here. Clicking the second one switches the player to 31-2.
        issues.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> screen.mVideoView.getCurPlayUrl().endsWith("31-2.mp4"));
        assertEquals("http://127.0.0.1:18080/video/31-2.mp4", screen.mVideoView.getCurPlayUrl());
    }

    @Test
    public void anEducationColumnIsPricedAsAWholeAndStaysToBeBought() throws Exception {
        ActivityShortVideo screen = open("Education_Detail");
        TextView price = screen.findViewById(R.id.shortvideo_pay_price);
        // The price text is polled for 元 first, because open waits only for the play address and
        // not for the price.
        waitFor(() -> price.getText().toString().contains("元"));

        assertEquals("5.0元\n购买本片", price.getText().toString());
        assertTrue(screen.mVideoView.mbNeedPay);
        price.performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof DialogPay && pay.isShowing());
        pay.dismiss();
        // Runs what the dismissal posted to the main looper, so the failure toast exists before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.mVideoView.mbNeedPay);
    }

    @Test
    public void theSubscribeButtonKeepsAndDropsTheColumn() throws Exception {
        ActivityShortVideo screen = open("Detail_ShortVideo");
        // Read first so the test holds whatever earlier tests left in the shared module: two
        // clicks must flip the state and then flip it back.
        boolean before = FavAndHisModule.getInstance().hasSpecial("31");

        screen.findViewById(R.id.order).performClick();
        assertEquals(!before, FavAndHisModule.getInstance().hasSpecial("31"));
        screen.findViewById(R.id.order).performClick();
        assertEquals(before, FavAndHisModule.getInstance().hasSpecial("31"));
    }
}
