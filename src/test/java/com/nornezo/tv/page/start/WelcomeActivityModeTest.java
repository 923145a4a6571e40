/*
 * Checks that WelcomeActivity, after the sign-in answered by UpmStub and the ads answered by
 * AdServerStub, starts the next home by the stored user_mode. A mode of 1 must start the kids home
 * and 2 the elder home. Each case writes the preference, builds a fresh splash and waits until it
 * is finishing.
 */
package com.nornezo.tv.page.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.home.HomeChildrenActivity;
import com.nornezo.tv.page.home.elder.ElderActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sta.util.PreferenceHelper;
import stubs.AdServerStub;
import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class WelcomeActivityModeTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
        AdServerStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** After the sign-in the splash opens the kids home for user_mode 1 and the elder home for 2. */
    @Test
    public void userModePicksTheKidsOrTheElderHome() throws Exception {
        assertEquals(HomeChildrenActivity.class.getName(), nextScreen(1).getComponent().getClassName());
        assertEquals(ElderActivity.class.getName(), nextScreen(2).getComponent().getClassName());
    }

    private static Intent nextScreen(int userMode) throws InterruptedException {
        // The mode is written before the splash is built, so it is already stored when the splash
        // starts. The second call overwrites the value from the first.
        PreferenceHelper.put(RuntimeEnvironment.getApplication(), null, "user_mode", userMode);
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A finishing splash marks the hand-over to the next screen. The loop drains the looper
        // and sleeps 50 ms per round, for up to 100 rounds.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The shadow records the intent the splash started, so its component tells which home was
        // chosen.
        return shadowOf(splash).getNextStartedActivity();
    }
}
