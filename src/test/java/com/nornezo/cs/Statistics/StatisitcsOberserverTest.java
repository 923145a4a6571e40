/*
 * Checks that StatisitcsOberserver, built over a screen listener and a WasuPlayerView, both passes
 * player callbacks on to the screen and writes play begin and end records to the log. The
 * statistics singleton is set up first. A dynamic proxy plays the screen and records which
 * listener methods arrive. plays() re-reads ShadowLog on every call, so each assertion sees all
 * matching records logged so far in the test.
 */
package com.nornezo.cs.Statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import cn.com.nornezo.main.OldAppTest;

import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.statistics.WasuStatistics;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@Category(OldAppTest.class)
@RunWith(RobolectricTestRunner.class)
public class StatisitcsOberserverTest {

    /** The play records that reached the UT analytics stand-in. */
    private static List<String> plays() {
        // Keeps only the "UTTracker" items that carry the play-adjust label, so other events under
        // the same tag never change the counts below.
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UTTracker")) {
            if (item.msg.contains("EVENT_LABEL=wasu_play_adjust")) {
                hits.add(item.msg);
            }
        }
        return hits;
    }

    @Test
    public void aPlayStartAndEndObservedReachTheStatisticsOnceAndThePlayerScreen() throws Exception {
        WasuStatistics.getInstance().init(RuntimeEnvironment.getApplication(), "old-key", "old-secret", "ZNTV0022", "uk", 1);
        final List<String> forwarded = new ArrayList<>();
        // Every interface call on the proxy just appends the method name and returns null, so the
        // order of forwarded callbacks can be compared as one string at the end.
        StatisticsOberserverInterface screen = (StatisticsOberserverInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {StatisticsOberserverInterface.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
                        forwarded.add(method.getName());
                        return null;
                    }
                });
        WasuPlayerView player = new WasuPlayerView(RuntimeEnvironment.getApplication(), "");
        StatisitcsOberserver observer = new StatisitcsOberserver(screen, player);
        observer.setTraceId("trace-1");

        // Passes a null MediaPlayer; a single record with status=begin must follow.
        observer.onPrepareComplete((MediaPlayer) null);
        assertEquals(plays().toString(), 1, plays().size());
        assertTrue(plays().get(0), plays().get(0).contains("status=begin"));

        observer.onCompletion((MediaPlayer) null);
        // onCompletion and playEnd both run before the count, and only one more record (two in
        // all) is allowed, so the pair reports the end once.
        observer.playEnd();
        assertEquals(plays().toString(), 2, plays().size());
        assertTrue(plays().get(1), plays().get(1).contains("status=end"));
        // playEnd is absent from this list: only the two player callbacks reach the screen.
        assertEquals("[onPrepareComplete, onCompletion]", forwarded.toString());
    }
}
