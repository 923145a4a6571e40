/*
 * Test helpers that poll a condition while moving Robolectric's main looper and clock forward, and
 * that look for text in a view tree. until and shows are used together: shows is the condition
 * that until polls.
 */
package examples;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds (the SDK answers on the main thread from its own threads). */
public final class Wait {
    private Wait() {
    }

    /** Waits up to five seconds; until(() -> false) just lets the main looper run for that long. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        // Each round runs the due tasks, moves the looper clock 25 ms, tests the condition, and
        // then sleeps 25 ms of real time so other threads can work. 200 rounds give five seconds
        // of each.
        for (int i = 0; i < 200; i++) {
            runDueTasks();
            ShadowSystemClock.advanceBy(Duration.ofMillis(25));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(25);
        }
        return false;
    }

    /**
     * Runs the main looper's tasks that are due, at most a hundred (a wheel that scrolls posts its next step
     * at once, and the clock stands still while tasks run).
     */
    private static void runDueTasks() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The cap of 100 tasks keeps a task that posts itself again from holding a round forever.
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /** Whether a shown TextView under root has text that contains the given text. */
    public static boolean shows(View root, String text) {
        // A root that is INVISIBLE or GONE hides its whole subtree, and a null root counts as not
        // shown.
        if (root == null || root.getVisibility() != View.VISIBLE) return false;
        // String.valueOf turns a null text into "null" instead of throwing.
        if (root instanceof TextView && String.valueOf(((TextView) root).getText()).contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
