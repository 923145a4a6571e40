/*
 * Drives the AppManager singleton end to end against two local stubs: StubServer answers
 * registration and app start over HTTP, and CloudAgentStub records the frames the session's agent
 * sends. The class hooks point StatReporter's static URLs at StubServer before the test runs. The
 * test must call register before startApp. Callbacks arrive through the main looper, so the test
 * pumps that looper between steps. The agent's frames are decoded with protobuf's UnknownFieldSet,
 * because only field numbers are checked.
 */
package com.garretix.sdk.angoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.garretix.sdk.common.StatReporter;
import com.google.protobuf.UnknownFieldSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.CloudAgentStub;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Both stubs must be listening before StatReporter's URLs are built from StubServer.url().
        StubServer.start();
        CloudAgentStub.start();
        StatReporter.registerUrl = StubServer.url() + "/portal/0/register?checksum=";
        StatReporter.statServer = StubServer.url();
    }

    @AfterClass
    public static void stopServer() {
        StatReporter.registerUrl = null;
        StubServer.stop();
        CloudAgentStub.stop();
    }

    /** The host's part: register with its keys, then start an app session and show its stream. */
    @Test
    public void registersAndStartsAnAppSession() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fixed ANDROID_ID gives the device the same id in every run.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // ShadowNetworkInfo.newInstance takes no type name, so the field is written directly to
        // give the active network the name WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        CountDownLatch registered = new CountDownLatch(1);
        // Slot 0 receives the result code and slot 1 the server list. An array is used because the
        // lambda cannot assign to captured locals.
        Object[] init = new Object[2];
        AppManager.getInstance().register("access-key", "access-secret", activity, (code, sid, cid, servers) -> {
            init[0] = code;
            init[1] = servers;
            registered.countDown();
        });
        // The callback may come from another thread. The latch caps the wait at 10 seconds, so a
        // missing callback fails the test instead of hanging it.
        assertTrue(registered.await(10, TimeUnit.SECONDS));
        assertEquals(QCIErr.QCIErr_INIT_SUCCESS, init[0]);
        assertEquals(1, ((List<?>) init[1]).size());
        // Registration also sets StatReporter's host to the stub's /cloud address.
        assertEquals("http://127.0.0.1:18080/cloud", StatReporter.getInstance().host);

        Events events = new Events();
        AppManager.getInstance().startApp(false, "com.example.game", null, QCIDefinition.QCIDefinition_High,
                "tv-client-0001", false, false, false, null, activity, events);
        // Polls up to 100 times. Each turn sleeps 50 ms for background work, then runs 50 ms of
        // main-looper time so posted callbacks reach Events: about 5 seconds in all.
        for (int i = 0; i < 100 && !events.status.contains("connected"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("START_APP_SUCCESS session-0001", events.results.get(0));
        assertTrue(events.status.toString(), events.status.contains("connected"));
        assertNotNull(events.container);
        // findFirst().get() throws if the stub never received the start request, which fails the
        // test here.
        StubServer.Request start = StubServer.requests().stream()
                .filter(r -> r.path.equals("/cloud/0/app/start")).findFirst().get();
        assertTrue(start.body, start.body.contains("\"client_id\":\"tv-client-0001\""));


        // the session's agent: a home key (isReady) and a message of the host
        for (int i = 0; i < 100 && !events.status.contains("控制通道已连接"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The unnumbered wait above is the same 5-second poll, ending once the control-channel
        // status text has been recorded.
        assertTrue(AppManager.getInstance().isReady());
        AppManager.getInstance().sendClientMsg("pay", "order-1", 3, code -> { });
        // Waits up to 100 × 50 ms for at least two frames at the agent stub: the key frame and the
        // message frame. The looper is not pumped in this loop.
        for (int i = 0; i < 100 && CloudAgentStub.frames().size() < 2; i++) {
            Thread.sleep(50);
        }
        // Frame type 1003 must carry the session id in field 3, and in field 5 a nested message
        // whose varint field 1 is 3.
        UnknownFieldSet key = frame(1003);
        assertEquals("session-0001", key.getField(3).getLengthDelimitedList().get(0).toStringUtf8());
        UnknownFieldSet keyEvent = UnknownFieldSet.parseFrom(key.getField(5).getLengthDelimitedList().get(0));
        assertEquals(3L, (long) keyEvent.getField(1).getVarintList().get(0));
        // Field 5 of the message frame holds JSON text, whose type and content come from the first
        // two arguments of sendClientMsg.
        String message = frame(1022).getField(5).getLengthDelimitedList().get(0).toStringUtf8();
        assertTrue(message, message.contains("\"type\":\"pay\"") && message.contains("\"content\":\"order-1\""));

        // Releases the singleton so its session does not carry into later tests.
        AppManager.getInstance().release();
    }

    /**
     * Returns the first recorded frame of the given type, parsed without a schema. Throws if no
     * frame of that type was recorded.
     */
    private static UnknownFieldSet frame(int type) throws Exception {
        CloudAgentStub.Frame frame = CloudAgentStub.frames().stream().filter(f -> f.type == type).findFirst().get();
        return UnknownFieldSet.parseFrom(frame.payload);
    }

    /**
     * Copy-on-write lists take writes from whatever thread a callback runs on while the test
     * thread reads them.
     */
    static final class Events implements CallbackEvent {
        final List<String> results = new CopyOnWriteArrayList<>();
        final List<String> status = new CopyOnWriteArrayList<>();
        RelativeLayout container;

        /**
         * Drops the 7-character QCIErr_ prefix. For example, QCIErr_START_APP_SUCCESS with info
         * session-0001 is stored as START_APP_SUCCESS session-0001.
         */
        @Override public void onStartAppResult(QCIErr err, String info) { results.add(err.name().substring(7) + " " + info); }
        @Override public void onAttachResult(QCIErr err, String info) { results.add(err.name() + " " + info); }
        @Override public void onDetachResult(QCIErr err, String info) { }
        @Override public void onCloseResult(QCIErr err, String info) { }
        /**
         * A status containing the connection-success text is stored as connected, the word the
         * polling loops look for. Other texts are kept unchanged.
         */
        @Override public void onRunningStatus(String info) { status.add(info.contains("连接成功") ? "connected" : info); }
        @Override public void sendClientMsg(Object msg) { }
        @Override public void getView(View view) { }
        @Override public void loading(RelativeLayout c) { container = c; }
        @Override public void onDisconnect(QCIErr err) { status.add(err.name()); }
        @Override public void onCrash() { status.add("crash"); }
        @Override public void getVideoDelay(long delay) { }
        @Override public void getAudioDelay(long delay) { }
        @Override public void onVideoTouchEvent(MotionEvent event) { }
        @Override public void onVideoSizeChanged(int width, int height) { }
        @Override public void onQIKeyClick(View view) { }
    }
}
