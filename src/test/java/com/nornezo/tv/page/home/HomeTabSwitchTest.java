/*
 * Checks that the home screen moves from its first page to a tab chosen by title, and that the
 * tab's blocks come from that tab's own request. The class hooks start UpmStub before any test and
 * stop StubServer after all of them. Every request the screen makes therefore reaches the local
 * server, and the test can read the recorded requests afterwards. Loading runs asynchronously, so
 * awaitText repeatedly drains the main looper and rescans the whole view tree until the expected
 * text appears.
 */
package com.nornezo.tv.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class HomeTabSwitchTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** Switching to the third tab selects its page, whose blocks come from its jsonUrl (stubs/data/cms/tab/series). */
    @Test
    public void tabSwitchShowsTheTabsBlocks() throws Exception {
        // setup() drives the activity through create, start and resume. Waiting for the tab title
        // means the tab strip is built before switchToPage looks the title up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        awaitText(home, "电视剧");
        // The pager is read through its field name. Renaming mViewPage in HomeActivity breaks this
        // line at run time, not at compile time.
        ViewPager pager = ReflectionHelpers.getField(home, "mViewPage");
        assertEquals(0, pager.getCurrentItem());

        home.switchToPage("电视剧");
        // Waiting for a text from the tab's data means the page has loaded before its index is
        // checked. Index 2 is the third tab.
        awaitText(home, "江南");
        assertEquals(2, pager.getCurrentItem());
        // The |= keeps the flag true once any recorded request matches, so one matching request is
        // enough and duplicates do no harm.
        boolean asked = false;
        for (StubServer.Request request : StubServer.requests()) {
            asked |= "/cms/tab/series".equals(request.path);
        }
        assertTrue(asked);
    }

    /**
     * Runs at most 100 rounds of looper idle plus a 50 ms sleep, about 5 s in all. The sleep gives
     * background threads time to post their results. When the text never appears, the last scan is
     * still returned, so a timeout only shows up as a later assertion failure.
     */
    private static List<String> awaitText(HomeActivity home, String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // The list is cleared before each rescan, so it holds only the texts of the current
            // tree.
            texts.clear();
            collect(home.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * Walks the tree depth first and adds every TextView, hidden or not, including subclasses such
     * as Button.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
