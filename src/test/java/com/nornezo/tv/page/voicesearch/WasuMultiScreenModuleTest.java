/*
 * Drives the voice search end to end from the phone's side, with a loopback socket playing the
 * phone. A foreground process entry and a bound SocketService let the search page start the phone
 * link. Every message is framed by send, and hear pumps the main looper while reading replies into
 * one shared buffer, so each later check searches everything heard so far. The test keeps one
 * order: the 21001 and 21002 exchanges come first, then a 31010 search, then 31013 once the search
 * answer has been heard. The module singleton is released at the end whatever happens.
 */
package com.nornezo.tv.page.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.home.RouteScreens;
import com.nornezo.tv.page.search.SearchActivity;
import com.nornezo.tv.page.voicesearch.activity.VoiceSeachResultActivity;
import com.nornezo.tv.page.voicesearch.common.WebConfig;
import com.nornezo.tv.page.voicesearch.service.SocketService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import stubs.StubServer;
import stubs.UpmStub;

/**
 * The voice search as the phone drives it: the search page starts the phone link, the phone
 * (a loopback client) sends the spoken words, the TV searches the CMS, answers the phone with the
 * results and, when the phone says the results are back, opens the voice results page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class WasuMultiScreenModuleTest {

    /**
     * The servers the app calls are started once for the class and shut down by StubServer.stop
     * after the last test.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    @Test
    public void spokenWordsAreSearchedAnsweredAndShown() throws Exception {
        // The app's own process is registered as foreground with the shadow ActivityManager, so a
        // check by the app on whether it is in front finds it there.
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // The service is created directly and its binder is registered for this intent, so a bind
        // with it receives this instance's binder.
        Intent serviceIntent = new Intent(app, SocketService.class).putExtra("packageName", app.getPackageName());
        SocketService service = Robolectric.buildService(SocketService.class, serviceIntent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(serviceIntent,
                new ComponentName(app, SocketService.class), service.onBind(serviceIntent));

        // Opening the search page starts the phone link; idling 200 ms gives the listener time to
        // come up, and connect retries in any case.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, RouteScreens.routeIntent("Search_Norm", "")).setup().get();
        idle(200);
        try (Socket phone = connect(new WebConfig().getPort())) {
            OutputStream out = phone.getOutputStream();
            InputStream in = phone.getInputStream();
            // heard gathers every byte the TV sent during the whole session and doubles as the
            // failure message of each assertion.
            StringBuilder heard = new StringBuilder();
            // For 21001 any reply carrying that cmdCode is enough; for 21002 the exact reply with
            // code "0" is required.
            send(out, "{\"token\":\"phone1\",\"cmdCode\":\"21001\"}");
            assertTrue(heard.toString(), hear(in, heard, "\"cmdCode\":\"21001\""));
            send(out, "{\"token\":\"phone1\",\"cmdCode\":\"21002\"}");
            assertTrue(heard.toString(), hear(in, heard, "{\"cmdCode\":\"21002\",\"code\":\"0\"}"));

            // The content 我想看长河 must come back as searchKey 长河 with searchResult "2". Both checks
            // search the same growing buffer, so the order in which the acknowledgement and the
            // answer arrive is not checked.
            send(out, "{\"token\":\"phone1\",\"cmdCode\":\"31010\",\"param\":{\"content\":\"我想看长河\"}}");
            assertTrue(heard.toString(), hear(in, heard, "{\"cmdCode\":\"31010\",\"code\":\"0\"}"));
            assertTrue(heard.toString(), hear(in, heard, "\"searchKey\":\"长河\",\"searchResult\":\"2\""));
            // This reads heard without pumping, so it relies on the whole answer having arrived by
            // the time searchKey was seen.
            assertTrue(heard.toString(), heard.toString().contains("林远") && heard.toString().contains("长河落日"));

            // The page start is posted, so the loop idles up to 100 rounds of 100 ms plus the 50
            // ms sleep in idle, about 15 s, polling the search activity for a started activity.
            send(out, "{\"token\":\"phone1\",\"cmdCode\":\"31013\"}");
            Intent shown = null;
            for (int i = 0; i < 100 && shown == null; i++) {
                idle(100);
                shown = shadowOf(search).getNextStartedActivity();
            }
            assertNotNull("no results page", shown);
            assertEquals(VoiceSeachResultActivity.class.getName(), shown.getComponent().getClassName());
            // Mode "0" is the search case; the word is the one extracted from the spoken content.
            assertEquals("0", shown.getStringExtra("mode"));
            assertEquals("长河", shown.getStringExtra("searchWord"));
            assertTrue(shown.getStringExtra("dataUrl"), shown.getStringExtra("dataUrl").contains("/cms/search/vod"));

            // Words that find nothing: the phone gets the hot list, and the page opens in mode "1" on it.
            send(out, "{\"token\":\"phone1\",\"cmdCode\":\"21002\"}");
            // The second 21002 goes out without waiting for its reply, and hear then finds the new
            // searchKey among the older text, because heard keeps everything.
            send(out, "{\"token\":\"phone1\",\"cmdCode\":\"31010\",\"param\":{\"content\":\"我想看ZZZ\"}}");
            assertTrue(heard.toString(), hear(in, heard, "\"searchKey\":\"ZZZ\""));
            assertTrue(heard.toString(), hear(in, heard, "开心小镇"));
            send(out, "{\"token\":\"phone1\",\"cmdCode\":\"31013\"}");
            // shown is reset so that the loop waits for a second start instead of keeping the
            // first page's intent.
            shown = null;
            for (int i = 0; i < 100 && shown == null; i++) {
                idle(100);
                shown = shadowOf(search).getNextStartedActivity();
            }
            assertNotNull("no hot page", shown);
            assertEquals("1", shown.getStringExtra("mode"));
            assertEquals("ZZZ", shown.getStringExtra("searchWord"));
            assertTrue(shown.getStringExtra("dataUrl"), shown.getStringExtra("dataUrl").endsWith("/cms/search/top"));
        } finally {
            // Releasing in finally keeps the module's state from carrying into other tests even
            // when an assertion fails.
            WasuMultiScreenModule.getInstance().release();
        }
    }

    /**
     * Advances the main looper's clock by ms and runs every task due in that window. It then
     * sleeps 50 ms of real time so that threads outside the looper can make progress.
     */
    private static void idle(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(50);
    }

    private static void send(OutputStream out, String json) throws Exception {
        // Wraps each JSON message between the literal markers wasuStart: and wasuEnd and encodes
        // it as UTF-8, so the Chinese text goes out intact.
        out.write(("wasuStart:" + json + "wasuEnd").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /**
     * Retries only refused connections, every 100 ms. The refusal at i = 51 is rethrown, so the
     * wait is a little over five seconds; other IO errors propagate at once.
     */
    private static Socket connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (java.net.ConnectException e) {
                if (i > 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** Reads what the TV sends while the app's main looper runs (it answers from its callbacks), until text comes. */
    private static boolean hear(InputStream in, StringBuilder heard, String text) throws Exception {
        // Runs up to 200 rounds, reading whatever is available into the 4 KB buffer or else idling
        // 50 ms, which takes at most about 20 s. Checking available() first keeps read from
        // blocking, so the looper keeps running while the TV answers from its callbacks.
        byte[] buf = new byte[4096];
        for (int i = 0; i < 200 && !heard.toString().contains(text); i++) {
            if (in.available() > 0) {
                int n = in.read(buf);
                heard.append(new String(buf, 0, n, StandardCharsets.UTF_8));
            } else {
                idle(50);
            }
        }
        // Returns whether the text was heard; the caller asserts on it and prints heard on
        // failure.
        return heard.toString().contains(text);
    }
}
