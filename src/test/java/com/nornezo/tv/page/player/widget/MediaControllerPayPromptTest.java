/*
 * Opens a trial program on the Detail_Movie route, where the pay header sits with the player. The
 * header must stay hidden in the small window and show once the screen state turns FULL, and ENTER
 * on it must then show DialogPay. TrialPlay always opens Detail_News, so this test repeats its
 * set-up steps by hand in the same order: force the system engine, give every address a minute of
 * media, wait for the trial mode, then create the player's surface.
 */
package com.nornezo.tv.page.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.lifecycle.ViewModelProviders;

import com.media.AdPlayerViewTest;
import com.nornezo.oem.AuthAdPlayerView;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.page.detail.DetailActivity;
import com.nornezo.tv.page.home.RouteScreens;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.user.DialogPay;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.config.AppConfig;
import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class MediaControllerPayPromptTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    @After
    public void resetMediaInfo() {
        ShadowMediaPlayer.resetStaticState();
    }

    /** Going full screen in a trial (the detail's head) shows the pay prompt; ENTER on it opens the pay dialog. */
    @Test
    public void fullScreenInATrialShowsThePayPrompt() throws Exception {
        // Static flag set before the activity is built, so the player it creates uses the
        // MediaPlayer that Robolectric shadows and the media info below applies.
        AppConfig.forceSystemPlayer = true;
        // Every address the engine opens gets 60000 ms of media from position 0; unlike TrialPlay,
        // this provider does not record the addresses.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = RouteScreens.routeIntent("Detail_Movie", StubServer.url() + "/cms/detail/trial2");
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        PlayInfoViewModel info = ViewModelProviders.of(screen).get(PlayInfoViewModel.class);
        // Trial mode stays null until the detail data has come back. The loop allows up to 200
        // rounds of idling plus a 50 ms sleep, about 10 s of wall time.
        for (int i = 0; i < 200 && info.simpleGetTrialMode() == null; i++) {
            TrialPlay.idle();
            Thread.sleep(50);
        }
        assertEquals(PlayInfoViewModel.TRIAL_MODE.TRIAL, info.simpleGetTrialMode());
        AuthAdPlayerView player = AdPlayerViewTest.find(screen.getWindow().getDecorView(), AuthAdPlayerView.class);
        // The surface is created on the found player before the screen-state switch, as TrialPlay
        // does before it expects play.
        AdPlayerViewTest.createSurface(player);
        MediaControllerHeaderPay prompt = AdPlayerViewTest.find(screen.getWindow().getDecorView(), MediaControllerHeaderPay.class);
        // The header is hidden while the screen is not full, so the later assertion shows that the
        // switch is what brought it up.
        assertFalse(prompt.isShown());

        // The switch goes through the screen's VideoViewModel, and one idle runs whatever it
        // posted to the main looper.
        VideoViewModelProvider.getViewModel(screen).switchScreenState(VideoViewModel.ScreenState.FULL);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.isShown());
        // Only ACTION_DOWN is sent here, unlike TrialPlay.key, which sends DOWN and then UP.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TrialPlay.idle();
        // getLatestDialog is Robolectric's record of the last dialog shown, so the type check ties
        // the ENTER press to DialogPay.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPay);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
