/*
 * Drives BrowseErrorActivity through Robolectric and moves the paused main looper's clock forward
 * so the activity's delayed switch from a loading fragment to an error fragment can fire. The
 * first test keeps the screen in front the whole time. The second test stops one instance with
 * saved state and destroys another before the delay runs out. Both tests depend on the
 * three-second switch being posted to the main looper, so only idleFor lets it run.
 */
package com.garretix.itv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrowseErrorActivityTest {
    /** The error screen spins for three seconds, then shows its message and a button that takes the error away. */
    @Test
    public void spinnerGivesWayToTheErrorMessage() {
        BrowseErrorActivity activity = Robolectric.buildActivity(BrowseErrorActivity.class).setup().get();
        assertTrue(activity.loadingFragment.getView() instanceof ProgressBar);

        // Advancing exactly 3000 ms runs every task due at or before that point, so the switch
        // must be scheduled no later than three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(activity.loadingFragment.isAdded());
        View error = activity.errorFragment.getView();
        // The error view's children are read by index: child 1 is the message and child 2 is the
        // dismiss button. Reordering the error layout breaks these casts.
        TextView message = (TextView) ((ViewGroup) error).getChildAt(1);
        Button dismiss = (Button) ((ViewGroup) error).getChildAt(2);
        assertEquals(activity.getString(R.string.error_fragment_message), message.getText().toString());
        assertEquals(View.VISIBLE, dismiss.getVisibility());

        // The fragment removal after the click is posted, so the looper is idled before checking
        // it. The activity itself must stay open.
        dismiss.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.errorFragment.isAdded());
        assertFalse(activity.isFinishing());
    }

    /** Leaving the screen within its three seconds (home, or back) crashes nothing; back from home it shows the error. */
    @Test
    public void leavingTheScreenWithinThreeSecondsCrashesNothing() {
        ActivityController<BrowseErrorActivity> home = Robolectric.buildActivity(BrowseErrorActivity.class).setup();
        // Calling saveInstanceState between pause and stop is how pressing home behaves: the
        // activity stays alive with its state saved, and a fragment change arriving later must not
        // throw.
        home.pause().saveInstanceState(new Bundle()).stop();
        ActivityController<BrowseErrorActivity> back = Robolectric.buildActivity(BrowseErrorActivity.class).setup();
        // Destroying the instance is how pressing back behaves; the delayed switch must not crash
        // once this instance is gone.
        back.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Bringing the home instance back to the front and idling runs the pending fragment
        // changes, so the error message is attached by now.
        home.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.get().loadingFragment.isAdded());
        TextView message = (TextView) ((ViewGroup) home.get().errorFragment.getView()).getChildAt(1);
        assertEquals(home.get().getString(R.string.error_fragment_message), message.getText().toString());
    }
}
