/*
 * Opens the About route and checks that the about screen stays open. It must show the app name and
 * version from the string resources, and its loading view must not be showing.
 */
package com.nornezo.tv.page.home.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nornezo.tv.R;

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

import java.util.List;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class AboutActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** The About route opens the about screen: the app's name and version from its resources, no loading dots. */
    @Test
    public void aboutRouteShowsTheAppsNameAndVersion() throws Exception {
        AboutActivity screen = RouteScreens.open("About", null, null);
        // The exact class check catches a route that resolves to any other screen.
        assertEquals(AboutActivity.class, screen.getClass());
        assertFalse(screen.isFinishing());
        List<String> texts = RouteScreens.texts(screen);
        assertTrue(texts.toString(), texts.contains(screen.getString(R.string.app_name))
                && texts.contains(screen.getString(R.string.app_version_name)));
        // isShown is false when the view or any of its ancestors is not visible.
        assertFalse(screen.getWindow().getDecorView().findViewById(R.id.loadv).isShown());
    }
}
