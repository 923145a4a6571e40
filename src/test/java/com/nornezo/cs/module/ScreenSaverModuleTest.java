/*
 * Drives ScreenSaverModule's idle timer on Robolectric's paused main looper. After init and one
 * recorded user action, virtual time is moved forward. The started-activity queue then shows
 * whether the screensaver intent was sent.
 */
package com.nornezo.cs.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.com.nornezo.main.OldAppTest;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
// instrumented, so that the module's System.currentTimeMillis() follows the test's clock
@Config(instrumentedPackages = "com.nornezo.cs.module")
public class ScreenSaverModuleTest {

    @Test
    public void theScreenSaverStartsAfterFiveIdleMinutes() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenSaverModule saver = ScreenSaverModule.getInstance();
        saver.init(app);

        // a key press (ActivityBase.dispatchKeyEvent), then no more: checked every 2 minutes, started past 5
        saver.updateUserActionTime();
        // At 5 minutes the checks at 2 and 4 minutes have seen at most 4 idle minutes, so nothing
        // has started yet.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Two more minutes make 7. The check at 6 minutes sees 6 idle minutes, past 5, and starts
        // the screensaver.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.nornezo.screensaver", started.getAction());
        saver.clearTask();
    }
}
