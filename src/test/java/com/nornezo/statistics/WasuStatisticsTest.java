package com.nornezo.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nornezo.statistics.comm.AccountInfo;
import com.nornezo.statistics.comm.PlayInfo;
import com.nornezo.statistics.comm.StatisticsOpenConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WasuStatisticsTest {

    /** The hits that reached the UT analytics stand-in, as "label tvid" lines. */
    private static List<String> hits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UTTracker")) {
            hits.add(item.msg);
        }
        return hits;
    }

    private static boolean sent(String label, String with) {
        for (String hit : hits()) {
            if (hit.contains("EVENT_LABEL=" + label) && hit.contains(with)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pageViewsClicksAndPlaysReachTheAnalytics() throws Exception {
        WasuStatistics statistics = WasuStatistics.getInstance();
        statistics.init(RuntimeEnvironment.getApplication(), new AccountInfo().setTvid("ZNTV0011").setSiteId("1000"), 1,
                new StatisticsOpenConfig(new AliStatisticsInfo("app-key", "app-secret"), null, null));

        statistics.pageViewStart("home");
        Thread.sleep(5);
        statistics.pageViewEnd("0", "home", "movies", "Home", "p1", "HomeActivity");
        assertTrue(hits().toString(), sent("pageview", "page_type=home"));

        statistics.click("home", "Home", "1", "Film", "ppv");
        assertTrue(sent("click", "itemname=Film"));

        statistics.wasu_play_request(new PlayInfo().setmVideoId("v1").setmVideoName("Film"), 42L);
        assertTrue(sent("wasu_play_request", "markid=42"));
        Thread.sleep(5);
        statistics.wasu_end(1000L, 900L, 5400L, 42L, "user");
        assertTrue(sent("wasu_end", "endReason=user"));
    }

    @Test
    public void aPageViewOfAnotherPageAndAnEndWithoutAPlayAreNotSent() throws Exception {
        WasuStatistics statistics = WasuStatistics.getInstance();
        statistics.init(RuntimeEnvironment.getApplication(), new AccountInfo().setTvid("ZNTV0011"), 1,
                new StatisticsOpenConfig(new AliStatisticsInfo("app-key", "app-secret"), null, null));
        statistics.pageViewStart("home");
        Thread.sleep(5);
        statistics.pageViewEnd("0", "detail", "movies", "Detail", "p2", "DetailActivity");
        statistics.wasu_end(1000L, 900L, 5400L, 7L, "user");
        assertEquals(hits().toString(), 0, hits().size());
    }
}
