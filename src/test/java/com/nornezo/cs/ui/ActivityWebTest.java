/*
 * Checks that IntentMap turns a layout code and an address into an intent for the expected web
 * activity, and that the WebView that activity builds loads the address and carries the
 * WR_UserCenter bridge only while the page is on the app's own host. Both tests go through opened,
 * which starts a plain caller activity, reads the intent it sent, checks the target class, builds
 * that activity from the intent and returns the first child of its content frame; loaded then asks
 * that view for the last URL it loaded.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.OldAppTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web pages of layout codes Link and NeteaseNews_Subject open the address their entry gives; only a page on the
 * app's own hosts gets the bridge WR_UserCenter.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivityWebTest {

    @Test
    public void aLinkAndAWebNewsSubjectOpenTheirAddress() {
        // Link resolves to ActivityWeb itself, and the URL loaded must be exactly the one handed
        // to startIntent.
        assertEquals("http://127.0.0.1:18080/web/activity.html", loaded("Link", ActivityWeb.class));
        // NeteaseNews_Subject resolves to ActivityNeteaseNews, which the Class<? extends
        // ActivityWeb> bound requires to extend ActivityWeb, and it must load the same URL
        // unchanged.
        assertEquals("http://127.0.0.1:18080/web/activity.html", loaded("NeteaseNews_Subject", ActivityNeteaseNews.class));
    }

    @Test
    public void onlyAPageOnTheAppsOwnHostsGetsTheUserCenterBridge() {
        WebView own = opened("Link", ActivityWeb.class, "http://127.0.0.1:18080/web/activity.html");
        assertNotNull(shadowOf(own).getJavascriptInterface("WR_UserCenter"));
        // Calling the page's own WebViewClient with a foreign-host URL simulates navigating away,
        // so the assertion after it requires the bridge to be removed on navigation, not only
        // decided when the page opens.
        shadowOf(own).getWebViewClient().shouldOverrideUrlLoading(own, "http://news.example.com/a.html");
        assertNull(shadowOf(own).getJavascriptInterface("WR_UserCenter"));
        WebView news = opened("NeteaseNews_Subject", ActivityNeteaseNews.class, "http://news.example.com/a.html");
        assertNull(shadowOf(news).getJavascriptInterface("WR_UserCenter"));
    }

    private static String loaded(String layout, Class<? extends ActivityWeb> page) {
        return shadowOf(opened(layout, page, "http://127.0.0.1:18080/web/activity.html")).getLastLoadedUrl();
    }

    private static WebView opened(String layout, Class<? extends ActivityWeb> page, String url) {
        // Robolectric's shadow records the intent this caller starts instead of launching it, so
        // the test can read it back and build the target itself.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentMap.startIntent(caller, null, layout, url, null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        // Fails before the activity is built if the layout code maps to another screen.
        assertEquals(page.getName(), started.getComponent().getClassName());
        ActivityWeb web = Robolectric.buildActivity(page, started).setup().get();
        // Assumes the WebView is the content frame's first child; if the activity wraps it in
        // another layout, this cast fails.
        return (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
    }
}
