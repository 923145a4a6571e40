/*
 * Drives the WasuStatistics singleton through both of its init forms and checks what it emits.
 * Analytics hits are read back from Robolectric's ShadowLog under the "UTTracker" tag, and
 * big-data uploads are read from the requests StubServer recorded. The local server starts once
 * for the class, and its upload address reaches the code through the "bigdata.upload" system
 * property before any init runs. Each test calls init again on the shared instance before using
 * it.
 */
package com.nornezo.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nornezo.statistics.comm.AccountInfo;
import com.nornezo.statistics.comm.PlayInfo;
import com.nornezo.statistics.comm.StatisticsOpenConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import android.os.Looper;

import com.nornezo.statistics.bigdata.BigDataInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WasuStatisticsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        // The property is set here, before any test calls init, and it keeps a trailing "?" while
        // the later check matches the recorded path /bigdata/uploadlog alone.
        System.setProperty("bigdata.upload", StubServer.url() + "/bigdata/uploadlog?");
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** The hits that reached the UT analytics stand-in, as "label tvid" lines. */
    private static List<String> hits() {
        List<String> hits = new ArrayList<>();
        // Each call rebuilds the list from every message logged under the tag so far in the test,
        // so a check can match a hit logged by an earlier call.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UTTracker")) {
            hits.add(item.msg);
        }
        return hits;
    }

    /**
     * Returns true only when a single logged hit holds both "EVENT_LABEL=" plus label and the with
     * text. For example, sent("click", "itemname=Film") needs one line with both parts, and two
     * lines each holding one part do not count.
     */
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
        // The whole hits list is the failure message, so a mismatch prints every logged line.
        assertTrue(hits().toString(), sent("pageview", "page_type=home"));

        statistics.click("home", "Home", "1", "Film", "ppv");
        assertTrue(sent("click", "itemname=Film"));

        statistics.wasu_play_request(new PlayInfo().setmVideoId("v1").setmVideoName("Film"), 42L);
        // The second argument, 42, must come back in the request hit as markid=42, and wasu_end
        // below passes the same 42.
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
        // The end names the page detail while only home was started.
        statistics.pageViewEnd("0", "detail", "movies", "Detail", "p2", "DetailActivity");
        statistics.wasu_end(1000L, 900L, 5400L, 7L, "user");
        // No hit may be logged for either the mismatched page view or the end that has no play
        // request before it in this test.
        assertEquals(hits().toString(), 0, hits().size());
    }

    @Test
    public void theOlderAppsCallsReachTheOlderStatistics() throws Exception {
        WasuStatistics statistics = WasuStatistics.getInstance();
        // The older init form takes the key, secret, tvid and user key as separate strings instead
        // of an AccountInfo and a config.
        statistics.init(RuntimeEnvironment.getApplication(), "old-key", "old-secret", "ZNTV0022", "uk", 1);
        statistics.homeItemClick(1, "home", "3", "42", "Film");
        assertTrue(hits().toString(), sent("homeitem_click", "item_id=42"));
        // This PlayInfo is fully qualified because it is the statistics package's own class, not
        // the comm PlayInfo imported above. Its "begin" argument must come back as status=begin in
        // the adjust hit.
        statistics.playBegin(new com.nornezo.statistics.PlayInfo("42", "Film", "http://127.0.0.1/v.m3u8", "", "ppv", "1000", "", "5", "movie", "1",
                "0", "0", "ch", "begin", "5", "0"), "home");
        assertTrue(sent("wasu_play_adjust", "status=begin"));
    }

    @Test
    public void aPlayBegunWithoutItsInfoStillSendsItsEnd() throws Exception {
        WasuStatistics statistics = WasuStatistics.getInstance();
        statistics.init(RuntimeEnvironment.getApplication(), "old-key", "old-secret", "ZNTV0022", "uk", 1);
        // A null PlayInfo at begin must not stop the later playEnd from logging its end hit.
        statistics.playBegin(null, "home");
        Thread.sleep(5);
        statistics.playEnd(3000, 5400);
        // "EVENT_LABEL=wasu_play" also occurs inside "EVENT_LABEL=wasu_play_adjust", so adjust
        // lines are filtered out, and exactly one remaining status=end hit is expected.
        assertEquals(hits().toString(), 1, hits().stream()
                .filter(hit -> hit.contains("EVENT_LABEL=wasu_play") && hit.contains("status=end") && !hit.contains("play_adjust")).count());
    }

    @Test
    public void bigDataEventsAreUploadedOnceAMinute() throws Exception {
        WasuStatistics statistics = WasuStatistics.getInstance();
        // Only the big-data slot of the config is filled, so no UT analytics key is given here.
        statistics.init(RuntimeEnvironment.getApplication(), new AccountInfo().setTvid("ZNTV0033").setUserkey("uk"), 8,
                new StatisticsOpenConfig(null, null, new BigDataInfo("access-id", "access-key")));
        statistics.BigDataClick("42");
        statistics.BigDatadetailView("42", "detail");

        // Advancing the main looper clock 61 s moves past the one-minute upload period, and the
        // request then reaches the server asynchronously, so the loop below polls for it.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        StubServer.Request upload = null;
        // Polls up to 250 times with 20 ms sleeps, about 5 s in all, and rescans every recorded
        // request each round.
        for (int i = 0; i < 250 && upload == null; i++) {
            for (StubServer.Request request : StubServer.requests()) {
                if (request.path.equals("/bigdata/uploadlog")) {
                    upload = request;
                }
            }
            Thread.sleep(20);
        }
        assertTrue("no upload", upload != null);
        assertEquals("POST", upload.method);
        // The upload must be a gzip-encoded POST whose Authorization header begins with "Dataplus"
        // and the access id given in BigDataInfo.
        assertEquals("gzip", upload.headers.getFirst("Content-Encoding"));
        assertTrue(upload.headers.getFirst("Authorization").startsWith("Dataplus access-id:"));
    }
}
