/*
 * Checks two modes of the Netcheck activity under Robolectric. In the default mode it measures the
 * network, asks the stub server for a percentage and, after its animation, shows the server's
 * value. With extra "type" 2 it shows the mirror settings rows, where a right key press changes
 * the MirrorModel singleton. Both checks find their text by walking the window's view tree.
 */
package com.hpplay.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hpplay.happyplay.playbackService;
import com.hpplay.mirrormodel.MirrorModel;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetcheckTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
		// The system property points the screen's server requests at the stub server; it is
		// cleared again after the class.
		System.setProperty("hpplay.server", StubServer.url());
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("hpplay.server");
		StubServer.stop();
	}

	/** The network check: after its animation it shows how many users the measured delay beats. */
	@Test
	public void netCheckShowsTheServersPercentage() throws Exception {
		playbackService.getInstance().wifiState = 1;
		// wifiState and percent live on the shared singleton, so both are set before the activity
		// is built to give it a fixed starting point.
		playbackService.getInstance().percent = 0;
		Activity screen = Robolectric.buildActivity(Netcheck.class).setup().get();
		// The request is made off the main thread: the loop waits up to about two seconds of real
		// time for it, then 200 ms more for the answer to come back.
		for (int i = 0; i < 100 && !asked("/netcheck/percent"); i++) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
		// Eight virtual seconds run the result animation to its end, so the final text is in the
		// view tree.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		TextView result = findText(screen.getWindow().getDecorView(), "72%");
		assertNotNull("the result shows the server's 72%", result);
	}

	/**
	 * True when any request recorded by the stub server has exactly this path; the query string is
	 * not compared.
	 */
	private static boolean asked(String path) {
		for (StubServer.Request request : StubServer.requests()) {
			if (request.path.equals(path)) {
				return true;
			}
		}
		return false;
	}

	/** The mirror settings screen: right on "Mode Switch" turns on the anti-harassment mode. */
	@Test
	public void settingsScreenSwitchesTheMirrorMode() {
		MirrorModel model = MirrorModel.getInstance(RuntimeEnvironment.getApplication());
		// The model is a process-wide singleton, so it is forced to the default first; that is why
		// the row starts at "Free Mode", and the finally block restores it.
		model.setMirrorModel(MirrorModel.TYPE_MODEL_DEFAULT);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), Netcheck.class).putExtra("type", 2);
		Activity screen = Robolectric.buildActivity(Netcheck.class, open).setup().get();
		try {
			TextView label = findText(screen.getWindow().getDecorView(), "Mode Switch");
			assertNotNull(label);
			ViewGroup row = (ViewGroup) label.getParent();
			assertNotNull(findText(row, "Free Mode"));

			// The row gets focus so that the key events dispatched to the activity reach it; both
			// down and up are sent, as a real key press would be.
			row.requestFocus();
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
			assertNotNull(findText(row, "Anti-harassment Mode"));
			assertEquals(MirrorModel.TYPE_MODEL_AVOIDHARASS, model.getMirrorModel());
		} finally {
			model.setMirrorModel(MirrorModel.TYPE_MODEL_DEFAULT);
		}
	}

	/**
	 * Matches on contains, not equality, so "72%" is found inside a longer sentence; returns the
	 * first match in pre-order, or null.
	 */
	private static TextView findText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
