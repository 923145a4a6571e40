/*
 * Opens the cast player through IntentMap, as for a pushed program, and checks playback and the
 * two ways the screen closes. openAndPlay is shared by both tests. It fixes the device model and
 * gives every media source a 600 s duration. It waits for the player to finish loading, gives it a
 * surface, and lets it start. The first test builds AirPlayService before sending the stop through
 * playbackService's transport, and it makes the player the top task through the shadow
 * ActivityManager. The second test only advances the clock past the preview.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.OldAppTest;

import com.hpplay.happyplay.playbackService;
import com.media.AdPlayerView;
import com.media.AdPlayerViewTest;
import com.nornezo.cs.lebo.AirPlayService;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.cs.widget.videoview.WasuPlayerViewBase;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.AdServerStub;
import stubs.StubServer;
import stubs.UpmStub;

/**
 * The cast player (Detail_Lebo): the program a phone pushes plays full screen, without ads; the phone's stop
 * (AirPlayService's transport data, kind 512) closes it while it is the top screen.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class LeboAcitivityPlayerTest {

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
     * Looks the player up from the decor view on every call; it returns null until the screen has
     * built one.
     */
    private static WasuPlayerView player(Activity screen) {
        return AdPlayerViewTest.find(screen.getWindow().getDecorView(), WasuPlayerView.class);
    }

    /** Opens the program 1001 as a phone pushes it (its layout code and data address, through IntentMap); plays it. */
    private static LeboAcitivityPlayer openAndPlay() throws Exception {
        ShadowBuild.setDevice("mt5880");
        // MediaInfo(600000, 0) gives a 600 000 ms duration with no preparation delay, longer than
        // the 300 s preview.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting from a plain Activity lets the test check the intent IntentMap builds before
        // any screen is created from it.
        IntentMap.startIntent(home, null, "Detail_Lebo", BuildType.HTTP_DOMAIN + "/?s=1000&p=wDetail&id=1001", null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LeboAcitivityPlayer.class.getName(), intent.getComponent().getClassName());
        LeboAcitivityPlayer screen = Robolectric.buildActivity(LeboAcitivityPlayer.class, intent).setup().get();
        // it opens behind the device sign-in
        ActivityShortVideoTest.waitFor(() -> player(screen) != null && player(screen).currentStatus == WasuPlayerViewBase.STATUS_DONE);
        WasuPlayerView player = player(screen);
        // A surface is created for the AdPlayerView inside the player before playback is awaited.
        AdPlayerViewTest.createSurface(AdPlayerViewTest.find(player, AdPlayerView.class));
        // Runs at most 100 rounds of 100 ms looper time plus a 20 ms real sleep. If playback never
        // starts, the loop simply ends and the caller's isPlaying assertion reports it.
        for (int i = 0; i < 100 && !player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return screen;
    }

    @Test
    public void thePushedProgramPlaysAndThePhonesStopClosesIt() throws Exception {
        LeboAcitivityPlayer screen = openAndPlay();
        WasuPlayerView player = player(screen);
        assertEquals("山河", player.getAssetInfo().getTitle());
        assertEquals("http://127.0.0.1:18080/video/1001-hd.mp4", player.getCurPlayUrl());
        assertTrue(player.isFullScreen());
        assertTrue("no ad first: the program plays", player.isPlaying());

        ServiceController<AirPlayService> airPlay = Robolectric.buildService(AirPlayService.class).create();
        // another screen on top: the phone's stop leaves the player
        playbackService.getInstance().itransport.getTransportdata("{\"kind\":512}");
        shadowOf(Looper.getMainLooper()).idle();
        // With no task list set yet, the stop leaves the screen running.
        assertFalse(screen.isFinishing());
        // the player on top: the stop closes it
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(screen, LeboAcitivityPlayer.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        playbackService.getInstance().itransport.getTransportdata("{\"kind\":512}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        airPlay.destroy();
    }

    @Test
    public void theUnpaidPreviewsEndClosesIt() throws Exception {
        LeboAcitivityPlayer screen = openAndPlay();
        assertTrue(player(screen).mbNeedPay);
        // the billing stand-in answers unpaid: at the preview's end (300 s) the player's error -3 ends the screen
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(301));
        assertTrue(screen.isFinishing());
    }
}
