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

import java.util.List;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class VersionActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** The Version route shows the installed version's notes and the TVID the auth SDK holds. */
    @Test
    public void versionRouteShowsTheVersionAndTheTvid() throws Exception {
        VersionActivity screen = RouteScreens.open("Version", null, null);
        List<String> texts = RouteScreens.texts(screen);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("TVID:")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("星光视界") && t.endsWith("版本主要更新")));
    }
}
