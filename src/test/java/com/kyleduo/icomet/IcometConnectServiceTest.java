/*
 * Runs IcometConnectService against a local stub HTTP server that is started once for the whole
 * class. AllCast is built with a PushedPlayer as its iControl callback. The service then signs in
 * and polls, and the first test blocks on a latch until a pushed video reaches setVideoUrl. Both
 * tests read the stub's request log to check what the sign-in sent. The second test reads only the
 * entries added after it starts, because the log holds requests from earlier tests too.
 */
package com.kyleduo.icomet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.preference.PreferenceManager;

import com.hpplay.happyplay.AllCast;
import com.hpplay.happyplay.OnAirPlayEventListener;
import com.hpplay.happyplay.iControl;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IcometConnectServiceTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** The cloud push service signs in, long-polls its channel and hands a pushed video to the host's player. */
	@Test
	public void pushedVideoReachesTheHostPlayer() throws Exception {
		PushedPlayer player = new PushedPlayer();
		AllCast allCast = new AllCast(RuntimeEnvironment.getApplication(), player);
		// The 32-character cname is later looked for at the start of the sign-in query.
		assertTrue(allCast.getCName().length() == 32);

		ServiceController<IcometConnectService> service = Robolectric.buildService(IcometConnectService.class).create();
		try {
			// The latch is awaited without idling the main looper, so the push has to reach
			// setVideoUrl from a background thread.
			assertTrue("a pushed video arrived", player.pushed.await(15, TimeUnit.SECONDS));
		} finally {
			// destroy sits in finally, so the service is torn down even when the wait times out.
			service.destroy();
		}
		assertEquals("http://127.0.0.1:18080/hls/pushed.m3u8", player.url);
		assertEquals("qr_with_no_session_id", player.id);
		assertTrue(player.format.startsWith("pushdata:"));
		boolean signedIn = false;
		for (StubServer.Request request : StubServer.requests()) {
			// The |= keeps signedIn true once any login request's query starts with the cname
			// parameter.
			signedIn |= request.path.equals("/hpplay/login") && request.query.startsWith("cname=" + allCast.getCName());
		}
		assertTrue(signedIn);
	}

	/** A device name with spaces and an ampersand reaches the sign-in whole, as one parameter. */
	@Test
	public void aDeviceNameWithSpacesAndAnAmpersandSignsInWhole() throws Exception {
		// AllCast is built and its cname read just as in the first test; only the name preference
		// differs.
		new AllCast(RuntimeEnvironment.getApplication(), new PushedPlayer()).getCName();
		// commit writes synchronously, so the service created below already sees the custom name.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("leboapp_name_custom", "Living Room & TV").commit();
		int before = StubServer.requests().size();
		ServiceController<IcometConnectService> service = Robolectric.buildService(IcometConnectService.class).create();
		String deviceName = null;
		try {
			// Polls up to 200 times at 50 ms, about ten seconds in all, and keeps the device_name
			// of the newest login request found.
			for (int i = 0; i < 200 && deviceName == null; i++) {
				Thread.sleep(50);
				List<StubServer.Request> requests = StubServer.requests();
				for (StubServer.Request request : requests.subList(before, requests.size())) {
					if (request.path.equals("/hpplay/login")) {
						// Prefixing "?" lets Uri parse the raw query and decode its parameters. An
						// ampersand left unencoded would split the name into two parameters and
						// fail the equality below.
						deviceName = Uri.parse("?" + request.query).getQueryParameter("device_name");
					}
				}
			}
		} finally {
			service.destroy();
		}
		assertEquals("Living Room & TV", deviceName);
	}

	/** The host's player as AllCast's callback. */
	private static class PushedPlayer implements iControl {
		/**
		 * Counted down by the first setVideoUrl; the test waits on it.
		 */
		final CountDownLatch pushed = new CountDownLatch(1);
		/**
		 * These fields are volatile because setVideoUrl writes them on a thread other than the
		 * test's.
		 */
		volatile String id;
		volatile String url;
		volatile String format;

		@Override
		public void setVideoUrl(String id, String url, float startPosition, String type, String device,
				OnAirPlayEventListener listener, String format) {
			this.id = id;
			this.url = url;
			this.format = format;
			pushed.countDown();
		}

		@Override
		public void play(String id) {
		}

		@Override
		public void pause(String id) {
		}

		@Override
		public void stop(String id) {
		}

		@Override
		public boolean isPlaying(String id) {
			return false;
		}

		@Override
		public int getDuration(String id) {
			return 0;
		}

		@Override
		public int getCurrentPosition(String id) {
			return 0;
		}

		@Override
		public void seekTo(String id, int paramInt) {
		}

		@Override
		public void setVolume(String id, int paramInt) {
		}

		@Override
		public void setMute(String id, boolean mute) {
		}

		@Override
		public void onScreenCodeShow(String sessionId, int code) {
		}

		@Override
		public void onScreenCodeDispose(String sessionId) {
		}

		@Override
		public void onPhotoDisplay(String sessionId, String path, String deviceName) {
		}

		@Override
		public void onPhotoDispose() {
		}
	}
}
