package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.com.nornezo.main.OldAppStartTest;
import cn.com.nornezo.main.OldStart;

import com.nornezo.authsdk.AuthSDK;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;
import stubs.UpmStub;

/**
 * A registered device whose login answers late: the welcome's boot ad ends while the login is still pending, and the
 * home opens only once the login has succeeded (a start of its own, so in a JVM of its own, as ActivityWelcomeTest).
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppStartTest.class)
public class ActivityWelcomePendingLoginTest {

    private static final CountDownLatch LOGIN_HELD = new CountDownLatch(1);

    @BeforeClass
    public static void startServers() throws Exception {
        OldStart.startServers();
    }

    @AfterClass
    public static void stopServers() {
        LOGIN_HELD.countDown();
        StubServer.stop();
    }

    @Test
    public void theHomeWaitsForALoginStillPendingWhenTheAdEnds() throws Exception {
        List<Integer> registered = new ArrayList<>();
        AuthSDK.getInstance().deviceRegister((status, message, data) -> registered.add(status));
        for (int i = 0; i < 200 && registered.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(List.of(0), registered);
        // from now on the user centre answers the login only when the test lets it
        StubServer.route(UpmStub.PATH + "user", exchange -> {
            try {
                LOGIN_HELD.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            StubServer.reply(exchange, 200, "application/json",
                    "{\"code\":0,\"description\":\"ok\",\"encryptV\":0}".getBytes(StandardCharsets.UTF_8));
        });

        List<Activity> screens = OldStart.run();
        Activity welcome = screens.get(screens.size() - 1);
        assertEquals(ActivityWelcome.class, welcome.getClass());
        // the boot ad (a five-second image) and its countdown end, the login still pending
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertFalse(AuthSDK.getInstance().isDeviceLogin());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());

        LOGIN_HELD.countDown();
        for (int i = 0; i < 100 && !welcome.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), home.getComponent().getClassName());
    }
}
