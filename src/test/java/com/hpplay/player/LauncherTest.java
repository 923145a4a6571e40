/*
 * Checks that the Launcher activity stays open while playbackService reports a mirror service and
 * finishes soon after the flag clears. The paused main looper is advanced with idleFor, so any
 * delayed work the activity posted runs on virtual time, without real waiting.
 */
package com.hpplay.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hpplay.happyplay.playbackService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/** The mirror waiting screen stays while a mirror session lives and closes once none is left. */
	@Test
	public void staysWhileMirroringAndClosesAfter() {
		playbackService service = playbackService.getInstance();
		// The flag is set before the activity is built and reset in finally, because the singleton
		// outlives this test.
		service.mHasMirrorService = true;
		try {
			Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
			assertTrue(service.mHasLauncher);
			// Six virtual seconds with the flag still set show that the launcher does not close on
			// a timer alone.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			assertFalse(launcher.isFinishing());

			service.mHasMirrorService = false;
			// Two more virtual seconds after clearing the flag are enough for the launcher to
			// notice and finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertTrue(launcher.isFinishing());
		} finally {
			service.mHasMirrorService = false;
		}
	}
}
