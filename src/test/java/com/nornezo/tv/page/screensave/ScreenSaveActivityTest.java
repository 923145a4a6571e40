/*
 * Checks what starts and ends the screen saver. The test makes the app look like the process in
 * front, moves the module's last-action time back, and lets the main looper run two minutes so the
 * periodic check fires. At ten idle minutes nothing starts, and at sixteen the saver activity
 * does. The test then builds that activity from the captured intent and checks that one key press
 * finishes it.
 */
package com.nornezo.tv.page.screensave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import stubs.AdServerStub;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class ScreenSaveActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once for the class; this test uses AdServerStub, not UpmStub.
        AdServerStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** After the idle time (over 15 min, checked every 2 min) the app in front opens the saver; any key leaves it. */
    @Test
    public void idleOpensTheSaverAndAnyKeyLeavesIt() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo();
        front.processName = app.getPackageName();
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Robolectric's ActivityManager shadow now reports only this process, at foreground
        // importance, so a check for the app in front finds it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(front));

        // the periodic check (every 2 min of the main looper) compares the wall clock with the last action:
        // 10 idle minutes open nothing, 16 open the saver
        ScreenSaverModule module = ScreenSaverModule.getInstance();
        // lastUpdateTime is private, so it is set by reflection. It is set relative to
        // System.currentTimeMillis() because idling the looper does not move the wall clock.
        ReflectionHelpers.setField(module, "lastUpdateTime", System.currentTimeMillis() - Duration.ofMinutes(10).toMillis());
        // Two minutes of looper time cover one run of the periodic check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // Ten minutes is under the limit, so no activity has been started.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Sixteen minutes is over the 15-minute limit.
        ReflectionHelpers.setField(module, "lastUpdateTime", System.currentTimeMillis() - Duration.ofMinutes(16).toMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Intent saver = shadowOf(app).getNextStartedActivity();
        assertNotNull(saver);
        assertEquals(ScreenSaveActivity.class.getName(), saver.getComponent().getClassName());

        // Robolectric does not start the captured intent by itself, so the activity is built from
        // it here.
        ScreenSaveActivity activity = Robolectric.buildActivity(ScreenSaveActivity.class, saver).setup().get();
        assertFalse(activity.isFinishing());
        // Only a DOWN event is sent, and DPAD_CENTER serves as the example of any key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(activity.isFinishing());
    }
}
