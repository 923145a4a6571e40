/*
 * Builds WasuTvHomeInterface from RetrofitManager's Retrofit instance and requests the home page
 * the way the welcome screen does. The domain and site id come from BuilderTypeManager's current
 * builder type. blockingFirst waits on the calling thread for the first emitted HomeModel, so no
 * looper idling is needed. The test checks the tab count, the first tab's layout and the first
 * theme's background address. It also checks that StubServer logged a request with exactly the
 * expected path and query.
 */
package com.nornezo.cs.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import basic.BuilderTypeManager.BuilderTypeManager;
import cn.com.nornezo.main.OldAppTest;

import com.nornezo.cs.model.HomeModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class WasuTvHomeInterfaceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * The arguments "wHome", 1 and 8 reach the server as p=wHome, k=1 and v=8, and the site id as
     * s=1000. The last assertion matches these against the logged query string exactly, so a
     * change in parameter order would fail it.
     */
    @Test
    public void theWelcomeScreensHomeRequestGetsTheTabsFromTheCms() {
        // as ActivityWelcome.requestHomeData asks for it
        HomeModel home = RetrofitManager.getInstance().getRetrofit().create(WasuTvHomeInterface.class)
                .getRemoteHomeData(BuilderTypeManager.getInstance().getiBuilderTypeInterface().getHTTP_DOMAIN() + "/",
                        BuilderTypeManager.getInstance().getiBuilderTypeInterface().getSiteId(), "wHome", 1, 8)
                .blockingFirst();
        assertEquals(10, home.getData().getTabs().size());
        assertEquals("Home_Rec", home.getData().getTabs().get(0).getLayout());
        assertEquals("http://127.0.0.1:18080/cms/old-img/bg.png", home.getData().getConfig().getThemes().get(0).getBgPicUrl());
        // (the app's start asks for its settings first)
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/cms/old/")
                && r.query.equals("s=1000&p=wHome&k=1&v=8")));
    }
}
