/*
 * Opens the movie channel through OldScreens, presses its filter button and checks the intent it
 * builds, then starts ActivityFilter from that very intent. The filter page's first results are
 * checked and one is clicked. A DOWN key on the first wheel must then bring a new request with the
 * next value and, with nothing found, the no-result fragment.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubServer;
import stubs.UpmStub;

/** The filter page (Wasu_Filter) as the channel's filter button opens it: its wheels, the filtered programs. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ActivityFilterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        UpmStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theChannelsFilterShowsTheFilteredProgramsAndANewValueAsksAgain() throws Exception {
        OldScreens.init();
        // The channel comes first because the filter's tab name and search URL are taken from it.
        final ActivityChannel channel = OldScreens.start(OldScreens.open(null, "Category_Movie", OldScreens.CMS + "channel/movie", null));
        OldScreens.waitFor(() -> OldScreens.texts(channel.getWindow().getDecorView()).contains("长河"));
        // Robolectric only records the started intent, so the test starts the filter page itself
        // below.
        channel.findViewById(R.id.btnFilter).performClick();
        Intent intent = shadowOf(channel).getNextStartedActivity();
        assertEquals(ActivityFilter.class.getName(), intent.getComponent().getClassName());
        // TABNAME and URL are the filter screen's own extra keys, filled by the channel.
        assertEquals("电影", intent.getStringExtra(ActivityFilter.TABNAME));
        assertEquals(OldScreens.CMS + "search", intent.getStringExtra(ActivityFilter.URL));

        final ActivityFilter filter = OldScreens.start(intent);
        OldScreens.waitFor(() -> OldScreens.texts(filter.getWindow().getDecorView()).contains("长河"));
        // The default "全部" value and a genre value sit beside the tab name and both films.
        assertTrue(OldScreens.texts(filter.getWindow().getDecorView()).toString(), OldScreens.texts(filter.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("电影", "全部", "喜剧", "晨曦", "长河")));
        OldScreens.item(filter, "长河").performClick();
        Intent detail = shadowOf(filter).getNextStartedActivity();
        assertEquals("Detail_Movie", detail.getStringExtra(IntentConstant.LAYOUT_CODE.value()));
        // 长河 is program 1002, in the same detail address form the specials use.
        assertEquals(OldScreens.CMS + "@s=1000&p=wDetail&id=1002", detail.getStringExtra(IntentConstant.DATAURI.value()));

        // the wheel's next value: asked (after the pause) with fvalues=comedy, which finds nothing
        View wheel = ((ViewGroup) filter.findViewById(R.id.filter_wheel_view_wrap)).getChildAt(0);
        // DOWN moves the first wheel to its next value, and the page asks again only after a
        // pause, hence the wait that follows.
        wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // The wrapper's fragment becomes a FragmentSearchNoResult once the new request finds
        // nothing.
        OldScreens.waitFor(() -> filter.getSupportFragmentManager().findFragmentById(R.id.filter_frag_wrapper_fraLay) instanceof FragmentSearchNoResult);
        assertTrue(filter.getSupportFragmentManager().findFragmentById(R.id.filter_frag_wrapper_fraLay) instanceof FragmentSearchNoResult);
        // The repeat request carries fvalues=comedy with page 1 and psize 100.
        assertTrue(StubServer.requests().stream().anyMatch(r -> "fvalues=comedy&page=1&psize=100".equals(r.query)));
    }
}
