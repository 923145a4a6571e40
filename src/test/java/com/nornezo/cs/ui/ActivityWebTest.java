/*
 * Checks that the Link and NeteaseNews_Subject layout codes route to their web activities and load
 * the given address. loaded sends the layout code and address through IntentMap from a plain
 * caller, checks the class of the recorded intent, builds that activity from it, and returns the
 * last address its web view loaded.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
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

/** The web pages of layout codes Link and NeteaseNews_Subject open the address their entry gives. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivityWebTest {

    @Test
    public void aLinkAndAWebNewsSubjectOpenTheirAddress() {
        assertEquals("http://127.0.0.1:18080/web/activity.html", loaded("Link", ActivityWeb.class));
        assertEquals("http://127.0.0.1:18080/web/activity.html", loaded("NeteaseNews_Subject", ActivityNeteaseNews.class));
    }

    private static String loaded(String layout, Class<? extends ActivityWeb> page) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentMap.startIntent(caller, null, layout, "http://127.0.0.1:18080/web/activity.html", null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        ActivityWeb web = Robolectric.buildActivity(page, started).setup().get();
        // The web view must be the first child of the content frame; its shadow keeps the last
        // address passed to loadUrl.
        return shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }
}
