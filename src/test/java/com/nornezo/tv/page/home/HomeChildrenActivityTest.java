/*
 * Checks that the HomeKids route opens HomeChildrenActivity and shows the blocks of the kids
 * entry. RouteScreens.open is given the expected block title, and the assertion then searches the
 * activity's texts for it, using the full text list as the failure message.
 */
package com.nornezo.tv.page.home;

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
public class HomeChildrenActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** The HomeKids route opens the kids home, which shows the blocks of the kids entry (model=kids). */
    @Test
    public void homeKidsRouteShowsTheKidsBlocks() throws Exception {
        HomeChildrenActivity home = RouteScreens.open("HomeKids", null, "小熊");
        assertTrue(RouteScreens.texts(home).toString(), RouteScreens.texts(home).contains("小熊"));
    }
}
