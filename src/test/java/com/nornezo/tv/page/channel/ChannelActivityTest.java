/*
 * Drives ChannelActivity under Robolectric on a 960 by 540 landscape screen, opening it with the
 * intent a CMS route builds for a stub channel path. Each scenario then checks which page fragment
 * the pager holds, how that page's list is laid out and which texts are on screen. The single test
 * calls the private scenarios in turn, and each one goes through open, which idles the main looper
 * and sleeps the test thread by turns until an expected text or a non-empty list appears.
 * currentPage and list read the fragments of the pager's ChannelHomeAdapter and their
 * chanelRecycle list, so every scenario depends on the pager using that adapter.
 */
package com.nornezo.tv.page.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.channel.adapter.ChannelHomeAdapter;
import com.nornezo.tv.page.channel.fragment.FragmentChannelEasyPay;
import com.nornezo.tv.page.channel.fragment.FragmentChannelEasyWatchRecycle;
import com.nornezo.tv.page.channel.fragment.FragmentChannelNewsListRecycle;
import com.nornezo.tv.page.channel.fragment.FragmentChannelNoSummaryRecycle;
import com.nornezo.tv.page.channel.fragment.FragmentChannelTVBackHRecycle;
import com.nornezo.tv.page.channel.fragment.FragmentChannelTVBackVRecycle;
import com.nornezo.tv.page.home.RouteScreens;
import com.nornezo.tv.page.search.SearchActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import stubs.StubServer;
import stubs.UpmStub;

