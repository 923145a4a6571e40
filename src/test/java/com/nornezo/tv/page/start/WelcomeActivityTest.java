/*
 * Checks the refused sign-in path of WelcomeActivity. StubServer answers every request on
 * UpmStub.PATH with a JSON body carrying code 110. The splash must then show a toast, stay open
 * and start no other screen.
 */
package com.nornezo.tv.page.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;

import java.nio.charset.StandardCharsets;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class WelcomeActivityTest {

    /** The sign-in server refuses this device: every UPM message is answered with an error code. */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
        // The route sets the UPM handling for the whole class, so every test here sees the
        // refusal. The reply is HTTP 200, so the refusal is carried only in the body's code field.
        StubServer.route(UpmStub.PATH, exchange -> StubServer.reply(exchange, 200, "application/json; charset=utf-8",
                "{\"code\":110,\"description\":\"refused\"}".getBytes(StandardCharsets.UTF_8)));
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    @Test
    public void refusedSignInKeepsTheSplashWithItsToast() throws Exception {
        WelcomeActivity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Waits for any toast, draining the main looper and sleeping 50 ms per round for up to 100
        // rounds.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("no toast after the refused sign-in", ShadowToast.getTextOfLatestToast());
        // Both checks below show the splash did not move on after the refusal.
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
