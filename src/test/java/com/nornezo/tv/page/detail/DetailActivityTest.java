/*
 * Opens DetailActivity on detail stubs from the local stub server and checks the rows it builds,
 * the favourite button and a special block's cells. openBlock and collect are package-level
 * helpers that the feature test also uses. openBlock polls until row 1 has left its loading layout
 * and scrolls that row into view. collect gathers visible title and period texts depth-first.
 */
package com.nornezo.tv.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.TvStart;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.page.detail.model.DetailBaseRecyclerBean;
import com.nornezo.tv.page.home.RouteScreens;
import com.w.router.AppRouteTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class DetailActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * Detail_Movie opens the page; the CMS stand-in's detail gives the head row and its one block (stubs/data/cms/detail).
     * The head's 收藏 keeps the program in the store: Favorite_norm lists it.
     */
    @Test
    public void movieRouteShowsTheHeadAndLoadsEachBlock() throws Exception {
        // Favourites are cleared first so the final check cannot be met by an entry left from
        // before.
        RecordStore.getInstance().clearFavorite();
        Map<String, Class<?>> table = new HashMap<>();
        // handle fills the map from route name to activity class, and each of the four detail
        // routes must map to DetailActivity.
        new AppRouteTable().handle(table);
        for (String route : new String[]{"Detail_Movie", "Detail_Series", "Detail_Variety", "Detail_NewsSet"}) {
            assertEquals(route, DetailActivity.class, table.get(route));
        }

        // dataUri is the stub's CMS detail address, and layoutCode names the detail route.
        Intent intent = new Intent().putExtra("dataUri", "http://127.0.0.1:18080/cms/detail/movie1")
                .putExtra("layoutCode", "Detail_Movie");
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Polls up to 200 times with 50 ms sleeps, about 10 s, draining the main looper between
        // checks until blockLoaded holds.
        for (int i = 0; i < 200 && !blockLoaded(screen); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The failure message shows how many rows arrived.
        assertTrue("rows: " + screen.mRows.size(), screen.mRows.size() >= 2);
        DetailBaseRecyclerBean head = screen.mRows.get(0);
        assertEquals(DetailConstant.DETAIL_LAYOUT_HEAD_STRING, head.getLayoutType());
        assertNotNull(head.getData());
        // movie1's one block has the DP_Guess_Like layout type.
        assertEquals("DP_Guess_Like", screen.mRows.get(1).getLayoutType());

        TextView collect = screen.findViewById(R.id.detail_collect_textview);
        assertEquals("收藏", collect.getText().toString());
        // After the click and a looper drain the label must read 已收藏, and the program must be
        // stored so that its title 测试电影 appears among the Favorite_norm screen's texts.
        collect.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已收藏", collect.getText().toString());
        assertTrue(RouteScreens.texts(RouteScreens.open("Favorite_norm", null, "测试电影")).contains("测试电影"));
    }

    /**
     * A special block (stubs/data/cms/detail/special1, a program without a play tag, so no play index is set) lays
     * out its cells, each with its title and, when it has one, its period; the page is saved as
     * target/detail-special.png.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w960dp-h540dp-land")
    public void specialBlockShowsItsCells() throws Exception {
        DetailActivity screen = openBlock("special1");
        assertEquals(DetailConstant.DETAIL_LAYOUT_SPECIAL_STRING, screen.mRows.get(1).getLayoutType());

        List<String> shown = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), shown);
        // Titles and periods alternate per cell, and the third cell shows no period, so three
        // cells give five strings.
        assertEquals("[专题一, 第1期, 专题二, 第2期, 专题三]", shown.toString());
        // The image is written from a page rendered under native graphics mode, which this test
        // sets.
        TvStart.save(screen, new File("target/detail-special.png"));
    }

    /** Opens the detail stub {@code name} and shows its block (row 1) once loaded, past its row's 300 ms marking. */
    static DetailActivity openBlock(String name) throws Exception {
        // Every block stub opens with layoutCode Detail_Movie, and only the stub name in dataUri
        // changes.
        Intent intent = new Intent().putExtra("dataUri", "http://127.0.0.1:18080/cms/detail/" + name)
                .putExtra("layoutCode", "Detail_Movie");
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Uses the same 10 s poll as the movie test, so the block has replaced its loading row
        // before scrolling.
        for (int i = 0; i < 200 && !blockLoaded(screen); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Scrolling to row 1 has the list bind that row's cells before the looper time runs.
        screen.mRecyclerView.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return screen;
    }

    /** The titles and the shown periods of the special (and feature) cells. */
    static void collect(View view, List<String> found) {
        // Only VISIBLE views count, so a hidden period view is skipped. The cast assumes that
        // every view with these ids is a TextView.
        if ((view.getId() == R.id.title || view.getId() == R.id.period) && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static boolean blockLoaded(DetailActivity screen) {
        // Row 1 must exist and no longer carry the loading layout type, so its block's data has
        // replaced the loading row.
        return screen.mRows.size() >= 2
                && !DetailConstant.DETAIL_LAYOUT_LOADING_STRING.equals(screen.mRows.get(1).getLayoutType());
    }
}
