/*
 * Checks how AllCast and daemonService bring up the casting services by reading Robolectric's
 * queue of started-service intents in the order they were sent. The first test follows the
 * daemon's starts through to each server: mainServer running, LeLinkService listening on its
 * published port, and the DLNA renderer failing. The second turns two switches off and sees the
 * daemon start LeLinkService alone.
 */
package com.hpplay.happyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.hpplay.dlna.dlnaRender;
import com.hpplay.lelink.LeLinkService;
import com.hpplay.media.lebosample.MusicPlayer;

import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AllCastTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<LeLinkService> lelink;
	private ServiceController<mainServer> airplay;

	/**
	 * Destroying the controllers stops the services a test created, so their servers and ports do
	 * not outlive it.
	 */
	@After
	public void tearDown() {
		if (lelink != null) {
			lelink.destroy();
		}
		if (airplay != null) {
			airplay.destroy();
		}
	}

	/** What the older app's AirPlayService does: set AllCast up and start the daemon, which starts the servers. */
	@Test
	public void startDaemonServiceStartsTheCastingServers() throws Exception {
		// Constructing AllCast queues starts of MusicPlayer and then SdkServiceForRestart, read
		// off in that order below.
		AllCast allCast = new AllCast(app, null, true, null);
		assertTrue(allCast.setDeviceName("Living room"));
		ShadowApplication shadow = shadowOf(app);
		assertEquals(MusicPlayer.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
		assertEquals(SdkServiceForRestart.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

		allCast.startDaemonService();
		Intent daemon = shadow.getNextStartedService();
		assertEquals(daemonService.class.getName(), daemon.getComponent().getClassName());

		// The daemon is built from the intent AllCast sent. Its start command queues mainServer,
		// LeLinkService and dlnaRender in that order.
		Robolectric.buildService(daemonService.class, daemon).create().startCommand(0, 1);
		assertEquals(mainServer.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
		assertEquals(LeLinkService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
		assertEquals(dlnaRender.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

		airplay = Robolectric.buildService(mainServer.class).create();
		assertTrue(allCast.isAirPlayRuning());
		assertTrue(allCast.getAirPlayPort() > 0);

		// The port is zeroed first so the loop below sees the value the new service writes. The
		// loop polls up to 100 × 20 ms, about 2 seconds.
		playbackService.getInstance().lelink_port = 0;
		lelink = Robolectric.buildService(LeLinkService.class).create();
		for (int i = 0; i < 100 && playbackService.getInstance().lelink_port == 0; i++) {
			Thread.sleep(20);
		}
		// A successful connect shows the service is listening on the port it published.
		Socket client = new Socket("127.0.0.1", playbackService.getInstance().lelink_port);
		assertTrue(client.isConnected());
		client.close();

		// the DLNA renderer's native library cannot load here: the renderer stays off and says why
		Robolectric.buildService(dlnaRender.class).create();
		assertFalse(allCast.isDMRRuning());
		assertEquals("lbdlna-jni not loaded", playbackService.getInstance().mDLNAServiceErrorInfo);
	}

	@Test
	public void switchesOffKeepTheirServicesFromTheDaemon() {
		AllCast allCast = new AllCast(app, null, false, null);
		allCast.setAirPlaySwitch(false);
		allCast.setDMRSwitch(false);
		ShadowApplication shadow = shadowOf(app);
		// getNextStartedService returns null once the queue is empty, so this loop drains every
		// start made so far.
		while (shadow.getNextStartedService() != null) {
			// the constructor's own starts
		}
		// With both switches off, the daemon queues LeLinkService alone. setAirPlaySwitch(false)
		// has also stored false under happyplay_is_enable_airplay.
		Robolectric.buildService(daemonService.class).create().startCommand(0, 1);
		assertEquals(LeLinkService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
		assertNull(shadow.getNextStartedService());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("happyplay_is_enable_airplay", true));
	}
}
