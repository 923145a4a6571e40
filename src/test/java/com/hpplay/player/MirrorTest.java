/*
 * Checks that the Mirror activity, started with the surface kind as its intent action, finishes
 * when the MIRROR_STOP broadcast arrives. The shared playbackService mirror flag is set for the
 * duration of the test and restored in finally, so later tests see the default.
 */
package com.hpplay.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.hpplay.happyplay.playbackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MirrorTest {

	/** The mirror screen opens for a mirror session and closes on MIRROR_STOP. */
	@Test
	public void mirrorScreenClosesOnMirrorStop() {
		playbackService service = playbackService.getInstance();
		service.mHasMirrorService = true;
		try {
			// the engine starts the screen with the surface kind as the action (AllCast.setSurfaceType)
			Intent start = new Intent("surfaceView").setClass(RuntimeEnvironment.getApplication(), Mirror.class);
			// setup() runs the whole create-start-resume sequence, so any receiver the activity
			// registers is in place before the broadcast.
			Mirror mirror = Robolectric.buildActivity(Mirror.class, start).setup().get();
			assertFalse(mirror.isFinishing());
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.hpplaysdk.happyplay.MIRROR_STOP"));
			// Robolectric delivers broadcasts through the main looper, so idle() is needed before
			// the receiver has run.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(mirror.isFinishing());
		} finally {
			service.mHasMirrorService = false;
		}
	}
}
