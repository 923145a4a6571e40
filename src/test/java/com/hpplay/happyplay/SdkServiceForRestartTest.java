/*
 * Checks that, once SdkServiceForRestart is created, AllCast's startDaemonService and
 * stopDaemonService change playbackService's flags immediately. daemonService is only seen started
 * or stopped after the main looper runs. The flags live on the shared playbackService singleton,
 * so the controller is destroyed at the end to clear mDaemonCtrServerRuning.
 */
package com.hpplay.happyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SdkServiceForRestartTest {

	/** With the daemon controller running, AllCast starts and stops the daemon through its broadcasts. */
	@Test
	public void daemonStartAndStopGoThroughTheController() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<SdkServiceForRestart> controller = Robolectric.buildService(SdkServiceForRestart.class).create();
		assertTrue(playbackService.getInstance().mDaemonCtrServerRuning);
		AllCast allCast = new AllCast(app, null, false, null);
		// Drains the started-service queue so the next entry read is the daemon's.
		while (shadowOf(app).getNextStartedService() != null) {
			// nothing of the constructor's is wanted here
		}

		allCast.startDaemonService();
		assertTrue(playbackService.getInstance().mDaemonStarting);
		// Runs 20 ms of main-looper time so the start routed through the controller is queued
		// before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(daemonService.class.getName(), started.getComponent().getClassName());

		allCast.stopDaemonService();
		assertFalse(playbackService.getInstance().mDaemonStarting);
		// The stop takes the same route, so it needs the same idling before the stopped-service
		// queue is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(daemonService.class.getName(), stopped.getComponent().getClassName());

		controller.destroy();
		assertFalse(playbackService.getInstance().mDaemonCtrServerRuning);
	}
}
