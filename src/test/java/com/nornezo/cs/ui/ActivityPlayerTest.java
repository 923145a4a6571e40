/*
 * Drives the full-screen player: IntentMap turns a layout code and URL into an intent, open builds
 * the activity and records its controller, and the tests poll until the player reaches STATUS_DONE
 * before checking title, URL and pay state. Playback is simulated by ShadowMediaPlayer with a
 * fixed duration per test, and simulated time on the main looper is advanced to reach the preview
 * end or a program's end. The After method drives every opened screen through pause, stop and
 * destroy, then clears the static shadow player state and program 1001's history, so tests can run
 * in any order.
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
import android.widget.TextView;

import basic.BuilderTypeManager.BuildType;
import basic.db.model.DBProgramHistory;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.OldAppTest;

import com.media.AdPlayerView;
import com.media.AdPlayerViewTest;
import com.nornezo.cs.widget.videoview.WasuPlayerViewBase;
import com.nornezo.module.db.DBManage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.AdServerStub;
import stubs.StubServer;
import stubs.UpmStub;

/**
 * The full-screen player (Player_Wasu, Detail_News) on the CMS stand-in's paid program 1001: unpaid, it plays the
 * preview, and at its end the pay failure ends the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivityPlayerTest {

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
     * Per test instance, since JUnit creates a new instance for each test; holds every screen
     * opened so After can close them.
     */
    private final List<ActivityController<? extends ActivityPlayer>> screens = new ArrayList<>();

    /** The user leaves the screens; the history of where program 1001 stopped goes (the database outlives a test). */
    @After
    public void leaveTheScreens() throws Exception {
        for (ActivityController<? extends ActivityPlayer> screen : screens) {
            // pause, stop, destroy is the reverse of the lifecycle setup went through, so the
            // player can release itself as on a real exit.
            screen.pause().stop().destroy();
        }
        ShadowMediaPlayer.resetStaticState();
        DBManage.deleteBy(DBProgramHistory.class, "programId", "1001");
    }

    private <T extends ActivityPlayer> T open(Class<T> type, Intent intent) {
        // setup runs create, start, resume and makes the window visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @Test
    public void thePlayerPlaysTheUnpaidPreviewUntilThePayFailure() throws Exception {
        // the system engine (this device's), which plays the program as 10 minutes
        ShadowBuild.setDevice("mt5880");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Program id 1001 is the same paid program the detail tests use, hence the same expected
        // title and URL.
        IntentMap.startIntent(home, null, "Player_Wasu", BuildType.HTTP_DOMAIN + "/?s=1000&p=wDetail&id=1001", null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityPlayer screen = open(ActivityPlayer.class, intent);
        // A null check comes first because the player field is set only after the CMS reply.
        ActivityShortVideoTest.waitFor(() -> screen.player != null && screen.player.currentStatus == WasuPlayerViewBase.STATUS_DONE);
        assertEquals("山河", screen.player.getAssetInfo().getTitle());
        assertEquals("http://127.0.0.1:18080/video/1001-hd.mp4", screen.player.getCurPlayUrl());
        assertTrue(screen.player.mbNeedPay);
        // The ad player view needs a surface before anything can play.
        AdPlayerViewTest.createSurface(AdPlayerViewTest.find(screen.player, AdPlayerView.class));
        // the head ad of the ad stand-in plays first
        for (int i = 0; i < 200 && !screen.player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(screen.player.isPlaying());

        // One second past five minutes of simulated time; with 10-minute media the stop can only
        // come from the preview limit.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(301));
        assertFalse(screen.player.isPlaying());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = new ArrayList<>();
        // The dialog's texts are gathered with ActivityNewDetailTest.collect, which includes
        // hidden views.
        ActivityNewDetailTest.collect(dialog.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("资产支付失败，放松一下吧"));
    }

    @Test
    public void aPlayerWithoutAProgramEndsWithThePlayerError() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty data URI gives the player no program to load.
        IntentMap.startIntent(home, null, "Detail_News", "", null);
        ActivityPlayer screen = open(ActivityPlayer.class, shadowOf(home).getNextStartedActivity());
        ActivityShortVideoTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        List<String> texts = new ArrayList<>();
        ActivityNewDetailTest.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("播放器错误，放松一下吧"));
        // The player object exists, but no URL was ever set.
        assertEquals(null, screen.player.getCurPlayUrl());
    }

    @Test
    public void theLoopPlayerPlaysTheChosenProgramOfItsListAndGoesOnWithTheNext() throws Exception {
        // programs of 30 s, within their 60 s previews
        ShadowBuild.setDevice("mt5880");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // PLAY_TYPE_LOOP with PLAY_INDEX 0 selects the loop screen and its first program, as the
        // next assertions check.
        Intent loop = new Intent().putExtra(ActivityPlayer.PLAY_TYPE, ActivityPlayer.PLAY_TYPE_LOOP)
                .putExtra(ActivityPlayer.PLAY_INDEX, 0);
        IntentMap.startIntent(home, loop, "Player_Wasu_Loop", "http://127.0.0.1:18080/cms/column/31", null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The loop extra makes IntentMap target ActivityLoopPlayer instead of ActivityPlayer.
        assertEquals(ActivityLoopPlayer.class.getName(), intent.getComponent().getClassName());
        ActivityPlayer screen = open(ActivityLoopPlayer.class, intent);
        ActivityShortVideoTest.waitFor(() -> screen.player != null && screen.player.currentStatus == WasuPlayerViewBase.STATUS_DONE);
        assertEquals("晨间新闻 20201201", screen.player.getAssetInfo().getTitle());
        assertEquals("http://127.0.0.1:18080/video/31-1.mp4", screen.player.getCurPlayUrl());

        AdPlayerViewTest.createSurface(AdPlayerViewTest.find(screen.player, AdPlayerView.class));
        for (int i = 0; i < 200 && !screen.player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // 31 s of simulated time passes the first program's 30 s end (within its 60 s preview), so
        // completion moves on to the next item.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        ActivityShortVideoTest.waitFor(() -> screen.player.getCurPlayUrl().endsWith("31-2.mp4"));
        assertEquals("http://127.0.0.1:18080/video/31-2.mp4", screen.player.getCurPlayUrl());
        // The index advanced from 0 to 1 with the URL.
        assertEquals(1, screen.player.getPlayIndex());
    }
}
