/*
 * Exercises LeLinkService over a real loopback socket. setUp starts the service, waits for it to
 * publish its port in playbackService, and connects. Each test then speaks the HTTP-style protocol
 * through request. Replies are taken from a single read of up to 4096 bytes, so each step expects
 * one whole reply. Tests that open an event channel with /reverse remove their phonelink entry
 * again, because the playbackService singleton outlives the test.
 */
package com.hpplay.lelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.hpplay.happyplay.playbackService;
import com.hpplay.media.lebosample.VideoPlayerIJK;
import com.hpplay.media.lebosample.VideoSession;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LeLinkServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<LeLinkService> service;
	private Socket client;

	@Before
	public void setUp() throws Exception {
		// Zeroed so the poll below sees the new service's port rather than one left by an earlier
		// test. The poll waits up to 100 × 20 ms.
		playbackService.getInstance().lelink_port = 0;
		service = Robolectric.buildService(LeLinkService.class).create();
		for (int i = 0; i < 100 && playbackService.getInstance().lelink_port == 0; i++) {
			Thread.sleep(20);
		}
		client = new Socket("127.0.0.1", playbackService.getInstance().lelink_port);
		// A 5-second read timeout makes a missing reply fail the test instead of blocking it.
		client.setSoTimeout(5000);
	}

	@After
	public void tearDown() throws Exception {
		client.close();
		service.destroy();
	}

	/** A sender pushes a url over LeLink: the SDK's ijk player opens it, pauses and plays on the sender's rate, and
	 * the sender's stop closes it. */
	@Test
	public void pushedUrlOpensTheIjkPlayerAndStopClosesIt() throws Exception {
		String url = "http://127.0.0.1:18080/hls/live.m3u8";
		String info = request("GET", "/server-info", "");
		assertTrue(info, info.startsWith("HTTP/1.1 200 OK"));
		assertTrue(info, info.contains("<key>lebofeature</key>"));

		String play = request("POST", "/play", "Content-Location: " + url + "\r\nStart-Position: 0\r\n");
		assertTrue(play, play.startsWith("HTTP/1.1 200 OK") && play.contains("ResponseEvent: play"));

		// The pushed url reaches VideoPlayerIJK as the playurl extra, with the TYPE extra set to
		// LELINK.
		Intent open = waitForActivity();
		assertEquals(VideoPlayerIJK.class.getName(), open.getComponent().getClassName());
		assertEquals(url, open.getStringExtra("playurl"));
		assertEquals("LELINK", open.getStringExtra("TYPE"));

		// Robolectric records activity starts without launching them, so the player is built from
		// the captured intent by hand. Idling then lets the session open the url.
		ActivityController<VideoPlayerIJK> player = Robolectric.buildActivity(VideoPlayerIJK.class, open).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url, VideoSession.getInstance().mUri.toString());
		assertTrue(VideoSession.getInstance().isPlaying);

		// the sender's pause and play reach the player
		assertTrue(request("POST", "/rate?value=0.000000", "").contains("ResponseEvent: rate?value=0.000000"));
		// Rate 0 pauses and rate 1 plays. Two seconds of looper time run after each request so the
		// change is applied before isPlaying is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(VideoSession.getInstance().isPlaying);
		request("POST", "/rate?value=1.000000", "");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(VideoSession.getInstance().isPlaying);

		String stop = request("POST", "/stop", "");
		assertTrue(stop, stop.contains("ResponseEvent: stop"));
		// Stop finishes the player asynchronously. Up to 50 rounds of idling plus 20 ms sleeps
		// wait for it.
		for (int i = 0; i < 50 && !player.get().isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(player.get().isFinishing());
	}

	/** The mirror quality a sender picks is kept; its reverse request upgrades the connection to the channel of events. */
	@Test
	public void pictureQualityIsKeptAndReverseBecomesTheSendersEventChannel() throws Exception {
		String picture = request("POST", "/picture?quality=2", "");
		assertTrue(picture, picture.startsWith("HTTP/1.1 200 OK") && picture.contains("ResponseEvent: /picture?quality="));
		// The quality value 2 from the query is stored under mirrorhq in the default preferences.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("mirrorhq", -1));

		int links = playbackService.getInstance().phonelink.size();
		String reverse = request("POST", "/reverse", "");
		assertTrue(reverse, reverse.startsWith("HTTP/1.1 101") && reverse.contains("Upgrade: PTTH/1.0"));
		// The upgraded connection is appended to phonelink under the X-LeLink-Session-ID that
		// request sends.
		assertEquals(links + 1, playbackService.getInstance().phonelink.size());
		assertEquals("6c1e6bd4-0d8e-4c3f-9f0e-3a1d2f44a001",
				playbackService.getInstance().phonelink.get(links).uuid);
		playbackService.getInstance().phonelink.remove(links);   // the singleton as other tests find it
	}

	/** A device name with Chinese characters reaches the sender on its event channel, its Content-Length counting the
	 * body's bytes. */
	@Test
	public void newDeviceNameReachesTheSenderWhole() throws Exception {
		int links = playbackService.getInstance().phonelink.size();
		String uuid = playbackService.getInstance().uuid;
		assertTrue(request("POST", "/reverse", "").startsWith("HTTP/1.1 101"));
		// For the broadcast, the singleton's uuid matches the session of the link just added. The
		// finally block restores the uuid and removes that link.
		playbackService.getInstance().uuid = "6c1e6bd4-0d8e-4c3f-9f0e-3a1d2f44a001";
		try {
			app.sendBroadcast(new Intent(app.getPackageName() + "com.hpplaysdk.happyplay.aw.mdns_open")
					.putExtra("releasename", "客厅电视"));
			shadowOf(Looper.getMainLooper()).idle();
			byte[] buffer = new byte[4096];
			// The event arrives on the same socket, which is now the upgraded channel. One read is
			// taken as the whole POST.
			int n = client.getInputStream().read(buffer);
			String event = new String(buffer, 0, n, StandardCharsets.UTF_8);
			assertTrue(event, event.startsWith("POST /device_name_change"));
			int head = event.indexOf("\r\n\r\n") + 4;
			// The body's length is counted in bytes: n minus the UTF-8 size of the head. The name
			// alone is four characters but 12 UTF-8 bytes, so a character count would fall 8
			// short.
			assertTrue(event, event.contains("Content-Length: " + (n - event.substring(0, head).getBytes(StandardCharsets.UTF_8).length) + "\r\n"));
		} finally {
			playbackService.getInstance().uuid = uuid;
			playbackService.getInstance().phonelink.remove(links);
		}
	}

	private Intent waitForActivity() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no player was started");
	}

	/** Sends one LeLink request and reads the answer's head. */
	private String request(String method, String path, String body) throws Exception {
		// Content-Length uses body.length(), a character count, which equals the byte count only
		// for ASCII bodies like the ones sent here.
		String packet = method + " " + path + " HTTP/1.1\r\n"
				+ "X-LeLink-Session-ID: 6c1e6bd4-0d8e-4c3f-9f0e-3a1d2f44a001\r\n"
				+ "Content-Length: " + body.length() + "\r\n\r\n" + body;
		OutputStream out = client.getOutputStream();
		out.write(packet.getBytes(StandardCharsets.UTF_8));
		out.flush();
		InputStream in = client.getInputStream();
		byte[] buffer = new byte[4096];
		int n = in.read(buffer);
		assertTrue(n > 0);
		String answer = new String(buffer, 0, n, StandardCharsets.UTF_8);
		assertNotNull(answer);
		return answer;
	}
}
