/*
 * Checks that StatTracker, a singleton, turns one video's events into two reports to the stub
 * server: a playV2 record and a videoview record with totals such as the stutter count. The caller
 * hands it a PlayV2 and a VideoView per video with NewVideo, then reports OnPlay and OnCache
 * events, and endVideo sends both reports. Answers reach the OnHttpOverListener off the test
 * thread. The second test plays two videos in a row to show that the totals start again for each
 * new video.
 */
package com.lorvirex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lorvirex.Entity;
import com.lorvirex.PlayV2;
import com.lorvirex.VideoView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StatTrackerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** A video's play: its record and its viewing totals (play, cache, stutters) reach the statistics server. */
    @Test
    public void endOfVideoSendsThePlayAndItsTotals() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A concurrent map, because answers arrive on other threads; keyed by interface name, so
        // size 2 means both reports were answered once.
        Map<String, Integer> answers = new ConcurrentHashMap<>();
        OnHttpOverListener listener = (Entity entity, String url, int code) -> answers.put(entity.getInterName(), code);
        PlayV2 play = new PlayV2(context, listener);
        VideoView view = new VideoView(context, listener);
        // The host ends in a slash because each report's path is appended to it, giving /playV2
        // and /videoview on the stub server.
        play.setHost(StubServer.url() + "/");
        view.setHost(StubServer.url() + "/");
        play.cid = "c1";
        view.cid = "c1";

        StatTracker tracker = StatTracker.getInstance();
        tracker.NewVideo(play, view);
        // The short sleeps keep the events apart in time, so the reported durations are not all
        // zero.
        Thread.sleep(20);
        tracker.OnPlay();
        Thread.sleep(20);
        tracker.OnCache();
        Thread.sleep(20);
        // play, cache, play: the cache between two plays is counted as one stutter, which the
        // videoview query shows as stutterCount=1.
        tracker.OnPlay();
        tracker.endVideo();
        // Up to 100 rounds of 50 ms sleeps plus looper runs, about five seconds, for both answers
        // to arrive.
        for (int i = 0; i < 100 && answers.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, answers.size());
        List<StubServer.Request> requests = StubServer.requests();
        // findFirst().get() throws when no videoview report was recorded, which fails the test.
        StubServer.Request videoView = requests.stream().filter(r -> r.path.equals("/videoview")).findFirst().get();
        assertTrue(videoView.query, videoView.query.contains("stutterCount=1"));
        assertTrue(videoView.query, videoView.query.contains("cid=c1"));
        assertTrue(requests.stream().anyMatch(r -> r.path.equals("/playV2") && r.query.contains("cid=c1")));
    }

    /** Two videos in a row: the second video's totals count only its own events. */
    @Test
    public void secondVideoReportsOnlyItsOwnTotals() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OnHttpOverListener listener = (Entity entity, String url, int code) -> { };
        StatTracker tracker = StatTracker.getInstance();
        // Only the first video gets a cache between two plays, and the same singleton tracker
        // serves both videos, so carried-over counts would show up in the second report.
        for (String cid : new String[] {"first", "second"}) {
            PlayV2 play = new PlayV2(context, listener);
            VideoView view = new VideoView(context, listener);
            play.setHost(StubServer.url() + "/");
            view.setHost(StubServer.url() + "/");
            play.cid = cid;
            view.cid = cid;
            tracker.NewVideo(play, view);
            tracker.OnPlay();
            if (cid.equals("first")) {
                tracker.OnCache();
                tracker.OnPlay();
            }
            tracker.endVideo();
        }
        StubServer.Request second = null;
        // The two reports are told apart by cid; polling stops once the second video's videoview
        // request appears, or after about five seconds.
        for (int i = 0; i < 100 && second == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            second = StubServer.requests().stream()
                    .filter(r -> r.path.equals("/videoview") && r.query.contains("cid=second")).findFirst().orElse(null);
        }
        assertTrue("no report of the second video", second != null);
        // stutterCount=0 shows that the first video's stutter did not leak into the second video's
        // totals.
        assertTrue(second.query, second.query.contains("stutterCount=0"));
    }
}
