/*
 * Checks the pause flow. ENTER stops play and shows the pause prompt, which makes a request to the
 * ad server. While paused, the seek bar stays up past its hide delay, and a second ENTER resumes
 * play and removes the prompt. The ad request is made off the main thread, so the test polls the
 * stub server's request log.
 */
package com.nornezo.tv.page.player.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class MediaControllerPauseTest {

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

    /** ENTER pauses with the pause prompt, which asks the ad server for the pause ad (ad.PLAY_PAUSE), and a seek bar that stays; ENTER again plays on and hides the prompt. */
    @Test
    public void enterPausesWithThePromptAndEnterAgainPlaysOn() throws Exception {
        TrialPlay play = new TrialPlay();
        play.key(KeyEvent.KEYCODE_ENTER);
        assertFalse(play.player.isPlaying());
        MediaControllerPromptPause pause = play.child(MediaControllerPromptPause.class);
        assertTrue(pause.isShown());
        boolean asked = false;
        // Up to 100 rounds of idling plus a 50 ms sleep, stopping as soon as a recorded request
        // matches.
        for (int i = 0; i < 100 && !asked; i++) {
            TrialPlay.idle();
            Thread.sleep(50);
            for (StubServer.Request request : StubServer.requests()) {
                // A match needs a path under /d/vast/ and a query starting with pos=3&. A request
                // with a null query is skipped instead of throwing.
                asked |= request.path.startsWith("/d/vast/") && request.query != null && request.query.startsWith("pos=3&");
            }
        }
        assertTrue(asked);
        // 6 s of looper time passes, more than the 5 s after which the seek test expects the bar
        // to hide during play; the bar still shows here because play is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(play.child(MediaControllerSeekBar.class).isShown());

        play.key(KeyEvent.KEYCODE_ENTER);
        // The same pause view found earlier is checked again and must now be hidden.
        assertTrue(play.player.isPlaying());
        assertFalse(pause.isShown());
    }
}
