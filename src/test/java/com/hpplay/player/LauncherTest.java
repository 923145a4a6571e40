/*
 * Checks how Launcher reacts to fields on the playbackService singleton: whether a mirror session
 * exists and how the TV signal changed. The singleton outlives each test, so each test restores
 * the fields it set in a finally block. That way later tests start from false and zero.
 */
package com.hpplay.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.hpplay.happyplay.playbackService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/** The mirror waiting screen stays while a mirror session lives and closes once none is left. */
	@Test
	public void staysWhileMirroringAndClosesAfter() {
		playbackService service = playbackService.getInstance();
		service.mHasMirrorService = true;
		try {
			Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
			assertTrue(service.mHasLauncher);
			// Six seconds pass with the flag still set. The screen closes within two more seconds
			// once the flag drops, which shows it checks the flag again over time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			assertFalse(launcher.isFinishing());

			service.mHasMirrorService = false;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertTrue(launcher.isFinishing());
		} finally {
			service.mHasMirrorService = false;
		}
	}

	/** On the tcl channel, a screen closed when the TV signal went from some to none keeps the mirror-to-TV mark. */
	@Test
	public void tclKeepsTheMirrorToTvMarkWhenTheSignalIsGone() {
		Application app = RuntimeEnvironment.getApplication();
		Bundle metaData = new Bundle();
		metaData.putString("InstallChannel", "tcl");
		// The install channel is read from the application's meta-data, so it is placed on the
		// package info that Robolectric's package manager returns for this app.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		playbackService service = playbackService.getInstance();
		// An old signal of 1 and a current one of 0 is the some-to-none change under test.
		service.itvsignalold = 1;
		service.itvsignal = 0;
		try {
			Robolectric.buildActivity(Launcher.class).setup().destroy();
			assertTrue(service.bmirror2tving);
		} finally {
			service.itvsignalold = 0;
			service.bmirror2tving = false;
		}
	}
}
