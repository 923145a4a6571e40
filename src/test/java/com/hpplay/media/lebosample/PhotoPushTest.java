/*
 * Checks the photo-casting path end to end under Robolectric. A photo push goes into the shared
 * playbackService callback, and the test picks out the Photo1 start intent it caused and builds
 * that activity. It then waits for the picture to load from the local stub server, sends the
 * dispose callback and checks that the activity finishes. The stub HTTP server runs once for the
 * whole class and serves the photo. playbackService is a process-wide singleton, so its photo flag
 * is reset before the push.
 */
package com.hpplay.media.lebosample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hpplay.happyplay.AllCast;
import com.hpplay.happyplay.playbackService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoPushTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// The stub server must be up before any test builds a URL from StubServer.url().
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** A sender shows a photo: "displayimage" opens Photo1 with it, and "stopimage" closes it. */
	@Test
	public void photoPushOpensPhoto1AndStopClosesIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The singleton keeps its state across tests, so the flag starts false here; the later
		// assertTrue then shows that the viewer itself set it.
		playbackService.getInstance().isphotoopen = false;
		// The AllCast instance is built before the callback is used; the test keeps no reference
		// to it.
		new AllCast(app, null, true, null);
		String photo = StubServer.url() + "/photo/cast.png";

		playbackService.getInstance().callback.onPhotoDisplay("sid-1", photo, "Phone");
		// Other activities may be started before Photo1, so the loop drains the started-activity
		// queue until an intent targets Photo1; a null means the queue ran dry and the
		// assertNotNull fails.
		Intent open = shadowOf(app).getNextStartedActivity();
		while (open != null && !Photo1.class.getName().equals(open.getComponent().getClassName())) {
			open = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(open);
		assertEquals("displayimage", open.getAction());
		assertEquals(photo, open.getStringExtra("IMAGE"));

		ActivityController<Photo1> viewer = Robolectric.buildActivity(Photo1.class, open).setup();
		ImageView picture = findImage(viewer.get().getWindow().getDecorView());
		// The picture arrives from the stub server asynchronously; up to 100 rounds of running the
		// main looper and sleeping 20 ms give it about two seconds of real time.
		for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull("the photo is shown", picture.getDrawable());
		assertTrue(playbackService.getInstance().isphotoopen);
		assertFalse(viewer.get().isFinishing());

		playbackService.getInstance().callback.onPhotoDispose();
		// Running the looper executes whatever close the dispose callback posted, so isFinishing
		// can be checked right after.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(viewer.get().isFinishing());
	}

	/**
	 * Depth-first search that returns the first ImageView in pre-order, or null when the tree
	 * holds none.
	 */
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
}
