/*
 * Opens the Link_Vip route on a stub pay page and calls the page's WR JavaScript interface
 * directly, as the page's script would. It then waits for the app to answer by loading a
 * javascript: URL that calls back the function named in the query. Robolectric's ShadowWebView
 * records the loaded URLs and the registered interfaces.
 */
package com.nornezo.oem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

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
public class PayChoiceActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** Link_Vip loads the pay page; its WR.queryPrice is answered by the billing stand-in: a price to pay. */
    @Test
    public void linkVipRouteLoadsThePayPageAndAnswersItsPriceQuery() throws Exception {
        String page = StubServer.url() + "/web/pay.html";
        PayChoiceActivity screen = RouteScreens.open("Link_Vip", page, null);
        // The WebView is taken to be the first child of the activity's content view.
        WebView webView = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView web = shadowOf(webView);
        assertEquals(page, web.getLastLoadedUrl());

        JsActionBridge wr = (JsActionBridge) web.getJavascriptInterface("WR");
        wr.queryPrice("WS_A_1000_9001", "测试电影", "0", "onPrice");
        // The answer shows up as a new last-loaded URL; the loop ends when that URL differs from
        // the page, or after 100 rounds of 50 ms.
        for (int i = 0; i < 100 && page.equals(web.getLastLoadedUrl()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // onPrice is the callback name handed to queryPrice, here called with three quoted values.
        assertEquals("javascript:onPrice('0', '5.0', '5.0')", web.getLastLoadedUrl());
    }
}
