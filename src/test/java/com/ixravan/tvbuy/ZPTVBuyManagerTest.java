/*
 * Checks that TvShopHost's showGoods answer for an episode and playback time changes once the
 * episode's schedules have been fetched from the stub server. The stub server is started once per
 * class, and a system property points the buy client at it. The test watches both the request log
 * and the return codes.
 */
package com.ixravan.tvbuy;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import examples.TvShopHost;
import examples.Wait;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZPTVBuyManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        System.setProperty("tvbuy.server", StubServer.url());
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static boolean requested(String path) {
        // True when any recorded request has exactly this path; queries are ignored.
        return StubServer.requests().stream().anyMatch(r -> r.path.equals(path));
    }

    @Test
    public void goodsShowOnlyInsideTheVideosSchedules() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.startGoods(host, "viewer", "ep-12");
        // Before the schedules have arrived, the call at 70 000 is expected to return 1.
        assertEquals(1, TvShopHost.showGoods("ep-12", 70_000));
        // Polls until the schedule request has been seen and the answer for 10 000 has moved away
        // from 1, meaning the fetched schedules are now in use; the login request must have
        // happened too.
        assertTrue(Wait.until(() -> requested("/api/v1/tvbuy/vod/episode_schedules")
                && TvShopHost.showGoods("ep-12", 10_000) != 1));
        assertTrue(requested("/api/v2/account/login/internet_tv"));

        // With schedules loaded, the same episode gives 2 at 10 000 and 3 at 70 500, and another
        // episode gives 4 at the same time.
        assertEquals(2, TvShopHost.showGoods("ep-12", 10_000));
        assertEquals(3, TvShopHost.showGoods("ep-12", 70_500));
        assertEquals(4, TvShopHost.showGoods("ep-13", 70_500));
    }
}
