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
import android.widget.SeekBar;

import androidx.lifecycle.ViewModelProviders;

import com.nornezo.tv.TVApp;
import com.media.AdPlayerViewTest;
import com.nornezo.oem.AuthAdPlayerView;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.home.RouteScreens;
import com.nornezo.tv.R;
import com.nornezo.tv.page.player.widget.LiveMediaController;
import com.nornezo.tv.page.player.widget.LoadingViewSmall;
import com.nornezo.tv.page.player.widget.MediaControllerChannel;
import com.nornezo.tv.page.player.widget.MediaControllerSY;
import com.nornezo.tv.page.player.model.ChannelDataHelper;
import com.nornezo.tv.page.player.model.ChannelMode;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppConfig;
import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class LivePlayerActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * Detail_TVLive with a channel list (stubs/data/cms/live/channels1) and a channel id selects that channel,
     * drops the empty column; c2 keeps the billing stand-in's unpaid answer and has no trial, so it doesn't play and
     * the player is in its pay state; UP switches to c1, which is free and plays; OK shows the channel list with the data's channels; back closes it, back twice
     * exits.
     */
    @Test
    public void liveRouteSelectsTheGivenChannelAndNeedsTwoBacks() throws Exception {
        Map<String, Class<?>> table = new HashMap<>();
        new AppRouteTable().handle(table);
        assertEquals(LivePlayerActivity.class, table.get("Detail_TVLive"));
        assertEquals(LivePlayerActivity.class, table.get("Player_LiveFull"));

        List<Object> played = playedSources();
        LivePlayerActivity screen = openChannel("c2");
        ChannelDataHelper helper = ReflectionHelpers.getField(screen, "mChannelDataHelper");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no channels", helper.hasChannelData());
        assertEquals(2, helper.getChannelModelListByIndex(0).size());
        assertNull(helper.getHomeTVChannelModelByIndex(1));
        assertEquals(0, helper.getPlayingClassificationIndex());
        assertEquals(1, helper.getPlayingChannelIndex());
        assertEquals("002", helper.getChannelModelByIndex(0, 1).getFormatPos());
        PlayInfoViewModel info = waitForPriceAnswer(screen);
        assertEquals(PlayInfoViewModel.TRIAL_MODE.NO_TRIAL, info.simpleGetTrialMode());
        assertEquals(LoadingViewSmall.LOADING_STATUS.VIP_FREE, info.getLoadingStatus().getValue());
        AuthAdPlayerView player = AdPlayerViewTest.find(screen.getWindow().getDecorView(), AuthAdPlayerView.class);
        AdPlayerViewTest.createSurface(player);
        assertFalse(player.isPlaying());
        assertTrue(played.toString(), played.isEmpty());

        // UP: the channel before, c1, is priced on its own (not with c2's price): free, it plays
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        for (int i = 0; i < 200 && info.simpleGetTrialMode() != PlayInfoViewModel.TRIAL_MODE.FREE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, helper.getPlayingChannelIndex());
        assertEquals(PlayInfoViewModel.TRIAL_MODE.FREE, info.simpleGetTrialMode());
        assertTrue(player.isPlaying());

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
     * Channel c1, priced 0 at the billing stand-in (stubs/data/upm/1104111/WS_C_1000_c1.json), plays its playUrl. The
     * time-shift bar over it (shown as RIGHT on a playing channel shows it): its seek bar stands at the play time, now
     * (its end), from the start and as it ticks; LEFT on it seeks back from now, and the
     * seek bar, both times and the seek hint lie inside the screen.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: TVApp starts once a sandbox
    public void timeShiftBarLiesInsideTheScreen() throws Exception {
        new android.app.Instrumentation().setInTouchMode(false); // a TV's keys move the focus
        List<Object> played = playedSources();
        LivePlayerActivity screen = openChannel("c1");
        assertEquals(PlayInfoViewModel.TRIAL_MODE.FREE, waitForPriceAnswer(screen).simpleGetTrialMode());
        AuthAdPlayerView player = AdPlayerViewTest.find(screen.getWindow().getDecorView(), AuthAdPlayerView.class);
        AdPlayerViewTest.createSurface(player);
        assertTrue(player.isPlaying());
        assertEquals(List.of(StubServer.url() + "/media/live/c1.m3u8"), played);
        MediaControllerSY bar = AdPlayerViewTest.find(screen.getWindow().getDecorView(), MediaControllerSY.class);
        SeekBar seek = bar.findViewById(R.id.controller_sy_seek_bar);
        assertEquals(seek.getMax(), seek.getProgress());
        bar.onShow(ReflectionHelpers.getField(screen, "mLiveMediaController"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertEquals(seek.getMax(), seek.getProgress());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect(0, 0, 960, 540);
        for (int id : new int[] {R.id.controller_sy_seek_bar, R.id.controller_sy_current_time_tv,
                R.id.controller_sy_duration_time_tv, R.id.controller_sy_seek_indicator_imgv}) {
            Rect box = new Rect();
            assertTrue(screen.getResources().getResourceEntryName(id),
                    bar.findViewById(id).getGlobalVisibleRect(box) && box.width() > 10 && shown.contains(box));
        }

        // time-shift playback of c1's second program (stubs/data/cms/live/program/c1) keeps its name and its time
        ChannelDataHelper helper = ReflectionHelpers.getField(screen, "mChannelDataHelper");
        ChannelMode c1 = helper.getChannelModelByIndex(0, 0);
        for (int i = 0; i < 200 && helper.getProgramModelByChannelModelName(c1) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        c1.setPlaybackurl(StubServer.url() + "/media/live/c1.m3u8");
        String start = helper.getBodyByIndex(helper.getProgramModelByChannelModelName(c1), 1).getStartDateTime();
        ((LiveMediaController) ReflectionHelpers.getField(screen, "mLiveMediaController")).playSY(0, 0, 1, start);
        assertEquals("早间新闻 06:00-08:00", c1.getCurrentProgramName() + " " + c1.getCurrentProgramTime());
    }

    /** The sources the system engine is handed from now on (Robolectric's MediaPlayer plays each as 10 s). */
    private static List<Object> playedSources() {
        AppConfig.forceSystemPlayer = true;
        List<Object> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            played.add(ReflectionHelpers.getField(dataSource, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(10000, 0);
        });
        return played;
    }

    /** The screen's play info once the price answer has set the trial mode (or the query has failed). */
    private static PlayInfoViewModel waitForPriceAnswer(LivePlayerActivity screen) throws Exception {
        PlayInfoViewModel info = ViewModelProviders.of(screen).get(PlayInfoViewModel.class);
        for (int i = 0; i < 200 && info.simpleGetTrialMode() == null
                && info.getLoadingStatus().getValue() != LoadingViewSmall.LOADING_STATUS.ERROR; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return info;
    }

    /** The live screen on a channel of stubs/data/cms/live/channels1 as the channel page opens it, once the list has come. */
    private static LivePlayerActivity openChannel(String channelId) throws Exception {
        Intent intent = new Intent().putExtra("channelId", channelId)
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
