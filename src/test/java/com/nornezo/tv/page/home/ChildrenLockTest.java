/*
 * Checks the lock that guards leaving kids mode, and holds the helpers that other kids-mode tests
 * reuse to solve it. The lock dialog shows an operation in tv_operation and four digit choices.
 * answer computes the result, and choose enters a digit using only remote keys. A wrong entry must
 * leave user_mode at 1 and keep the kids home open. The right one sets user_mode to 0, finishes
 * the kids home and starts HomeActivity.
 */
package com.nornezo.tv.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import sta.util.PreferenceHelper;
import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class ChildrenLockTest {

    /**
     * The four choice views in left-to-right order: choose walks them with RIGHT presses in this
     * order, so the array must match the focus order on screen.
     */
    private static final int[] CHOICES = {R.id.tv_selection_A, R.id.tv_selection_B, R.id.tv_selection_C, R.id.tv_selection_D};

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * Leaving kids mode for the standard mode asks the lock's sum (or product): a wrong answer keeps the kids home,
     * the right one stores the standard mode, opens the standard home and leaves.
     */
    @Test
    public void leavingKidsModeTakesTheRightAnswer() throws Exception {
        HomeChildrenActivity kids = RouteScreens.open("HomeKids", null, null);
        assertEquals(1, PreferenceHelper.getInt(kids, null, "user_mode"));
        kids.findViewById(R.id.normalMode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());

        String answer = answer(lock);
        // The wrong digit differs from the answer's first digit, so the wrong entry fails at its
        // first digit. For an answer of 12 it is any choice other than 1, entered twice.
        String wrong = answer.length() == 1 ? otherChoice(lock, answer) : otherChoice(lock, answer.substring(0, 1));
        for (int i = 0; i < answer.length(); i++) {
            choose(lock, wrong);
        }
        // Two seconds of looper time let any delayed reaction to the wrong entry run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(kids.isFinishing());
        assertEquals(1, PreferenceHelper.getInt(kids, null, "user_mode"));

        for (char digit : answer.toCharArray()) {
            choose(lock, String.valueOf(digit));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(kids.isFinishing());
        assertEquals(0, PreferenceHelper.getInt(kids, null, "user_mode"));
        Intent next = shadowOf(kids).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The answer to the lock's sum (or product). */
    static String answer(Dialog lock) {
        // The operation text is split on single spaces, so it must read like "3 + 4": indexes 0
        // and 2 are the operands and index 1 the operator. "3 + 4" gives 7, and any operator other
        // than "+" is taken as a product, so "3 * 4" gives 12.
        String[] sum = ((TextView) lock.findViewById(R.id.tv_operation)).getText().toString().split(" ");
        int a = Integer.parseInt(sum[0]), b = Integer.parseInt(sum[2]);
        return String.valueOf("+".equals(sum[1]) ? a + b : a * b);
    }

    /** A choice of the lock other than the given digit. */
    private static String otherChoice(Dialog lock, String digit) {
        // Returns the first choice in CHOICES order whose text differs; it fails only if all four
        // show the digit.
        for (int id : CHOICES) {
            String text = ((TextView) lock.findViewById(id)).getText().toString();
            if (!text.equals(digit)) {
                return text;
            }
        }
        throw new AssertionError("no other choice");
    }

    /** Moves to the choice showing the digit with the remote's left/right keys and presses OK on it. */
    static void choose(Dialog lock, String digit) {
        // Four LEFT presses from any of the four choices reach the leftmost one, as long as focus
        // stops at the edge; this gives a known start for counting RIGHT presses.
        for (int i = 0; i < CHOICES.length; i++) {
            press(lock, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        // Each choice that does not match moves focus one step right, so focus is on the matching
        // choice when OK is pressed.
        for (int id : CHOICES) {
            if (((TextView) lock.findViewById(id)).getText().toString().equals(digit)) {
                press(lock, KeyEvent.KEYCODE_DPAD_CENTER);
                return;
            }
            press(lock, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        throw new AssertionError("no choice " + digit);
    }

    static void press(Dialog lock, int keyCode) {
        // Both halves of the key press are dispatched, so views that act on either DOWN or UP
        // respond.
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
