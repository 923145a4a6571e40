/*
 * Checks that HomeKeyInjectActivity answers HOME by starting the home screen that matches the
 * "user_mode" preference. afterHomeKey stores the mode, builds a fresh activity, sends a full down
 * and up pair and returns the next activity that activity started. Mode 0 leads to HomeActivity,
 * and mode 1 leads to HomeChildrenActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.nornezo.tv.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.home.HomeActivity;
import com.nornezo.tv.page.home.HomeChildrenActivity;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sta.util.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class HomeKeyInjectActivityTest {

    /** HOME (key up, no repeat) opens the home of the user mode on top of the stack. */
    @Test
    public void homeKeyReturnsToTheHomeOfTheUserMode() {
        assertEquals(HomeActivity.class.getName(), afterHomeKey(0).getComponent().getClassName());
        Intent kids = afterHomeKey(1);
        assertEquals(HomeChildrenActivity.class.getName(), kids.getComponent().getClassName());
        // With CLEAR_TOP, an existing instance of the kids home is brought forward and the screens
        // above it are closed, instead of another copy being stacked.
        assertTrue((kids.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private static Intent afterHomeKey(int userMode) {
        // The mode is written before the activity is built, so it is already stored when the key
        // arrives.
        PreferenceHelper.put(RuntimeEnvironment.getApplication(), null, "user_mode", userMode);
        HomeKeyInjectActivity activity = Robolectric.buildActivity(HomeKeyInjectActivity.class).setup().get();
        // The down event goes first, as a remote sends it, so the up event that follows is a
        // complete press with no repeat.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME));
        // Reads from this activity's own shadow, so an activity started by an earlier call is not
        // returned.
        return shadowOf(activity).getNextStartedActivity();
    }
}
