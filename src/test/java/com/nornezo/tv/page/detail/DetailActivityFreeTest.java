/*
 * Plays a free detail program through DetailActivity with the system player forced on and
 * Robolectric's MediaPlayer reporting every source as 10 s long. The test waits until
 * PlayInfoViewModel has a trial mode and gives the AuthAdPlayerView a surface so playback starts.
 * It then moves the clock past the media's end and checks that playing stopped, loading reached
 * FINISH and the latest dialog is not a DialogPay.
 */
package com.nornezo.tv.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.media.AdPlayerViewTest;
import com.nornezo.oem.AuthAdPlayerView;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.home.RouteScreens;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.widget.LoadingViewSmall;
import com.nornezo.tv.user.DialogPay;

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

import java.time.Duration;

import app.config.AppConfig;
import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class DetailActivityFreeTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** A free program (stubs/data/cms/detail/free1; the billing stand-in prices it 0) plays to its end with no pay dialog. */
    @Test
    public void freeProgramPlaysToItsEnd() throws Exception {
        // The flag sends playback to MediaPlayer, which ShadowMediaPlayer controls; it is static
        // and stays set after this test.
        AppConfig.forceSystemPlayer = true;
        // MediaInfo(10000, 0) means a 10000 ms duration and no preparation delay, so 11 s of clock
        // is enough to reach the end.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        Intent intent = RouteScreens.routeIntent("Detail_Variety", StubServer.url() + "/cms/detail/free1");
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        PlayInfoViewModel info = screen.mPlayInfoViewModel;
        // The trial mode is null until the program has loaded; the wait is at most 200 rounds of
        // idle plus a 50 ms sleep.
        for (int i = 0; i < 200 && info.simpleGetTrialMode() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(PlayInfoViewModel.TRIAL_MODE.FREE, info.simpleGetTrialMode());

        AuthAdPlayerView player = AdPlayerViewTest.find(screen.getWindow().getDecorView(), AuthAdPlayerView.class);
        // The player is asserted as playing only after createSurface, so the surface is what lets
        // playback start here.
        AdPlayerViewTest.createSurface(player);
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(player.isPlaying());
        assertEquals(LoadingViewSmall.LOADING_STATUS.FINISH, info.getLoadingStatus().getValue());
        // Passes when there is no dialog at all or when the latest dialog is of another type.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogPay);
    }
}
