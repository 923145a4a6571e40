/*
 * Checks the Detail_News route of DetailShortVideoActivity when the intent brings a detail URI but
 * no list of short videos. The activity fetches the CMS detail of movie1 from StubServer and
 * builds a one-entry DetailSpecialBean list from it, so the requested playIndex 3 cannot stand and
 * the play index ends up 0. The view model's LiveData values are read directly, after the main
 * looper has been pumped until the play index is posted. The last part checks that BACK needs two
 * presses to finish the screen.
 */
package com.nornezo.tv.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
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
import java.util.List;
import java.util.Map;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class DetailShortVideoActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** Detail_News with no list builds a one-entry list from the CMS detail and plays entry 0; back twice exits. */
    @Test
    public void newsRouteBuildsTheOneEntryListAndNeedsTwoBacks() throws Exception {
        Map<String, Class<?>> table = new HashMap<>();
        new AppRouteTable().handle(table);
        assertEquals(DetailShortVideoActivity.class, table.get("Detail_News"));

        // playIndex 3 is out of range for the one-entry list that gets built, which is why 0 is
        // expected below.
        Intent intent = new Intent().putExtra("dataUri", "http://127.0.0.1:18080/cms/detail/movie1")
                .putExtra("layoutCode", "Detail_News").putExtra("playIndex", 3);
        DetailShortVideoActivity screen = Robolectric.buildActivity(DetailShortVideoActivity.class, intent).setup().get();
        // The play index stays null until the detail reply has been handled, so it serves as the
        // signal that the list is ready; up to 200 rounds of 50 ms.
        for (int i = 0; i < 200 && screen.mPlayInfoViewModel.getPlayIndex().getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(Integer.valueOf(0), screen.mPlayInfoViewModel.getPlayIndex().getValue());
        List<DetailSpecialBean> list = screen.mPlayInfoViewModel.getSpecialShortVideoList().getValue();
        assertNotNull(list);
        assertEquals(1, list.size());
        // The entry and the base play info both take their title from the CMS detail, and the
        // entry keeps the route's layout code.
        assertEquals("测试电影", list.get(0).title);
        assertEquals("Detail_News", list.get(0).layout);
        assertEquals("测试电影", screen.mPlayInfoViewModel.getBasePlayInfo().getTitle());

        // The first BACK is consumed by the screen, so isFinishing stays false until the second
        // press.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
