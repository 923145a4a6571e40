package com.nornezo.tv.page.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;

import com.nornezo.tv.TVApp;
import com.media.AdPlayerViewTest;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.home.RouteScreens;
import com.nornezo.tv.R;
import com.nornezo.tv.page.player.widget.MediaControllerChannel;
import com.nornezo.tv.page.player.widget.MediaControllerSY;
import com.nornezo.tv.page.player.model.ChannelDataHelper;
import com.w.router.AppRouteTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class LivePlayerActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * Detail_TVLive with a channel list (stubs/data/cms/live/channels1) and a channel id selects that channel,
     * drops the empty column; OK shows the channel list with the data's channels; back closes it, back twice exits.
     */
    @Test
    public void liveRouteSelectsTheGivenChannelAndNeedsTwoBacks() throws Exception {
        Map<String, Class<?>> table = new HashMap<>();
        new AppRouteTable().handle(table);
        assertEquals(LivePlayerActivity.class, table.get("Detail_TVLive"));
        assertEquals(LivePlayerActivity.class, table.get("Player_LiveFull"));

        LivePlayerActivity screen = openChannelTwo();
        ChannelDataHelper helper = ReflectionHelpers.getField(screen, "mChannelDataHelper");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no channels", helper.hasChannelData());
        assertEquals(2, helper.getChannelModelListByIndex(0).size());
        assertNull(helper.getHomeTVChannelModelByIndex(1));
        assertEquals(0, helper.getPlayingClassificationIndex());
        assertEquals(1, helper.getPlayingChannelIndex());
        assertEquals("002", helper.getChannelModelByIndex(0, 1).getFormatPos());

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        MediaControllerChannel list = AdPlayerViewTest.find(screen.getWindow().getDecorView(), MediaControllerChannel.class);
        assertTrue(list.isShown());
        List<String> texts = RouteScreens.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("央视", "001 测试频道一", "002 测试频道二")));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(list.isShown());

        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /**
     * The time-shift bar over the live screen (shown as RIGHT on a playing channel shows it; stub streams don't start
     * here): LEFT on it seeks back from now, and the seek bar, both times and the seek hint lie inside the screen.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: TVApp starts once a sandbox
    public void timeShiftBarLiesInsideTheScreen() throws Exception {
        new android.app.Instrumentation().setInTouchMode(false); // a TV's keys move the focus
        LivePlayerActivity screen = openChannelTwo();
        MediaControllerSY bar = AdPlayerViewTest.find(screen.getWindow().getDecorView(), MediaControllerSY.class);
        bar.onShow(ReflectionHelpers.getField(screen, "mLiveMediaController"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect(0, 0, 960, 540);
        for (int id : new int[] {R.id.controller_sy_seek_bar, R.id.controller_sy_current_time_tv,
                R.id.controller_sy_duration_time_tv, R.id.controller_sy_seek_indicator_imgv}) {
            Rect box = new Rect();
            assertTrue(screen.getResources().getResourceEntryName(id),
                    bar.findViewById(id).getGlobalVisibleRect(box) && box.width() > 10 && shown.contains(box));
        }
    }

    /** The live screen on channel c2 of stubs/data/cms/live/channels1, once its channel list has come. */
    private static LivePlayerActivity openChannelTwo() throws Exception {
        Intent intent = new Intent().putExtra("channelId", "c2")
                .putExtra("channelDataUrl", StubServer.url() + "/cms/live/channels1");
        LivePlayerActivity screen = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup().get();
        ChannelDataHelper helper = ReflectionHelpers.getField(screen, "mChannelDataHelper");
        for (int i = 0; i < 200 && !helper.hasChannelData(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return screen;
    }
}
