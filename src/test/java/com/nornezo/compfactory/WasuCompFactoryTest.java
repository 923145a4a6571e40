/*
 * Drives the older screens' pay and login dialogs, and the factory's web view and image ad view,
 * against local stub servers. It checks what each page loads, which JavaScript objects it binds
 * and what reaches the listeners. Each test first runs hostWithModules to build an activity and
 * set up the logging, HTTP, data-fetch and auth singletons. It then idles the main looper, so that
 * posted work such as showing a dialog and loading its page has run before the assertions. The
 * dialogs' web views are found by walking the dialog window's view tree with findWebView.
 */
package com.nornezo.compfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import cn.com.nornezo.main.OldAppTest;

import com.nornezo.ad.WasuAdEngineTest;
import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.comp.pay.DialogPay;
import com.nornezo.cs.widget.videoview.WasuPlayerViewPayUtil;
import com.nornezo.model.userlogin.DialogLogin;
import com.nornezo.model.wasuwebview.AppLaunchBridge;
import com.nornezo.model.wasuwebview.WasuWebView;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.log.LogLevel;
import com.nornezo.module.log.WLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServerStub;
import stubs.StubServer;
import stubs.UpmStub;

/**
 * The pay dialog as an older detail screen opens it: through the factory, over the pay page with its WR_Term object.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class WasuCompFactoryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Both stubs start once for the whole class; the single StubServer.stop call after the
        // class is what shuts them down.
        UpmStub.start();
        AdServerStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aDetailScreensPayDialogOpensThePayPageAndStaysUnpaid() throws Exception {
        Activity activity = hostWithModules();

        // The pay page is served by the stub server under /paytype/, so the loaded URL can be
        // matched by its prefix further down.
        String payUrl = StubServer.url() + "/paytype/"; // the build type's PAY_TYPE_URL
        DialogPay pay = new WasuCompFactory().createUniPay(activity, payUrl);
        final List<Integer> results = new ArrayList<>();
        // as the older detail screens' single-pay button does
        WasuPlayerViewPayUtil.getInstance().WasuSinglePay(pay, "film", "1001", 5.0, new DialogPay.PayStatusListener() {
            public void onPay(int status, int value) {
                results.add(status);
            }
        });
        // Runs the tasks posted to the main thread, so the dialog is shown and its web view has
        // been told what to load before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();

        // the page opens with the order: the device, the film and its price
        WasuWebView web = findWebView(pay.getWindow().getDecorView());
        // The shadow records the last URL handed to the web view; the order parameters are parsed
        // out of that URL's query string.
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertTrue(page.toString().startsWith(payUrl));
        assertEquals("GodBuy", page.getQueryParameter("optType"));
        assertEquals("1001", page.getQueryParameter("resourceId"));
        // The tvId comes from the AuthSDK set up in hostWithModules, so the page is tied to the
        // device the SDK knows.
        assertEquals(AuthSDK.getInstance().getValue("tvid"), page.getQueryParameter("tvId"));

        // the page answers through WR_Term: not paid
        String html;
        // The page is fetched a second time over plain HTTP, because the shadow web view only
        // records URLs and never downloads or runs the page.
        try (java.io.InputStream in = new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), "UTF-8");
        }
        // This checks that the served page really makes this call, and the reflective call below
        // then replays it with the same argument, because no JavaScript runs here.
        assertTrue(html.contains("WR_Term.callback_pay('false,unpaid')"));
        Object term = shadowOf(web).getJavascriptInterface("WR_Term");
        Method callback = term.getClass().getMethod("callback_pay", String.class);
        // Lets the reflective call go through even when the bound object's class is not public.
        callback.setAccessible(true);
        callback.invoke(term, "false,unpaid");
        // The callback's effect is posted to the main thread; without this idle the listener would
        // still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one result is expected: the string "false,unpaid" must give PAY_STATUS_FAILED
        // and close the dialog.
        assertEquals(1, results.size());
        assertEquals(DialogPay.PAY_STATUS_FAILED, (int) results.get(0));
        assertFalse(pay.isShowing());
    }

    /** The login page of the older screens (ShowLoginUI): closed with no user signed in, it says so. */
    @Test
    public void theLoginPageClosedWithoutAUserTellsNotLoggedIn() {
        Activity activity = hostWithModules();
        final List<Boolean> results = new ArrayList<>();
        String loginUrl = UpmStub.host("user") + "/login/index.html";
        WasuPlayerViewPayUtil.getInstance().ShowLoginUI(activity, loginUrl, new DialogLogin.LoginStatusListener() {
            public void onLogStatus(boolean isLoggedOn) {
                results.add(isLoggedOn);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // ShowLoginUI returns no dialog, so the test takes the most recently shown one, which is
        // only correct while nothing else opens a dialog in between.
        DialogLogin login = (DialogLogin) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        WasuWebView web = findWebView(login.getWindow().getDecorView());
        assertEquals(loginUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("WR_UserCenter") != null);

        // Dismissing without any sign-in must still call the listener, once and with false.
        login.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertFalse(results.get(0));
    }

    /** The login page's WR.startApk opens an app for a page of the login page's host, and for no page of another. */
    @Test
    public void theLoginPageStartsAppsAndAPageOfAnotherHostDoesNot() {
        Activity activity = hostWithModules();
        String loginUrl = UpmStub.host("user") + "/login/index.html";
        WasuPlayerViewPayUtil.getInstance().ShowLoginUI(activity, loginUrl, new DialogLogin.LoginStatusListener() {
            public void onLogStatus(boolean isLoggedOn) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        WasuWebView web = findWebView(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        AppLaunchBridge wr = (AppLaunchBridge) shadowOf(web).getJavascriptInterface("WR");
        // onPageStarted is called by hand because the shadow never loads a page; each call tells
        // the client which page, and so which host, is current.
        client.onPageStarted(web, loginUrl, null);

        // With a page of another host current, startApk must start no activity. The JSON names an
        // action and an empty package name.
        client.onPageStarted(web, "http://other.example/login/index.html", null);
        wr.startApk("{\"actionName\":\"com.example.OPEN\",\"packageName\":\"\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back on the login page's host, the same JSON starts an activity whose intent carries
        // that action.
        client.onPageStarted(web, loginUrl, null);
        wr.startApk("{\"actionName\":\"com.example.OPEN\",\"packageName\":\"\"}");
        assertEquals("com.example.OPEN", shadowOf(activity).getNextStartedActivity().getAction());

        // a link opens here on the login page's host, not on another one
        client.shouldOverrideUrlLoading(web, "http://other.example/login/index.html");
        // The last loaded URL stays the login page, so a link to another host is not loaded in
        // this web view.
        assertEquals(loginUrl, shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, UpmStub.host("user") + "/login/qr.html");
        assertEquals(UpmStub.host("user") + "/login/qr.html", shadowOf(web).getLastLoadedUrl());
    }

    /** A web view's white list lets through its hosts and their subdomains, not a host that only begins with one. */
    @Test
    public void theWhiteListMatchesHostsNotTheirBeginnings() {
        Activity activity = hostWithModules();
        WasuWebView web = new WasuCompFactory().createWasuWebView(activity);
        // Two hosts, separated by a comma.
        web.setWhiteList("127.0.0.1,pay.example");
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // A null from shouldInterceptRequest lets the web view fetch the URL itself, and a
        // non-null response replaces the fetch. So the stub's own host is let through.
        assertNull(client.shouldInterceptRequest(web, StubServer.url() + "/paytype/"));
        // pay.example.net begins with pay.example but is neither that host nor a subdomain of it,
        // so its request gets a replacement response.
        assertNotNull(client.shouldInterceptRequest(web, "https://pay.example.net/order"));
        // m.pay.example is a subdomain of pay.example, so it is let through.
        assertNull(client.shouldInterceptRequest(web, "https://m.pay.example/order"));
    }

    /** The boot logo (createImageAdView, 1): a first start keeps its position's ad; the next one shows its picture. */
    @Test
    public void theBootLogoKeepsItsAdAndShowsItAtTheNextStart() throws Exception {
        Activity activity = hostWithModules();
        // The ad engine must be pointed at the VAST stub before the factory asks it for an ad.
        WasuAdEngineTest.initEngine(AdServerStub.vastServer(), null);
        // no external storage here: the app's files
        final java.io.File picture = new java.io.File(activity.getFilesDir(),
                "acmead/" + activity.getPackageName() + "/ad/files/logo/picture");
        // The arguments are the device id, the ad server, position 69, the fallback drawable and
        // type 1. The first call's view is discarded because only the download it triggers
        // matters.
        new WasuCompFactory().createImageAdView(activity, "tv-1", AdServerStub.vastServer(), 69,
                android.R.drawable.ic_menu_gallery, 1, null);
        // The picture is written in the background, so the test polls until the file has content
        // before starting again.
        WasuAdEngineTest.await(() -> picture.length() > 0);

        // The second start must find the saved file and show it as a bitmap on the view's first
        // child, where a plain drawable would stand otherwise.
        ViewGroup next = (ViewGroup) new WasuCompFactory().createImageAdView(activity, "tv-1",
                AdServerStub.vastServer(), 69, android.R.drawable.ic_menu_gallery, 1, null);
        assertTrue(next.getChildAt(0).getBackground() instanceof BitmapDrawable);
        // Showing the kept ad must also send its impression, which the stub records as a request
        // to /d/track/impression whose query starts with ad=boot-69.
        WasuAdEngineTest.await(() -> StubServer.requests().stream()
                .anyMatch(r -> r.path.equals("/d/track/impression") && r.query.startsWith("ad=boot-69")));
    }

    /** The host's part before a factory: WLog, HttpRequestModule, DataFetchModule, AuthSDK. */
    private static Activity hostWithModules() {
        // setup() runs the activity through create, start and resume, so it can host dialogs and
        // web views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WLog.getInstance().init(1, LogLevel.VERBOSE, null);
        HttpRequestModule.getInstance().init(activity);
        DataFetchModule.getInstance().init(activity);
        // The flag false and the four UpmStub hosts, for user, pay, end and config, are what the
        // SDK is started with; the login URLs in the tests are built on the same user host.
        AuthSDK.getInstance().init(activity, new AuthConfig("1000", "OLDP", UpmStub.host("user"), UpmStub.host("pay"),
                UpmStub.host("end"), UpmStub.host("config"), false));
        return activity;
    }

    /**
     * Depth-first search in child order that returns the first WasuWebView it meets, or null if
     * the tree has none. Callers use the result without a null check.
     */
    private static WasuWebView findWebView(android.view.View view) {
        if (view instanceof WasuWebView) return (WasuWebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WasuWebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
