/*
 * Opens the Help route and checks that the member help text is among the screen's texts. The
 * assertion message lists all texts when it fails.
 */
package com.nornezo.tv.page.home.setting;

import static org.junit.Assert.assertTrue;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.home.RouteScreens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class HelpActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** The Help route opens on the member help text. */
    @Test
    public void helpRouteOpensOnTheMemberHelp() throws Exception {
        HelpActivity screen = RouteScreens.open("Help", null, null);
        assertTrue(RouteScreens.texts(screen).toString(), RouteScreens.texts(screen).contains("会员中心"));
    }
}
