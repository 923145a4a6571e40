/*
 * Opens the Player_LiveGuide route on a stub dataUri and checks that nine channel tiles appear
 * over the guide stream. Clicking a tile must start LivePlayerActivity with that tile's channel
 * dataUri. The media info provider is set before open, so the guide stream can prepare under
 * Robolectric's shadow player.
 */
package com.nornezo.tv.page.home.ninescreen;

import com.nornezo.tv.page.home.RouteScreens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.player.LivePlayerActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class, qualifiers = "w960dp-h540dp-land")
@Category(TvAppTest.class)
public class NineGridActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * Player_LiveGuide plays the guide stream of its dataUri under nine channel tiles placed by the data's 1920x1080
     * coordinates; a tile opens the live player on its channel.
     */
    @Test
    public void liveGuideRouteShowsNineTilesAndATileOpensItsChannel() throws Exception {
        // Every data source gets media info with a 60000 ms duration and a preparation delay of 0.
        // Without any media info, the shadow player cannot prepare a source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        NineGridActivity guide = RouteScreens.open("Player_LiveGuide", "http://127.0.0.1:18080/cms/live/nine-grid", null);
        // The tiles are added once the data arrives, so the test waits until the grid has
        // children, up to 100 × 50 ms.
        for (int i = 0; i < 100 && guide.ninegridview.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(9, guide.ninegridview.getChildCount());
        // Child 4 is the fifth tile. In the stub data it links to channel=5.
        guide.ninegridview.getChildAt(4).performClick();
        Intent live = shadowOf(guide).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/cms/live/channels1?channel=5", live.getStringExtra("dataUri"));
    }
}
