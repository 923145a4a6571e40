/*
 * Plays a trial program through DetailActivity and checks where it stops and what it leaves in the
 * history. With the system player forced and every source reported as 60 s, the test waits for
 * TRIAL mode and starts the AuthAdPlayerView by creating its surface. It then moves the clock 6 s
 * so the 5 s trial ends and expects a showing DialogPay. After the dialog is dismissed, the head's
 * history view starts UserRecordActivity with History_norm, and a fresh instance of that activity
 * must list the program. resetMediaInfo clears the shadow player's static state after each test.
 */
package com.nornezo.tv.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.media.AdPlayerViewTest;
import com.nornezo.oem.AuthAdPlayerView;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.page.home.RouteScreens;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.userrecord.view.activity.UserRecordActivity;
import com.nornezo.tv.user.DialogPay;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
public class DetailActivityPlayTest {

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
        // The media info provider is static, so without this reset the 60 s provider would carry
        // into later tests in the same process.
        ShadowMediaPlayer.resetStaticState();
    }

    /**
     * Detail_Movie plays its program's tag (stubs/data/cms/detail/trial1) as a 5 s trial, then the pay dialog opens.
     * The play is kept in the history: the head's 历史 opens History_norm, which lists the program.
     */
    @Test
    public void movieDetailPlaysItsTrialUpToThePayPrompt() throws Exception {
        AppConfig.forceSystemPlayer = true; // Robolectric's MediaPlayer is the system engine; it plays any url as 60 s
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Starts from an empty history, so the program listed at the end can only come from this
        // play.
        RecordStore.getInstance().clearHistory();
        Intent intent = RouteScreens.routeIntent("Detail_Movie", StubServer.url() + "/cms/detail/trial1");
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        DetailActivity screen = detail.get();
        PlayInfoViewModel info = screen.mPlayInfoViewModel;
        for (int i = 0; i < 200 && info.simpleGetTrialMode() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(PlayInfoViewModel.TRIAL_MODE.TRIAL, info.simpleGetTrialMode());
        assertEquals("试看电影", info.getBasePlayInfo().getTitle());

        AuthAdPlayerView player = AdPlayerViewTest.find(screen.getWindow().getDecorView(), AuthAdPlayerView.class);
        AdPlayerViewTest.createSurface(player);
        assertTrue(player.isPlaying());
        // 6 s of clock passes the 5 s trial but not the 60 s media, so the stop comes from the
        // trial limit rather than from the end of the media.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(player.isPlaying());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogPay);
        // The dialog must also be showing, because a dialog that was dismissed would still be the
        // latest one.
        assertTrue(dialog.isShowing());

        dialog.dismiss();
        screen.findViewById(R.id.detail_history).performClick();
        // The page is paused after the click and before UserRecordActivity is built, so whatever
        // the detail page does on pause happens before the history is read.
        detail.pause();
        Intent history = shadowOf(screen).getNextStartedActivity();
        assertEquals("History_norm", history.getStringExtra("layoutCode"));
        // Robolectric records the started intent without launching it, so a new UserRecordActivity
        // is set up from that intent to read its list.
        assertTrue(RouteScreens.texts(Robolectric.buildActivity(UserRecordActivity.class, history).setup().get()).contains("试看电影"));
    }
}
