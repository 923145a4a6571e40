/*
 * Runs KernelService against the stub collector and a local WebSocket push server. A status report
 * gets the push server's address and a ticket from the collector, and the service's push client
 * then connects with the device id. Commands pushed over that connection, or posted to the
 * service's local web server, become keys whose answers come back to the push server.
 * MultiScreenService is bound by hand and MultiScreenServiceTest.DeviceInput is installed as a
 * shadow. The push server, its queues and KernelService's connection are static and shared by all
 * tests in the class.
 */
package com.nornezo.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.multiscreen.MultiScreenService;
import cn.com.nornezo.main.multiscreen.MultiScreenServiceTest;

import com.nornezo.android.sdk.aidl.IKernelService;
import com.nornezo.android.sdk.aidl.OnOperationListener;
import com.nornezo.android.sdk.dto.Constant;
import com.nornezo.android.sdk.impl.RouteManager;
import com.nornezo.android.sdk.server.WebServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubServer;

/**
 * The remote-control service against loopback stand-ins: the collector (stubs/data/collection) and a push server; it
 * hands the pushed commands to the older app's MultiScreenService, which the action cn.com.nornezo.MultiScreenService
 * resolves to in the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
@Config(shadows = MultiScreenServiceTest.DeviceInput.class)
public class KernelServiceTest {
    /** the push server that stubs/data/collection/sps names */
    static final int PUSH_PORT = 18091;

    /**
     * A WebSocket server on the fixed push port that queues each client's request path and each
     * text message, so the test thread can wait on them with timeouts; close and error events are
     * ignored.
     */
    static class PushServer extends WebSocketServer {
        /**
         * Filled on the server's own threads and drained by the test thread, hence blocking
         * queues.
         */
        final BlockingQueue<String> opened = new LinkedBlockingQueue<>();
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();

        PushServer() {
            super(new InetSocketAddress("127.0.0.1", PUSH_PORT));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            // The resource descriptor is the path and query the client asked for, for example
            // /command/scmd?deviceId=tv-1.
            opened.add(handshake.getResourceDescriptor());
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            received.add(message);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }
    }

    /**
     * Shared by every test in the class and by the teardown.
     */
    static PushServer push;

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
        // KernelService reads the collector's address from this static, so it must be set before
        // any status report.
        Constant.server_url = StubServer.url() + "/collection";
        push = new PushServer();
        push.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        // the client goes first: Java-WebSocket 1.3.0's server deadlocks when it stops while a client is closing
        KernelService.closeConnection();
        // Waits up to 5 s (100 × 50 ms) for the push server to lose its last connection before
        // stopping it.
        for (int i = 0; i < 100 && !push.connections().isEmpty(); i++) Thread.sleep(50);
        push.stop();
        StubServer.stop();
    }

    /**
     * Binding to port 0 makes the system pick an unused port; the socket is closed at once so the
     * web server can take that port.
     */
    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * The app's answer with this message at the push server (a client of an earlier test in this JVM may pass a key on
     * too); the main looper runs meanwhile, as an injected key goes through it.
     */
    static JSONObject answer(String message) throws Exception {
        // Polls for up to about 20 s (200 × 100 ms). It skips anything that is not a JSON object
        // or that carries another message, and runs the main looper between polls so that injected
        // keys get handled and answered. Returns null if the answer never arrives.
        for (int i = 0; i < 200; i++) {
            String received = push.received.poll(100, TimeUnit.MILLISECONDS);
            if (received != null && received.startsWith("{") && message.equals(new JSONObject(received).getString("message"))) {
                return new JSONObject(received);
            }
            ShadowLooper.idleMainLooper();
        }
        return null;
    }

    @Test
    public void statusReportConnectsThePushServerWhoseKeysReachTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent the bind is expected to carry; the manifest must resolve it to
        // MultiScreenService.
        Intent bind = new Intent("cn.com.nornezo.MultiScreenService").setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveService(bind, 0);
        assertEquals(MultiScreenService.class.getName(), info.serviceInfo.name);
        // Robolectric starts no real service on bind, so the intent is paired with a binder from a
        // MultiScreenService built here, and connections are delivered at once rather than through
        // the looper.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, info.serviceInfo.name),
                Robolectric.buildService(MultiScreenService.class, bind).create().get().onBind(bind));
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        Robolectric.buildActivity(Activity.class).setup();   // the screen that takes the keys

        KernelService service = Robolectric.buildService(KernelService.class).create().get();
        // The test reaches the service only through its AIDL interface, as a client app would.
        IKernelService kernel = IKernelService.Stub.asInterface(service.onBind(new Intent()));

        // the app reports the box switched on: the collector answers the push server, the ticket and the period
        int webPort = freePort();
        final BlockingQueue<String> results = new LinkedBlockingQueue<>();
        // The report is a JSON string built around RouteManager's command constant. The listener
        // may be called on another thread, hence the queue.
        kernel.statusReport(new JSONObject().put("cmd", RouteManager.UpAndDown_cmd).put("value", 1)
                .put("deviceId", "tv-1").put("port", webPort).toString(), new OnOperationListener.Stub() {
            public void onOperationResult(String result) {
                results.add(result);
            }
        });
        // Waits up to 20 s; a null from a timeout fails the test here.
        JSONObject result = new JSONObject(results.poll(20, TimeUnit.SECONDS));
        assertEquals(100, result.getInt("code"));
        assertEquals("tv-bind-ticket-1", result.getJSONObject("data").getString("ticket"));
        assertFalse(result.getString("attch").isEmpty()); // the ticket's QR code
        // The collector's push server address, as host:port, ends up in Constant.serverIP.
        assertEquals("127.0.0.1:" + PUSH_PORT, Constant.serverIP);

        // the push client connects with the device id, and a pushed "up" key reaches the app's screen; the app's
        // answer goes back to the push server
        assertEquals("/command/scmd?deviceId=tv-1", push.opened.poll(20, TimeUnit.SECONDS));
        // Waits up to 10 s for the client side to count itself connected, since the server may see
        // the open first.
        for (int i = 0; i < 100 && !KernelService.isConnected(); i++) Thread.sleep(100);
        for (WebSocket conn : push.connections()) {
            // Every open connection gets the command; the answer below expects it to arrive as
            // DPAD_UP.
            conn.send("{\"cmd\":1101,\"value\":3}");
        }
        JSONObject answer = answer("key " + KeyEvent.KEYCODE_DPAD_UP);
        assertNotNull(answer);
        // The test expects 0 under the key staus, spelled as the app writes it.
        assertEquals(0, answer.getInt("staus"));

        // the local web server takes the same commands: OK is operation 6
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + webPort + "/").openConnection();
        // The web server comes up asynchronously, so a refused connection is retried up to 50
        // times at 100 ms, each time on a new connection object. Setting doOutput turns the
        // request into a POST.
        for (int i = 0; i < 50; i++) {
            try {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write("{\"cmd\":1102,\"value\":2}".getBytes("UTF-8"));
                }
                break;
            } catch (java.net.ConnectException e) {
                Thread.sleep(100);
                conn = (HttpURLConnection) new URL("http://127.0.0.1:" + webPort + "/").openConnection();
            }
        }
        // Reading the response completes the request; the server answers {"code":100} once it has
        // taken the command.
        try (InputStream in = conn.getInputStream()) {
            assertEquals("{\"code\":100}", new String(in.readAllBytes(), "UTF-8"));
        }
        // The posted command must arrive as DPAD_CENTER and be answered at the push server like
        // the pushed one.
        answer = answer("key " + KeyEvent.KEYCODE_DPAD_CENTER);
        assertNotNull(answer);
        assertEquals(0, answer.getInt("staus"));

        // The status report must also have sent the device id to the collector's sps path.
        boolean reported = false;
        for (StubServer.Request request : StubServer.requests()) {
            if (request.path.equals("/collection/sps") && request.body.contains("\"deviceId\":\"tv-1\"")) reported = true;
        }
        assertTrue(reported);
    }

    @Test
    public void theLocalWebServerAnswersACommandWithChineseText() throws Exception {
        // its length is given in bytes, more than its characters
        byte[] body = "{\"cmd\":1305,\"value\":0,\"resId\":\"1001\",\"index\":\"1\",\"type\":\"电影\"}".getBytes("UTF-8");
        int port = freePort();
        // A WebServer is started on its own, with no service and a null second argument, on a free
        // port at the root path.
        WebServer server = new WebServer(RuntimeEnvironment.getApplication(), null, port, "/");
        server.start();
        try {
            HttpURLConnection conn = null;
            // Retries while the server socket is not yet listening; conn stays null only while
            // every attempt is refused.
            for (int i = 0; i < 50 && conn == null; i++) {
                try {
                    conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
                    // A 5 s read timeout fails the test if no answer comes, instead of blocking.
                    conn.setReadTimeout(5000);
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                } catch (java.net.ConnectException e) {
                    conn = null;
                    Thread.sleep(100);
                }
            }
            try (InputStream in = conn.getInputStream()) {
                // Code 100 comes back only if the server read the whole multi-byte body.
                assertEquals("{\"code\":100}", new String(in.readAllBytes(), "UTF-8"));
            }
        } finally {
            // Closed in finally so the port is released even when an assertion fails.
            server.close();
        }
    }

    @Test
    public void aCommandTheCollectorDoesNotAnswerOrThatIsNoJsonGetsItsCode() throws Exception {
        // no data file for the bound users: no answer
        assertEquals(200, RouteManager.doSend("{\"cmd\":1003,\"deviceId\":\"tv-1\"}").getInt("code"));
        // Input that is not JSON gets 999.
        assertEquals(999, RouteManager.doSend("not json").getInt("code"));
    }
}