/**
 * The w960dp-h540dp-land qualifier fixes the screen that the layout checks in the first scenario
 * measure against; the bound pages.right <= 960 comes from this width.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class, qualifiers = "w960dp-h540dp-land")
@Category(TvAppTest.class)
public class ChannelActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once before any scenario; every URL the scenarios open is built from
        // StubServer.url(), so the stubs must answer before open is first called.
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * Each Category_ route as a CMS link opens it (TVApp starts once a JVM, so one test runs them
     * in turn): the pages are chosen by the route and by each tab's layout.
     */
    @Test
    public void categoryRoutesPickTheirPages() throws Exception {
        // Each scenario builds its own activity, but they share one test method, so the first
        // failing assertion stops every scenario after it.
        categoryRouteShowsTheChildTabsOfTheChannel();
        selectedFilterOpensTheFilterPanelFirst();
        newsListTabShowsNewsInFourColumns();
        youkuChannelShowsAssetsWithoutSummary();
        tvBackTabsListReplaysAndSearchOpensLiveSearch();
        shoppingRouteShowsPostersFourARow();
        tvLiveRouteShowsChannelPosters();
    }

    /**
     * The Category_Movie route loads the channel (stubs/data/cms/channel/movie) and shows its child tabs, under the
     * top bar and beside the pages; another parent tab, its own.
     */
    private void categoryRouteShowsTheChildTabsOfTheChannel() throws Exception {
        // Waiting for 喜剧 rather than for any list item makes sure the movie channel's child tabs
        // have loaded, not only the activity.
        ChannelActivity channel = open("Category_Movie", "movie", "喜剧");
        List<String> texts = RouteScreens.texts(channel);
        assertTrue(texts.toString(), texts.contains("动作") && texts.contains("喜剧"));
        android.graphics.Rect bar = onScreen(channel.findViewById(R.id.head));
        android.graphics.Rect tabs = onScreen(channel.findViewById(R.id.son_tab));
        android.graphics.Rect pages = onScreen(channel.findViewById(R.id.content_area_pager));
        // a child tab is as wide as its column (inflated with no parent, it was as wide as its name)
        android.graphics.Rect tab = onScreen(((RecyclerView) channel.findViewById(R.id.chanelSonRecycle)).getChildAt(0));
        // Example: with the head ending at y 60 and the tab column spanning x 0 to 200, the pages
        // must start at x of at least 200 and y of at least 60 and end by 960, and the first child
        // tab must be exactly 200 wide.
        assertTrue(bar + " " + tabs + " " + tab + " " + pages, bar.height() > 20 && tabs.top >= bar.bottom && tabs.width() > 40
                && tab.width() == tabs.width() && pages.left >= tabs.right && pages.top >= bar.bottom && pages.width() > 400 && pages.right <= 960);

        // Focus on another parent tab loads that category's child tabs.
        RecyclerView fathers = channel.findViewById(R.id.father_tab).findViewById(R.id.chanelFatherRecycle);
        // The parent tab switches on focus, not on click; position 1 must already be laid out, or
        // findViewByPosition returns null and this line throws.
        fathers.getLayoutManager().findViewByPosition(1).requestFocus();
        // Runs the looper until the second category's child tab text appears, for at most 100
        // rounds of 50 ms.
        waitFor(channel, "古装");
        assertTrue(RouteScreens.texts(channel).toString(), RouteScreens.texts(channel).contains("古装"));
    }

    /**
     * Category_Series: its search entry is dropped from the tabs, and its filter entry, selected,
     * opens the filter panel first: the rows of the filter address and the assets they filter.
     */
    private void selectedFilterOpensTheFilterPanelFirst() throws Exception {
        ChannelActivity channel = open("Category_Series", "series", "边城往事");
        List<String> texts = RouteScreens.texts(channel);
        // All five texts must show together (the filter entry, the filter rows' values and an
        // asset), which proves the filter panel is the first page rather than a plain list.
        assertTrue(texts.toString(), texts.containsAll(List.of("筛选", "古装", "内地", "2026", "边城往事")));
        // Only the child tab column is searched, because the top bar has a search button of its
        // own that RouteScreens.texts would also find.
        assertFalse(tabTexts(channel.findViewById(R.id.son_tab)).contains("搜索"));
        // 江山万里 must be absent, so the panel shows only the assets its filter rows select.
        assertFalse(texts.contains("江山万里"));
    }

    /** A News_List tab is the short-video list: four columns of news titles. */
    private void newsListTabShowsNewsInFourColumns() throws Exception {
        ChannelActivity channel = open("Category_News", "news", "城区地铁三号线试运行");
        Fragment page = currentPage(channel);
        // The exact class is compared, so a subclass of FragmentChannelNewsListRecycle would fail
        // here.
        assertEquals(FragmentChannelNewsListRecycle.class, page.getClass());
        // The cast assumes a GridLayoutManager; any other layout manager throws ClassCastException
        // instead of failing the assertion.
        assertEquals(4, ((GridLayoutManager) list(page).getLayoutManager()).getSpanCount());
        assertTrue(RouteScreens.texts(channel).contains("新港码头今日开通"));
    }

    /** A channel typed YOUKU shows its assets without summaries, whatever its tabs' layout. */
    private void youkuChannelShowsAssetsWithoutSummary() throws Exception {
        ChannelActivity channel = open("Category_Youku", "youku", "山野来信");
        assertEquals(FragmentChannelNoSummaryRecycle.class, currentPage(channel).getClass());
        assertEquals(1, list(currentPage(channel)).getAdapter().getItemCount());
    }

    /**
     * Replay tabs: tv_back lists vertical cards with the replay's date, Tv_Back_H horizontal ones;
     * a replay channel's search opens the live search.
     */
    private void tvBackTabsListReplaysAndSearchOpensLiveSearch() throws Exception {
        // The vertical replay page is pager item 0, and the wait is for 12月13日 because those cards
        // carry the replay's date.
        ChannelActivity channel = open("Category_TVBack", "tvback", "12月13日");
        assertEquals(FragmentChannelTVBackVRecycle.class, currentPage(channel).getClass());
        assertTrue(RouteScreens.texts(channel).contains("晚间新闻"));

        ViewPager pager = channel.findViewById(R.id.content_area_pager);
        // Switches without smooth scrolling so item 1 is current at once and currentPage reads it.
        pager.setCurrentItem(1, false);
        waitFor(channel, "体育世界");
        assertEquals(FragmentChannelTVBackHRecycle.class, currentPage(channel).getClass());

        channel.findViewById(R.id.search).performClick();
        // The intent is read from the application's shadow, and the check rests on its layoutCode
        // extra being Search_Live.
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Search_Live", search.getStringExtra("layoutCode"));
    }

    /** Category_Shopping shows posters only, four a row, though its tab's layout is Movie_List. */
    private void shoppingRouteShowsPostersFourARow() throws Exception {
        // A null waitFor makes open wait until the current page's list holds at least one item,
        // instead of waiting for a text.
        ChannelActivity channel = open("Category_Shopping", "shopping", null);
        Fragment page = currentPage(channel);
        assertEquals(FragmentChannelEasyPay.class, page.getClass());
        assertEquals(3, list(page).getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) list(page).getLayoutManager()).getSpanCount());
        // 竹编收纳篮 must not be on screen, so the posters show without their names.
        assertFalse(RouteScreens.texts(channel).contains("竹编收纳篮"));
    }

    /** Category_TVLive shows the channels' posters, five a row; a poster opens the live player on the page's channel list. */
    private void tvLiveRouteShowsChannelPosters() throws Exception {
        ChannelActivity channel = open("Category_TVLive", "tvlive", null);
        Fragment page = currentPage(channel);
        assertEquals(FragmentChannelEasyWatchRecycle.class, page.getClass());
        assertEquals(2, list(page).getAdapter().getItemCount());
        // Two channel posters in a five-column grid fill one row.
        assertEquals(5, ((GridLayoutManager) list(page).getLayoutManager()).getSpanCount());
        // Child index 1 is the second poster, which the next assertions expect to be channel c2.
        list(page).getChildAt(1).performClick();
        Intent live = shadowOf(channel).getNextStartedActivity();
        // The live player gets the page's channel list URL, not a per-channel one, and the clicked
        // channel's id separately.
        assertEquals(StubServer.url() + "/cms/live/channels1", live.getStringExtra("channelDataUrl"));
        assertEquals("c2", live.getStringExtra("channelId"));
    }

    /** Opens the route as a CMS link does and runs the clock until a text shows or the page has items. */
    private static ChannelActivity open(String route, String channel, String waitFor) throws Exception {
        // The route intent carries the channel path under StubServer.url(), in the same shape a
        // CMS link gives.
        Intent intent = RouteScreens.routeIntent(route, StubServer.url() + "/cms/channel/" + channel);
        ChannelActivity screen = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        // At most 100 rounds, each moving the looper clock 50 ms and sleeping 50 ms of real time
        // so stub responses on other threads can arrive: about 5 s of looper time in all. The loop
        // ends without failing, so a page that never loads shows up in the caller's assertions.
        for (int i = 0; i < 100; i++) {
            // The pages ask for their data 300 ms after they become visible.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Fragment page = currentPage(screen);
            // With a text, the screen's texts are searched; without one, the page must exist and
            // have its view before list() is called, because list() dereferences getView().
            if (waitFor != null ? RouteScreens.texts(screen).contains(waitFor)
                    : page != null && page.getView() != null && list(page).getAdapter().getItemCount() > 0) {
                break;
            }
        }
        return screen;
    }

    private static void waitFor(ChannelActivity screen, String text) throws Exception {
        // Uses the same rhythm as open but returns quietly after 100 rounds if the text never
        // shows.
        for (int i = 0; i < 100 && !RouteScreens.texts(screen).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The texts of the child tabs (the top bar has a search button of its own). */
    private static List<String> tabTexts(android.view.View view) {
        // Walks the tree depth-first and collects TextView texts in child order; a TextView's own
        // children are never visited, and any other leaf adds nothing.
        List<String> texts = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(tabTexts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static android.graphics.Rect onScreen(android.view.View view) {
        int[] at = new int[2];
        // getLocationOnScreen gives the top-left corner, while width and height come from the last
        // layout, so the view must already be laid out.
        view.getLocationOnScreen(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static Fragment currentPage(ChannelActivity screen) {
        ViewPager pager = screen.findViewById(R.id.content_area_pager);
        // Reads ChannelHomeAdapter's fragments field at the pager's current index; any other
        // adapter type fails the cast, and an index past the list throws.
        return ((ChannelHomeAdapter) pager.getAdapter()).fragments.get(pager.getCurrentItem());
    }

    private static RecyclerView list(Fragment page) {
        // Every channel page is assumed to hold a chanelRecycle list; a page whose view has not
        // been created throws NullPointerException here.
        return page.getView().findViewById(R.id.chanelRecycle);
    }
}
