/*
 * Tests how AirPlayService starts casting and how pushes reach screens, under Robolectric. The
 * service controllers and the raw TCP client are kept in fields, so tearDown releases them after
 * every test, whether it passed or failed. Pushes arrive in one of two ways: as HTTP-style
 * requests over the socket to the port LeLinkService publishes in playbackService.lelink_port, or
 * straight through playbackService's callback. ShadowApplication's started-service and
 * started-activity queues are consumed as they are read, so the helpers drain earlier entries
 * before waiting for the screen a push opens.
 */
package com.nornezo.cs.lebo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.com.nornezo.main.OldAppTest;

import com.hpplay.happyplay.daemonService;
import com.hpplay.happyplay.playbackService;
import com.hpplay.lelink.LeLinkService;
import com.hpplay.media.lebosample.Photo1;
import com.hpplay.media.lebosample.VideoPlayerIJK;
import com.nornezo.cs.ui.ActivitySearch;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class AirPlayServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AirPlayService> airPlay;
    private ServiceController<LeLinkService> lelink;
    private Socket client;

    @After
    public void tearDown() throws Exception {
        if (client != null) {
            client.close();
        }
        if (lelink != null) {
            lelink.destroy();
        }
        if (airPlay != null) {
            airPlay.destroy();
        }
    }

    /** The older app's start (TvApp, whose TvAppLike sets the app up) starts the casting service. */
    @Test
    public void theAppsStartStartsTheService() {
        assertTrue(app instanceof basic.app.TvApp);
        // findStarted pops started services until it finds a match, so this reads the services
        // queued while the application started.
        assertNotNull("TvApp's start did not start AirPlayService", findStarted(AirPlayService.class.getName()));
    }

    /** The older app's AirPlayService sets AllCast up and starts its daemon, which starts the LeLink/AirPlay servers. */
    @Test
    public void createStartsTheCastingDaemon() {
        airPlay = Robolectric.buildService(AirPlayService.class).create();
        Intent daemon = findStarted(daemonService.class.getName());
        assertNotNull("AirPlayService did not start the daemon", daemon);
        // The playbackService singleton holds the callback AirPlayService registers, so a non-null
        // callback shows the registration happened during create().
        assertTrue(playbackService.getInstance().callback != null);

        // The daemon is built from the exact intent AirPlayService sent, then started with flags 0
        // and start id 1.
        Robolectric.buildService(daemonService.class, daemon).create().startCommand(0, 1);
        assertNotNull(findStarted(LeLinkService.class.getName()));

        // destroying the service stops casting: the running daemon is told to stop
        airPlay.destroy();
        airPlay = null;
        // Either path counts as stopped: some broadcast whose action ends with the daemon-stop
        // suffix, or daemonService as the next stopped service. The |= keeps checking every
        // broadcast sent.
        boolean stopSent = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            stopSent |= String.valueOf(sent.getAction()).endsWith("com.hpplaysdk.happyplay.daemon_stop");
        }
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertTrue("the daemon was not stopped", stopSent
                || (stopped != null && daemonService.class.getName().equals(stopped.getComponent().getClassName())));
    }

    /** A phone pushes a url over LeLink to the older app: the ijk player opens it, and stop closes it. */
    @Test
    public void pushedUrlOpensAPlayer() throws Exception {
        startLeLink();
        String url = "http://127.0.0.1:18080/hls/live.m3u8";
        // The body is header-style lines with the URL in Content-Location and a start position of
        // 0; request() derives Content-Length from it.
        String play = request("POST", "/play", "Content-Location: " + url + "\r\nStart-Position: 0\r\n");
        assertTrue(play, play.startsWith("HTTP/1.1 200 OK"));
        Intent open = waitForActivity();
        // AirPlayService builds AllCast with the SDK's own players: the ijk player takes the push
        assertEquals(VideoPlayerIJK.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("playurl"));

        // The player activity is built from the pushed intent and set up, then the looper is
        // idled, so the stop request finds a running player.
        ActivityController<VideoPlayerIJK> player = Robolectric.buildActivity(VideoPlayerIJK.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();

        String stop = request("POST", "/stop", "");
        assertTrue(stop, stop.contains("ResponseEvent: stop"));
        // Up to 50 rounds of idle plus a 20 ms sleep (about 1 s) for the stop to finish the
        // activity.
        for (int i = 0; i < 50 && !player.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(player.get().isFinishing());
    }

    /** The phone's search (the app's transport data, kind 600, on /remote_control_str) opens the search with its word. */
    @Test
    public void phonesSearchOpensTheSearchScreen() throws Exception {
        startLeLink();
        String answer = request("POST", "/remote_control_str",
                "Content-Location: {\"kind\":600,\"param\":{\"keyvalue\":\"SHGS\"}}\r\n");
        assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK"));
        Intent open = waitForActivity();
        assertEquals(ActivitySearch.class.getName(), open.getComponent().getClassName());
        assertEquals("SHGS", open.getStringExtra("Search_Name"));
    }

    /** A pushed photo ("displayimage") opens Photo1, the SDK's photo screen the older app calls Photo. */
    @Test
    public void photoPushOpensPhoto1() throws Exception {
        airPlay = Robolectric.buildService(AirPlayService.class).create();
        // Screens started during create() are discarded, so waitForActivity returns the one opened
        // by the photo push.
        drainStarted();
        // Calls the registered callback directly on the test thread with a session id, an image
        // URL and a sender name; no socket is involved.
        playbackService.getInstance().callback.onPhotoDisplay("sid-1", "http://127.0.0.1:18080/photo.jpg", "Phone");
        Intent open = waitForActivity();
        assertEquals(Photo1.class.getName(), open.getComponent().getClassName());
        assertEquals("displayimage", open.getAction());
        assertEquals("http://127.0.0.1:18080/photo.jpg", open.getStringExtra("IMAGE"));
    }

    private void startLeLink() throws Exception {
        airPlay = Robolectric.buildService(AirPlayService.class).create();
        // The port is reset to 0 before LeLinkService starts, so the poll below waits for the port
        // the new service sets rather than one left from an earlier test. The poll gives up after
        // 100 × 20 ms (about 2 s), and the socket is then opened on whatever value is there.
        playbackService.getInstance().lelink_port = 0;
        lelink = Robolectric.buildService(LeLinkService.class).create();
        for (int i = 0; i < 100 && playbackService.getInstance().lelink_port == 0; i++) {
            Thread.sleep(20);
        }
        client = new Socket("127.0.0.1", playbackService.getInstance().lelink_port);
        // A 5 s read timeout makes a missing answer fail the test instead of hanging it.
        client.setSoTimeout(5000);
        drainStarted();
    }

    private Intent findStarted(String className) {
        ShadowApplication shadow = shadowOf(app);
        Intent next;
        // Every service popped is removed, including the ones before the match. A later call
        // therefore only sees services started afterwards. The method returns null once the queue
        // is empty.
        while ((next = shadow.getNextStartedService()) != null) {
            if (next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private void drainStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        // The empty body throws away each queued started activity until none is left.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before the push
        }
    }

    private Intent waitForActivity() throws InterruptedException {
        // About 2 s of idle-and-sleep rounds. It returns the first activity started, whatever its
        // class, and fails the test if none comes.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no screen was started");
    }

    /** Sends one LeLink request and reads the answer's head. */
    private String request(String method, String path, String body) throws Exception {
        // Content-Length counts characters, which equals the UTF-8 byte count only while the body
        // is ASCII, as every body sent here is.
        String packet = method + " " + path + " HTTP/1.1\r\n"
                + "X-LeLink-Session-ID: 6c1e6bd4-0d8e-4c3f-9f0e-3a1d2f44a001\r\n"
                + "Content-Length: " + body.length() + "\r\n\r\n" + body;
        OutputStream out = client.getOutputStream();
        out.write(packet.getBytes(StandardCharsets.UTF_8));
        out.flush();
        InputStream in = client.getInputStream();
        byte[] buffer = new byte[4096];
        // A single read of up to 4096 bytes is taken as the whole answer, which is enough for the
        // status line and headers the callers check. The assertion rejects -1 from a closed
        // socket.
        int n = in.read(buffer);
        assertTrue(n > 0);
        return new String(buffer, 0, n, StandardCharsets.UTF_8);
    }
}
