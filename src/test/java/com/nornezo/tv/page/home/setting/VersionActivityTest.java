/*
 * Opens the Version route at TV size. Two texts must appear: the TVID line and the version notes
 * between their fixed opening and closing words. The title, notes and TVID must then stack top to
 * bottom within the visible screen. onScreen measures each view's visible rectangle in window
 * coordinates.
 */
package com.nornezo.tv.page.home.setting;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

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

/**
 * The 960×540 landscape qualifiers set the screen size that the bottom limit of 540 below is
 * checked against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class, qualifiers = "w960dp-h540dp-land")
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

    /** The Version route shows the installed version's notes and the TVID the auth SDK holds, one under another. */
    @Test
    public void versionRouteShowsTheVersionAndTheTvid() throws Exception {
        VersionActivity screen = RouteScreens.open("Version", null, null);
        List<String> texts = RouteScreens.texts(screen);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("TVID:")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("星光视界") && t.endsWith("版本主要更新")));
        Rect title = onScreen(screen, R.id.version_title), notes = onScreen(screen, R.id.version_content), tvid = onScreen(screen, R.id.tv_id);
        // An empty rectangle means the view is not visible. The notes must sit below the title and
        // be more than 100 tall, and the TVID must sit below the notes and end within 540.
        assertTrue(title + " " + notes + " " + tvid, !title.isEmpty() && notes.top >= title.bottom && notes.height() > 100
                && tvid.top >= notes.bottom && !tvid.isEmpty() && tvid.bottom <= 540);
    }

    /**
     * getGlobalVisibleRect fills only the visible part of the view, so a hidden or off-screen view
     * leaves the rectangle empty.
     */
    private static Rect onScreen(VersionActivity screen, int id) {
        Rect rect = new Rect();
        screen.findViewById(id).getGlobalVisibleRect(rect);
        return rect;
    }
}
