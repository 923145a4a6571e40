/*
 * Starts the children's detail by having IntentMap launch layout code Children_Detail from a blank
 * host activity, then builds ActivityChildrenDetail from the intent that was recorded. The test
 * waits for two results that arrive later, the price text and the player's URL, before checking
 * the title, director, price and play address. mbNeedPay is expected to be set because the program
 * is unpaid. It then opens and dismisses the pay dialog and expects a failure toast. Last, it
 * toggles the favourite and compares with the state read just before, so it passes whatever
 * ChildFavModule already held.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import com.nornezo.comp.pay.DialogPay;
import com.nornezo.cs.module.ChildFavModule;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AdServerStub;
import stubs.StubServer;
import stubs.UpmStub;

/**
 * The children's detail (Children_Detail) of the CMS stand-in's program 1001: its texts, its price from the billing
 * stand-in (unpaid: the single-pay button and its pay page), the children's favourites, the player.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivityChildrenDetailTest {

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

    @Test
    public void theChildrenDetailShowsTheProgramPlaysItAndKeepsItsPriceInForce() throws Exception {
        OldScreens.init();
        // The plain Activity only serves as the caller whose started intent is captured.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentMap.startIntent(home, null, "Children_Detail",
                "http://127.0.0.1:18080/cms/old?s=1000&p=sntAssetDetail&k=1&v=8&catId=11&assetId=1001", null);
        // Building from the captured intent gives the detail exactly the extras that IntentMap put
        // in.
        ActivityChildrenDetail detail = Robolectric.buildActivity(ActivityChildrenDetail.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // the price, which only the price's answer writes (its button shows from the start)
        ActivityShortVideoTest.waitFor(() -> ((TextView) detail.findViewById(R.id.detail_pay_price)).length() > 0);
        // The WasuPlayerView is located by its class inside mPlayerGroup.
        WasuPlayerView player = com.media.AdPlayerViewTest.find(detail.mPlayerGroup, WasuPlayerView.class);
        // The play URL is set only after the detail data has loaded, so the checks wait for it.
        ActivityShortVideoTest.waitFor(() -> player.getCurPlayUrl() != null);

        List<String> texts = new ArrayList<>();
        ActivityNewDetailTest.collect(detail.findViewById(R.id.detail_title), texts);
        assertTrue(texts.toString(), texts.contains("山河"));
        assertEquals("导演甲", ((TextView) detail.findViewById(R.id.detail_player_director)).getText().toString());
        assertEquals("5.0元", ((TextView) detail.findViewById(R.id.detail_pay_price)).getText().toString());
        assertEquals("http://127.0.0.1:18080/video/1001-hd.mp4", player.getCurPlayUrl());
        assertTrue(player.mbNeedPay);

        detail.findViewById(R.id.detail_pay_single).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof DialogPay && pay.isShowing());
        // The dialog is closed without paying. Idling the main looper then runs the queued
        // reaction that raises the toast checked next.
        pay.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // The current state is read first because favourites may already hold 1001. The click must
        // flip the state in either direction.
        boolean before = ChildFavModule.getInstance().hasFavorite("1001");
        detail.findViewById(R.id.detail_favorite).performClick();
        assertEquals(!before, ChildFavModule.getInstance().hasFavorite("1001"));
    }
}
