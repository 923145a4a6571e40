/*
 * Exercises MainActivity, the web portal, against the stub server. Every test opens a fresh
 * activity with an empty URL extra and reaches its WebView through Robolectric's shadow, which
 * runs no page script. Each test therefore fetches the script-interface objects the activity
 * registered under their script names and calls them as the page would. It then checks what the
 * activity starts, shows or stores. Started intents are read from the activity's queue, and each
 * read consumes one. The history test resets WebHistoryList's static state afterwards, so later
 * portals start from the base page again.
 */
package cn.com.nornezo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.VideoView;

import cn.com.nornezo.js.WRAuthenticationScriptInterface;
import cn.com.nornezo.js.WRMediaScriptInterface;
import cn.com.nornezo.js.WRPageWidgetsScriptInterface;
import cn.com.nornezo.js.WRScriptInterface;
import cn.com.nornezo.js.WRSupportScriptInterface;
import cn.com.nornezo.js.WRTermScriptInterface;
import cn.com.nornezo.util.ThreeDESCode;

import com.dalnolio.mac.PptvSDK;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** The portal loads its first page from the stub server; the page's script asks WR_Term and restarts the app. */
    @Test
    public void thePortalLoadsItsPageAndItsScriptRestartsTheApp() throws Exception {
        MainActivity activity = open();
        WebView webView = activity.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        // With an empty URL extra and no history, the portal loads its base page, the baseUrl
        // string resource.
        assertEquals(activity.getString(R.string.baseUrl), url);

        String page;
        // The page itself is fetched over HTTP from the stub, since the shadow web view only
        // records the URL it was given.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page.contains("WR_Term.getModelNo()"));
        assertTrue(page.contains("WR_Term.reboot(\"1\")"));

        // the page's script, as the web view would run it
        WRTermScriptInterface term = (WRTermScriptInterface) shadowOf(webView).getJavascriptInterface("WR_Term");
        assertEquals(Build.MODEL, term.getModelNo());
        term.reboot("1");
        // Idles the main looper through one second of clock time, so work the reboot posted with a
        // delay up to that long runs before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The page's play links: WR.jsonPlay reads the film's play data, WR_Media_AV.play asks the P2P engine's address. */
    @Test
    public void thePagesPlayCallsOpenThePlayerWithTheAddress() throws Exception {
        MainActivity activity = open();
        WebView webView = activity.findViewById(R.id.webview);
        WRScriptInterface wr = (WRScriptInterface) shadowOf(webView).getJavascriptInterface("WR");
        // The player intent must carry cid 1001 and the play address built from the play data,
        // with user u1 and session s1 in its query.
        wr.jsonPlay(StubServer.url() + "/portal/json/play?cid=1001");
        Intent film = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("1001", film.getStringExtra("cid"));
        String cPlayUrl = StubServer.url() + "/portal/media/1001.ts?UserID=u1&SessionID=s1";
        assertEquals(cPlayUrl, film.getStringExtra("cPlayUrl"));
        assertTrue(film.getStringExtra("sessionID").matches("\\d+")); // the play session the SDK gave the address
        // Builds the player from the very intent the portal started; its content view's first
        // child is expected to be the VideoView.
        VideoView player = (VideoView) ((android.view.ViewGroup) Robolectric.buildActivity(PlayerActivity.class, film)
                .setup().get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(cPlayUrl, shadowOf(player).getVideoURIString());

        WRMediaScriptInterface media = (WRMediaScriptInterface) shadowOf(webView).getJavascriptInterface("WR_Media_AV");
        String link = StubServer.url() + "/portal/media/1002.ts";
        media.play(link + "?UserID=u1&SessionID=s2");
        Intent p2p = shadowOf(activity).getNextStartedActivity();
        // The P2P address is the SDK's domain followed by the URL-encoded link without its query.
        // The user and session ids are taken out of the query into their own extras:
        // "?UserID=u1&SessionID=s2" gives userID "u1" and sessionID "s2".
        assertEquals(PptvSDK.PPTV_P2P_DOMAIN + URLEncoder.encode(link, "UTF-8"), p2p.getStringExtra("url"));
        assertEquals("u1", p2p.getStringExtra("userID"));
        assertEquals("s2", p2p.getStringExtra("sessionID"));

        // an address without its user: no player, the page is told the address is wrong
        media.play(link);
        // A null here also shows that the earlier P2P intent was the only one queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.videoAddrFormat_error), ShadowToast.getTextOfLatestToast());
        // nor for a news or channel address without its user
        media.play(link, 0, 60);
        media.play(link, "");
        // One check after both calls covers both, since either of them would have left an intent
        // in the queue.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** What the other bridges answer the page: WR_Authentication the saved sign-in values and its digests. */
    @Test
    public void theOtherBridgesAnswerThePage() throws Exception {
        WebView webView = open().findViewById(R.id.webview);
        WRMediaScriptInterface media = (WRMediaScriptInterface) shadowOf(webView).getJavascriptInterface("WR_Media_AV");
        WRAuthenticationScriptInterface auth =
                (WRAuthenticationScriptInterface) shadowOf(webView).getJavascriptInterface("WR_Authentication");
        // addRegisterInfo must answer true, and the values it is given are read back through the
        // authentication bridge, so the two bridges share the stored sign-in values.
        assertTrue(media.addRegisterInfo("uk-1", "0123456789ABCDEFFEDCBA9876543210", "tv-1"));
        assertEquals("tv-1", auth.getTVID());
        assertEquals("uk-1", auth.getUserkey());
        auth.setKey("0123456789ABCDEFFEDCBA9876543210");
        assertEquals("0123456789ABCDEFFEDCBA9876543210", media.getEntryptKey("tv-1"));
        // This is the lowercase hex MD5 digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", auth.getMd5EncryptionString("abc"));
        // 3DES of the hex key, its first 8 bytes again at the end
        String sealed = auth.getDesEncryptionString("tv-1", "0123456789ABCDEFFEDCBA9876543210");
        // The JDK decrypts the result to check it. DESede needs a 24-byte key, so the 16-byte key
        // (32 hex digits) is extended by 16 more hex digits to 48. The sealed text is hex, and
        // decrypting it must give the plain TV id back.
        javax.crypto.Cipher des = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
        des.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(ThreeDESCode.hex2Byte(
                "0123456789ABCDEFFEDCBA98765432100123456789ABCDEF"), "DESede"));
        assertEquals("tv-1", new String(des.doFinal(ThreeDESCode.hex2Byte(sealed)), StandardCharsets.UTF_8));

        WRSupportScriptInterface support = (WRSupportScriptInterface) shadowOf(webView).getJavascriptInterface("WR_Support");
        assertEquals(1, support.checkAppUpdate());
        WRPageWidgetsScriptInterface widgets =
                (WRPageWidgetsScriptInterface) shadowOf(webView).getJavascriptInterface("WR_PageWidgets");
        assertNotNull(widgets.create("w1", "{}"));
        assertNotNull(shadowOf(webView).getJavascriptInterface("WR_Network"));
    }

    /** Links the page follows go through the portal's history; BACK returns to the page before, and so does a new portal. */
    @Test
    public void backReturnsToThePageBeforeAndAReopenedPortalToTheLastPage() throws Exception {
        MainActivity activity = open();
        WebView webView = activity.findViewById(R.id.webview);
        String list = StubServer.url() + "/portal/node_1.shtml", film = StubServer.url() + "/portal/node_2.shtml";
        try {
            // The client is called directly for each link because the shadow follows no links
            // itself; the portal must load each page and record it in its history.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, list);
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, film);
            assertEquals(film, shadowOf(webView).getLastLoadedUrl());
            // BACK, sent as a key-up to the activity, steps back one entry in the history.
            activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(list, shadowOf(webView).getLastLoadedUrl());

            // A second portal with an empty URL extra opens the last recorded page rather than the
            // base page, because the history is static and outlives the first activity.
            WebView reopened = open().findViewById(R.id.webview);
            assertEquals(film, shadowOf(reopened).getLastLoadedUrl());
        } finally {
            // Clearing the array and the index, and resetting the private hasHistory flag, lets
            // later tests' portals start at the base page again; reflection is needed only because
            // the flag is private.
            java.util.Arrays.fill(WebHistoryList.historyList, null);
            WebHistoryList.currentIndex = 0;
            java.lang.reflect.Field hasHistory = WebHistoryList.class.getDeclaredField("hasHistory");
            hasHistory.setAccessible(true);
            hasHistory.set(null, false);
        }
    }

    private static MainActivity open() {
        // An empty URL extra leaves the choice of page to the portal: the base page, or the last
        // recorded page when history exists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("URL", "");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }
}
