/*
 * Checks that TermBridge.goBack, called from a thread other than the UI thread, queues the
 * WebView's back navigation on the main looper instead of running it in place.
 */
package com.nornezo.model.wasuwebview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The page's WR_Term bridge. */
@RunWith(RobolectricTestRunner.class)
public class TermBridgeTest {

    /** goBack, called on the script bridge's thread, goes back on the UI thread. */
    @Test
    public void goBackFromThePageRunsOnTheUiThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = new WebView(activity);
        activity.setContentView(view);
        ShadowWebView web = shadowOf(view);
        web.setCanGoBack(true);

        // A plain thread plays the script bridge's thread, and join makes sure goBack has returned
        // before the counts are read.
        Thread script = new Thread(new TermBridge(activity, view)::goBack);
        script.start();
        script.join();
        // Zero calls right after goBack returns show that the work was only queued, and draining
        // the main looper then runs it exactly once.
        assertEquals(0, web.getGoBackInvocations());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web.getGoBackInvocations());
    }
}
