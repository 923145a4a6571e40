/*
 * Plays a pre-roll from the engine's createAdView and checks its whole path. The Host listener
 * adds the view to the screen once the ad has loaded and records started, stopped and error. The
 * stub server records the impression and start tracking, and the main looper is advanced to run
 * the three-second countdown to its end. A second test skips the ad instead. Host is public so
 * that other ad tests can use it as their listener.
 */
package com.nornezo.ad.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.WasuAdEngineTest;
import com.nornezo.ad.vast.model.AdExtension;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;

import stubs.AdServerStub;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VASTViewTest {

    /** The host's part: shows the view once it is loaded, and records what the ad reported. */
    public static class Host implements AdViewListener {
        /**
         * The container the loaded view is added to.
         */
        final FrameLayout root;
        /**
         * Must be set by the caller right after the view is created and before AdLoaded arrives,
         * or the view is never added.
         */
        public AdView view;
        /**
         * Set from the listener callbacks and polled by the tests; nothing here ever sets them
         * back to false.
         */
        public boolean loaded, started, stopped, error;

        public Host(FrameLayout root) {
            this.root = root;
        }

        @Override public void AdLoaded(AdView.AdProperty adProperty) {
            loaded = true;
            // If the ad loads before the caller has stored the view, nothing is added here.
            if (view != null) root.addView(view);
        }
        @Override public void AdStarted(AdExtension extension) { started = true; }
        @Override public void AdPause() { }
        @Override public void AdResume() { }
        @Override public void AdStopped() { stopped = true; }
        @Override public void AdClickThru(AdExtension extension) { }
        @Override public void AdBufferStart() { }
        @Override public void AdBufferEnd() { }
        @Override public void AdSkipped() { }
        @Override public void AdUserClose() { }
        @Override public void AdError() { error = true; }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        AdServerStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Builds a fresh activity and host, asks the engine for an ad view with 1, 0, false and an
     * empty parameter map, and waits until the ad either starts or fails. Waiting on the error too
     * makes a failing ad end the wait early instead of running into the timeout.
     */
    private Host showPreRoll() throws Exception {
        WasuAdEngineTest.initEngine(AdServerStub.vastServer(), null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        Host host = new Host(root);
        host.view = WasuAdEngine.getInstance().createAdView(1, 0, false, new HashMap<String, String>(), host);
        WasuAdEngineTest.await(() -> host.started || host.error);
        return host;
    }

    /**
     * Unlike the prefix match in the other ad tests, the whole query must match here, so
     * ad=preroll-1 with any further parameter would not count.
     */
    private static boolean requested(String path, String query) {
        return StubServer.requests().stream().anyMatch(r -> r.path.equals(path) && query.equals(r.query));
    }

    @Test
    public void preRollPlaysCountsDownReportsImpressionsAndHandsOver() throws Exception {
        Host host = showPreRoll();

        // showPreRoll also returns on an error, so it is checked here that the ad both loaded and
        // started.
        assertTrue(host.loaded && host.started);
        assertEquals(3, host.view.getToatalTime());
        WasuAdEngineTest.await(() -> requested("/d/track/impression", "ad=preroll-1")
                && requested("/d/track/start", "ad=preroll-1"));

        // At 1.3 s, one whole second of the three has passed, leaving 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(2, host.view.getLeftTime());
        assertFalse(host.stopped);

        // 4.3 s in all is past the 3 s total, so the hand-over must have happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(host.stopped);
    }

    @Test
    public void skippedPreRollHandsOverAtOnce() throws Exception {
        Host host = showPreRoll();

        // Skipping reports AdStopped before the call returns; no looper run comes before the
        // check.
        host.view.skipAD("user");

        assertTrue(host.stopped);
    }
}
