/*
 * Follows device registration from boot. AuthSDK is pointed at UpmStub's hosts, a boot broadcast
 * is sent, and the registration service it starts is created by hand and run until it stops
 * itself. The test passes when the service has stopped, AuthManager counts the device as
 * registered, and the server saw a request with header Msg 1101001.
 */
package com.nornezo.tvplayersdk.register;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.com.nornezo.main.OldAppTest;

import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.authsdk.AuthSDK;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class RegisterServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void bootStartsTheRegistrationThatSignsTheDeviceInAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // UpmStub.host supplies one host per role; the other arguments are passed as they stand.
        AuthSDK.getInstance().init(app, new AuthConfig("1000", "OLDP", UpmStub.host("user"), UpmStub.host("pay"),
                UpmStub.host("end"), UpmStub.host("config"), false));

        // Robolectric delivers the broadcast to receivers when the main looper idles; services
        // started in response are only recorded, not run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // the remote-control service starts at boot too
        Intent started;
        // Recorded starts are drained in order, skipping other services, until RegisterService's
        // intent appears. A null means it was never started, and the assertion fails.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().equals(RegisterService.class.getName()));
        assertNotNull(started);

        // The service is built from the recorded intent, so it receives exactly what the receiver
        // sent.
        RegisterService service = Robolectric.buildService(RegisterService.class, started).create().get();
        // Polls up to 1500 times, 20 ms apart; isStoppedBySelf becomes true once the service calls
        // stopSelf.
        for (int i = 0; i < 1500 && !shadowOf(service).isStoppedBySelf(); i++) {   // 30 s: the JVM's one HTTP queue (OldScreens.waitFor)
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(AuthManager.getInstance().isDeviceRegister());
        boolean registered = false;
        // StubServer.requests lists the requests seen by the server; any one carrying Msg 1101001
        // counts.
        for (StubServer.Request request : StubServer.requests()) {
            if ("1101001".equals(request.headers.getFirst("Msg"))) registered = true;
        }
        assertTrue(registered);
    }
}
