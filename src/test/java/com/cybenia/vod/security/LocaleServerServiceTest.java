/*
 * Follows the local P2P server from start to stop. ServiceGuardReciver's check asks to start
 * LocaleServerService, whose creation starts LocalHttpServer. The service then starts
 * ConfigGetService, which fetches the key from StubServer and passes it to LocalHttpServer.
 * StubServer runs for the whole class and records each request for the path check. Robolectric
 * only records started services, so each one is built by hand from its recorded intent.
 */
package com.cybenia.vod.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calmelia.tv.security.ConfigGetService;
import com.p2p.SHP2PSystem.LocalHttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LocaleServerServiceTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * The P2P guard ServiceGuardReciver (its check, as each broadcast of its repeating alarm runs it) starts the local
     * server, which fetches the key and hands it on; the guard's stopService stops it (TvAppLike.onTerminate only stops).
     */
    @Test
    public void startsFetchesTheKeyAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceGuardReciver.checkAndRestartLocaleServer(app);
        Intent start = shadowOf(app).getNextStartedService();
        // getNextStartedService returns the recorded intent and removes it, so later calls in the
        // loop below see only later starts.
        assertEquals(LocaleServerService.class.getName(), start.getComponent().getClassName());

        ServiceController<LocaleServerService> local = Robolectric.buildService(LocaleServerService.class, start).create();
        assertTrue(LocalHttpServer.getInstance().isRunning());
        assertEquals(LocaleServerService.P2P_SAVED_PATH, LocalHttpServer.getInstance().getSavedPath());

        // 100 ms after its start the service asks ConfigGetService for the key
        Intent config = null;
        // Up to 100 rounds of 100 ms of looper time plus 20 ms of real sleep, covering the 100 ms
        // delay and the message from the background thread.
        for (int i = 0; i < 100 && config == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20); // the key message comes from a thread of the service's own
            config = shadowOf(app).getNextStartedService();
        }
        assertNotNull(config);
        assertEquals(ConfigGetService.class.getName(), config.getComponent().getClassName());

        ServiceController<ConfigGetService> getter = Robolectric.buildService(ConfigGetService.class, config).create();
        // url is a private field, set after create() and before startCommand so the fetch goes to
        // StubServer.
        Field url = ConfigGetService.class.getDeclaredField("url");
        url.setAccessible(true);
        url.set(getter.get(), StubServer.url() + "/sohu-ott-common/secretkey.do?type=2");
        getter.startCommand(0, 1);
        // The fetch runs off the main thread; each round sleeps 50 ms then idles so the
        // main-thread handling of the answer runs, for at most about 5 s.
        for (int i = 0; i < 100 && LocalHttpServer.getInstance().getKey() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("stand-in-p2p-key-0001", LocalHttpServer.getInstance().getKey());
        // The recorded path carries no query, so only the path is compared.
        assertEquals("/sohu-ott-common/secretkey.do", StubServer.requests().get(0).path);

        ServiceGuardReciver.stopService(app);
        // stopService only records a stop request; destroy() on the controller runs onDestroy,
        // which is what stops LocalHttpServer.
        assertEquals(LocaleServerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        local.destroy();
        assertFalse(LocalHttpServer.getInstance().isRunning());
    }
}
