/*
 * Schedules an engine error two seconds into a minute of media. Once the looper has run past that
 * point, the test checks that the controls are gone, that a dialog with an exit label is showing,
 * and that play has stopped.
 */
package com.nornezo.tv.page.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.app.Dialog;
import android.view.View;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class MediaControllerErrorTest {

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

    /** An engine error during play hides the controls and the page shows its error dialog. */
    @Test
    public void anEngineErrorHidesTheControlsAndShowsTheError() throws Exception {
        // 60000 ms of media starting at position 0; TrialPlay hands this same MediaInfo out for
        // every address.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // Robolectric raises the error when play reaches 2000 ms, passing these two codes to the
        // player's error listener.
        media.scheduleErrorAtOffset(2000, 1, -1004);
        TrialPlay play = new TrialPlay(media);
        // The controls are visible before the error, so the later GONE is caused by the error.
        assertEquals(View.VISIBLE, play.controller.getVisibility());
        // 3 s of looper time carries play past the 2000 ms offset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, play.controller.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The dialog's own window is searched from its decor view; findText returns only a shown
        // TextView with exactly that text.
        assertTrue(TrialPlay.findText(dialog.getWindow().getDecorView(), "退出") != null);
        assertFalse(play.player.isPlaying());
    }
}
