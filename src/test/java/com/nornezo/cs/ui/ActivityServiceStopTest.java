/*
 * Runs the old app's start against stub servers whose UPM path is rerouted to the 605 reply, then
 * checks the last two screens the start leaves. The class setup must run first. It starts the
 * shared stub server, replaces the UPM handler, starts the ad and update stubs and points two
 * system properties at them, all before the single test calls OldStart.run.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import cn.com.nornezo.main.OldAppStartTest;
import cn.com.nornezo.main.OldStart;
import cn.com.nornezo.main.R;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServerStub;
import stubs.StubServer;
import stubs.UpdateStub;
import stubs.UpmStub;

/**
 * The UPM server answers 605 (the service of this device is stopped): the sign-in that the terms start opens the
 * service-stop screen instead of the home.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppStartTest.class)
public class ActivityServiceStopTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
        // in place of UpmStub: every UPM message is answered 605
        StubServer.route(UpmStub.PATH, exchange -> StubServer.reply(exchange, 200, "application/json",
                "{\"code\":605,\"description\":\"service stopped\"}".getBytes(StandardCharsets.UTF_8)));
        AdServerStub.start();
        UpdateStub.start();
        // Both properties are set before OldStart.run, so the start sequence asks the update stub
        // and the shared server rather than any other host.
        System.setProperty("update.check.url", UpdateStub.url());
        System.setProperty("update.legacy.url", StubServer.url() + "/update/allinone/action.do");
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    @Test
    public void aStoppedServiceOpensTheServiceStopScreen() throws Exception {
        List<Activity> screens = OldStart.run();

        // The list needs at least two screens: with fewer, size() - 2 is negative and get throws
        // instead of failing the assertion.
        assertTrue(screens.get(screens.size() - 2) instanceof ActivityRegister);
        assertTrue(screens.get(screens.size() - 2).isFinishing());
        Activity stop = screens.get(screens.size() - 1);
        assertEquals(ActivityServiceStop.class, stop.getClass());
        // The message view must hold exactly the service_stop string resource, compared as plain
        // text.
        assertEquals(stop.getString(R.string.service_stop), ((TextView) stop.findViewById(R.id.service_stop_msg)).getText().toString());
    }
}
