/*
 * The binding is wired by hand. SocketService is created and its binder registered with
 * ShadowApplication. A screen is shown, and then both modules are initialised. The phone is a raw
 * socket to WebConfig.DEFAULT_PORT, and each JSON command is framed between wasuStart: and
 * wasuEnd. exchange reads frames back until the awaited command code arrives. next() polls the
 * started-activity queue while running the main looper, to pick up the screens commands open.
 * StubServer answers the CMS searches and runs once for the whole class.
 */
package com.nornezo.cs.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.OldAppTest;

import com.nornezo.cs.ui.ActivityHelpCenter;
import com.nornezo.cs.ui.ActivityNewDetail;
import com.nornezo.tv.page.voicesearch.common.WebConfig;
import com.nornezo.tv.page.voicesearch.service.SocketService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubServer;

/**
 * The phone link on loopback: the module (as TvAppLike starts it) binds the socket service; a phone connects, keeps
 * the link with its heartbeat, sends a spoken keyword (the programs found come back) and chooses one of them, which
 * is answered and opens the program's screen by its layout code.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class WasuMultiScreenModuleTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aKeywordFromThePhoneIsSearchedAndTheChosenProgramOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, SocketService.class).putExtra("packageName", app.getPackageName());
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class, bind).create();
        // Registers the service's own binder for that component, so a bindService from the module
        // connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class),
                service.get().onBind(bind));
        // a screen of the app is shown (the module's pop-ups run on the top one)
        Robolectric.buildActivity(ActivityHelpCenter.class).setup();
        ScreenSaverModule.getInstance().init(app);   // as TvAppLike does: commands are taken while the app is in front
        WasuMultiScreenModule.getInstance().init(app);
        // Runs what the inits posted to the main looper before the phone connects.
        shadowOf(Looper.getMainLooper()).idle();

        try (Socket phone = connect()) {
            // The heartbeat command 21001 is answered with a frame carrying the same code.
            String heartbeat = exchange(phone, "{\"token\":\"phone1\",\"cmdCode\":\"21001\",\"deviceName\":\"phone\"}", "21001");
            assertTrue(heartbeat, heartbeat.contains("\"cmdCode\":\"21001\""));
            // a spoken keyword: searched at the CMS stand-in (the build type's SEARCH_URL), its programs sent back
            String results = exchange(phone, "{\"token\":\"phone1\",\"cmdCode\":\"31010\",\"cmdDes\":\"search\","
                    + "\"param\":{\"content\":\"SHGS\"}}", "32010");
            assertTrue(results, results.contains("\"searchKey\":\"SHGS\"") && results.contains("山河故事")
                    && results.contains("山海光色"));
            // a keyword that finds one program opens it at once
            exchange(phone, "{\"token\":\"phone1\",\"cmdCode\":\"31010\",\"cmdDes\":\"search\","
                    + "\"param\":{\"content\":\"SHYK\"}}", "31010");
            Intent found = next(app);
            assertEquals(ActivityNewDetail.class.getName(), found.getComponent().getClassName());
            assertEquals("http://127.0.0.1:18080/cms/old?s=1000&p=wDetail&id=1005", found.getStringExtra(IntentConstant.DATAURI.value()));
            // Play command 31012 carries the layout code, name, asset id and webURL. The screen it
            // opens is read after the socket is closed, with webURL as its data URI.
            String reply = exchange(phone, "{\"token\":\"phone1\",\"cmdCode\":\"31012\",\"cmdDes\":\"play\",\"param\":"
                    + "{\"layoutCode\":\"Detail_Movie\",\"name\":\"山河故事\",\"assertId\":\"1001\","
                    + "\"webURL\":\"http://127.0.0.1:18080/cms/old?s=1000&p=wDetail&id=1001\"}}", "31012");
            assertTrue(reply, reply.contains("\"cmdCode\":\"31012\""));
        }
        // The try block has closed the socket, but the intent the play command queued is still
        // waiting in the started-activity queue.
        Intent next = next(app);
        assertEquals(ActivityNewDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/cms/old?s=1000&p=wDetail&id=1001", next.getStringExtra(IntentConstant.DATAURI.value()));
        service.destroy();
    }

    private static Intent next(Application app) {
        Intent next = null;
        // Up to 100 rounds of advancing the main looper by 50 ms, checking the queue and sleeping
        // 20 ms. An interrupt ends the wait, and a null result fails the assertion.
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                try {
                    Thread.sleep(20);   // the search answers on the module's own threads
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        assertNotNull(next);
        return next;
    }

    private static Socket connect() throws Exception {
        // A refused connection is retried every 50 ms until the service's server socket accepts.
        // The exception is rethrown once i passes 100, which is the 102nd attempt, about 5 s.
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", WebConfig.DEFAULT_PORT);
            } catch (java.net.ConnectException e) {
                if (i > 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    /** Sends a frame and reads the TV's frames until one of command {@code answer} has come. */
    private static String exchange(Socket phone, String json, String answer) throws Exception {
        OutputStream out = phone.getOutputStream();
        out.write(("wasuStart:" + json + "wasuEnd").getBytes(StandardCharsets.UTF_8));
        out.flush();
        // With the short 50 ms read timeout, each timeout becomes a main-looper idle, so answers
        // posted there get written while polling goes on. The loop ends when the awaited code has
        // been seen and the data ends with wasuEnd, after 200 rounds, or when the stream closes.
        // Everything read is returned and may span several frames, so callers use contains.
        phone.setSoTimeout(50);
        InputStream in = phone.getInputStream();
        StringBuilder frames = new StringBuilder();
        byte[] buffer = new byte[1024];
        for (int i = 0; i < 200 && !(frames.toString().contains("\"cmdCode\":\"" + answer + "\"")
                && frames.toString().endsWith("wasuEnd")); i++) {
            int n;
            try {
                n = in.read(buffer);
            } catch (java.net.SocketTimeoutException e) {
                // the app's answers (the search's among them) are handed over on its main thread
                shadowOf(Looper.getMainLooper()).idle();
                continue;
            }
            // -1 means the TV side closed the connection; whatever arrived so far is returned.
            if (n < 0) {
                break;
            }
            frames.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
        }
        return frames.toString();
    }
}
