/*
 * Drives the definition menu of the play controls. MENU shows the footer, and clicking a
 * definition's label closes the footer and records that label as the rate tag in
 * PlayInfoViewModel. Later, a new address reaches the engine. That address arrives after network
 * work, so the test polls the list of addresses TrialPlay records instead of checking once.
 */
package com.nornezo.tv.page.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class MediaControllerDefinitionTest {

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

    /** MENU opens the footer on the definitions; choosing one closes it and plays that definition's address. */
    @Test
    public void menuOpensTheDefinitionsAndAChoicePlaysIt() throws Exception {
        TrialPlay play = new TrialPlay();
        play.key(KeyEvent.KEYCODE_MENU);
        MediaControllerPromptFooter footer = play.child(MediaControllerPromptFooter.class);
        assertTrue(footer.isShown());
        // findText matches only shown views, so a label in a hidden part of the footer would not
        // be found.
        View choice = TrialPlay.findText(footer, "高清");
        assertNotNull(choice);
        choice.performClick();
        TrialPlay.idle();
        assertFalse(footer.isShown());
        // The rate tag has changed on the click itself, before the new address has reached the
        // engine.
        assertEquals("高清", play.info.getRateTag().getValue());
        // The address expected for the chosen definition, built from the stub server's base url.
        String sd = StubServer.url() + "/media/trial2-sd.mp4";
        // Polls up to 100 times, about 5 s of wall time, until the latest recorded address is the
        // expected one. Each round idles the main looper so that results posted back from other
        // threads are handled.
        for (int i = 0; i < 100 && !sd.equals(play.sources.get(play.sources.size() - 1)); i++) {
            TrialPlay.idle(); // the new address is priced again before it plays
            Thread.sleep(50);
        }
        // Only the last entry is compared, because earlier entries hold the addresses played
        // before the switch.
        assertEquals(sd, play.sources.get(play.sources.size() - 1));
    }
}
