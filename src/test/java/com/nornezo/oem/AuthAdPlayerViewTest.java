package com.nornezo.oem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ViewModelProviders;

import com.media.AdPlayerViewTest;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.detail.DetailShortVideoActivity;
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
import stubs.AdServerStub;
import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class AuthAdPlayerViewTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
        AdServerStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * A paid program with a 5 s preview (stubs/data/cms/detail/trial1): the price query reaches the billing stand-in,
     * which answers unpaid, the program plays as a trial after the pre-roll, and at 5 s it stops and the pay dialog opens.
     */
    @Test
    public void trialPlayStopsAtThePreviewTimeWithThePayPrompt() throws Exception {
        AppConfig.forceSystemPlayer = true; // Robolectric's MediaPlayer is the system engine; it plays any url as 60 s
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = RouteScreens.routeIntent("Detail_News", StubServer.url() + "/cms/detail/trial1");
        DetailShortVideoActivity screen = Robolectric.buildActivity(DetailShortVideoActivity.class, intent).setup().get();
        PlayInfoViewModel info = ViewModelProviders.of(screen).get(PlayInfoViewModel.class);
        for (int i = 0; i < 200 && info.simpleGetTrialMode() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(PlayInfoViewModel.TRIAL_MODE.TRIAL, info.simpleGetTrialMode());
        assertEquals(PlayInfoViewModel.ASSET_PAY_TYPE.SINGLE, info.getUnEmptyPayType());
        boolean asked = false;
        for (StubServer.Request request : StubServer.requests()) {
            asked |= request.path.startsWith(UpmStub.PATH) && "1104111".equals(request.headers.getFirst("Msg"));
        }
        assertTrue(asked);

        AuthAdPlayerView player = AdPlayerViewTest.find(screen.getWindow().getDecorView(), AuthAdPlayerView.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500)); // the stand-in's pre-roll
        AdPlayerViewTest.createSurface(player);
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(player.isPlaying());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogPay);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(player.isPlaying());
        assertEquals(LoadingViewSmall.LOADING_STATUS.VIP_FREE, info.getLoadingStatus().getValue());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogPay);
        assertTrue(dialog.isShowing());
    }
}
