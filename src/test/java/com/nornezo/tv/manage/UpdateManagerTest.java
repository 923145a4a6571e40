/*
 * Runs TVApp, as set by @Config, against an update server started through UpdateStub. It checks
 * that UpdateManager.checkUpdate sends a CheckUpdate request to that server's path. The server
 * lives for the whole class. The test polls both the main looper and the server's recorded
 * requests, because the request is answered outside the test's own flow.
 */
package com.nornezo.tv.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.config.AppConfig;
import stubs.StubServer;
import stubs.UpdateStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class UpdateManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; stopServer shuts it down through StubServer.stop.
        UpdateStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** With the shipped settings the TV app's update check asks the loopback update server. */
    @Test
    public void checkAsksTheConfiguredUpdateServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // TVApp's startup has already loaded the settings, so the update URL is expected to equal
        // the stub's address.
        assertEquals(UpdateStub.url(), AppConfig.updateCheckUrl);

        // checkUpdate takes an Activity, and a bare one taken through setup() is enough.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager.getInstance().checkUpdate(activity);

        boolean asked = false;
        // Runs up to 250 rounds of 20 ms, about 5 s in all. Idling runs callbacks posted to the
        // main looper, and sleeping gives the request time to reach the server.
        for (int i = 0; i < 250 && !asked; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            for (StubServer.Request request : StubServer.requests()) {
                // A request counts only if it hit the update path and its body carries
                // key="CheckUpdate". The |= keeps a match once it has been found.
                asked |= UpdateStub.PATH.equals(request.path) && request.body.contains("key=\"CheckUpdate\"");
            }
        }
        // On failure, the message lists every request the server recorded.
        assertTrue(String.valueOf(StubServer.requests()), asked);
    }
}
