/*
 * Opens the HomeElder route with no dataUri and checks that the elder home shows a text from the
 * elder page's blocks. The class hooks start the stub servers first, so the page data comes from
 * local stub data.
 */
package com.nornezo.tv.page.home.elder;

import com.nornezo.tv.page.home.RouteScreens;

import static org.junit.Assert.assertTrue;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;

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
public class ElderActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** The HomeElder route opens the elder home, which shows the blocks of AppConfig.elderHomePage (model=elder). */
    @Test
    public void homeElderRouteShowsTheElderBlocks() throws Exception {
        // The same text is used as waitFor, so open waits up to about 5 s for it. The assertion
        // message prints every text on the screen when it fails.
        ElderActivity home = RouteScreens.open("HomeElder", null, "京剧");
        assertTrue(RouteScreens.texts(home).toString(), RouteScreens.texts(home).contains("京剧"));
    }
}
