package cn.com.nornezo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import cn.com.nornezo.js.WRTermScriptInterface;

import java.io.InputStream;
import java.net.URL;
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("URL", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(activity.getString(R.string.baseUrl), url);

        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page.contains("WR_Term.getModelNo()"));
        assertTrue(page.contains("WR_Term.reboot(\"1\")"));

        // the page's script, as the web view would run it
        WRTermScriptInterface term = (WRTermScriptInterface) shadowOf(webView).getJavascriptInterface("WR_Term");
        assertEquals(Build.MODEL, term.getModelNo());
        term.reboot("1");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
