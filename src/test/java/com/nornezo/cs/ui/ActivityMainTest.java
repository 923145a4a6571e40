/*
 * Starts the app through OldStart against the stub servers and checks the home screen's pager. Its
 * first page must be a RecommendView showing the expected titles, and moving the tab bar's focus
 * to index 1 must switch the pager to a DemandView with its own texts. A second test builds a
 * RecommendView by hand, with two entries put into the WasuCacheModule singleton first, so one row
 * comes from the cache and one from the CMS URL. Every check goes through shown, which collects
 * the visible TextView texts of a subtree, and compares with containsAll, so order and extra texts
 * never matter.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.OldAppStartTest;
import cn.com.nornezo.main.OldStart;
import cn.com.nornezo.main.R;

import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.widget.DemandView;
import com.nornezo.cs.widget.MainTabBar;
import com.nornezo.cs.widget.RecommendView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubServer;

/**
 * The home (ActivityMain, reached from the launcher): the recommend tab shows its CMS rows, and a tab chosen on
 * the tab bar shows its own page with its own data.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppStartTest.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ActivityMainTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once for both tests, so they share the same servers and whatever state OldStart
        // leaves behind; only StubServer is stopped afterwards.
        OldStart.startServers();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    @Test
    public void theRecommendTabShowsItsRowsAndAnotherTabShowsItsPage() throws Exception {
        List<Activity> screens = OldStart.run();
        // The last activity of the start sequence is taken as the home; the cast throws if the
        // sequence ended on another screen.
        ActivityMain home = (ActivityMain) screens.get(screens.size() - 1);
        ViewPager pager = home.findViewById(R.id.content_area_pager);

        // the recommend tab (Home_Rec): the header's posters and the rows of stubs/data/cms/old@s=1000&p=sntRec&k=1&v=8
        View recommend = pager.getChildAt(0);
        assertTrue(recommend instanceof RecommendView);
        List<String> texts = shown(recommend);
        // Passing texts.toString() as the message prints everything that was visible when a title
        // is missing.
        assertTrue(texts.toString(), texts.containsAll(List.of("四季菜谱", "纪录中国", "热播电影", "远方的信", "雪山救援", "城市之光")));

        // the focus moves to the second tab (点播, Home_Demand): the pager shows that tab's page with its own data
        MainTabBar tabBar = home.findViewById(R.id.label_area_tabbar);
        tabBar.setItemFocused(1);
        // Settling after the focus change lets the pager switch before getCurrentItem is read.
        OldStart.settle(home);
        assertEquals(1, pager.getCurrentItem());
        View demand = null;
        // Every child is scanned rather than getChildAt(1), since a ViewPager's child order need
        // not follow page positions; if none is a DemandView, demand stays null, shown(null)
        // returns an empty list and the next assertion fails with "[]".
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof DemandView) {
                demand = pager.getChildAt(i);
            }
        }
        assertTrue(shown(demand).toString(), shown(demand).containsAll(List.of("电影", "电视剧", "综艺", "少儿")));
        // below its tiles (a screen high), its row
        ((RecyclerView) demand.findViewById(R.id.recyclerview_container)).scrollToPosition(1);
        OldStart.settle(home);
        assertTrue(shown(demand).toString(), shown(demand).containsAll(List.of("热门剧集", "江南往事")));
    }

    @Test
    public void theRecommendTabShowsARowFromTheCmsBesideARowFromItsCache() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WasuCacheModule cache = WasuCacheModule.getInstance();
        // The cache module is a process-wide singleton, so it is initialised with this activity
        // before any put.
        cache.init(activity);
        // the page and its second row are in the cache from a former visit; the first row comes from the CMS
        cache.put("recMix", stub("old@s=1000&p=sntRec&k=1&v=8"));
        cache.put("recMix1", stub("old@s=1000&p=sntRecRow&row=2"));
        RecommendView page = new RecommendView(activity);
        activity.setContentView(page);
        page.initData(StubServer.url() + "/cms/old?s=1000&p=sntRec&k=1&v=8", 0, "recMix");
        // laid out before the CMS answers
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Polls until the text that only the CMS row carries is visible; the next line then
        // requires the cached rows' texts beside it.
        OldScreens.waitFor(() -> shown(page).contains("远方的信"));
        assertTrue(shown(page).toString(), shown(page).containsAll(List.of("热播电影", "远方的信", "雪山救援")));
    }

    private static String stub(String name) throws Exception {
        // The path is relative, so the test must run with the module root as its working
        // directory; bytes are decoded as UTF-8 so the Chinese titles compare equal.
        return new String(Files.readAllBytes(Paths.get("stubs/data/cms", name)), StandardCharsets.UTF_8);
    }

    /** The texts of the views shown under view. */
    private static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false when the view or any ancestor is not visible or not attached, so texts
        // in hidden subtrees are left out; traversal is depth-first, parent before children.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
