/*
 * Checks that a boot-position ad model, fetched from the ad server and then handed back to the
 * engine, becomes an AdCountDownPlayView that starts, reports its impression, counts down five
 * seconds and then tells the host it stopped. The request listener and VASTViewTest's Host pass
 * their results to the test through fields and a one-slot array. WasuAdEngineTest.await polls
 * until those fields change, and the main looper is then advanced by hand to drive the countdown.
 */
package com.nornezo.ad.adcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.WasuAdEngineTest;
import com.nornezo.ad.vast.VASTViewTest;
import com.nornezo.ad.vast.model.VASTModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.AdServerStub;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdCountDownPlayViewTest {

    /**
     * The stub server must be up before any test so the engine's requests have somewhere to go. It
     * is stopped once, after all tests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AdServerStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void bootAdModelPlaysWithCountdownAndHandsOver() throws Exception {
        WasuAdEngineTest.initEngine(AdServerStub.vastServer(), null);
        // A one-element array lets the anonymous listener hand the model back, since a captured
        // local must be effectively final.
        VASTModel[] model = new VASTModel[1];
        WasuAdEngine.getInstance().requestAdContent(54, new IAdContentRequestListen() {
            @Override
            public void onComplete(VASTModel vastModel, String adUrl, int duration, boolean canSkip) {
                model[0] = vastModel;
            }

            @Override
            public void onFail() {
            }
        });
        // The request answers asynchronously, so nothing below may run until the model is in.
        WasuAdEngineTest.await(() -> model[0] != null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        VASTViewTest.Host host = new VASTViewTest.Host(root);

        // the boot page shows the model it was handed, as the TV app's AdvertFragment does
        host.view = WasuAdEngine.getInstance().createModelAdView(model[0], host);
        assertTrue(host.view instanceof AdCountDownPlayView);
        // Host.AdLoaded may already have added the view, and adding it a second time would throw,
        // so it is added only while it has no parent.
        if (host.view.getParent() == null) root.addView(host.view);
        // Waits for both the started callback and an impression whose query begins with ad=boot-1
        // followed by a t parameter, so the countdown is known to be running before time is
        // advanced.
        WasuAdEngineTest.await(() -> host.started && StubServer.requests().stream()
                .anyMatch(r -> r.path.equals("/d/track/impression") && r.query.startsWith("ad=boot-1&t=")));
        assertEquals(5, host.view.getToatalTime());

        // After 2.3 s, two whole seconds have passed: 5 less 2 leaves 3, and the ad has not handed
        // over yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        assertEquals(3, host.view.getLeftTime());
        assertFalse(host.stopped);

        // 6.3 s in all is past the 5 s total, so the view must have reported AdStopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertTrue(host.stopped);
    }
}
