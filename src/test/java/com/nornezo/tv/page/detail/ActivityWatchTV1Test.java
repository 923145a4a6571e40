/*
 * Checks that AppRouteTable maps Detail_TVReplay to ActivityWatchTV1 and that, given a replay
 * channel's dataUri, the activity splits its programmes into tabs of six and starts on the first
 * programme. The test polls the tab adapter's data while draining the main looper, then reads
 * mTabAdapter, mPlayIndex and playInfoViewModel directly.
 */
package com.nornezo.tv.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.w.router.AppRouteTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class ActivityWatchTV1Test {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** Detail_TVReplay: 14 catch-up programmes (stubs/data/cms/tvback/channel-101) give three 6-episode tabs; the first plays. */
    @Test
    public void replayRouteSplitsTheProgrammesInPagesOfSix() throws Exception {
        Map<String, Class<?>> table = new HashMap<>();
        // handle fills the map from route names to activity classes; only the Detail_TVReplay
        // entry is checked.
        new AppRouteTable().handle(table);
        assertEquals(ActivityWatchTV1.class, table.get("Detail_TVReplay"));

        Intent intent = new Intent().putExtra("dataUri", StubServer.url() + "/cms/tvback/channel-101")
                .putExtra("layoutCode", "Detail_TVReplay");
        ActivityWatchTV1 screen = Robolectric.buildActivity(ActivityWatchTV1.class, intent).setup().get();
        // At most 200 rounds of idle plus a 50 ms sleep, about 10 s, ending as soon as the tab
        // data is non-null.
        for (int i = 0; i < 200 && screen.mTabAdapter.getData() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("no tabs", screen.mTabAdapter.getData());
        // Fourteen programmes in pages of six give 1-6, 7-12 and the remainder 13-14, so the last
        // label ends at the count rather than at 18.
        assertEquals(Arrays.asList("01-06", "07-12", "13-14"), screen.mTabAdapter.getData());
        // Index 0 is the first programme, whose title and id the next lines check.
        assertEquals(0, screen.mPlayIndex);
        assertEquals("回看节目1", screen.playInfoViewModel.getBasePlayInfo().title);
        assertEquals("p1", screen.playInfoViewModel.getBasePlayInfo().id);
    }
}
