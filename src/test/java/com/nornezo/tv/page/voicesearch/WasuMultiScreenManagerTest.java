/*
 * Drives the phone link end to end inside one process. SocketService is created by hand and its
 * binder is registered with the shadow application, so WasuMultiScreenManager.init can start and
 * bind it. A loopback socket then plays the phone. A 21001 frame must get a success reply and
 * raise the connection state, and a 31010 frame must reach the message callback unchanged. A reply
 * sent through sendMessage must come back framed on the same socket.
 */
package com.nornezo.tv.page.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.nornezo.tv.aidl.ConnectStateCallBack;
import com.nornezo.tv.aidl.ReceivedMessageCallBack;
import com.nornezo.tv.page.voicesearch.common.WebConfig;
import com.nornezo.tv.page.voicesearch.service.SocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The phone link as the app starts it: WasuMultiScreenManager.init starts and binds SocketService,
 * whose socket server a phone (here a loopback client) talks to in wasuStart:{json}wasuEnd frames.
 */
@RunWith(RobolectricTestRunner.class)
public class WasuMultiScreenManagerTest {

    @Test
    public void phoneHeartbeatVoiceTextAndReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app is in the foreground, so the server lets the phone's messages through
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // The binder from this hand-built service is tied to the intent, so the bind done by init
        // is given it directly.
        Intent intent = new Intent(app, SocketService.class).putExtra("packageName", app.getPackageName());
        SocketService service = Robolectric.buildService(SocketService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, SocketService.class), binder);

        // The blocking queues let the test wait up to 5 seconds for each callback value.
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        final BlockingQueue<Boolean> states = new LinkedBlockingQueue<>();
        WasuMultiScreenManager manager = WasuMultiScreenManager.getInstance();
        manager.acceptMessage(new ReceivedMessageCallBack.Stub() {
            @Override
            public void onReceivedDate(String results) {
                received.add(results);
            }
        });
        manager.ConnectState(new ConnectStateCallBack.Stub() {
            @Override
            public void onConnectState(boolean connectState) {
                states.add(connectState);
            }
        });
        manager.init(app, "Tv5.0", app.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
        // One drain runs the start posted by init, after which the next started service must be
        // SocketService.
        assertEquals(SocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The port comes from WebConfig, and connect retries while nothing is yet accepting on it.
        try (Socket phone = connect(new WebConfig().getPort())) {
            OutputStream out = phone.getOutputStream();
            InputStream in = phone.getInputStream();
            out.write("wasuStart:{\"token\":\"phone1\",\"cmdCode\":\"21001\"}wasuEnd".getBytes(StandardCharsets.UTF_8));
            out.flush();
            String reply = readFrame(in);
            // The reply must carry command code 21001 with code 0. The connection callback must
            // then deliver true.
            assertTrue(reply, reply.contains("\"cmdCode\":\"21001\"") && reply.contains("\"code\":\"0\""));
            assertEquals(Boolean.TRUE, states.poll(5, TimeUnit.SECONDS));
            // The manager's own flag can lag the callback, so the loop drains the looper, where
            // the heartbeat check runs, every 100 ms for up to 50 rounds.
            for (int i = 0; i < 50 && !manager.getConnectState(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle(); // the heartbeat check of the server's handler
            }
            assertTrue(manager.getConnectState());

            Thread.sleep(200);
            String voice = "{\"token\":\"phone1\",\"cmdCode\":\"31010\",\"param\":{\"content\":\"我想看新闻\"}}";
            out.write(("wasuStart:" + voice + "wasuEnd").getBytes(StandardCharsets.UTF_8));
            out.flush();
            // The callback must receive exactly the JSON that sat between the markers.
            assertEquals(voice, received.poll(5, TimeUnit.SECONDS));

            manager.sendMessage("phone1", "{\"cmdCode\":\"32010\",\"data\":[]}");
            assertEquals("wasuStart:{\"cmdCode\":\"32010\",\"data\":[]}wasuEnd", readFrame(in));
        } finally {
            manager.closeService();
        }
        assertFalse(shadowOf(app).getBoundServiceConnections().size() > 0);
    }

    /**
     * Retries a ConnectException every 100 ms and rethrows it on the 52nd failure (i runs 0 to
     * 51), about 5 seconds in all. Any other exception propagates at once.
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

    /**
     * Reads 1024-byte chunks until the collected text ends with wasuEnd or read returns -1, then
     * returns whatever was collected.
     */
    private static String readFrame(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        byte[] buf = new byte[1024];
        while (!sb.toString().endsWith("wasuEnd")) {
            int n = in.read(buf);
            if (n < 0) break;
            sb.append(new String(buf, 0, n, StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
