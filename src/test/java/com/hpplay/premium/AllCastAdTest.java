/*
 * Drives a LeLink video push with ads turned on through the whole pre-roll chain. LeLinkService is
 * created and listens on a port it publishes in playbackService. A raw HTTP-style POST to that
 * port leads to the AllCastAd gate, then to AdYpActivity with the picture ad, and finally to
 * VideoPlayerIJK. Each hop is found by draining Robolectric's started-activity queue, and the stub
 * server's request log shows that the ad switch was asked with the pushing channel. Shared
 * singleton state (port, ad flag) is reset before or after the test.
 */
package com.hpplay.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hpplay.happyplay.AllCast;
import com.hpplay.happyplay.playbackService;
import com.hpplay.lelink.LeLinkService;
import com.hpplay.media.lebosample.VideoPlayerIJK;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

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
public class AllCastAdTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
		System.setProperty("hpplay.server", StubServer.url());
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("hpplay.server");
		StubServer.stop();
	}

	/**
	 * With ads on, a LeLink push goes through the pre-roll gate: the ad switch picks the VAdSDK ad, AdYpActivity
	 * shows it, and when it ends the video goes to the ijk player.
	 */
	@Test
	public void pushWithAdsOnShowsThePreRollThenPlays() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Turning ads on is what sends the push through the gate rather than straight to a player;
		// the finally block turns the flag off again on the singleton.
		new AllCast(app, null, false, null).setmIsOpenAD(true);
		// commit() writes synchronously, so the preference is in place before the push arrives.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ADYPVIDEOSTART", true).commit();
		String url = "http://localhost:18080/hls/live.m3u8";

		// The port is zeroed so that the wait loop can tell when the newly created service has
		// published its own nonzero port; about two seconds of real time are allowed.
		playbackService.getInstance().lelink_port = 0;
		ServiceController<LeLinkService> lelink = Robolectric.buildService(LeLinkService.class).create();
		try {
			for (int i = 0; i < 100 && playbackService.getInstance().lelink_port == 0; i++) {
				Thread.sleep(20);
			}
			push(url);
			Intent gate = waitForActivity(app, AllCastAd.class);
			assertEquals("LELINK", gate.getStringExtra("TYPE"));
			assertEquals("tvbox", gate.getStringExtra("sumchannl"));
			// The gate only starts the next activity once it is built, so the test builds it from
			// the captured intent.
			Robolectric.buildActivity(AllCastAd.class, gate).setup();

			Intent preRoll = waitForActivity(app, AdYpActivity.class);
			assertEquals("VIDEOPLAY", preRoll.getStringExtra("adposition"));
			assertEquals(url, preRoll.getStringExtra("playurl"));
			boolean switchAsked = false;
			// Every recorded request is checked, and the flag stays true once any /switchall
			// request carries the pushing channel first in its query.
			for (StubServer.Request request : StubServer.requests()) {
				switchAsked |= request.path.equals("/switchall") && request.query.startsWith("channel=tvbox");
			}
			assertTrue(switchAsked);

			AdYpActivity ad = Robolectric.buildActivity(AdYpActivity.class, preRoll).setup().get();
			ImageView picture = findImage(ad.getWindow().getDecorView());
			// the picture loader hands its result over after a short delay: let the clock run
			for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(20);
			}
			assertNotNull("the ad picture is shown", picture.getDrawable());

			// Six virtual seconds let the ad's display time run out, after which the activity
			// finishes and hands the same play URL to the ijk player.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			assertTrue(ad.isFinishing());
			Intent play = waitForActivity(app, VideoPlayerIJK.class);
			assertEquals(url, play.getStringExtra("playurl"));
		} finally {
			lelink.destroy();
			playbackService.getInstance().mIsOpenAD = false;
		}
	}

	private static ImageView findImage(View view) {
		if (view instanceof ImageView) {
			return (ImageView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ImageView found = findImage(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Each of up to 250 rounds runs the main looper, takes one started intent and sleeps 20 ms,
	 * giving about five seconds in all; intents for other activities are taken off the queue and
	 * dropped, and a miss raises an AssertionError naming the activity.
	 */
	private static Intent waitForActivity(Application app, Class<?> activity) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && activity.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
			Thread.sleep(20);
		}
		throw new AssertionError(activity.getSimpleName() + " was not started");
	}

	private static void push(String url) throws Exception {
		// Content-Length is taken from body.length(), which counts chars and so matches the byte
		// count only for ASCII URLs; with the URL above the body is 56 + 19 = 75 characters.
		String body = "Content-Location: " + url + "\r\nStart-Position: 0\r\n";
		String packet = "POST /play HTTP/1.1\r\nMobile-Devices-Channel: tvbox\r\nMobile-Devices-Version: 3.1\r\n"
				+ "Content-Length: " + body.length() + "\r\n\r\n" + body;
		Socket client = new Socket("127.0.0.1", playbackService.getInstance().lelink_port);
		try {
			client.setSoTimeout(5000);
			OutputStream out = client.getOutputStream();
			out.write(packet.getBytes(StandardCharsets.UTF_8));
			out.flush();
			InputStream in = client.getInputStream();
			byte[] answer = new byte[1024];
			// The reply is read once, so the marker must arrive within the first read of at most
			// 1024 bytes; the 5-second socket timeout bounds the wait.
			int n = in.read(answer);
			assertTrue(new String(answer, 0, n, StandardCharsets.UTF_8).contains("ResponseEvent: play"));
		} finally {
			client.close();
		}
	}
}
