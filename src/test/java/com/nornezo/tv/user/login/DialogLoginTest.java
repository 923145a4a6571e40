/*
 * Tests the login dialog's WebView and the two script bridges it registers, driven through
 * Robolectric's ShadowWebView. The first test feeds onPageStarted a foreign host and then the
 * page's own address, expecting startApk on the "WR" bridge and shouldOverrideUrlLoading to act
 * only for the login page's host. The second calls the "WR_Term" bridge from a plain thread and
 * expects the back step to wait for the main looper.
 */
package com.nornezo.tv.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nornezo.tv.user.login.js.AppLauncherBridge;
import com.nornezo.tv.user.login.js.TermBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The TV app's login dialog: its page and the WR bridge's startApk. */
@RunWith(RobolectricTestRunner.class)
public class DialogLoginTest {

    /** The login page opens over https; startApk opens an app, and links open, for that page's host and no other. */
    @Test
    public void theLoginPageIsHttpsAndOnlyItStartsApps() {
        // setup() takes the activity through create, start and resume, so the dialog has a live
        // window to show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogLogin login = new DialogLogin(activity, null);
        login.show();
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = findWebView(login.getWindow().getDecorView());
        ShadowWebView web = shadowOf(view);
        String page = web.getLastLoadedUrl();
        assertEquals("https", Uri.parse(page).getScheme());

        AppLauncherBridge wr = (AppLauncherBridge) web.getJavascriptInterface("WR");
        // onPageStarted sets the host the bridge checks against; on a foreign host the same JSON
        // call must start nothing.
        web.getWebViewClient().onPageStarted(view, "https://other.example/login.jsp", null);
        wr.startApk("{\"actionName\":\"com.example.OPEN\",\"packageName\":\"\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // On the login page's own address the identical call yields an intent whose action is the
        // JSON's actionName.
        web.getWebViewClient().onPageStarted(view, page, null);
        wr.startApk("{\"actionName\":\"com.example.OPEN\",\"packageName\":\"\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.OPEN", started.getAction());

        // a link opens here on the login page's host, not on another one
        web.getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example/login.jsp");
        assertEquals(page, web.getLastLoadedUrl());
        // The same page with qr.jsp in place of login.jsp stays on the page's host, so this link
        // is loaded while the foreign one left the last address unchanged.
        String next = page.replace("login.jsp", "qr.jsp");
        web.getWebViewClient().shouldOverrideUrlLoading(view, next);
        assertEquals(next, web.getLastLoadedUrl());
    }

    /** The page's WR_Term.goBack, called on the script bridge's thread, goes back on the UI thread. */
    @Test
    public void goBackFromThePageRunsOnTheUiThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogLogin login = new DialogLogin(activity, null);
        login.show();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf(findWebView(login.getWindow().getDecorView()));
        // Without canGoBack the shadow would have no history to go back through.
        web.setCanGoBack(true);

        Thread script = new Thread(((TermBridge) web.getJavascriptInterface("WR_Term"))::goBack);
        script.start();
        // After join, goBack has returned on the other thread yet no back step is counted, so the
        // work was posted; idling the main looper then runs it once.
        script.join();
        assertEquals(0, web.getGoBackInvocations());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web.getGoBackInvocations());
    }

    /**
     * Depth-first search for the first WebView under the view, giving null when none exists.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
