/*
 * Checks that ChannelPresenterImpl, given a channel address for which the server has no data,
 * still calls hideLoadingView on its view. The view is an anonymous ChannelView that only records
 * that call. The answer arrives on a background HTTP queue and is then posted to the main looper,
 * so the test sleeps and idles in turn until the flag is set or 30 seconds pass.
 */
package com.nornezo.cs.business.channel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.nornezo.main.OldAppTest;

import com.nornezo.cs.model.ChannelDataModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/**
 * The home's channel (demand) tab asks the CMS stand-in for its data.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ChannelPresenterImplTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aChannelWhoseDataFailsIsToldToEndItsLoading() throws Exception {
        // A one-element array, so that the anonymous view can change a flag held by the test
        // method.
        final boolean[] loadingHidden = new boolean[1];
        ChannelContract.ChannelView view = new ChannelContract.ChannelView() {
            @Override public void hideLoadingView() { loadingHidden[0] = true; }
            @Override public void showLoadingView() { }
            @Override public void onGetChannelDate(ChannelDataModel channelDataModel) { }
            @Override public void onGetBannerAd() { }
            @Override public void setPresenter(ChannelContract.ChannelPresenter presenter) { }
            @Override public void showRequestFailed() { }
            @Override public void firstRequestFocus(int direction) { }
            @Override public void scrollToTop() { }
        };
        // a channel address the CMS has no data for
        new ChannelPresenterImpl(view).requestData("http://127.0.0.1:18080/cms/old?s=1000&p=sntDemandNone&k=1&v=8");
        // 1200 rounds of 25 ms make 30 s. The loop stops early as soon as the flag is set.
        for (int i = 0; i < 1200 && !loadingHidden[0]; i++) {   // 30 s: the JVM's one HTTP queue
            Thread.sleep(25);
            // The presenter's callback is posted to the main thread and only runs when the looper
            // is idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the view was never told to end its loading", loadingHidden[0]);
    }
}
