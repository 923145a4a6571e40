/*
 * Checks that OverLayView's close call, made from a thread other than the main one, is posted to
 * the main looper instead of running in place.
 */
package com.ixravan.tvbuy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.ixravan.tvbuy.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverLayViewTest {

    /** The page's close call comes on the bridge's thread: the overlay closes on the main thread. */
    @Test
    public void thePagesCloseRunsOnTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OverLayView overlay = new OverLayView(activity);
        overlay.show("/overlay");
        WebView webView = (WebView) overlay.getChildAt(0);

        // closeOverLaw runs on a plain thread and join waits for it, so anything it did directly
        // would already be visible.
        Thread bridge = new Thread(overlay::closeOverLaw);
        bridge.start();
        bridge.join();
        // The WebView still shows the page from show, joined onto Config.SERVER_ADDRESS, so the
        // close has not run yet.
        assertEquals(Config.SERVER_ADDRESS + "/overlay", shadowOf(webView).getLastLoadedUrl());

        // Only idling the main looper runs the posted close. That close loads a blank page and
        // detaches the WebView.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        assertNull(webView.getParent());
    }
}
