/*
 * Requests the boot ad for position 54 from the ad engine against the local VAST stub and hands
 * the returned VASTModel to an AdvertFragment shown in a bare FragmentActivity. While the
 * countdown runs, the activity is paused, stopped and has its state saved. The fragment must still
 * call its dismiss listener after that.
 */
package com.nornezo.tv.page.home.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.WasuAdEngineTest;
import com.nornezo.ad.adcontent.IAdContentRequestListen;
import com.nornezo.ad.vast.model.VASTModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.AdServerStub;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdvertFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AdServerStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** The home's boot ad (position 54) counts down; the user leaves the home meanwhile, and the ad still closes. */
    @Test
    public void bootAdEndingWhileTheHomeIsStoppedCloses() throws Exception {
        WasuAdEngineTest.initEngine(AdServerStub.vastServer(), null);
        // One-element arrays let the anonymous listener and the lambdas store results that the
        // test reads afterwards.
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
        // The fragment is built only after the model has arrived from the stub.
        WasuAdEngineTest.await(() -> model[0] != null);
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        AdvertFragment ad = new AdvertFragment();
        Bundle args = new Bundle();
        // The fragment takes its ad from these arguments: isPitAd set to 0 and the VASTModel as a
        // Serializable.
        args.putInt("isPitAd", 0);
        args.putSerializable("vastModelData", model[0]);
        ad.setArguments(args);
        boolean[] dismissed = new boolean[1];
        ad.setDismissListener(() -> dismissed[0] = true);
        ad.show(home.get().getSupportFragmentManager(), "advertFragment");
        // The countdown text becoming VISIBLE shows the ad is running before the home is stopped.
        WasuAdEngineTest.await(() -> ad.tvRestTime != null && ad.tvRestTime.getVisibility() == View.VISIBLE);

        // After saveInstanceState the activity's fragment manager counts as saved, and a plain
        // commit there throws. The ad must still close in this state.
        home.pause().stop().saveInstanceState(new Bundle());
        // Runs up to 100 rounds of 100 ms looper time plus a 100 ms sleep, about 10 s of simulated
        // time, for the countdown to end.
        for (int i = 0; i < 100 && !dismissed[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(dismissed[0]);
    }
}
