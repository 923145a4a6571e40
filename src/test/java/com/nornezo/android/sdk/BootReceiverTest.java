/*
 * Sends the boot broadcast, and then the broadcast named by KernelService's filter action. After
 * each one it checks that Constant.lastStatus holds "open" and then "bekill", and that
 * KernelService was started again. Started services are cleared before each step, so
 * getNextStartedService sees only the service that the broadcast caused.
 */
package com.nornezo.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import cn.com.nornezo.main.OldAppTest;

import com.nornezo.android.sdk.dto.Constant;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class BootReceiverTest {

    @Test
    public void bootAndTheServiceStoppingStartTheServiceAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // Without clearing, the casting service the application started would be the next started
        // service.
        shadowOf(app).clearStartedServices(); // the app's start starts its casting service

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are delivered on the main looper, so it is run before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals("open", Constant.lastStatus);
        assertEquals(KernelService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        shadowOf(app).clearStartedServices(); // the player SDK's registration starts at boot too

        app.sendBroadcast(new Intent(KernelService.intent_filter_action));
        ShadowLooper.idleMainLooper();
        assertEquals("bekill", Constant.lastStatus);
        assertEquals(KernelService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
