/*
 * Opens the live screen the way the app does: IntentMap turns a layout code and a data address
 * into an intent from a plain home activity. The tests then check the player's stream, full-screen
 * state and channel name, and that back must be pressed twice to leave. The open helper replays
 * the recorded intent into a chosen screen class and waits for the player to finish loading, and
 * player searches the decor view for the WasuLivePlayerView. Both layout codes must reach the same
 * stream, and an empty address must bring an error toast and no play URL.
 */
package com.nornezo.cs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.OldAppTest;

import com.nornezo.cs.ui.ActivityLivePlayer;
import com.nornezo.cs.ui.ActivityShortVideoTest;
import com.nornezo.cs.widget.mediacontrol.LiveMediaController;
import com.nornezo.cs.widget.videoview.WasuLivePlayerView;
import com.nornezo.cs.widget.videoview.WasuPlayerViewBase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.AdServerStub;
import stubs.StubServer;
import stubs.UpmStub;

/**
 * The live screen (LiveActivity; Live opens ActivityLivePlayer, the same screen): the CMS stand-in's channel 5001 plays
 * full screen under its channel name; back twice leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivityLiveVideoViewTest {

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

    private static ActivityLiveVideoView open(String layoutCode, Class<? extends ActivityLiveVideoView> screen) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The data address is written out with port 18080 rather than taken from StubServer.url(),
        // and the expected play URLs below use the same host.
        IntentMap.startIntent(home, null, layoutCode, "http://127.0.0.1:18080/cms/oldlive/5001", null);
        // The intent that IntentMap recorded is replayed by hand into the requested class.
        // theLiveLayoutCodeOpensTheSameLiveScreen uses this to run ActivityLivePlayer on the same
        // intent.
        ActivityLiveVideoView live = Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
        // The null check comes first because the player view may not be found yet. STATUS_DONE is
        // the status the player reaches once loading is done.
        ActivityShortVideoTest.waitFor(() -> player(live) != null && player(live).currentStatus == WasuPlayerViewBase.STATUS_DONE);
        return live;
    }

    private static WasuLivePlayerView player(Activity live) {
        // The whole decor view tree is searched, so the player is found wherever the screen's
        // layout places it.
        return com.media.AdPlayerViewTest.find(live.getWindow().getDecorView(), WasuLivePlayerView.class);
    }

    @Test
    public void theLiveScreenPlaysTheChannelFullScreenUnderItsName() throws Exception {
        ActivityLiveVideoView live = open("LiveActivity", ActivityLiveVideoView.class);
        WasuLivePlayerView player = player(live);

        assertEquals("http://127.0.0.1:18080/video/live-5001.m3u8", player.getCurPlayUrl());
        assertTrue(player.isFullScreen());
        assertEquals("新闻直播", ((LiveMediaController) player.getMediaController()).getLiveInfo().getChannelName(0));

        // The first back press only shows the warning toast and leaves the screen running; the
        // second one finishes it.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退回到首页哦！", ShadowToast.getTextOfLatestToast());
        assertTrue(!live.isFinishing());
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(live.isFinishing());
    }

    @Test
    public void theLiveLayoutCodeOpensTheSameLiveScreen() throws Exception {
        ActivityLiveVideoView live = open("Live", ActivityLivePlayer.class);
        assertEquals("http://127.0.0.1:18080/video/live-5001.m3u8", player(live).getCurPlayUrl());
    }

    @Test
    public void aLiveScreenWithoutItsDataSaysSoAndPlaysNothing() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty data address leaves the screen with nothing to load.
        IntentMap.startIntent(home, null, "LiveActivity", "", null);
        ActivityLiveVideoView live = Robolectric.buildActivity(ActivityLiveVideoView.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits on the toast, which is the sign of the failed load, instead of on a player status.
        ActivityShortVideoTest.waitFor(() -> player(live) != null && ShadowToast.getTextOfLatestToast() != null);

        assertEquals("直播数据获取失败，请稍后再试!", ShadowToast.getTextOfLatestToast());
        // A null play URL shows that the player was never given a stream.
        assertEquals(null, player(live).getCurPlayUrl());
    }
}
