/*
 * Opens the Home_Demand route on a stub dataUri and checks that the all-channel grid's adapter
 * holds the two programs of the banner block. open is not given a text to wait for. Instead, the
 * test waits until the grid's adapter is set.
 */
package com.nornezo.tv.page.home.elder;

import com.nornezo.tv.page.home.RouteScreens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class ElderAllChannelActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** The Home_Demand route opens the elder all-channel grid on the banner block of its dataUri (two programs). */
    @Test
    public void homeDemandRouteShowsTheBlocksOfItsDataUri() throws Exception {
        ElderAllChannelActivity home = RouteScreens.open("Home_Demand", "http://127.0.0.1:18080/cms/tab/elder-all", null);
        // Waits up to 100 × 50 ms. If the adapter is never set, the next getAdapter() call returns
        // null and the assertion throws.
        for (int i = 0; i < 100 && home.recyclerView.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Two items, matching the two programs in the stub data of that dataUri.
        assertEquals(2, home.recyclerView.getAdapter().getItemCount());
    }
}
