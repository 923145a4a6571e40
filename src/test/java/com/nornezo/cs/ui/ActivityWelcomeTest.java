package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.com.nornezo.main.OldAppStartTest;
import cn.com.nornezo.main.OldStart;
import cn.com.nornezo.main.R;
import cn.com.nornezo.main.WelcomeActivity;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.HomeModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/**
 * A registered device (its deviceId kept by an earlier register through the UPM stand-in) starts from the launcher
 * through the dispatch to the welcome screen (boot ad with its countdown, home prefetch, device login) and, when
 * the ad ends, on to the home, once.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppStartTest.class)
public class ActivityWelcomeTest {

    @BeforeClass
    public static void startServers() throws Exception {
        OldStart.startServers();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    @Test
    public void aRegisteredDeviceSeesTheWelcomeAdAndSignsInOnItsWayHome() throws Exception {
        List<Integer> registered = new ArrayList<>();
        AuthSDK.getInstance().deviceRegister((status, message, data) -> registered.add(status));
        for (int i = 0; i < 200 && registered.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(List.of(0), registered);
        assertTrue(!AuthSDK.getInstance().isDeviceLogin());

        List<Activity> screens = OldStart.run();

        List<Class<?>> path = new ArrayList<>();
        screens.forEach(s -> path.add(s.getClass()));
        assertEquals(List.of(WelcomeActivity.class, ActivityDispatch.class, ActivityWelcome.class), path);
        Activity welcome = screens.get(2);
        TextView countdown = welcome.findViewById(R.id.tvRestTime);
        assertTrue(countdown.isShown() && countdown.getText().toString().startsWith("广告"));
        assertTrue(AuthSDK.getInstance().isDeviceLogin());
        // the boot ad (five seconds at the ad stand-in) ends: the home opens with the home data fetched meanwhile
        for (int i = 0; i < 100 && !welcome.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), home.getComponent().getClassName());
        HomeModel prefetched = (HomeModel) home.getSerializableExtra(welcome.getString(R.string.key_preload));
        assertEquals("推荐", prefetched.getData().getTabs().get(0).getName());
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.startsWith("/d/vast")));
        // the ad's image ends too (five seconds after it showed): the home is not opened a second time
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
