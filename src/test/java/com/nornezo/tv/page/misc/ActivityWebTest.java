/*
 * The "Link" route opens in the full app on a page served by StubServer. The test then drives the
 * page's JavaScript bridge from Java. It takes the object registered as "WR" from the shadow
 * WebView, calls actQueryPrice as the page's script would, and waits for the answer to come back
 * as a javascript: URL loaded into the same WebView. The request log then shows that the price
 * query reached UpmStub's path.
 */
package com.nornezo.tv.page.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.home.RouteScreens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import app.jsbridge.JsActionBridge;
import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class ActivityWebTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** Link loads the page; its WR.actQueryPrice asks the billing stand-in and calls the page back with the price. */
    @Test
    public void linkRouteLoadsThePageAndAnswersItsPriceQuery() throws Exception {
        String page = StubServer.url() + "/web/activity.html";
        ActivityWeb screen = RouteScreens.open("Link", page, null);
        ShadowWebView web = shadowOf(screen.webView);
        assertEquals(page, web.getLastLoadedUrl());

        // The shadow returns the object the screen registered under "WR", cast to JsActionBridge.
        JsActionBridge wr = (JsActionBridge) web.getJavascriptInterface("WR");
        // The second argument names the page function that the answer calls.
        wr.actQueryPrice("{\"resourceId\":\"WS_A_1000_9001\",\"resourceName\":\"测试电影\",\"queryType\":\"0\"}", "onPrice");
        // The answer is asynchronous. The loop waits up to about 10 s for the last loaded URL to
        // change from the page itself.
        for (int i = 0; i < 100 && page.equals(web.getLastLoadedUrl()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The callback is loaded as a URL with its four arguments quoted in order.
        assertEquals("javascript:onPrice('0', '5.0', '5.0','0')", web.getLastLoadedUrl());
        boolean asked = false;
        for (StubServer.Request request : StubServer.requests()) {
            // Only requests under UpmStub.PATH that carry this Msg header count.
            asked |= request.path.startsWith(UpmStub.PATH) && "1104111".equals(request.headers.getFirst("Msg"));
        }
        assertTrue(asked);
    }
}
