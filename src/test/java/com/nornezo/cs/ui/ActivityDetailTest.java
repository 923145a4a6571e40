/*
 * Starts ActivityDetail and ActivityDetailLebo directly by component, with only DATAURI set to
 * program 1001's detail address. For each, it waits until the player group exists and its
 * WasuPlayerView has a play URL. For ActivityDetail it also waits until the price text is filled.
 * ActivityDetail is checked for the title among all window texts, the price and the URL. The
 * casting detail is checked for the player's asset title, the URL, full-screen state and the
 * unpaid flag.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import com.media.AdPlayerViewTest;
import com.nornezo.cs.widget.videoview.WasuPlayerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServerStub;
import stubs.StubServer;
import stubs.UpmStub;

/**
 * The other detail screens, which no layout code names (opened by component with their data address): ActivityDetail
 * and the casting detail ActivityDetailLebo, on the CMS stand-in's program 1001 priced unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivityDetailTest {

    private static final String PROGRAM = "http://127.0.0.1:18080/cms/old?s=1000&p=sntAssetDetail&k=1&v=8&catId=11&assetId=1001";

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

    /**
     * Builds a new intent on each call, and both screens read the same program address from it.
     */
    private static Intent detail() {
        return new Intent().putExtra(IntentConstant.DATAURI.value(), PROGRAM);
    }

    @Test
    public void theDetailShowsTheProgramItsUnpaidPriceAndPlaysIt() throws Exception {
        ActivityDetail detail = Robolectric.buildActivity(ActivityDetail.class, detail()).setup().get();
        // The conditions are ordered so each guards the next: mPlayerGroup must exist before find
        // searches it, and the price view is null-checked before the cast.
        ActivityShortVideoTest.waitFor(() -> detail.mPlayerGroup != null
                && AdPlayerViewTest.find(detail.mPlayerGroup, WasuPlayerView.class).getCurPlayUrl() != null
                && detail.findViewById(R.id.detail_pay_price) != null   // the price, which only the price's answer writes
                && ((TextView) detail.findViewById(R.id.detail_pay_price)).length() > 0);
        List<String> texts = new ArrayList<>();
        // Texts are gathered from the whole decor view, not only from R.id.detail_title as in the
        // children's detail.
        ActivityNewDetailTest.collect(detail.getWindow().getDecorView(), texts);

        assertTrue(texts.toString(), texts.contains("山河"));
        assertEquals("5.0元", ((TextView) detail.findViewById(R.id.detail_pay_price)).getText().toString());
        assertEquals("http://127.0.0.1:18080/video/1001-hd.mp4",
                AdPlayerViewTest.find(detail.mPlayerGroup, WasuPlayerView.class).getCurPlayUrl());
    }

    @Test
    public void theCastingDetailPlaysTheProgramFullScreen() throws Exception {
        ActivityDetailLebo detail = Robolectric.buildActivity(ActivityDetailLebo.class, detail()).setup().get();
        // The casting detail shows no price, so only the player group and the play URL are
        // awaited.
        ActivityShortVideoTest.waitFor(() -> detail.mPlayerGroup != null
                && AdPlayerViewTest.find(detail.mPlayerGroup, WasuPlayerView.class).getCurPlayUrl() != null);
        WasuPlayerView player = AdPlayerViewTest.find(detail.mPlayerGroup, WasuPlayerView.class);

        assertEquals("山河", player.getAssetInfo().getTitle());
        assertEquals("http://127.0.0.1:18080/video/1001-hd.mp4", player.getCurPlayUrl());
        // The casting detail is expected to play full screen as soon as playback is set up.
        assertTrue(player.isFullScreen());
        assertTrue(player.mbNeedPay);
    }
}
