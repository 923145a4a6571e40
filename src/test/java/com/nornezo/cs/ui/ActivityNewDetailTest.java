/*
 * Opens the program detail screen the way the home does it. A plain caller activity asks IntentMap
 * for the intent, and ActivityNewDetail is then built from it against StubServer, UpmStub and
 * AdServerStub, which are started once for the class. openDetail waits until the screen has a
 * video view with a play URL and a price containing 元. The tests then check layout, the preview
 * limit, episode choice, the pay and sign-in dialogs, the offline case and the favourite toggle.
 * After each test, the media player shadow's static state and program 1001's history are reset.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import basic.db.model.DBProgramHistory;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import com.media.AdPlayerView;
import com.media.AdPlayerViewTest;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.comp.pay.DialogPay;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.widget.mediacontrol.DialogPlanBuy;
import com.nornezo.module.db.DBManage;
import com.nornezo.model.userlogin.DialogLogin;
import com.nornezo.widgets.focuswidget.TvRecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.AdServerStub;
import stubs.StubServer;
import stubs.UpmStub;

/**
 * The program detail (Detail_Movie) as the home opens it: the CMS stand-in's program 1001 with its recommendations,
 * its price from the billing stand-in (unpaid) and its player.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ActivityNewDetailTest {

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

    /** Where program 1001 stopped goes from the history (the database outlives a test). */
    @After
    public void dropTheHistory() throws Exception {
        // This clears the media info provider that the preview test installs, so it does not carry
        // into later tests.
        ShadowMediaPlayer.resetStaticState();
        // The id is passed as a string to match the programId column.
        DBManage.deleteBy(DBProgramHistory.class, "programId", "1001");
    }

    /** Opens a program's detail through the layout code map and waits for its data, price and play address. */
    static ActivityNewDetail openDetail(String layoutCode, String catAndAsset) throws Exception {
        // A bare activity serves only as the caller. Robolectric records the intent that IntentMap
        // starts from it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentMap.startIntent(home, null, layoutCode,
                "http://127.0.0.1:18080/cms/old?s=1000&p=sntAssetDetail&k=1&v=8&" + catAndAsset, null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The detail is built from exactly the intent that IntentMap produced, so the layout-code
        // mapping is part of what is tested.
        ActivityNewDetail detail = Robolectric.buildActivity(ActivityNewDetail.class, intent).setup().get();
        // the screen opens behind the device sign-in, then asks the CMS and the billing stand-ins
        ActivityShortVideoTest.waitFor(() -> detail.mVideoView != null && detail.mVideoView.getCurPlayUrl() != null
                && ((TextView) detail.findViewById(R.id.detail_pay_price)).getText().toString().contains("元"));
        return detail;
    }

    @Test
    public void theDetailShowsTheProgramItsUnpaidPriceAndRecommendationsAndPlaysIt() throws Exception {
        ActivityNewDetail detail = openDetail("Detail_Movie", "catId=11&assetId=1001");

        assertEquals("山河", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("导演：导演甲", ((TextView) detail.findViewById(R.id.detail_player_director)).getText().toString());
        assertEquals("5.0元\n购买本片", ((TextView) detail.findViewById(R.id.detail_pay_price)).getText().toString());
        // 14 recommendations: the two rows of six
        assertEquals(12, ((TvRecyclerView) detail.findViewById(R.id.recycViewRecommend)).getAdapter().getItemCount());
        // the title and price beside the player, the recommendations below it: each laid out with a size
        android.view.View player = detail.findViewById(R.id.detail_player);
        // Each of the three views must have been laid out with a positive width and height.
        for (int id : new int[]{R.id.txtTitle, R.id.detail_pay_price, R.id.recycViewRecommend}) {
            android.view.View view = detail.findViewById(id);
            assertTrue(view + " " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        }
        // getLocationInWindow writes x into index 0 and y into index 1.
        int[] at = new int[2], title = new int[2], below = new int[2];
        player.getLocationInWindow(at);
        detail.findViewById(R.id.txtTitle).getLocationInWindow(title);
        detail.findViewById(R.id.recycViewRecommend).getLocationInWindow(below);
        // The title must start at or right of the player's right edge, and the recommendations at
        // or below its bottom edge.
        assertTrue(title[0] >= at[0] + player.getWidth() && below[1] >= at[1] + player.getHeight());
        // unpaid: the player plays the preview of the program's higher rate
        assertTrue(detail.mVideoView.mbNeedPay);
        // The unpaid player is playing the -hd address.
        assertEquals("http://127.0.0.1:18080/video/1001-hd.mp4", detail.mVideoView.getCurPlayUrl());
    }

    @Test
    public void theUnpaidPreviewStopsAtItsEndWithThePayReminder() throws Exception {
        // The Build device name is set before the detail opens, so code that reads it during setup
        // sees this value.
        ShadowBuild.setDevice("mt5880");
        // Every data source reports a duration of 600000 ms (600 s) and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ActivityNewDetail detail = openDetail("Detail_Movie", "catId=11&assetId=1001");
        // A surface is created for the ad player view inside the video view so that playback can
        // start.
        AdPlayerViewTest.createSurface(AdPlayerViewTest.find(detail.mVideoView, AdPlayerView.class));
        ActivityShortVideoTest.waitFor(() -> detail.mVideoView.isPlaying());
        assertTrue(detail.mVideoView.isPlaying());

        // Looper time is advanced 301 seconds. That is well short of the 600-second duration, so
        // the stop comes from the preview limit and not from the end of the media.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(301));
        assertFalse(detail.mVideoView.isPlaying());
        assertEquals("试看结束，请先支付后再观看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSeriesShowsItsEpisodesAndPlaysTheChosenOne() throws Exception {
        // The series opens on its first episode's address, which ends in -1.mp4.
        ActivityNewDetail detail = openDetail("Detail_Series", "catId=12&assetId=1002");
        assertEquals("长街", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("http://127.0.0.1:18080/video/1002-1.mp4", detail.mVideoView.getCurPlayUrl());

        // The episode numbers are the series view's first child.
        RecyclerView numbers = (RecyclerView) detail.newDetailSeriesView.getChildAt(0);
        assertEquals(3, numbers.getAdapter().getItemCount());
        // Position 1 is the second of the three episodes, so the play address must change to the
        // one ending in -2.mp4.
        numbers.findViewHolderForAdapterPosition(1).itemView.performClick();
        ActivityShortVideoTest.waitFor(() -> detail.mVideoView.getCurPlayUrl().endsWith("1002-2.mp4"));
        assertEquals("http://127.0.0.1:18080/video/1002-2.mp4", detail.mVideoView.getCurPlayUrl());
    }

    @Test
    public void buyingTheProgramOrAPlanNeedsThePayPageOrTheSignIn() throws Exception {
        ActivityNewDetail detail = openDetail("Detail_Movie", "catId=11&assetId=1001");

        // Clicking the price opens the pay dialog while no user is signed in.
        detail.findViewById(R.id.detail_pay_price).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof DialogPay && pay.isShowing());
        // left without paying: the program stays to be bought
        pay.dismiss();
        // Idling runs the result that the dismiss posted, which shows the failure toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.mVideoView.mbNeedPay);

        // a plan needs a signed-in user first
        detail.findViewById(R.id.detail_pay_month).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof DialogLogin && login.isShowing());
        login.dismiss();

        // a signed-in user gets the plans' order page; left without paying, the plan stays to be bought
        AuthSDK.getInstance().saveValue("userKey", "user-1");
        try {
            detail.findViewById(R.id.detail_pay_month).performClick();
            Dialog plan = ShadowDialog.getLatestDialog();
            assertTrue(plan instanceof DialogPlanBuy && plan.isShowing());
            plan.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            assertTrue(detail.mVideoView.mbNeedPay);
        } finally {
            AuthSDK.getInstance().saveValue("userKey", "");
        }
    }

    @Test
    public void aProgramTakenOfflineEndsTheDetailWithItsReason() throws Exception {
        // This bypasses openDetail, which waits for a play address and price that an offline asset
        // never gets. The test waits for a dialog instead.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentMap.startIntent(home, null, "Detail_Movie",
                "http://127.0.0.1:18080/cms/old?s=1000&p=sntAssetDetail&k=1&v=8&catId=11&assetId=1003", null);
        ActivityNewDetail detail = Robolectric.buildActivity(ActivityNewDetail.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        ActivityShortVideoTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        java.util.List<String> texts = new java.util.ArrayList<>();
        // The reason text is searched anywhere in the dialog's view tree.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("资产已下线，放松一下吧"));
        // The video view is never created for an asset that is offline.
        assertEquals(null, detail.mVideoView);
    }

    @Test
    public void theFavouriteButtonKeepsAndDropsTheProgram() throws Exception {
        ActivityNewDetail detail = openDetail("Detail_Movie", "catId=11&assetId=1001");
        // The current state is read first, because the database outlives tests and the program may
        // already be a favourite.
        boolean before = FavAndHisModule.getInstance().hasFavorite("1001");
        // the favourite's broadcast reaches a receiver of its action
        java.util.List<Intent> heard = new java.util.ArrayList<>();
        // The receiver is registered on the application context for the favourite action. It
        // collects every broadcast it hears.
        detail.getApplicationContext().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                heard.add(intent);
            }
        }, new android.content.IntentFilter("com.wasuali.action.favorite"), android.content.Context.RECEIVER_EXPORTED);

        detail.findViewById(R.id.detail_favorite).performClick();
        // The database flips at once on click, but the broadcast is only delivered after the
        // looper is idled.
        assertEquals(!before, FavAndHisModule.getInstance().hasFavorite("1001"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        // The default value is the old state, so an intent without the extra fails this check.
        assertEquals(!before, heard.get(0).getBooleanExtra("IsFavorite", before));
        // The second click flips the favourite back, which leaves the database as it was found.
        detail.findViewById(R.id.detail_favorite).performClick();
        assertEquals(before, FavAndHisModule.getInstance().hasFavorite("1001"));
    }

    /** The texts of a view tree. */
    static void collect(android.view.View view, java.util.List<String> texts) {
        // The walk is depth-first in child order, so texts come out in tree order. Any TextView
        // subclass, such as a button, is included.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
