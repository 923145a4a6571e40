/*
 * Checks that the play controls, once told an ad is playing, ignore seeking and turn ENTER into a
 * start of PayChoiceActivity while playback goes on. Each test builds a TrialPlay, which opens the
 * detail screen and its player, so the stub servers must be running first and Robolectric's shared
 * media state must be cleared after every test.
 */
package com.nornezo.tv.page.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import android.content.Intent;

import com.nornezo.oem.PayChoiceActivity;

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
public class MediaControllerAdTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once for the class, before TrialPlay opens a screen whose data address is built
        // from StubServer.url().
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    @After
    public void resetMediaInfo() {
        // The media-info provider that TrialPlay installs is held statically by ShadowMediaPlayer,
        // so it is cleared here and does not carry into the next test.
        ShadowMediaPlayer.resetStaticState();
    }

    /** While an ad plays, the seek keys do nothing and ENTER opens the membership page instead of pausing. */
    @Test
    public void duringAnAdEnterOpensTheMembershipPage() throws Exception {
        TrialPlay play = new TrialPlay();
        // The ad state is set directly on the controller rather than by playing an ad, and the
        // keys that follow are judged against it.
        play.controller.onAdStatusChanged(1, 0);
        play.key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertFalse(play.child(MediaControllerSeekBar.class).isShown());
        play.key(KeyEvent.KEYCODE_ENTER);
        // ENTER must not pause during an ad, so the player is still playing after it.
        assertTrue(play.player.isPlaying());
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities,
        // so it returns null if ENTER started nothing.
        Intent next = shadowOf(play.screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PayChoiceActivity.class.getName(), next.getComponent().getClassName());
    }
}
