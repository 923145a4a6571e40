/*
 * Opens the footer with DOWN, focuses the speed entry so that its choices appear, and clicks the
 * 1.5X choice. The system engine here cannot play that speed, so the speed in PlayInfoViewModel
 * must stay at 1.0 and a toast must report it.
 */
package com.nornezo.tv.page.player.widget;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class MediaControllerSpeedTest {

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

    /** DOWN opens the footer; a speed the engine cannot play falls back to 1.0 with a warning. */
    @Test
    public void aSpeedTheEngineCannotPlayFallsBack() throws Exception {
        TrialPlay play = new TrialPlay();
        play.key(KeyEvent.KEYCODE_DPAD_DOWN);
        MediaControllerPromptFooter footer = play.child(MediaControllerPromptFooter.class);
        assertTrue(footer.isShown());
        // The speed choices appear once the entry has focus. The idle that follows lets them show
        // before findText, which returns only shown views, looks for 1.5X.
        TrialPlay.findText(footer, "倍速播放").requestFocus();
        TrialPlay.idle();
        TrialPlay.findText(footer, "1.5X").performClick();
        TrialPlay.idle();
        // The delta is zero, so the value must be exactly the 1.0f fallback.
        assertEquals(1.0f, play.info.getPlaySpeed().getValue(), 0f);
        // ShadowToast keeps the text of the most recent toast shown.
        assertEquals("该设备不支持倍速播放", ShadowToast.getTextOfLatestToast());
    }
}
