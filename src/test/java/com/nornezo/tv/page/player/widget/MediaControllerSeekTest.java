/*
 * Checks seeking with the right key. The first press only brings up the seek bar, the second moves
 * play ahead by one step, and the bar leaves after a spell with no keys.
 */
package com.nornezo.tv.page.player.widget;

import static org.junit.Assert.assertEquals;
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
public class MediaControllerSeekTest {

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

    /** RIGHT shows the seek bar; RIGHT on it seeks a step (a hundredth of the duration, 10 s at least) ahead; the bar hides 5 s after the last key. */
    @Test
    public void rightShowsTheSeekBarAndSeeksAStepAhead() throws Exception {
        TrialPlay play = new TrialPlay();
        MediaControllerSeekBar seekBar = play.child(MediaControllerSeekBar.class);
        assertFalse(seekBar.isShown());
        play.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(seekBar.isShown());
        // The position is read after the first RIGHT, which only shows the bar.
        int before = play.player.getCurrentPosition();
        play.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // The media is 60000 ms long, so a hundredth of it is 600 ms, which is below the 10 s
        // floor. The step is therefore 10000 ms, and the 100 ms of slack covers play moving on
        // between the two reads.
        assertEquals(before + 10000, play.player.getCurrentPosition(), 100);
        // 6 s of looper time with no key pressed passes the 5 s hide delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(seekBar.isShown());
    }
}
