package com.nornezo.tv.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.detail.model.DetailBaseRecyclerBean;
import com.w.router.AppRouteTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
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

    /** Detail_Movie opens the page; the CMS stand-in's detail gives the head row and its one block (stubs/data/cms/detail). */
    @Test
    public void movieRouteShowsTheHeadAndLoadsEachBlock() throws Exception {
        Map<String, Class<?>> table = new HashMap<>();
        new AppRouteTable().handle(table);
        for (String route : new String[]{"Detail_Movie", "Detail_Series", "Detail_Variety", "Detail_NewsSet"}) {
            assertEquals(route, DetailActivity.class, table.get(route));
        }

        Intent intent = new Intent().putExtra("dataUri", "http://127.0.0.1:18080/cms/detail/movie1")
                .putExtra("layoutCode", "Detail_Movie");
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && !blockLoaded(screen); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("rows: " + screen.mRows.size(), screen.mRows.size() >= 2);
        DetailBaseRecyclerBean head = screen.mRows.get(0);
        assertEquals(DetailConstant.DETAIL_LAYOUT_HEAD_STRING, head.getLayoutType());
        assertNotNull(head.getData());
        assertEquals("DP_Guess_Like", screen.mRows.get(1).getLayoutType());
    }

    private static boolean blockLoaded(DetailActivity screen) {
        return screen.mRows.size() >= 2
                && !DetailConstant.DETAIL_LAYOUT_LOADING_STRING.equals(screen.mRows.get(1).getLayoutType());
    }
}
